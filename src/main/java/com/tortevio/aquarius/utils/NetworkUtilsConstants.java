package com.tortevio.aquarius.utils;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetworkUtilsConstants implements NetworkUtilsConstantsStrategy.Constants {

  /**
   * Returns true if using the mobile api we are connected to a carrier network.
   * 
   * @param networkType the currently active network type
   * @return true if using network via carrier
   */
  @Override
  public boolean willUseMobileCarrier(int networkType) {

    boolean isCarrier;
    switch (networkType) {
    case ConnectivityManager.TYPE_MOBILE:
    case ConnectivityManager.TYPE_MOBILE_HIPRI:
    case ConnectivityManager.TYPE_MOBILE_MMS:
    case ConnectivityManager.TYPE_MOBILE_DUN:
    case ConnectivityManager.TYPE_MOBILE_SUPL:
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
    switch (subType) {
    case TelephonyManager.NETWORK_TYPE_IDEN:
    case TelephonyManager.NETWORK_TYPE_CDMA:
    case TelephonyManager.NETWORK_TYPE_1xRTT:
    case TelephonyManager.NETWORK_TYPE_EDGE:
    case TelephonyManager.NETWORK_TYPE_GPRS:
      is2G = true;
      break;
    default:
      is2G = false;
    }
    return is2G;
  }
}
