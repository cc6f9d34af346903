package com.bridelix.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.R;

/**
 * 下拉刷新的头部：高度随手指伸缩，箭头/进度条和提示文字随状态变化
 */
public class ViewHeader extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mState = STATE_NORMAL;

	public ViewHeader(Context context) {
		super(context);
		// 可见高度由外层容器的高度决定，初始为 0
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);

		mContent = findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) findViewById(R.id.xlistview_header_time);
	}

	void setState(int state) {
		if (state == mState) {
			return;
		}
		mArrowImageView.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			mHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		mState = state;
	}

	/**
	 * 设置头部的可见高度(px)
	 */
	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// 高度不变时不再请求布局（滚动监听在布局中调用，否则布局不停）
		if (lp.height == Math.max(height, 0)) {
			return;
		}
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}

	/**
	 * 内容区的高度：拉过这个高度松手即刷新，刷新时头部停在这个高度
	 */
	int getContentHeight() {
		return mContent.getLayoutParams().height;
	}

	void setRefreshTime(String time) {
		mTimeTextView.setText(time);
	}
}
