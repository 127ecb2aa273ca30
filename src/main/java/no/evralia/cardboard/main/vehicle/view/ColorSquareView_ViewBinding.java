/*
 * Connects the frame, background and selectable views of a ColorSquareView to their ids in its
 * inflated layout, and nulls those three fields on unbind.
 */
package no.evralia.cardboard.main.vehicle.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ColorSquareView_ViewBinding implements Unbinder {
  private ColorSquareView target;

  @UiThread
  public ColorSquareView_ViewBinding(ColorSquareView target) {
    // Uses the square itself as the root to search, since color_square was inflated into it.
    this(target, target);
  }

  @UiThread
  public ColorSquareView_ViewBinding(ColorSquareView target, View source) {
    this.target = target;

    // frameLayout is cast to FrameLayout, while the other two are taken as plain views; a missing
    // id throws with the quoted field name.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.color_square_frame, "field 'frameLayout'", FrameLayout.class);
    target.backgroundView = Utils.findRequiredView(source, R.id.color_square_background_view, "field 'backgroundView'");
    target.selectableView = Utils.findRequiredView(source, R.id.color_square_selectable_view, "field 'selectableView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorSquareView target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.backgroundView = null;
    target.selectableView = null;
  }
}
