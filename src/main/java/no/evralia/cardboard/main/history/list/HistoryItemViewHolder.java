/*
 * Renders one order history record into a list row and forwards row taps to a listener. The
 * constructor fills the four view fields through ButterKnife, after which bindHistoryItem can run
 * many times as the holder is recycled. Content is written first (icon, title, formatted price,
 * date), then the click listener is set so it captures the current provider info and item.
 */
package no.evralia.cardboard.main.history.list;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.history.OrderHistoryItem;
import no.evralia.cardboard.main.history.ProviderInfo;
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode;
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter;
import no.evralia.cardboard.main.product.group.PermitCategory;
import no.evralia.cardboard.main.product.group.PermitCategoryType;
import no.evralia.cardboard.utils.PermitCategoryIconSelector;
import no.evralia.cardboard.utils.date.DateFormatter;

class HistoryItemViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.history_list_item_type_icon)
  ImageView itemTypeIcon;
  @BindView(R.id.history_list_item_title)
  TextView titleView;
  @BindView(R.id.history_list_item_subtitle)
  TextView subTitleView;
  @BindView(R.id.history_list_item_date)
  TextView aquiredDateView;

  public HistoryItemViewHolder(View root) {
    super(root);
    // Must run before any bind call; until it does, the four @BindView fields stay null.
    ButterKnife.bind(this, root);
  }

  public void bindHistoryItem(ProviderInfo providerInfo, OrderHistoryItem historyItem,
                              CurrencyFormatter currencyFormatter, HistoryListListener historyListListener) {
    populateContent(currencyFormatter, historyItem);
    setOnClickListeners(providerInfo, historyItem, historyListListener);
  }

  private void populateContent(CurrencyFormatter currencyFormatter, OrderHistoryItem historyItem) {
    setTypeIcon(historyItem.permitCategory);
    setTitle(historyItem.name);
    setSubtitle(formatPrice(currencyFormatter, historyItem.price));
    setAcquiredDate(historyItem.aquiredDate);
  }

  private String formatPrice(CurrencyFormatter currencyFormatter, Double price) {
    // PRECISE mode is used for every row; an empty or null formatted result makes setSubtitle hide
    // the line.
    return currencyFormatter.format(price, CurrencyDecimalMode.PRECISE);
  }

  private void setTypeIcon(PermitCategory permitCategory) {
    // Every branch sets visibility explicitly because a recycled holder may still show the
    // previous row's icon. INVISIBLE, not GONE, keeps the icon's space, so a null category or
    // UNKNOWN type leaves a blank slot.
    if (permitCategory != null && permitCategory.type != PermitCategoryType.UNKNOWN) {
      Drawable categoryIcon = PermitCategoryIconSelector.getListIconDrawable(
          permitCategory.type, itemTypeIcon.getContext());
      if (categoryIcon != null) {
        itemTypeIcon.setImageDrawable(categoryIcon);
        itemTypeIcon.setVisibility(View.VISIBLE);
      } else {
        itemTypeIcon.setVisibility(View.INVISIBLE);
      }
    } else {
      itemTypeIcon.setVisibility(View.INVISIBLE);
    }
  }

  private void setTitle(String title) {
    titleView.setText(title);
  }

  private void setSubtitle(String subtitle) {
    // Unlike the icon, GONE collapses the subtitle's space, and VISIBLE is restored for holders
    // that hid it earlier.
    if (!TextUtils.isEmpty(subtitle)) {
      subTitleView.setVisibility(View.VISIBLE);
      subTitleView.setText(subtitle);
    } else {
      subTitleView.setVisibility(View.GONE);
    }
  }

  private void setAcquiredDate(Date acquiredDate) {
    // The date must be non-null, since getTime is called on it directly.
    aquiredDateView.setText(DateFormatter.getFormattedDate(acquiredDate.getTime()));
  }

  private void setOnClickListeners(ProviderInfo providerInfo, OrderHistoryItem historyItem,
                                   HistoryListListener historyListListener) {
    // setOnClickListener replaces any earlier listener, so re-binding never stacks handlers from
    // previous items.
    itemView.setOnClickListener(view ->
        historyListListener.onHistoryItemClicked(providerInfo, historyItem));
  }
}
