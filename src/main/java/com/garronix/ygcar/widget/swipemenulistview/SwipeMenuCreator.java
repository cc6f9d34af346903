/*
 * Callback that fills in the SwipeMenu it is given.
 */
package com.garronix.ygcar.widget.swipemenulistview;

import com.bridelix.lib.SwipeMenu;

public interface SwipeMenuCreator {
	public void create(SwipeMenu menu);
}
