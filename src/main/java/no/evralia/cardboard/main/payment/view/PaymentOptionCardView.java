/*
 * Shows one payment option as a card: a caption, an expiry date, the provider name and an icon
 * chosen by category, with an optional row holding a delete button. Each constructor inflates the
 * card layout into this layout and then binds the child views. bindPaymentOption fills those views
 * in. Click listeners set on this view go to the inner card, while the delete button takes its own
 * listener.
 */
package no.evralia.cardboard.main.payment.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionCategory;
import no.evralia.cardboard.utils.color.BrandColorManager;
import no.evralia.cardboard.utils.date.DateFormatter;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class PaymentOptionCardView extends LinearLayout {
    /**
     * 86,400,000 ms. The int product stays below the int limit before it is widened to long.
     */
    public static final long ONE_DAY = 1000 * 60 * 60 * 24;

    @BindView(R.id.payment_card_cardview) CardView cardView;
    @BindView(R.id.payment_card_caption_view) TextView captionView;
    @BindView(R.id.payment_card_expiry_date_view) TextView expiryDateView;
    @BindView(R.id.payment_card_provider) TextView providerNameView;
    @BindView(R.id.payment_card_chip_image_view) ImageView chipImageView;
    @BindView(R.id.payment_card_separator) View separator;
    @BindView(R.id.payment_card_button_container) LinearLayout buttonContainer;
    @BindView(R.id.payment_card_delete_button) BorderlessProgressButton deleteButton;


    public PaymentOptionCardView(Context context) {
        super(context);
        init(context);
    }

    public PaymentOptionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PaymentOptionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        // Binding must follow inflation, because the bound views exist only once the layout has
        // been inflated into this view.
        ButterKnife.bind(this);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.payment_card, this);
    }

    public void bindPaymentOption(PaymentOption paymentOption) {
        // Runs before formatting, so the displayed expiry is one day earlier than the stored one.
        // The option's own expiryDate field is restored once the display text is built.
        Date storedExpiryDate = paymentOption.expiryDate;
        subtractDayFromExpiryDate(paymentOption);
        String paymentExpiryDisplayFormat = DateFormatter.toPaymentExpiryDisplayFormat(paymentOption.expiryDate);
        paymentOption.expiryDate = storedExpiryDate;

        // Each text view is hidden when its value is null or empty, so a missing caption or
        // provider name leaves no blank line.
        setTextVisible(captionView, paymentOption.caption);
        setTextVisible(expiryDateView, paymentExpiryDisplayFormat);
        setTextVisible(providerNameView, paymentOption.sourceName);
        setAppropriateIconForOption(paymentOption.category);
    }

    private void subtractDayFromExpiryDate(PaymentOption paymentOption) {
        // A null option or a null expiry leaves the date untouched. Example: an expiry of
        // 172,800,000 ms becomes 86,400,000 ms, exactly 24 hours earlier whatever the time zone or
        // daylight saving.
        if(paymentOption!=null && paymentOption.expiryDate != null){
            long expiryMillisecs = paymentOption.expiryDate.getTime();
            expiryMillisecs = expiryMillisecs - ONE_DAY;
            paymentOption.expiryDate = new Date(expiryMillisecs);
        }
    }

    private void setAppropriateIconForOption(PaymentOptionCategory category) {
        // Only PAYMENT_CARD gets the chip icon; every other category, null included, gets the
        // generic icon.
        if(category == PaymentOptionCategory.PAYMENT_CARD){
            chipImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_payment_chip_brand));
        }  else {
            chipImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_payment_other_brand));
        }
        // Applied after the drawable is set, each time an option is bound.
        applyBranding();
    }

    private void applyBranding() {
        BrandColorManager.applyBrandFilter(chipImageView);
    }

    private void setTextVisible(TextView textView, String value) {
        textView.setText(value);
        textView.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
    }

    public void showActionButtons(boolean canDelete) {
        // Separator, container and button are shown or hidden together, so no empty row or stray
        // divider is left.
        separator.setVisibility(canDelete ? VISIBLE : GONE);
        buttonContainer.setVisibility(canDelete ? VISIBLE : GONE);
        deleteButton.setVisibility(canDelete ? VISIBLE : GONE);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Keeps the inner card's clickable state in step with this layout's.
        cardView.setClickable(clickable);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // super is not called, so the listener goes only to the inner card and this layout itself
        // keeps none.
        cardView.setOnClickListener(onClickListener);
    }

    public void setDeleteClickListener(OnClickListener onClickListener) {
        deleteButton.setOnClickListener(onClickListener);
    }

    public BorderlessProgressButton getDeleteButton() {
        return deleteButton;
    }
}
