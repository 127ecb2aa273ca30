package com.tortevio.aquarius.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tortevio.aquarius.utils.log.AquariusLog;
import com.tortevio.aquarius.utils.log.LogBase;

/**
 * Network utility to aid in various network related tasks.
 */
@SuppressWarnings("deprecation")
public class NetworkUtils {

    private LogBase mLogger = new AquariusLog();

    private ConnectivityManager mConnectivityService;

    private TelephonyManager mTelephonyManager;

    /** Mobile country code for norway */
    private static final String MCC_NORWAY = "242";
    
    private final NetworkUtilsConstantsStrategy.Constants strategy = NetworkUtilsConstantsStrategy.getInstance();

    public NetworkUtils(Context context) {

        mConnectivityService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Forces network api calls to use mobile carrier network. Pleas remember to reset the network
     * again, by a call to {@link #resetDefaultNetwork} after you are done, to ensure that other code
     * using the network will be able to do so.
     */
    public void forceMobile() {

        // Switches network preference, making all api network connections use the mobile(cellular)
        // network
        mConnectivityService.setNetworkPreference(ConnectivityManager.TYPE_MOBILE);

        mLogger.d("Force mobile network: Network preference is now: " + mConnectivityService.getNetworkPreference());
    }

    /**
     * Sets network usage to default. That is any available network can be used, based on any priority
     * rules of the platform. According to the Android Api docs, any changes made to the network
     * preference (default network) will be forgotten when the java process ends, or when issued again
     */
    public void resetDefaultNetwork() {

        mConnectivityService.setNetworkPreference(ConnectivityManager.TYPE_WIFI);

        mLogger.d("Reset carrying network: Network preference is now: " + mConnectivityService.getNetworkPreference());
    }

    /**
     * Checks if there is currently any network connections that is currently active, including any
     * type of connection. This method does not check if the actual network is reachable beyond a local
     * cache.
     * 
     * @return True if a network connection is available or is established.
     */
    public boolean hasNetworkConnectivity() {

        NetworkInfo networkInfo = mConnectivityService.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /**
     * Checks if the current active network is connected. This means that there are an active network
     * connection, and that the connection is reachable. This method relies on a local cache to
     * determine if a network is reachable or not.
     * 
     * @return True if a network is available and reachable.
     */
    public boolean hasConnectedNetwork() {

        NetworkInfo networkInfo = mConnectivityService.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Checks if we have connectivity on a 3G or a WI-FI network. This method relies on a local cache
     * to determine if a network is reachable or not. If no connections are active, this method
     * returns false.
     * 
     * @return True if a 3G or a WI-FI network are available and reachable.
     */
    public boolean has3gOrWifiConnectivity() {

        boolean connected = false;
        NetworkInfo networkInfo = mConnectivityService.getActiveNetworkInfo();
        if (networkInfo != null) {
            // Return true if the network is reachable and we are not on a 2G network
            connected = networkInfo.isConnected() && !has2gConnectivity();
        }
        return connected;
    }

    /**
     * Checks if we have connectivity on a slow 2G network (EDGE, GPRS etc). This method relies on a
     * local cache to determine if a network is reachable or not. If no connections are active, this
     * method returns false.
     * 
     * @return True if a 2G network is available and reachable.
     */
    public boolean has2gConnectivity() {

        boolean connected = false;
        NetworkInfo networkInfo = mConnectivityService.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            connected = strategy.is2GSubType(networkInfo.getSubtype());
        }
        return connected;
    }

    /**
     * Returns true if there is network connectivity and the active network is carried by the
     * mobile operator.
     */
    public boolean willUseMobileCarrier() {

        NetworkInfo networkInfo = mConnectivityService.getActiveNetworkInfo();
        return hasNetworkConnectivity() && strategy.willUseMobileCarrier(networkInfo.getType());
    }

    /**
     * Returns true if we are currently connected to a norwegian mobile network.
     */
    public boolean isUsingNorwegianMobileNetwork() {

        String networkOperator = mTelephonyManager.getNetworkOperator();
        return !TextUtils.isEmpty(networkOperator) && networkOperator.startsWith(MCC_NORWAY);
    }

    /**
     * Prints the currently active network.
     */
    public void printActiveNetwork() {

        NetworkInfo activeNetInfo = mConnectivityService.getActiveNetworkInfo();
        printNetwork(activeNetInfo);
    }

    /**
     * Iterate through available network connections and print them to the log.
     */
    public void printNetworks() {

        NetworkInfo[] allNetworkInfo = mConnectivityService.getAllNetworkInfo();
        for (NetworkInfo networkInfo : allNetworkInfo) {
            printNetwork(networkInfo);
        }
    }

    /**
     * Prints the network type name and state.
     */
    @SuppressWarnings("deprecation")
    private void printNetwork(NetworkInfo activeNetInfo) {

        if (activeNetInfo != null) {
            mLogger.d("Type:    " + activeNetInfo.getTypeName() + "  state: " + activeNetInfo.getState().toString());
        } else {
            mLogger.d("Network info was null");
        }
    }
}
