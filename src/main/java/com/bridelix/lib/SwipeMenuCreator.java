/*
 * Single-method interface whose implementations receive a SwipeMenu through create and return
 * nothing.
 */
package com.bridelix.lib;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
	
}
