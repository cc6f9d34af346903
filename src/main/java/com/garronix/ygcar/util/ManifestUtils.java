/*
 * Reads the installed app's version code from the package manager, returning 0 if the package
 * lookup fails.
 */
package com.garronix.ygcar.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 读取 Manifest 中的信息
 */
public class ManifestUtils {

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
