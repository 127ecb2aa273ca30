/*
 * Looks up the holder's four views by id, casts them to their declared widget types and assigns
 * them to its fields; unbind later clears those fields and may run only once per binding.
 */
package no.evralia.cardboard.main.history.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class HistoryItemViewHolder_ViewBinding implements Unbinder {
  private HistoryItemViewHolder target;

  @UiThread
  public HistoryItemViewHolder_ViewBinding(HistoryItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field if the id is absent from the row layout.
    target.itemTypeIcon = Utils.findRequiredViewAsType(source, R.id.history_list_item_type_icon, "field 'itemTypeIcon'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.history_list_item_title, "field 'titleView'", TextView.class);
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.history_list_item_subtitle, "field 'subTitleView'", TextView.class);
    target.aquiredDateView = Utils.findRequiredViewAsType(source, R.id.history_list_item_date, "field 'aquiredDateView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryItemViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTypeIcon = null;
    target.titleView = null;
    target.subTitleView = null;
    target.aquiredDateView = null;
  }
}
