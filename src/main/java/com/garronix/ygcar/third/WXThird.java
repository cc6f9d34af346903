/*
 * Drives WeChat login and text sharing as one process-wide instance, using the WeChat SDK and its
 * OAuth web API. login sends an auth request to the WeChat app, and the result comes back through
 * handleIntent to onResp. getAccessToken trades the returned code for tokens, getUserInfo fetches
 * the profile, and parseJsonObjectThirdUserInfo fills the shared mUserInfo and reports to the
 * listener. Each HTTP step runs through an FHttp callback, so each success starts the next
 * request. With auto refresh on, WXHandler re-posts its own message to renew the access token on a
 * fixed delay until logout removes it.
 */
package com.garronix.ygcar.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.garronix.ygcar.net.http.FHttp;
import com.garronix.ygcar.os.BaseHandler;
import com.garronix.ygcar.util.Flog;
import com.garronix.ygcar.util.ToastUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXThird extends AbsThird implements IWXAPIEventHandler {
    static final boolean DEBUG = false;

    /**
     * login always asks for SCOPE_USERINFO.
     */
    static final String SCOPE_BASE = "snsapi_base";
    static final String SCOPE_USERINFO = "snsapi_userinfo";

    /**
     * String.format fills these templates: %1$s, %2$s and %3$s take the arguments in order, so
     * each call must pass them in the order its template lists them.
     */
    private static final String URL_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%1$s&secret=%2$s&code=%3$s&grant_type=authorization_code";
    private static final String URL_REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%1$s&grant_type=refresh_token&refresh_token=%2$s";
    private static final String URL_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=%1$s&openid=%2$s";
    private static final String URL_CHECK_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/auth?access_token=%1$s&openid=%2$s";

    /**
     * The handler is created in the constructor, so it exists once the first getInstance call
     * returns.
     */
    private static WXThird sInstance;
    private static WXHandler sHandler;

    private boolean mIsAutoRefreshToken;
    /**
     * 2 hours (7,200,000 ms) minus 5 minutes (300,000 ms) is 6,900,000 ms, or 1 h 55 min between
     * refreshes.
     */
    private static final long REFRESH_TOKEN_DURATION = TimeUnit.HOURS.toMillis(2) - TimeUnit.MINUTES.toMillis(5);
    private static final int MSG_REFRESH_TOKEN = 1;

    /**
     * Kept only here, not in mUserInfo. Each access-token or refresh response replaces it, and
     * refreshToken sends it.
     */
    private String mRefreshToken;

    private Context mContext;

    private IWXAPI mWXApi;

    /**
     * Private so that getInstance controls creation. It registers the app id with the SDK before
     * any request can be sent.
     */
    private WXThird(Context context, boolean isAutoRefreshToken) {
        mContext = context;
        mIsAutoRefreshToken = isAutoRefreshToken;
        mWXApi = WXAPIFactory.createWXAPI(mContext, ThirdConfig.APP_ID_WX, true);
        mWXApi.registerApp(ThirdConfig.APP_ID_WX);

        sHandler = new WXHandler(this);
    }

    /**
     * Creates the instance on the first call only. Later calls return it unchanged and ignore the
     * context, and a first call through this overload leaves auto refresh off.
     */
    public static WXThird getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WXThird(context, false);
        }

        return sInstance;
    }

    /**
     * The flag takes effect only on the first call; after that the existing instance is returned
     * with whatever flag it was built with.
     */
    public static WXThird getInstance(Context context, boolean isAutoRefreshToken) {
        if (sInstance == null) {
            sInstance = new WXThird(context, isAutoRefreshToken);
        }

        return sInstance;
    }

    /**
     * 登录
     */
    @Override
    public void login(OnThirdLoginListener listener) {
        super.login(listener);

        // When the WeChat app is missing, only a toast appears and the listener gets no callback.
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtils.show(mContext, "您没有安装微信!");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = SCOPE_USERINFO;
            req.state = "App";
            // Sending only starts the flow; the result arrives later through handleIntent and
            // onResp.
            mWXApi.sendReq(req);
        }
    }

    public void logout() {
        // Stops the periodic refresh by dropping the queued message. The stored tokens and
        // mUserInfo stay as they are.
        sHandler.removeMessages(MSG_REFRESH_TOKEN);
    }

    /**
     * 处理回调
     */
    public void handleIntent(Activity activity, Intent intent) {
        // Passes the intent to the SDK with this object as handler, so responses land in onReq or
        // onResp, then finishes the activity that received the intent.
        mWXApi.handleIntent(intent, this);
        activity.finish();
    }

    public void openApp() {
        mWXApi.openWXApp();
    }

    /**
     * 分享
     */
    public void share() {
    }

    /**
     * 分享到微信
     */
    public void shareScene(String msgStr) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = msgStr;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = msgStr;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // Posts to the timeline scene, with the same text used as both content and description.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        mWXApi.sendReq(req);
    }

    /**
     * Activity回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                break;
        }
    }

    /**
     * Appends the current time in milliseconds to the type: "text" at 12345 ms gives "text12345",
     * and a null type yields the digits alone.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq req) {
        Flog.i("onReq:" + req.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses reach the login listener. Responses of other kinds, such as share
        // results, fall through without a callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (mLoginListener != null && resp instanceof SendAuth.Resp) {
                    mLoginListener.onLoginFailure(BaseResp.ErrCode.ERR_AUTH_DENIED, ThirdConfig.PLATFORM_WX);
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (mLoginListener != null && resp instanceof SendAuth.Resp) {
                    mLoginListener.onLoginCancel();
                }
                break;

            case BaseResp.ErrCode.ERR_OK:
                // The success case carries a code that getAccessToken exchanges for tokens, so
                // login is not finished at this point.
                if (resp instanceof SendAuth.Resp) {
                    final String code = ((SendAuth.Resp) resp).code;
                    getAccessToken(code);
                }
                break;

            default:
                break;
        }
    }

    void getAccessToken(String code) {
        // The app secret and the code go into the URL. The response must contain access_token,
        // refresh_token and openid, or parsing fails and the listener gets -1.
        FHttp.getInstance().doGet(String.format(URL_ACCESS_TOKEN, ThirdConfig.APP_ID_WX, ThirdConfig.APP_SECRET_WX, code), new FHttp.SimpleHttpCallback() {
            @Override
            public void onRequestSuccess(String tag, String responseText) {
                try {
                    final JSONObject jsonObject = new JSONObject(responseText);
                    mUserInfo.accessToken = jsonObject.getString("access_token");
                    final String refreshToken = jsonObject.getString("refresh_token");
                    mUserInfo.openId = jsonObject.getString("openid");

                    mRefreshToken = refreshToken;

                    // The fields are stored first because getUserInfo builds its URL from
                    // mUserInfo.accessToken and openId.
                    getUserInfo();

                    if (mIsAutoRefreshToken) {
                        // Removing first keeps at most one refresh message queued, even if login
                        // runs again.
                        sHandler.removeMessages(MSG_REFRESH_TOKEN);
                        sHandler.sendEmptyMessageDelayed(MSG_REFRESH_TOKEN, REFRESH_TOKEN_DURATION);
                    }
                } catch (JSONException e) {
                    Flog.e(e);
                    if (mLoginListener != null) {
                        mLoginListener.onLoginFailure(-1, ThirdConfig.PLATFORM_WX);
                    }
                }
            }

            @Override
            public void onRequestFailure(String tag, int errorCode) {
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailure(errorCode, ThirdConfig.PLATFORM_WX);
                }
            }
        });
    }

    void refreshToken() {
        // Uses the refresh token saved by the last access-token or refresh response.
        FHttp.getInstance().doGet(String.format(URL_REFRESH_TOKEN, ThirdConfig.APP_ID_WX, mRefreshToken), new FHttp.SimpleHttpCallback() {
            @Override
            public void onRequestSuccess(String tag, String responseText) {
                try {
                    // All five keys must be present, or nothing is updated and the error is only
                    // logged. The old tokens then stay, and the next scheduled run tries again.
                    final JSONObject jsonObject = new JSONObject(responseText);
                    final String accessToken = jsonObject.getString("access_token");
                    final String refreshToken = jsonObject.getString("refresh_token");
                    final String expiresIn = jsonObject.getString("expires_in");
                    final String openid = jsonObject.getString("openid");
                    final String scope = jsonObject.getString("scope");
                    mUserInfo.accessToken = accessToken;
                    mRefreshToken = refreshToken;
                } catch (JSONException e) {
                    Flog.e(e);
                }
            }

            @Override
            public void onRequestFailure(String tag, int errorCode) {
            }
        });
    }

    /**
     * Fills mUserInfo from the user-info response and reports success. Every key read here must
     * exist, so a body lacking any of them, such as an error body, ends in the catch.
     */
    void parseJsonObjectThirdUserInfo(final String jsonString) {

        try {
            final JSONObject jsonObject = new JSONObject(jsonString);

            mUserInfo.openId = jsonObject.getString("openid");
            mUserInfo.nickName = jsonObject.getString("nickname");
            mUserInfo.sex = jsonObject.getInt("sex");
            mUserInfo.province = jsonObject.getString("province");
            mUserInfo.city = jsonObject.getString("city");
            mUserInfo.country = jsonObject.getString("country");
            mUserInfo.headImgUrl = jsonObject.getString("headimgurl");
            mUserInfo.unionid = jsonObject.getString("unionid");

            final JSONArray jsonPrivilege = jsonObject.getJSONArray("privilege");
            // An empty array leaves privilege unchanged, so it keeps its previous value (null on a
            // fresh object).
            if (jsonPrivilege != null && jsonPrivilege.length() != 0) {
                final String[] privilege = new String[jsonPrivilege.length()];
                for (int i = 0; i < jsonPrivilege.length(); i++) {
                    privilege[i] = jsonPrivilege.getString(i);
                }

                mUserInfo.privilege = privilege;
            }

            if (mLoginListener != null) {
                mLoginListener.onLoginSuccess(mUserInfo);
            }
        } catch (JSONException e) {
            Flog.e(e);

            // The failure code is the response's errcode when the body is JSON with that key, and
            // -1 otherwise. For example, a body {"errcode":123} reports 123.
            int errorCode = -1;
            try {
                errorCode = new JSONObject(jsonString).getInt("errcode");
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailure(errorCode, ThirdConfig.PLATFORM_WX);
                }

            } catch (JSONException e1) {
                Flog.e(e1);

                if (mLoginListener != null) {
                    mLoginListener.onLoginFailure(errorCode, ThirdConfig.PLATFORM_WX);
                }
            }
        }
    }

    void getUserInfo() {
        // Needs accessToken and openId already set by getAccessToken. On success it hands the raw
        // body to parseJsonObjectThirdUserInfo, which decides between success and failure.
        FHttp.getInstance().doGet(String.format(URL_USER_INFO, mUserInfo.accessToken, mUserInfo.openId), new FHttp.SimpleHttpCallback() {
            @Override
            public void onRequestSuccess(String tag, String responseText) {
                parseJsonObjectThirdUserInfo(responseText);
            }

            @Override
            public void onRequestFailure(String tag, int errorCode) {
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailure(errorCode, ThirdConfig.PLATFORM_WX);
                }
            }
        });
    }

    /**
     * Checks mUserInfo.accessToken against the given openId, not the stored one. The listener
     * receives the response's errcode; -1 if the body has no readable errcode; or the HTTP error
     * code if the request fails.
     */
    public void checkAccessTokenAvaliable(String openId, final OnCheckAccessTokenListener listener) {
        FHttp.getInstance().doGet(String.format(URL_CHECK_ACCESS_TOKEN, mUserInfo.accessToken, openId), new FHttp.SimpleHttpCallback() {
            @Override
            public void onRequestSuccess(String tag, String responseText) {
                super.onRequestSuccess(tag, responseText);

                try {
                    int errorCode = new JSONObject(responseText).getInt("errcode");
                    if (listener != null) {
                        listener.onCheckTokenComplete(errorCode);
                    }
                } catch (JSONException e) {
                    Flog.e(e);

                    if (listener != null) {
                        listener.onCheckTokenComplete(-1);
                    }
                }
            }

            @Override
            public void onRequestFailure(String tag, int errorCode) {
                super.onRequestFailure(tag, errorCode);
                if (listener != null) {
                    listener.onCheckTokenComplete(errorCode);
                }
            }
        });
    }

    /**
     * Receives the WXThird as base in handleMessage and drives the repeating token refresh.
     */
    private static class WXHandler extends BaseHandler<WXThird> {
        public WXHandler(WXThird base) {
            super(base);
        }

        @Override
        public void handleMessage(Message msg, WXThird base) {
            super.handleMessage(msg, base);

            switch (msg.what) {
                case MSG_REFRESH_TOKEN:
                    // Each run starts one refresh and queues the next run 6,900,000 ms later,
                    // whether or not this refresh succeeds. Refreshing therefore repeats until
                    // logout removes the message.
                    base.refreshToken();
                    sendEmptyMessageDelayed(MSG_REFRESH_TOKEN, REFRESH_TOKEN_DURATION);
                    break;

                default:
                    break;
            }
        }
    }

}
