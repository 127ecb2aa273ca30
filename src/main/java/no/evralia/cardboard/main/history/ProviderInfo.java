/*
 * Serializable record of a provider: id and name must be given, orgNo may be null. The field's
 * initial 0 is always overwritten by the constructor's argument.
 */
package no.evralia.cardboard.main.history;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class ProviderInfo implements Serializable {
    public final String id;
    public final String name;
    public final String orgNo;
    public int extensionPeriodMinutes=0;
    
    public ProviderInfo(@NonNull String id, @NonNull String name, @Nullable  String orgNo, int extensionPeriodMinutes) {
        this.id = id;
        this.name = name;
        this.orgNo = orgNo;
        this.extensionPeriodMinutes = extensionPeriodMinutes;
    }
}
