/*
 * Stand-in for xUtils 2's task control (a library no registry serves): something whose background work
 * can be held and let go again, as PauseOnScrollListener does with BitmapUtils.
 */
package com.lidroid.xutils.task;

public interface TaskHandler {

	/** 暂停尚未开始的任务 */
	void pause();

	/** 继续被暂停的任务 */
	void resume();
}
