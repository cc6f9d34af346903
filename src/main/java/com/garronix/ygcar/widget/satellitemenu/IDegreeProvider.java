/*
 * Supplies a set of angles for a given item count and total angular span.
 */
package com.garronix.ygcar.widget.satellitemenu;

public interface IDegreeProvider {
    float[] getDegrees(int count, float allDeltaDegrees);
}
