/*
 * Keeps the home screen's cards as separate lists per type and maps them onto one flat adapter
 * position space. Types are ordered by their constant value: a card's flat position is the total
 * size of all lower-numbered lists plus its index within its own list. Each mutator changes a list
 * and then tells the adapter which flat position was affected, so the position is computed before
 * a removal and after an insertion or sort. A type's list must be created with createList before
 * the add methods can use it, and every removal also triggers the adapter's delayed alpha
 * adjustment.
 */
package no.evralia.cardboard.main.home.data;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.evralia.cardboard.main.home.CardViewListAdapter;
import no.evralia.cardboard.main.home.config.CardViewListConfig;
import no.evralia.cardboard.main.home.config.PermitCardConfig;
import no.evralia.cardboard.main.home.config.product.ProductCardConfig;
import no.evralia.cardboard.main.home.config.product.ProductType;
import no.evralia.cardboard.utils.ParkoLog;

public class CardViewListDataManager {

    /**
     * The values serve both as view types and as display order, with a lower value sitting higher
     * in the list. No type uses 0, so getItemViewType returns 0 for positions past the end.
     */
    public static final int TYPE_IMAGE_CARD = 1;
    public static final int TYPE_SERVICE_MESSAGE_CARD = 2;
    public static final int TYPE_INFO_CARD = 3;
    public static final int TYPE_PARKING_CARD = 4;
    public static final int TYPE_CHARGING_CARD = 5;
    public static final int TYPE_FIND_PARKING_CARD = 6;
    public static final int TYPE_PRODUCT_CARD = 7;
    public static final int TYPE_PERMIT_CARD = 8;

    private static final ParkoLog logger = new ParkoLog();

    private final CardViewListAdapter adapter;
    /**
     * Keyed by type constant. A missing key means the type has no list yet: the count methods
     * treat it as empty, but addItem rejects it.
     */
    private final Map<Integer, ArrayList<CardViewListConfig>> dataMap;

    /**
     * Silences the lint hint that suggests SparseArray for Integer keys.
     */
    @SuppressLint("UseSparseArrays")
    public CardViewListDataManager(CardViewListAdapter adapter) {
        this.adapter = adapter;
        this.dataMap = new HashMap<>();
    }

    public void createList(int dataType) {
        // Replaces any existing list for the type with an empty one without notifying the adapter,
        // so call it before that type's cards are shown.
        dataMap.put(dataType, new ArrayList<CardViewListConfig>());
    }

    /**
     * Returns null when the permit list was never created. Otherwise it returns a new list holding
     * only the PermitCardConfig entries, so changing the result does not alter the stored list.
     */
    public List<PermitCardConfig> getPermitConfigList() {
        List<PermitCardConfig> configList = null;
        List<CardViewListConfig> dataList = getList(TYPE_PERMIT_CARD);
        if (dataList != null) {
            configList = new ArrayList<>();
            for (CardViewListConfig config : dataList) {
                if (config instanceof PermitCardConfig) {
                    configList.add((PermitCardConfig) config);
                }
            }
        }
        return configList;
    }

    /**
     * Returns the stored list itself rather than a copy, or null if createList was never called
     * for the type.
     */
    synchronized public List<CardViewListConfig> getList(int dataType) {
        return dataMap.get(dataType);
    }

    public CardViewListConfig getFirstInList(int dataType) {
        CardViewListConfig config = null;
        List<CardViewListConfig> dataList = getList(dataType);
        if (dataList != null && !dataList.isEmpty()) {
            config = dataList.get(0);
        }
        return config;
    }

    public void addFirstInList(int dataType, CardViewListConfig config) {
        List<CardViewListConfig> dataList = getList(dataType);
        if (dataList != null) {
            dataList.add(0, config);
            // A new first entry sits right after all lower types, so its flat position is their
            // count. Example: 1 image card and 2 service messages place a new first info card at
            // position 3.
            adapter.notifyItemInserted(getListCountBeforeType(dataType));
        }
    }

