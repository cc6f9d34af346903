/*
 * Shares a car's title, price and detail page link through the share service that ShareUtils
 * creates for the given activity, and forwards single sign-on results back to that service.
 */
package com.garronix.ygcar.util;

import android.app.Activity;
import android.content.Intent;

import com.garronix.ygcar.content.Urls;
import com.garronix.ygcar.model.CarDetailInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 车辆详情的分享：标题、价格和手机版详情页地址交给分享面板
 */
public class CarShareProxy {

	private Activity mActivity;
	private UMSocialService mController;

	public CarShareProxy(Activity activity) {
		mActivity = activity;
		mController = ShareUtils.initShare(activity);
	}

	/**
	 * 打开分享面板分享这辆车
	 */
	public void shareCurrentCarInfo(CarDetailInfo carDetailInfo) {
		// The inventory id is substituted into the format pattern from Urls to build the link.
		String url = String.format(Urls.CAR_DETAIL_INFO_BASE_URL, carDetailInfo.mInventoryId);
		mController.setShareContent(carDetailInfo.mTitle + " 售价：" + carDetailInfo.mSoldPrice + " " + url);
		mController.openShare(mActivity, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				// Success shows a plain message; any other status puts the platform name in the
				// failure message.
				ToastUtils.show(mActivity, status == StatusCode.ST_CODE_SUCCESSED ? "分享成功" : platform + "分享失败");
			}
		});
	}

	/**
	 * SSO 授权回调，由 onActivityResult 转来
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// The host activity must pass its onActivityResult here; a request code with no registered
		// handler is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
