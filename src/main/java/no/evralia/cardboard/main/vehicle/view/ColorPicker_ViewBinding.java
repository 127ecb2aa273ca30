/*
 * Connects a ColorPicker's colorContainer field to the view with id color_picker_container and
 * clears it again on unbind.
 */
package no.evralia.cardboard.main.vehicle.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ColorPicker_ViewBinding implements Unbinder {
  private ColorPicker target;

  @UiThread
  public ColorPicker_ViewBinding(ColorPicker target) {
    // Searches the picker's own children, where inflateLayout attached the layout.
    this(target, target);
  }

  @UiThread
  public ColorPicker_ViewBinding(ColorPicker target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a LinearLayout; the quoted text names the
    // field in that error.
    target.colorContainer = Utils.findRequiredViewAsType(source, R.id.color_picker_container, "field 'colorContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorPicker target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorContainer = null;
  }
}
