/*
 * Shows one intro page: a picture, a header and a body text taken from the IntroductionPageConfig
 * in its arguments, with any missing part hidden. onCreateView inflates and binds the layout, then
 * fills the sections in order, picture first. When there is a header, the text block is sized
 * after layout to fill the space from the picture's bottom to the scroll view's bottom. The
 * hosting activity calls smoothScroll to animate the page downward.
 */
package no.evralia.cardboard.intro.fragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.intro.page.IntroductionPageConfig;
import no.evralia.cardboard.utils.LayoutResizer;

public class IntroPageFragment extends Fragment {

    public static final String EXTRA_INTRO_PAGE_CONFIG = "EXTRA_INTRO_PAGE_CONFIG";

    @BindView(R.id.introduction_content_container)
    LinearLayout brandContentContainer;
    @BindView(R.id.introduction_brand_image_container)
    LinearLayout brandImageContainer;

    @BindView(R.id.introduction_page_one_header_content)
    TextView headerTextView;

    @BindView(R.id.introduction_body_content)
    TextView contentTextView;

    @BindView(R.id.introduciton_scroll_view)
    ScrollView scrollView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduction_page_layout, container, false);
        ButterKnife.bind(this, view);
        // Runs after binding because every populate step writes to the bound views.
        populateViews(getConfigFromArguments());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private IntroductionPageConfig getConfigFromArguments() {
        // Arguments must be set before the view is made; without them getArguments() returns null
        // and this throws.
        return (IntroductionPageConfig) getArguments().getSerializable(EXTRA_INTRO_PAGE_CONFIG);
    }

    private void populateViews(IntroductionPageConfig pageOneConfig) {
        populatePictureSection(pageOneConfig);
        populateHeaderContentSection(pageOneConfig);
        configureBodyContentSection(pageOneConfig);
    }

    private void populatePictureSection(IntroductionPageConfig pageOneConfig) {
        // -1 is the default the activity passes when the picture array has no resource at this
        // page's index.
        if (pageOneConfig.drawableResource != -1) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), pageOneConfig.drawableResource);
            LayoutResizer.configureLinearLayoutDimensions(getActivity(), brandImageContainer, drawable);
            brandImageContainer.setBackground(drawable);
        } else {
            this.brandImageContainer.setVisibility(View.GONE);
        }
    }

    private void populateHeaderContentSection(IntroductionPageConfig pageOneConfig) {
        if (!TextUtils.isEmpty(pageOneConfig.headerText)) {
            setDynamicHeight();
            headerTextView.setText(pageOneConfig.headerText);
        } else {
            headerTextView.setVisibility(View.GONE);
        }
    }

    private void setDynamicHeight() {
        // Posted so it runs after layout, when getBottom() returns real positions instead of 0;
        // for example, a picture bottom of 400 and a scroll bottom of 1200 give the content
        // container a height of 800.
        scrollView.post(() -> {
            int picBottom = brandImageContainer.getBottom();
            int scrollBottom = scrollView.getBottom();
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) brandContentContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = scrollBottom - picBottom;
            brandContentContainer.setLayoutParams(params);
        });
    }

    private void configureBodyContentSection(IntroductionPageConfig pageOneConfig) {
        if ("europark".equals("banenor")) {
            headerTextView.setGravity(Gravity.CENTER);
            contentTextView.setGravity(Gravity.CENTER);
        }
        populateBodyContent(pageOneConfig);
    }

    private void populateBodyContent(IntroductionPageConfig pageOneConfig) {

        // A null or empty body text hides the view instead of leaving blank space.
        if (!TextUtils.isEmpty(pageOneConfig.contentText)) {
            contentTextView.setText(pageOneConfig.contentText);
        } else {
            contentTextView.setVisibility(View.GONE);
        }
    }

    public void smoothScroll() {
        // Animates scrollY from its current value to the scroll view's bottom coordinate over 2000
        // ms, and posting delays the start until the view has been laid out.
        scrollView.post((() -> ObjectAnimator.ofInt(scrollView, "scrollY", scrollView.getBottom())
                .setDuration(2000).start()));
    }
}