    public void removeFirstInList(int dataType) {
        List<CardViewListConfig> dataList = getList(dataType);
        if (dataList != null && !dataList.isEmpty()) {
            dataList.remove(0);
            // Removing the first entry does not shift its own position, since only lower types are
            // counted.
            notifyItemRemove(getListCountBeforeType(dataType));
        }
    }

    public void replaceFirstInList(int dataType, CardViewListConfig config) {
        List<CardViewListConfig> dataList = getList(dataType);
        if (dataList != null && !dataList.isEmpty()) {
            dataList.remove(0);
            // Swapped in place, so the adapter gets a change at the same flat position instead of
            // a remove followed by an insert.
            dataList.add(0, config);
            adapter.notifyItemChanged(getListCountBeforeType(dataType));
        }
    }

    public void addItem(int dataType, CardViewListConfig config, @Nullable Comparator<Object> sortComparator) {
        List<CardViewListConfig> dataList = dataMap.get(dataType);
        // Throws IllegalStateException when the type's list is missing, or when an image card is
        // already present.
        ensureAddAllowed(dataType, dataList);
        // Uses equals, so a config equal to a listed one is silently ignored and the adapter is
        // not notified.
        if (!dataList.contains(config)) {
            dataList.add(config);
            if (sortComparator != null) {
                // Sorting can move the new item anywhere, so its position is looked up after the
                // sort instead of being assumed to be at the end.
                Collections.sort(dataList, sortComparator);
            }
            int listPosition = getListPosition(dataType, config);
            logger.d("listPosition: 5.addItem() dataType: " + dataType + ", listPosition: " + listPosition);
            adapter.notifyItemInserted(listPosition);
        }
    }

    private void ensureAddAllowed(int dataType, List<CardViewListConfig> dataList) {
        if (dataList == null) {
            throw new IllegalStateException("Data list is not initialized for type " + dataType);
        }
        // Only TYPE_IMAGE_CARD is capped, at one entry; every other type accepts any number of
        // cards.
        if (!dataList.isEmpty() && dataType == TYPE_IMAGE_CARD) {
            throw new IllegalStateException("Illegal add! TYPE_IMAGE_CARD currently only supports ONE item.");
        }
    }

    public void addOrUpdateItem(int dataType, CardViewListConfig config, @Nullable Comparator<Object> sortComparator) {
        List<CardViewListConfig> dataList = dataMap.get(dataType);
        // The type's list is dereferenced here, so it must already exist.
        Log.i("List", "addOrUpdateItem contains = " + dataList.contains(config));
        if (!dataList.contains(config)) {
            addItem(dataType, config, sortComparator);
        } else {
            // An equal config replaces the stored one, e.g. a ParkingCardConfig with new edit
            // state but the same parking.
            updateItem(dataType, config);
        }
    }

    private void updateItem(int dataType, CardViewListConfig config) {
        List<CardViewListConfig> dataList = getList(dataType);
        int index = dataList.indexOf(config);
        // Removing and reinserting at the same index swaps in the new object. The index is valid
        // because addOrUpdateItem has just confirmed the list contains the config.
        dataList.remove(index);
        dataList.add(index, config);
        int listPosition = getListPosition(dataType, config);
        logger.d("CardViewListDataManager.updateItem() dataType: " + dataType + ", listPosition: " + listPosition);
        adapter.notifyItemChanged(listPosition);
    }

    /**
     * Returns -1 when the config is not in its type's list. Example: index 2 among parking cards,
     * with 1 image, 0 service and 1 info card before them, gives 1+0+1+2 = 4.
     */
    public int getListPosition(int dataType, CardViewListConfig config) {
        int listPosition = -1;
        List<CardViewListConfig> dataList = dataMap.get(dataType);
        int listIndex = dataList.indexOf(config);
        if (listIndex >= 0) {
            listPosition = getListCountBeforeType(dataType) + listIndex;
        }
        return listPosition;
    }

