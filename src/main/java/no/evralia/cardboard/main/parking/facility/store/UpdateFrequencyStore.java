/*
 * Stores a long timestamp per key in a private SharedPreferences file, letting callers record when
 * a facility, zone or zone-suggestion update last ran.
 */
package no.evralia.cardboard.main.parking.facility.store;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateFrequencyStore {

  private static final String FILE_NAME = "UpdateFrequencyStore";

  public static final String KEY_TIME_SINCE_LAST_FACILITY_UPDATE = "KEY_TIME_SINCE_LAST_FACILITY_UPDATE";
  public static final String KEY_TIME_SINCE_LAST_ZONE_UPDATE = "KEY_TIME_SINCE_LAST_ZONE_UPDATE";
  public static final String KEY_TIME_SINCE_LAST_ZONE_SUGGESTION_UPDATE = "KEY_TIME_SINCE_LAST_ZONE_SUGGESTION_UPDATE";


  protected final SharedPreferences sharedPrefs;

  public UpdateFrequencyStore(Context context) {
    sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }

  public void setUpdateTime(String key, long timeStamp) {
    // apply() makes the value readable at once and writes it to disk in the background.
    sharedPrefs.edit().putLong(key, timeStamp).apply();
  }

  public long getLastUpdateTimestamp(String key) {
    // A key that was never written reads as 0.
    return sharedPrefs.getLong(key, 0);
  }
}
