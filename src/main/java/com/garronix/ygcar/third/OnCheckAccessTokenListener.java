/*
 * Callback receiving the result code of an access token check.
 */
package com.garronix.ygcar.third;

public interface OnCheckAccessTokenListener {
    void onCheckTokenComplete(int errCode);
}
