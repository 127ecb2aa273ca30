package no.evralia.cardboard.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Fine location permission and Play services checks for a screen that wants location updates.
 * The screen forwards onRequestPermissionsResult to onRequestPermissionsGranted.
 */
public class LocationPermissionHelper {
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;

    public boolean hasGooglePlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    public boolean hasLocationPermission(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult.
     */
    public void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE_LOCATION_PERMISSION);
    }

    /**
     * True only for the request sent by requestLocationPermission when it was granted. A cancelled
     * request, with empty grantResults, counts as denied.
     */
    public boolean onRequestPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
        return requestCode == REQUEST_CODE_LOCATION_PERMISSION
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
