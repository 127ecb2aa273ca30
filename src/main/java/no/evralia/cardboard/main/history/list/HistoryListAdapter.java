/*
 * Backs a RecyclerView of order history rows with an optional trailing loading row. historyItems
 * holds the records; the loading row counts only when showLoadingItem is set and the list is
 * non-empty, and getItemCount, getItemViewType and onBindViewHolder all derive positions from that
 * rule. replaceHistoryItems merges a fresh list by equals (removing, replacing in place, inserting
 * at the top), addHistoryItems appends another page, and setHistoryItems resets everything. Each
 * mutation sends its own fine-grained or full change notification.
 */
package no.evralia.cardboard.main.history.list;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.history.OrderHistoryItem;
import no.evralia.cardboard.main.history.ProviderInfo;
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter;

public class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int TYPE_HISTORY_ITEM = 1;
  private static final int TYPE_LOADING_ITEM = 2;
  private final CurrencyFormatter currencyFormatter = new CurrencyFormatter();
  private final HistoryListListener historyListListener;
  public List<OrderHistoryItem> historyItems;
  private ProviderInfo providerInfo;
  private boolean showLoadingItem;

  public HistoryListAdapter(HistoryListListener itemListener) {
    this.historyListListener = itemListener;
    historyItems = new ArrayList<>();
  }

  public void setProviderInfo(ProviderInfo providerInfo) {
    this.providerInfo = providerInfo;
  }

  /**
   * New items are inserted at index 0 one at a time, so they appear in reverse order: existing [A]
   * merged with [A, B, C] gives [C, B, A]. A null list clears everything.
   */
  public void replaceHistoryItems(List<OrderHistoryItem> items) {
    if (items != null) {
      removeExistingItemsNotInList(items);
      for (final OrderHistoryItem historyItem : items) {
        if (!findAndReplace(historyItem)) {
          addHistoryItem(historyItem);
        }
      }
    } else {
      setHistoryItems(null);
    }
  }

  private void removeExistingItemsNotInList(List<OrderHistoryItem> items) {
    if (items != null) {
      // Iterate over a copy since items are removed from historyItems during the loop
      for (final OrderHistoryItem existingItem : new ArrayList<>(historyItems)) {
        OrderHistoryItem item = findEqual(existingItem, items);
        if (item == null) {
          removeItem(existingItem);
        }
      }
    }
  }

  private void removeItem(OrderHistoryItem existingItem) {
    int index = historyItems.indexOf(existingItem);
    if (index >= 0) {
      historyItems.remove(index);
      notifyItemRemoved(index);
    }
  }

  private boolean findAndReplace(OrderHistoryItem historyItem) {
    OrderHistoryItem existingItem = findEqual(historyItem, historyItems);
    boolean replaced = false;
    if (existingItem != null) {
      replaceItem(existingItem, historyItem);
      replaced = true;
    }
    return replaced;
  }

  /**
   * Linear search by equals; it returns the element from the searched list, not the argument, so
   * callers can find its position with indexOf.
   */
  private OrderHistoryItem findEqual(OrderHistoryItem historyItem, List<OrderHistoryItem> items) {
    OrderHistoryItem item;
    for (int i = 0; i < items.size(); i++) {
      item = items.get(i);
      if (historyItem.equals(item)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Swapping the instance at the same index keeps the row's position while the newer object's
   * fields get rebound.
   */
  private void replaceItem(OrderHistoryItem existingItem, OrderHistoryItem historyItem) {
    int index = historyItems.indexOf(existingItem);
    historyItems.remove(index);
    historyItems.add(index, historyItem);
    notifyItemChanged(index);
  }

  private void addHistoryItem(OrderHistoryItem historyItem) {
    historyItems.add(0, historyItem);
    notifyItemInserted(historyItems.indexOf(historyItem));
  }

  public void setHistoryItems(@Nullable List<OrderHistoryItem> items) {
    historyItems.clear();
    if (items != null) {
      historyItems.addAll(items);
    }
    this.notifyDataSetChanged();
  }

  public void addHistoryItems(List<OrderHistoryItem> items) {
    // An empty list takes items as given, duplicates included, with a full refresh; otherwise only
    // items not already present are appended.
    if (historyItems.isEmpty()) {
      if (items != null) {
        historyItems.addAll(items);
      }
      notifyDataSetChanged();
    } else if (items != null) {
      final int startIndex = historyItems.size();
      int addedItems = 0;
      for (OrderHistoryItem item : items) {
        if (!historyItems.contains(item)) {
          historyItems.add(item);
          addedItems++;
        }

        // While the loading row is shown it sits at startIndex before the append, so the first
        // added item takes that position and is reported as changed.
        if (addedItems == 1 && shouldShowLoadingItem()) {
          notifyItemChanged(startIndex);
        }
      }

      if (addedItems > 0) {
        // Example: 10 items with the loading row shown and 3 new ones appended give startIndex 10
        // and an inserted range of 3.
        notifyItemRangeInserted(startIndex, addedItems);
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    View root;
    RecyclerView.ViewHolder viewHolder;
    if (viewType == TYPE_HISTORY_ITEM) {
      root = layoutInflater.inflate(R.layout.history_list_item, parent, false);
      viewHolder = new HistoryItemViewHolder(root);
    } else {
      root = layoutInflater.inflate(R.layout.loading_list_item, parent, false);
      viewHolder = new LoadingItemViewHolder(root);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // Loading holders need no binding; their text is set once when created.
    if (viewHolder instanceof HistoryItemViewHolder) {
      ((HistoryItemViewHolder) viewHolder).bindHistoryItem(providerInfo, historyItems.get(position),
          currencyFormatter, historyListListener);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Only the final position can be the loading row, and only while shouldShowLoadingItem holds:
    // 5 items with the flag set give a count of 6, with position 5 as the loading row.
    return isLastPosition(position) && shouldShowLoadingItem() ? TYPE_LOADING_ITEM : TYPE_HISTORY_ITEM;
  }

  private boolean isLastPosition(int position) {
    return position == getLastPosition();
  }

  private int getLastPosition() {
    return getItemCount() - 1;
  }

  @Override
  public int getItemCount() {
    return getHistoryItemCount() + (shouldShowLoadingItem() ? 1 : 0);
  }

  public int getHistoryItemCount() {
    // historyItems is public and not final, so a null list counts as zero.
    return historyItems != null ? historyItems.size() : 0;
  }

  public boolean isEmpty() {
    return getHistoryItemCount() <= 0;
  }

  public void setLoadingItemVisible(boolean visible) {
    boolean wasVisible = showLoadingItem;
    showLoadingItem = visible;

    // wasVisible reads the raw flag, while the insert test also needs items, so setting visible on
    // an empty list stores the flag without notifying. Hiding uses a full refresh instead of a
    // removal.
    if (shouldShowLoadingItem() && !wasVisible) {
      notifyItemInserted(getLastPosition());
    } else if (!showLoadingItem && wasVisible) {
      notifyDataSetChanged();
    }
  }

  public boolean shouldShowLoadingItem() {
    return !isEmpty() && showLoadingItem;
  }

  class LoadingItemViewHolder extends RecyclerView.ViewHolder {

    public LoadingItemViewHolder(View root) {
      super(root);
      bindViews(root);
    }

    private void bindViews(View root) {
      TextView progressText = (TextView) root.findViewById(R.id.loading_list_item_title);
      progressText.setText(root.getContext().getString(R.string.order_history_loading));
    }
  }
}
