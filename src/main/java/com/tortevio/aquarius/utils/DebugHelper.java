package com.tortevio.aquarius.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DebugHelper {

	/**
	 * Determines whether or not the provided app context is running in debug
	 * mode.
	 * 
	 * @return True if debug mode, else false
	 */
	public static boolean isDebugMode(Context context) {

		boolean debugMode = false;
		try {

			String packageName = context.getApplicationInfo().packageName;
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);

			if (pkgInfo != null) {
				debugMode = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			}

		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}

		return debugMode;
	}
}
