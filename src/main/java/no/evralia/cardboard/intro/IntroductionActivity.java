/*
 * Runs a three-page intro pager and, after the last page, sends the user on to registration or to
 * login. onCreate binds the views, then builds one IntroPageFragment per page from three parallel
 * resource arrays, each getting its texts and picture id through a serialized config in its
 * arguments. The page-selected callback keeps currentPage and the button label in step with the
 * visible page and starts that page's scroll animation. The button either moves the pager on or,
 * on the last page, stores the intro id and starts the next activity, finishing this one.
 */
package no.evralia.cardboard.intro;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import no.evralia.cardboard.R;
import no.evralia.cardboard.intro.fragment.IntroPageFragment;
import no.evralia.cardboard.intro.page.IntroductionPageConfig;
import no.evralia.cardboard.login.LoginActivity;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.login.services.register.RegisterServiceStore;
import no.evralia.cardboard.register.RegisterActivity;

public class IntroductionActivity extends AppCompatActivity {

    /**
     * Sets both how many fragments are built and which position counts as last, so each of the
     * three resource arrays needs at least this many entries.
     */
    private static final int NO_OF_INTRO_PAGES = 3;

    @BindView(R.id.intro_view_pager)
    ViewPager viewPager;

    @BindView(R.id.introduction_action_button)
    TextView viewPagerButtonText;

    private IntroPagerAdapter pagerAdapter;
    /**
     * Follows the pager position: only onPageSelected writes it, and onContinueClicked reads it to
     * choose between moving on and leaving.
     */
    private int currentPage = 0;
    private AccountPersistor accountPersistor;

    public static Intent createLauncherIntent(Context context) {
        return new Intent(context, IntroductionActivity.class);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduction);
        ButterKnife.bind(this);
        accountPersistor = new AccountPersistor(this);
        viewPagerButtonText.setText(getString(R.string.intrduction_button_text_continue));
        initViewPager();

    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background rather than finishing this activity, so back does
        // not close the intro.
        moveTaskToBack(true);
    }

    private void initViewPager() {
        // The adapter is built only when this instance has none yet; a new activity after a screen
        // turn starts with null and builds new fragments.
        if (pagerAdapter == null) {
            pagerAdapter = createAndAddFragments(NO_OF_INTRO_PAGES);
        }
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
    }

    @NonNull
    private IntroPagerAdapter createAndAddFragments(int noOfIntroPages) {
        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter((getSupportFragmentManager()));
        String[] headerTexts = getResources().getStringArray(R.array.intro_header_texts);
        String[] contentTexts = getResources().getStringArray(R.array.intro_content_texts);
        // A TypedArray must be recycled once read, which happens after the loop, when each page
        // has already copied out its plain int id.
        TypedArray imageResources = getResources().obtainTypedArray(R.array.intro_pictures);

        for (int i = 0; i < noOfIntroPages; i++) {
            IntroPageFragment introPageFragment = new IntroPageFragment();
            introPageFragment.setArguments(createArgumentsForPageFragment(createPageConfig(headerTexts, contentTexts,
                    imageResources, i)));

            pagerAdapter.addFragment(introPageFragment);
        }
        imageResources.recycle();

        return pagerAdapter;
    }

    /**
     * The config goes in as a Serializable under the key IntroPageFragment reads back when it
     * builds its view.
     */
    public Bundle createArgumentsForPageFragment(IntroductionPageConfig pageConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(IntroPageFragment.EXTRA_INTRO_PAGE_CONFIG, pageConfig);
        return bundle;
    }

    @NonNull
    private IntroductionPageConfig createPageConfig(String[] headerTexts, String[] contentTexts,
                                                    TypedArray imageResources, int i) {
        IntroductionPageConfig config = new IntroductionPageConfig();
        config.headerText = headerTexts[i];
        config.contentText = contentTexts[i];
        // Gives -1 when the array item has no resource, which IntroPageFragment treats as no
        // picture and so hides the image container.
        config.drawableResource = imageResources.getResourceId(i, -1);
        return config;
    }

    @OnPageChange(value = R.id.intro_view_pager, callback = OnPageChange.Callback.PAGE_SELECTED)
    public void onPageSelected(int position) {

        // With three pages, positions 0 and 1 show the continue label, and position 2, the last,
        // shows the finished label.
        viewPagerButtonText.setText(position < (NO_OF_INTRO_PAGES - 1) ? getString(R.string
                .intrduction_button_text_continue) : getString(R.string.intrduction_button_text_finished));
        currentPage = position;
        IntroPageFragment pageFragment = (IntroPageFragment) pagerAdapter.getItem(currentPage);
        // smoothScroll uses the fragment's bound scrollView. Once the screen is turned, the pager
        // shows the fragments it restored instead of these, which then have no view.
        if (pageFragment.getView() != null) {
            pageFragment.smoothScroll();
        }
    }

    @OnClick(R.id.introduction_action_button)
    public void onContinueClicked() {
        // For example, a tap on page 1 moves to page 2; the selection callback then sets
        // currentPage to 2, so the next tap takes the else branch.
        if (currentPage < (NO_OF_INTRO_PAGES - 1)) {
            viewPager.setCurrentItem(currentPage + 1);
        } else {
            updateIntroStore();
            determineAndLaunchNextActivity();
        }
    }

    private void updateIntroStore() {
        new IntroductionStore(this).setIntroId("PARKO_INTRO_01");
    }

    private void determineAndLaunchNextActivity() {
        Intent intent;
        // Registration is chosen only when no active service id is stored, a register service is
        // stored and a token exists; any other mix leads to login.
        if (shouldRegister() && canRegister()) {
            intent = RegisterActivity.createLaunchIntent(this);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        launchNextActivity(intent);
    }

    private boolean shouldRegister() {
        return !accountPersistor.hasActiveServiceId();
    }

    private boolean canRegister() {
        return new RegisterServiceStore(this).get() != null &&
                accountPersistor.hasToken();
    }

    private void launchNextActivity(Intent intent) {
        startActivity(intent);
        // Finishing drops the intro from the back stack, so back in the next screen does not
        // return here.
        finish();
    }

}
