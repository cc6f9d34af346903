/*
 * Constants for third-party login: numeric platform ids passed to failure callbacks, plus the app
 * id, secret and key strings each platform's SDK or web API needs.
 */
package com.garronix.ygcar.third;

public class ThirdConfig {
    public static final int PLATFORM_WX = 1;
    public static final int PLATFORM_QQ = 2;
    public static final int PLATFORM_WB = 3;

    /*微信*/
    public static final String APP_ID_WX = "YOUR_WX_APP_ID";
    public static final String APP_SECRET_WX = "YOUR_WX_APP_SECRET";

    /*qq*/
    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
    public static final String APP_KEY_QQ = "YOUR_QQ_APP_KEY";

    /*新浪微博*/
    public static final String APP_ID_WB = "YOUR_WB_APP_ID";
}
