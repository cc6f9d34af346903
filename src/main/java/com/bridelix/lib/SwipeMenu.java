package com.bridelix.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，由 SwipeMenuCreator 按该行的 view type 填入菜单项
 */
public class SwipeMenu {

	private final int mViewType;
	private final List<SwipeMenuItem> mMenuItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu(int viewType) {
		mViewType = viewType;
	}

	/**
	 * 该行在 adapter 中的 view type（adapter.getItemViewType(position)）
	 */
	public int getViewType() {
		return mViewType;
	}

	/**
	 * 追加菜单项，从左到右排列；点击回调的 index 就是追加的顺序
	 */
	public void addMenuItem(SwipeMenuItem item) {
		mMenuItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mMenuItems;
	}
}
