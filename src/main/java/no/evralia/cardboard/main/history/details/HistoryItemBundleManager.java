/*
 * Puts an order history item into a Bundle under one fixed key and reads it back, so the item can
 * travel to the details screen as a Serializable extra.
 */
package no.evralia.cardboard.main.history.details;

import android.os.Bundle;

import no.evralia.cardboard.main.history.OrderHistoryItem;

public class HistoryItemBundleManager {

    private static final String EXTRA_HISTORY_ITEM = "EXTRA_HISTORY_ITEM";

    /**
     * A null item gives an empty bundle rather than one holding a null entry, and reading that
     * bundle back returns null.
     */
    public static Bundle createBundle(OrderHistoryItem historyItem) {
        Bundle bundle = new Bundle();
        if (historyItem != null) {
            bundle.putSerializable(EXTRA_HISTORY_ITEM, historyItem);
        }
        return bundle;
    }

    /**
     * Returns null for a null bundle or when the key is absent; a value under the key that is not
     * an OrderHistoryItem makes the cast throw a ClassCastException.
     */
    public static OrderHistoryItem extractHistoryItem(Bundle bundle) {
        if (bundle != null && bundle.containsKey(EXTRA_HISTORY_ITEM)) {
            return (OrderHistoryItem) bundle.getSerializable(EXTRA_HISTORY_ITEM);
        }
        return null;
    }
}
