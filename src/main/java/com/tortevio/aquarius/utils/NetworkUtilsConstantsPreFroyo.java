/*
 * Network classification rules for devices older than Froyo, where NetworkUtilsConstantsStrategy
 * picks this class instead of NetworkUtilsConstants.
 */
package com.tortevio.aquarius.utils;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetworkUtilsConstantsPreFroyo implements NetworkUtilsConstantsStrategy.Constants {
	
    @Override
    public boolean willUseMobileCarrier(int networkType) {
    	
        boolean isCarrier;
        // Only TYPE_MOBILE counts as a carrier network here.
        switch (networkType) {
        case ConnectivityManager.TYPE_MOBILE:
            isCarrier = true;
            break;
        default:
            isCarrier = false;
        }
        return isCarrier;
    }

	@Override
	public boolean is2GSubType(int subType) {

		boolean is2G;
		// Only the GPRS and EDGE subtypes count as 2G here; every other subtype returns false.
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
			is2G = true;
			break;
		default:
			is2G = false;
		}
		return is2G;
	}
}
