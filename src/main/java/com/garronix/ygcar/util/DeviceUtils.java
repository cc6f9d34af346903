/*
 * Derives a stable per-device id by hashing ANDROID_ID into a name-based UUID.
 */
package com.garronix.ygcar.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceUtils {

	/**
	 * 设备唯一标识：由 ANDROID_ID 得到，同一设备每次相同
	 */
	public static String getDeviceUniqueId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = android.os.Build.SERIAL + android.os.Build.MODEL;
		}
		// Without ANDROID_ID, serial plus model is hashed instead; the hyphens are removed,
		// leaving 32 hex characters.
		return UUID.nameUUIDFromBytes(androidId.getBytes()).toString().replace("-", "");
	}
}
