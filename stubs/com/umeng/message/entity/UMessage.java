/*
 * Stand-in for the Umeng push SDK's message (a push service that can't be had here).
 */
package com.umeng.message.entity;

public class UMessage {

	/** The custom payload of the notification, as the push server sent it. */
	public String custom;

	public UMessage(String custom) {
		this.custom = custom;
	}
}
