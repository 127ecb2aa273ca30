package com.tortevio.aquarius.net;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

/**
 * Subclasses get exactly one of onConnected or onDisconnected per connectivity broadcast.
 */
public abstract class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {

	private Intent intent;

	/**
	 * Switches receiverClass, the subclass that the app's manifest declares. DONT_KILL_APP keeps
	 * the process alive while the receiver is switched.
	 */
	public static void setEnabled(Context context, Class<? extends ConnectivityChangeBroadcastReceiver> receiverClass,
			boolean enabled) {
		ComponentName receiver = new ComponentName(context, receiverClass);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(receiver,
				enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept so subclasses can read it through getIntent; each broadcast overwrites it.
		this.intent = intent;
		if (hasConnectivity()) {
			onConnected(context);
		} else {
			onDisconnected(context);
		}
	}

	private boolean hasConnectivity() {
		// Only an extra explicitly set to true counts as disconnected.
		boolean hasNoConnectivityExtra = intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
		// if there is no noConnectivity extra we assume that there is an
		// Internet connection
		return !hasNoConnectivityExtra || !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
	}

	protected Intent getIntent() {
		return intent;
	}

	public abstract void onConnected(Context context);

	public abstract void onDisconnected(Context context);

}
