/*
 * A compound view for choosing a connector: it shows either an input prompt or the chosen
 * connector's id and facility name. Each constructor runs init, which inflates the layout into
 * this view and binds the child views. Init also opens the recent-connector store and hands both
 * containers to a MutuallyExclusiveVisibility. Callers attach a click listener that starts the
 * picking and feed the result back through setSelectedConnector. populateRecentConnector prefills
 * from the store, which this view only reads and never writes.
 */
package no.evralia.cardboard.main.charging.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.charging.domain.Connector;
import no.evralia.cardboard.main.charging.store.RecentChargingZoneStore;
import no.evralia.cardboard.utils.error.TextViewErrorWatcher;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;

public class ChargingZonePicker extends LinearLayout {

  @BindView(R.id.charging_zone_picker_root)
  RelativeLayout chargingZonePickerRoot;

  @BindView(R.id.charging_zone_picker_zone_container)
  LinearLayout chargingZonePickerZoneContainer;

  @BindView(R.id.charging_zone_input_zone_container)
  LinearLayout chargingZoneInputZoneContainer;

  @BindView(R.id.charging_zone_picker_id)
  TextView chargingZonePickerId;

  @BindView(R.id.charging_zone_picker_name)
  TextView chargingZonePickerName;

  @BindView(R.id.charging_zone_picker_zone_hint)
  TextView chargingZonePickerZoneHint;

  @BindView(R.id.charging_zone_input_label)
  TextView chargingZoneInputLabel;

  @BindView(R.id.charging_zone_picker_label)
  TextView chargingZonePickerLabel;

  /**
   * Null means nothing is chosen; updateExclusiveVisibility uses this to decide which container to
   * show.
   */
  private Connector selectedConnector;
  private MutuallyExclusiveVisibility showHintOrSelectedConnector;
  private RecentChargingZoneStore recentChargingZoneStore;
  private TextViewErrorWatcher errorWatcher;

  public ChargingZonePicker(Context context) {
    super(context);
    init(context);
  }

  public ChargingZonePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ChargingZonePicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * When the store returns null, the current selection is left unchanged.
   */
  public void populateRecentConnector() {
    Connector recentConnector = recentChargingZoneStore.get();
    if (recentConnector != null) {
      setSelectedConnector(recentConnector);
    }
  }

  /**
   * Null is accepted: the text views keep their old content, but the input container is shown
   * instead.
   */
  public void setSelectedConnector(Connector connector) {
    selectedConnector = connector;
    if (selectedConnector != null) {
      populateTextViews(connector);
    }
    updateExclusiveVisibility();
  }

  public Connector getSelectedConnector() {
    return selectedConnector;
  }

  /**
   * The listener goes on the root layout, so a tap anywhere in the picker triggers it.
   */
  public void setPickChargingZoneClickListener(OnClickListener onClickListener) {
    chargingZonePickerRoot.setOnClickListener(onClickListener);
  }

  /**
   * Order matters here. The layout must be inflated before bind can find its children, and the
   * visibility setup and error watcher use bound fields, so they must come after bind.
   */
  private void init(Context context) {
    inflateLayout(context);
    ButterKnife.bind(this);
    recentChargingZoneStore = new RecentChargingZoneStore(context);
    configureExclusiveVisibility();
    addErrorWatcher();
  }

  private void inflateLayout(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // attachToRoot true adds the inflated views as children of this LinearLayout.
    inflater.inflate(R.layout.charging_zone_picker, this, true);
  }

  /**
   * Needs both facilityName and id: facility "Central" with id "A1" shows "A1" and " - Central".
   * Otherwise both views are hidden and the hint appears, while the label keeps its previous text.
   */
  private void populateTextViews(Connector connector) {
    if (connector.facilityName != null && connector.id != null) {
      chargingZonePickerName.setVisibility(View.VISIBLE);
      chargingZonePickerName.setText(String.format(" - %s", connector.facilityName));

      chargingZonePickerId.setVisibility(View.VISIBLE);
      chargingZonePickerId.setText(connector.id);

      chargingZonePickerLabel.setText(getResources().getString(R.string.charging_zone_picker_choose_hint));
    } else {
      chargingZonePickerName.setVisibility(View.GONE);
      chargingZonePickerId.setVisibility(View.GONE);
      chargingZonePickerZoneHint.setVisibility(View.VISIBLE);
    }

  }

  private void configureExclusiveVisibility() {
    showHintOrSelectedConnector = new MutuallyExclusiveVisibility();
    showHintOrSelectedConnector.addView(chargingZoneInputZoneContainer);
    showHintOrSelectedConnector.addView(chargingZonePickerZoneContainer);
    // Runs during init while selectedConnector is still null, so the input container starts out
    // visible.
    updateExclusiveVisibility();
  }

  private void updateExclusiveVisibility() {
    if (selectedConnector != null) {
      showHintOrSelectedConnector.setVisibleView(chargingZonePickerZoneContainer);
    } else {
      showHintOrSelectedConnector.setVisibleView(chargingZoneInputZoneContainer);
    }
  }

  private void addErrorWatcher() {
    errorWatcher = new TextViewErrorWatcher(getContext());
    errorWatcher.watch(chargingZonePickerZoneHint);
  }

  /**
   * Marks the hint text view through the watcher, passing null as the second argument to setError.
   */
  public void setChargingZoneError() {
    errorWatcher.setError(chargingZonePickerZoneHint, null);
  }
}
