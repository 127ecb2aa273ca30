/*
 * Binds IntroductionActivity's pager and action button and wires their events. The constructor
 * finds both views by id and stores them in the activity's fields. It registers a page-change
 * listener that forwards the selected index to onPageSelected and sets a debouncing click listener
 * that calls onContinueClicked. The views and the listener are also kept here so that unbind can
 * detach them, and unbind may run only once.
 */
package no.evralia.cardboard.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

/**
 * Assigns the pager and the action button, routes page selection to onPageSelected and clicks on
 * the button to onContinueClicked. unbind undoes all of it.
 */
public class IntroductionActivity_ViewBinding implements Unbinder {
  private IntroductionActivity target;

  private View introViewPagerView;
  /**
   * Kept so that the identical instance can be passed to removeOnPageChangeListener.
   */
  private ViewPager.OnPageChangeListener introViewPagerOnPageChangeListener;
  private View introductionActionButtonView;

  @UiThread
  public IntroductionActivity_ViewBinding(IntroductionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroductionActivity_ViewBinding(final IntroductionActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id. The message names both the field and the
    // method bound to it.
    view = Utils.findRequiredView(source, R.id.intro_view_pager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.intro_view_pager, "field 'viewPager'", ViewPager.class);
    introViewPagerView = view;
    // Only PAGE_SELECTED is bound; the other two callbacks do nothing.
    introViewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(introViewPagerOnPageChangeListener);
    view = Utils.findRequiredView(source, R.id.introduction_action_button, "field 'viewPagerButtonText' and method 'onContinueClicked'");
    target.viewPagerButtonText = Utils.castView(view, R.id.introduction_action_button, "field 'viewPagerButtonText'", TextView.class);
    introductionActionButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap calls onContinueClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroductionActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.viewPagerButtonText = null;

    // The same listener instance is needed for removal, so it is cleared only afterwards.
    ((ViewPager) introViewPagerView).removeOnPageChangeListener(introViewPagerOnPageChangeListener);
    introViewPagerOnPageChangeListener = null;
    introViewPagerView = null;
    // With its click listener removed, the button no longer holds a reference to this binding or
    // to the activity.
    introductionActionButtonView.setOnClickListener(null);
    introductionActionButtonView = null;
  }
}
