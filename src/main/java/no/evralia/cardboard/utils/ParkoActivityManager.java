package no.evralia.cardboard.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ParkoActivityManager {

    /**
     * Whether this app's process runs at the given importance, one of
     * ActivityManager.RunningAppProcessInfo's IMPORTANCE_ values; callers pass
     * IMPORTANCE_FOREGROUND, the importance of a process with an activity in front.
     */
    public static boolean isAppInForeground(Context context, int importance) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The list is null when no process runs, so the app is not in front.
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == importance && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}
