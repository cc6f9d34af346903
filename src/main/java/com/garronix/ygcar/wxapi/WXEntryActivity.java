/*
 * Receives the WeChat callback. onCreate passes the launching intent to WXThird. onResp shows a
 * share-result toast and forwards the response, but only while the static mIsLogin flag is false.
 * Requests are ignored.
 */
package com.garronix.ygcar.wxapi;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.garronix.ygcar.third.WXThird;
import com.garronix.ygcar.util.Flog;
import com.garronix.ygcar.util.ToastUtils;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WXCallbackActivity {
    static final boolean DEBUG = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must finish setting up before the intent is handled.
		super.onCreate(savedInstanceState);
        WXThird.getInstance(this).handleIntent(this,getIntent());
	}

    @Override
    public void onReq(BaseReq baseReq) {

    }

    public static boolean mIsLogin = false;

    @Override
    public void onResp(BaseResp baseResp) {
        // The flag is static, so it is shared by every instance. While it is true, the response is
        // neither toasted nor forwarded to the base class.
        if (!mIsLogin) {
            Flog.i("onResp");
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.show(this, "分享成功");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.show(this, "取消分享");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                ToastUtils.show(this, "分享失败");
            }
            // Runs for every error code, including ones that got no toast.
            super.onResp(baseResp);
        }
    }

}
