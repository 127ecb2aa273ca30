/*
 * Keeps one intro id string in a private SharedPreferences file: the intro activity writes it when
 * leaving the last page, and getIntroId returns null until a value has been written.
 */
package no.evralia.cardboard.intro;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class IntroductionStore {
    private static final String FILE_NAME = "IntroductionStore";
    private static final String KEY_INTRO_ID = "KEY_INTRO_ID";
    private final SharedPreferences sharedPrefs;

    public IntroductionStore(@NonNull Context context) {
        sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setIntroId(String introID) {
        SharedPreferences.Editor e = sharedPrefs.edit();
        e.putString(KEY_INTRO_ID, introID).apply();
    }

    public String getIntroId() {
        return sharedPrefs.getString(KEY_INTRO_ID, null);
    }
}
