/*
 * Callbacks ending a third-party login: success with user info, failure, or cancel.
 */
package com.garronix.ygcar.third;

public interface OnThirdLoginListener {
    void onLoginSuccess(ThirdUserInfo userInfo);

    void onLoginFailure(int errCode, int platform);

    void onLoginCancel();

}
