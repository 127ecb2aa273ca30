/*
 * Persists, per ticket id, whether edit mode is on, using a private SharedPreferences file. An id
 * that was never stored, or has been removed, reads as false. Writes use apply, so a read sees the
 * new value at once while the disk write finishes in the background.
 */
package no.evralia.cardboard.main.parking.active;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class EditModeStore {

    private static final String FILE_NAME = "EditModeStore";
    private final SharedPreferences sharedPrefs;

    public EditModeStore(@NonNull Context applicationContext) {
        sharedPrefs = applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setEditModeEnabled(String mobiltTicketId, boolean isEditModeEnabled) {
        sharedPrefs.edit().putBoolean(mobiltTicketId, isEditModeEnabled).apply();
    }

    public boolean isEditModeEnabled(String mobiltTicketId) {
        return sharedPrefs.getBoolean(mobiltTicketId, false);
    }

    public void remove(String mobiltTicketId){
        sharedPrefs.edit().remove(mobiltTicketId).apply();
    }
}
