/*
 * Wires InputFieldLayout's child views and its info-button click to the views found under a source
 * view, and undoes that wiring on unbind. The one-argument constructor searches the layout itself
 * for them.
 */
package no.evralia.cardboard.input.field;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class InputFieldLayout_ViewBinding implements Unbinder {
  private InputFieldLayout target;

  private View moreInfoBtnView;

  @UiThread
  public InputFieldLayout_ViewBinding(InputFieldLayout target) {
    this(target, target);
  }

  @UiThread
  public InputFieldLayout_ViewBinding(final InputFieldLayout target, View source) {
    this.target = target;

    target.outerLayout = Utils.findRequiredViewAsType(source, R.id.input_field_layout, "field 'outerLayout'", TextInputLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.input_field_view, "field 'editText'", AppCompatEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.more_info_btn, "field 'moreInfoBtn' and method 'onMoreInfoClick'");
    target.moreInfoBtn = Utils.castView(view, R.id.more_info_btn, "field 'moreInfoBtn'", ImageView.class);
    // The button view is kept so that unbind can remove its click listener.
    moreInfoBtnView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before passing a
    // click to onMoreInfoClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreInfoClick(p0);
      }
    });
    target.spacer = Utils.findRequiredView(source, R.id.spacer, "field 'spacer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InputFieldLayout target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outerLayout = null;
    target.editText = null;
    target.moreInfoBtn = null;
    target.spacer = null;

    // Removing the listener stops later clicks from calling into the released layout.
    moreInfoBtnView.setOnClickListener(null);
    moreInfoBtnView = null;
  }
}