    public void removeProductType(ProductType productType) {
        // Iterates a copy because removeItem shrinks the stored list, and each matching card is
        // removed and notified one at a time. The product list must exist, since copying null
        // throws NullPointerException.
        List<CardViewListConfig> dataList = new ArrayList<>(getList(TYPE_PRODUCT_CARD));
        if (!dataList.isEmpty()) {
            for (CardViewListConfig config : dataList) {
                // Every product entry is cast to ProductCardConfig; any other class here would
                // throw ClassCastException.
                ProductCardConfig productCardConfig = (ProductCardConfig) config;
                if (productCardConfig.configType == productType) {
                    removeItem(TYPE_PRODUCT_CARD, productCardConfig);
                }
            }
        }
    }

    public void clearPermitCards() {
        // Removes every permit card, static or not, and sends one range notification instead of
        // one per card.
        clearDataType(TYPE_PERMIT_CARD, false);
    }

    public void clearDynamicContent() {
        // Types are cleared one at a time, and only non-static cards are removed, each with its
        // own notification.
        clearDataType(TYPE_IMAGE_CARD, true);
        clearDataType(TYPE_SERVICE_MESSAGE_CARD, true);
        clearDataType(TYPE_INFO_CARD, true);
        clearDataType(TYPE_PARKING_CARD, true);
        clearDataType(TYPE_CHARGING_CARD, true);
        clearDataType(TYPE_FIND_PARKING_CARD, true);
        clearDataType(TYPE_PRODUCT_CARD, true);
        clearDataType(TYPE_PERMIT_CARD, true);
    }

    private void clearDataType(int dataType, boolean removeDynamicOnly) {
        List<CardViewListConfig> dataList = getList(dataType);
        if (removeDynamicOnly) {
            removeDynamicInList(dataType, dataList);
        } else {
            removeAllInList(dataType, dataList);
        }
    }

