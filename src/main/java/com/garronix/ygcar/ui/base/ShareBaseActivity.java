/*
 * Adds a share panel to themed screens. onCreate gets a social-share controller from ShareUtils.
 * Each openShare variant installs a listener that tracks whether the share board is visible, then
 * opens the board. While the board shows, the back key dismisses it instead of leaving the screen.
 * onActivityResult forwards results to the controller's SSO handler for the request code, and both
 * openShare variants clear WXEntryActivity.mIsLogin before sharing.
 */
package com.garronix.ygcar.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.garronix.ygcar.util.ShareUtils;
import com.garronix.ygcar.wxapi.WXEntryActivity;

public class ShareBaseActivity extends ThemeActivity {

	/**
	 * Set true by the board listener's onShow and false by onDismiss; onKeyDown reads it.
	 */
	public boolean UMBoardisShow;

	public UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mController = ShareUtils.initShare(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 处理返回键
		if (UMBoardisShow && (keyCode == KeyEvent.KEYCODE_BACK)) {
			// Returning true consumes the back key, so the activity stays open and only the board
			// closes.
			mController.dismissShareBoard();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void openShare() {

		// Cleared before every share, in both openShare variants.
		WXEntryActivity.mIsLogin = false;
		mController.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {

			@Override
			public void onShow() {
				UMBoardisShow = true;
			}

			@Override
			public void onDismiss() {
				UMBoardisShow = false;
			}
		});
		mController.openShare(this, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				// The toast shows the raw status code and platform next to the completion text.
				Toast.makeText(ShareBaseActivity.this, status + "分享完成"+platform, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void openShare(SocializeListeners.SnsPostListener snsPostLis) {
		WXEntryActivity.mIsLogin = false;
		mController.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {

			@Override
			public void onShow() {
				UMBoardisShow = true;
			}

			@Override
			public void onDismiss() {
				UMBoardisShow = false;
			}
		});
		mController.openShare(this, snsPostLis);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 处理SSO授权回调 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// Only request codes that map to an SSO handler are forwarded; other results end after the
		// super call.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
