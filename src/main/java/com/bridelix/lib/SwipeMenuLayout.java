package com.bridelix.lib;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 列表的一行：adapter 给出的行视图在前，菜单藏在右边；
 * 左滑时行视图左移 mOffset，露出同样宽的菜单
 */
class SwipeMenuLayout extends FrameLayout {

	private final SwipeMenuListView mListView;
	private View mContentView;
	private LinearLayout mMenuView;
	private SwipeMenu mMenu;
	private SwipeMenuCreator mCreator;
	private int mMenuWidth;
	private int mOffset;
	private int mPosition;

	SwipeMenuLayout(SwipeMenuListView listView) {
		super(listView.getContext());
		mListView = listView;
	}

	View getContentView() {
		return mContentView;
	}

	void setContentView(View contentView) {
		if (contentView == mContentView) {
			return;
		}
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = contentView;
		addView(contentView, 0);
	}

	/**
	 * creator 或 view type 变了才重新建菜单，没有 creator 时菜单为空
	 */
	void setMenu(SwipeMenuCreator creator, int viewType) {
		if (mMenu != null && mCreator == creator && mMenu.getViewType() == viewType) {
			return;
		}
		mCreator = creator;
		mMenu = new SwipeMenu(viewType);
		if (creator != null) {
			creator.create(mMenu);
		}
		if (mMenuView != null) {
			removeView(mMenuView);
		}
		mMenuView = new LinearLayout(getContext());
		mMenuWidth = 0;
		List<SwipeMenuItem> items = mMenu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			mMenuView.addView(createItemView(item, i),
					new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			mMenuWidth += item.getWidth();
		}
		addView(mMenuView);
		setOffset(0);
	}

	@SuppressWarnings("deprecation")
	private View createItemView(SwipeMenuItem item, final int index) {
		LinearLayout itemView = new LinearLayout(getContext());
		itemView.setOrientation(LinearLayout.VERTICAL);
		itemView.setGravity(Gravity.CENTER);
		itemView.setBackgroundDrawable(item.getBackground());
		if (item.getIcon() != null) {
			ImageView icon = new ImageView(getContext());
			icon.setImageDrawable(item.getIcon());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = item.getMarginBottom();
			itemView.addView(icon, lp);
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			TextView title = new TextView(getContext());
			title.setText(item.getTitle());
			title.setTextSize(item.getTitleSize());
			title.setTextColor(item.getTitleColor());
			title.setGravity(Gravity.CENTER);
			itemView.addView(title);
		}
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.onMenuItemClick(SwipeMenuLayout.this, index);
			}
		});
		return itemView;
	}

	SwipeMenu getMenu() {
		return mMenu;
	}

	boolean hasMenu() {
		return mMenuWidth > 0;
	}

	int getMenuWidth() {
		return mMenuWidth;
	}

	/**
	 * 本行在被包装 adapter 中的位置（不含列表的头部）
	 */
	int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	int getOffset() {
		return mOffset;
	}

	/**
	 * 行视图左移的距离，0 为收起，菜单宽度为完全打开
	 */
	void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, mMenuWidth));
		placeChildren();
		invalidate();
	}

	/**
	 * x 为本行坐标，落在露出的菜单上
	 */
	boolean isInMenu(float x) {
		return mOffset > 0 && x >= getWidth() - mOffset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 行高只由行视图决定，菜单撑满同样的高度
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		setMeasuredDimension(resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec), height);
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		placeChildren();
	}

	private void placeChildren() {
		int width = getWidth();
		int height = getHeight();
		mContentView.layout(-mOffset, 0, width - mOffset, height);
		mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuWidth, height);
	}
}
