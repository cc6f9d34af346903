/*
 * Base for third-party login helpers: subclasses fill the shared mUserInfo and report to the
 * listener stored by login.
 */
package com.garronix.ygcar.third;

public abstract class AbsThird {
    protected OnThirdLoginListener mLoginListener;

    protected ThirdUserInfo mUserInfo = new ThirdUserInfo();

    public void login(OnThirdLoginListener listener){
        mLoginListener = listener;
    }
}
