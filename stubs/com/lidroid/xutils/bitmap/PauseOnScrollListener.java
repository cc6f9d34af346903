/*
 * Stand-in for xUtils 2's PauseOnScrollListener (a library no registry serves): a list scroll listener
 * that holds image loading while the list is dragged or flung and lets it go when the list rests.
 */
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.task.TaskHandler;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {

	private final TaskHandler mTaskHandler;
	private final boolean mPauseOnScroll;
	private final boolean mPauseOnFling;

	public PauseOnScrollListener(TaskHandler taskHandler, boolean pauseOnScroll, boolean pauseOnFling) {
		mTaskHandler = taskHandler;
		mPauseOnScroll = pauseOnScroll;
		mPauseOnFling = pauseOnFling;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			mTaskHandler.resume();
		} else if ((scrollState == SCROLL_STATE_TOUCH_SCROLL && mPauseOnScroll)
				|| (scrollState == SCROLL_STATE_FLING && mPauseOnFling)) {
			mTaskHandler.pause();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
