/*
 * Stand-in for the Umeng social share SDK (a share service that can't be had here): the listeners of
 * the share board and of a share.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface UMShareBoardListener {
		void onShow();

		void onDismiss();
	}

	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}
}
