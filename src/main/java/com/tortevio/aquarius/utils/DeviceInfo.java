package com.tortevio.aquarius.utils;

import android.os.Build;

public class DeviceInfo {

	public static String getDeviceName() {
		
		// Replace spaces in the phone model name with underscores.
		String deviceName = Build.MODEL;
		
		if (deviceName != null) {
			deviceName = deviceName.replace(" ", "_");
		}
		
		return deviceName;
	}

	public static String getPlatformVersion() {
		
		return Build.VERSION.RELEASE;
	}
}