    private void removeDynamicInList(int dataType, List<CardViewListConfig> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            // Iterate over a copy, removeItem() modifies the underlying list
            for (CardViewListConfig config : new ArrayList<>(dataList)) {
                // isStatic decides what survives; for example, a START_PARKING product card stays.
                if (!config.isStatic()) {
                    removeItem(dataType, config);
                }
            }
        }
    }

    public void removeItem(int dataType, CardViewListConfig config) {
        if (config != null) {
            // The position is taken before removal, because indexOf no longer finds the config
            // afterwards. A result of -1 means the config is not listed, and nothing happens.
            int listPosition = getListPosition(dataType, config);
            if (listPosition >= 0) {
                List<CardViewListConfig> dataList = getList(dataType);
                // remove(Object) drops the first equal element, which is the same one indexOf
                // located.
                dataList.remove(config);
                logger.d("CardViewListDataManager.removeItem() dataType: " + dataType + ", listPosition: " + listPosition);
                notifyItemRemove(listPosition);
            }
        }
    }

    private void removeAllInList(int dataType, List<CardViewListConfig> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            // The removed block starts after all lower types and spans the whole list. Example: 3
            // permit cards after 5 earlier cards give start 5 and count 3.
            int positionStart = getListCountBeforeType(dataType);
            int itemCount = dataList.size();
            dataList.clear();
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    /**
     * Maps a flat adapter position back into the type's list. The position must lie inside that
     * type's range, as found through getItemViewType, or get throws IndexOutOfBoundsException.
     */
    public CardViewListConfig getItem(int dataType, int listPosition) {
        CardViewListConfig config = null;
        List<CardViewListConfig> dataList = getList(dataType);
        if (dataList != null && !dataList.isEmpty()) {
            int arrayIndex = getArrayListIndex(dataType, listPosition);
            config = dataList.get(arrayIndex);
        }
        return config;
    }

    private int getArrayListIndex(int dataType, int listPosition) {
        // Example: flat position 4 for parking, with 2 earlier cards, gives array index 2.
        int arrayIndex = listPosition - getListCountBeforeType(dataType);
        return arrayIndex;
    }

    /**
     * Sums the sizes of all types with a lower constant. This is 0 for TYPE_IMAGE_CARD and every
     * other list's size for TYPE_PERMIT_CARD.
     */
    private int getListCountBeforeType(int dataType) {
        int beforeCount = 0;
        beforeCount += getBeforeCountForType(TYPE_IMAGE_CARD, dataType);
        beforeCount += getBeforeCountForType(TYPE_SERVICE_MESSAGE_CARD, dataType);
        beforeCount += getBeforeCountForType(TYPE_INFO_CARD, dataType);
        beforeCount += getBeforeCountForType(TYPE_PARKING_CARD, dataType);
        beforeCount += getBeforeCountForType(TYPE_CHARGING_CARD, dataType);
        beforeCount += getBeforeCountForType(TYPE_FIND_PARKING_CARD, dataType);
        beforeCount += getBeforeCountForType(TYPE_PRODUCT_CARD, dataType);
        beforeCount += getBeforeCountForType(TYPE_PERMIT_CARD, dataType);
        return beforeCount;
    }

    private int getBeforeCountForType(int beforeType, int requestingType) {
        int beforeCount = 0;
        // The strict less-than leaves out the requesting type itself and every type after it.
        if (beforeType < requestingType) {
            beforeCount = getCountForType(beforeType);
        }
        return beforeCount;
    }

    public int getItemCount() {
        // Total of all eight lists, where a missing list counts as zero.
        int itemCount = getCountForType(TYPE_IMAGE_CARD)
                + getCountForType(TYPE_SERVICE_MESSAGE_CARD)
                + getCountForType(TYPE_INFO_CARD)
                + getCountForType(TYPE_PARKING_CARD)
                + getCountForType(TYPE_CHARGING_CARD)
                + getCountForType(TYPE_FIND_PARKING_CARD)
                + getCountForType(TYPE_PRODUCT_CARD)
                + getCountForType(TYPE_PERMIT_CARD);
        return itemCount;
    }

    private int getCountForType(int dataType) {
        int count = 0;
        List<CardViewListConfig> dataList = getList(dataType);
        if (dataList != null) {
            count = dataList.size();
        }
        return count;
    }

    /**
     * Checks types from top to bottom and returns the first whose range end exceeds the position;
     * since earlier ranges are already ruled out, this is the owning type. Example: with counts 1,
     * 0 and 2 for image, service and info, position 2 passes image (end 1) and service (end 1) and
     * matches info (end 3).
     */
    public int getItemViewType(int position) {
        int viewType = 0;
        if (isItemViewType(TYPE_IMAGE_CARD, position)) {
            viewType = TYPE_IMAGE_CARD;
        } else if (isItemViewType(TYPE_SERVICE_MESSAGE_CARD, position)) {
            viewType = TYPE_SERVICE_MESSAGE_CARD;
        } else if (isItemViewType(TYPE_INFO_CARD, position)) {
            viewType = TYPE_INFO_CARD;
        } else if (isItemViewType(TYPE_PARKING_CARD, position)) {
            viewType = TYPE_PARKING_CARD;
        } else if (isItemViewType(TYPE_CHARGING_CARD, position)) {
            viewType = TYPE_CHARGING_CARD;
        } else if (isItemViewType(TYPE_FIND_PARKING_CARD, position)) {
            viewType = TYPE_FIND_PARKING_CARD;
        } else if (isItemViewType(TYPE_PRODUCT_CARD, position)) {
            viewType = TYPE_PRODUCT_CARD;
        } else if (isItemViewType(TYPE_PERMIT_CARD, position)) {
            viewType = TYPE_PERMIT_CARD;
        }
        return viewType;
    }

    private boolean isItemViewType(int dataType, int listPosition) {
        return listPosition < getListCountBeforeType(dataType) + getCountForType(dataType);
    }

    private void notifyItemRemove(int position) {
        adapter.notifyItemRemoved(position);
        // Each single removal is followed by the adapter's delayed alpha adjustment.
        adapter.delayedAlphaAdjustment(150, 0);
    }

    private void notifyItemRangeRemoved(int start, int itemCount) {
        // Same follow-up as for a single removal, sent once for the whole range.
        adapter.notifyItemRangeRemoved(start, itemCount);
        adapter.delayedAlphaAdjustment(150, 0);
    }
}
