/*
 * Binds HistoryActivity's toolbar, list, swipe-refresh layout, empty-list layout and provider
 * spinner to views found by id, and releases them again. The constructor writes each view into the
 * matching activity field, and unbind nulls all five and drops the activity. Because the activity
 * is dropped, unbind works only once; a second call throws IllegalStateException.
 */
package no.evralia.cardboard.main.history.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

/**
 * Assigns the activity's bound fields from views found by id and clears them again on unbind.
 */
public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // Uses the decor view as the search root, so this must run after the activity has set its
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    // Each lookup is required: it fails with an exception quoting the field name when the id is
    // missing or the view has another type, so the layout must hold all five ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.history_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.swipeView = Utils.findRequiredViewAsType(source, R.id.history_swipe_refresh, "field 'swipeView'", SwipeRefreshLayout.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.history_list_empty_root, "field 'emptyListLayout'", ViewGroup.class);
    target.providerSpinner = Utils.findRequiredViewAsType(source, R.id.providers_spinner, "field 'providerSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so a repeated call hits the null check above.
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.swipeView = null;
    target.emptyListLayout = null;
    target.providerSpinner = null;
  }
}
