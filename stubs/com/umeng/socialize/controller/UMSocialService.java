/*
 * Stand-in for the Umeng social share SDK (a share service that can't be had here): openShare shows a
 * small share board (a Dialog with the share text and one row per platform) and tells the board
 * listener when it shows and goes; picking a platform closes the board and reports onStart, then
 * onComplete with ST_CODE_NOT_INSTALLED, because no platform app is installed here.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private SocializeListeners.UMShareBoardListener mBoardListener;
	private String mShareContent;
	private Dialog mBoard;

	/** 要分享的文字 */
	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareBoardListener(SocializeListeners.UMShareBoardListener listener) {
		mBoardListener = listener;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void openShare(Activity activity, final SocializeListeners.SnsPostListener listener) {
		dismissShareBoard();
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout board = new LinearLayout(activity);
		board.setOrientation(LinearLayout.VERTICAL);
		board.setPadding(padding, padding, padding, padding);
		if (mShareContent != null) {
			TextView content = new TextView(activity);
			content.setText(mShareContent);
			board.addView(content);
		}
		for (final SHARE_MEDIA platform : SHARE_MEDIA.values()) {
			TextView item = new TextView(activity);
			item.setText(platform.toString());
			item.setPadding(0, padding, 0, 0);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissShareBoard();
					if (listener != null) {
						listener.onStart();
						listener.onComplete(platform, StatusCode.ST_CODE_NOT_INSTALLED, new SocializeEntity());
					}
				}
			});
			board.addView(item);
		}
		mBoard = new Dialog(activity);
		mBoard.setTitle("分享到");
		mBoard.setContentView(board);
		mBoard.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mBoard != null && mBoard != dialog) {
					return; // 已换成新的面板
				}
				mBoard = null;
				if (mBoardListener != null) {
					mBoardListener.onDismiss();
				}
			}
		});
		mBoard.show();
		if (mBoardListener != null) {
			mBoardListener.onShow();
		}
	}

	public void dismissShareBoard() {
		if (mBoard != null) {
			mBoard.dismiss();
			mBoard = null;
		}
	}
}
