/*
 * Stand-in for the Umeng push SDK's registration callback (a push service that can't be had here).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
