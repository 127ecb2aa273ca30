/*
 * Assigns the five views an IntroPageFragment needs from a given root view to its fields, and
 * clears them again on unbind. Each lookup requires the id to exist with the stated view type.
 */
package no.evralia.cardboard.intro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class IntroPageFragment_ViewBinding implements Unbinder {
    private IntroPageFragment target;

    @UiThread
    public IntroPageFragment_ViewBinding(IntroPageFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException naming the field if source lacks the id or the view there
        // has another type, so a layout without these views fails at bind time instead of leaving
        // null fields.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.introduciton_scroll_view, "field 'scrollView'", ScrollView.class);
        target.brandImageContainer = Utils.findRequiredViewAsType(source, R.id.introduction_brand_image_container, "field 'brandImageContainer'", LinearLayout.class);
        target.brandContentContainer = Utils.findRequiredViewAsType(source, R.id.introduction_content_container, "field 'brandContentContainer'", LinearLayout.class);
        target.headerTextView = Utils.findRequiredViewAsType(source, R.id.introduction_page_one_header_content, "field 'headerTextView'", TextView.class);
        target.contentTextView = Utils.findRequiredViewAsType(source, R.id.introduction_body_content, "field 'contentTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IntroPageFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the fragment drop its references to the old views.
        target.scrollView = null;
        target.brandImageContainer = null;
        target.brandContentContainer = null;
        target.headerTextView = null;
        target.contentTextView = null;
    }
}
