/*
 * Stand-in for the Umeng social share SDK (a share service that can't be had here): the share record
 * handed to SnsPostListener.onComplete; nothing in the app reads it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
