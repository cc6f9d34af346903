package com.bridelix.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：背景、宽度(px)、标题、图标
 */
public class SwipeMenuItem {

	private Drawable mBackground;
	private int mWidth;
	private String mTitle;
	private int mTitleSize = 14;
	private int mTitleColor = Color.BLACK;
	private int mMarginBottom;
	private Drawable mIcon;

	/**
	 * context 只是调用方的写法，菜单视图由列表自己创建
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	/**
	 * @param width 宽度，单位 px
	 */
	public void setWidth(int width) {
		mWidth = width;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * @param size 字号，单位 sp
	 */
	public void setTitleSize(int size) {
		mTitleSize = size;
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}

	/**
	 * 图标与标题之间的距离，单位 px
	 */
	public void setMarginBottom(int marginBottom) {
		mMarginBottom = marginBottom;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	Drawable getBackground() {
		return mBackground;
	}

	int getWidth() {
		return mWidth;
	}

	String getTitle() {
		return mTitle;
	}

	int getTitleSize() {
		return mTitleSize;
	}

	int getTitleColor() {
		return mTitleColor;
	}

	int getMarginBottom() {
		return mMarginBottom;
	}

	Drawable getIcon() {
		return mIcon;
	}
}
