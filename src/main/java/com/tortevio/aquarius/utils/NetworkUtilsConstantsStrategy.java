/*
 * Selects network classification rules by platform level: getInstance returns a new pre-Froyo
 * implementation below Froyo and NetworkUtilsConstants otherwise.
 */
package com.tortevio.aquarius.utils;

import android.os.Build;

public class NetworkUtilsConstantsStrategy {
	
	public interface Constants {
		
		public boolean is2GSubType(int subType);

		public boolean willUseMobileCarrier(int type);
	}
	
	public static Constants getInstance() {
		
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? new NetworkUtilsConstantsPreFroyo() : new NetworkUtilsConstants();
	}
}
