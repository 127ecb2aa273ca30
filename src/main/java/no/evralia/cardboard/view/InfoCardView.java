/*
 * A card with a title, body text and an action button, inflated from a layout and bound in the
 * constructor. setFromConfig fills all parts from an InfoCardConfig. The clickable state is kept
 * on both this layout and the inner card view.
 */
package no.evralia.cardboard.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.config.InfoCardConfig;

public class InfoCardView extends LinearLayout {

    private CardView cardView;
    private TextView titleView;
    private TextView contentView;
    private BorderlessProgressButton actionButton;

    public InfoCardView(Context context) {
        super(context);
        init(context);
    }

    public InfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InfoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        bindViews();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.info_card, this, true);
    }

    private void bindViews() {
        cardView = (CardView) findViewById(R.id.info_card_cardview);
        titleView = (TextView) findViewById(R.id.info_card_title);
        contentView = (TextView) findViewById(R.id.info_card_content);
        actionButton = (BorderlessProgressButton) findViewById(R.id.info_card_action_button);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setAction(String actionText, View.OnClickListener onClickListener) {
        actionButton.setText(actionText);
        actionButton.setOnClickListener(onClickListener);
    }

    /**
     * Forwards the flag to the inner card, so the card's own click handling matches this view's.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        cardView.setClickable(clickable);
    }

    public void setFromConfig(InfoCardConfig config) {
        setTitle(config.title);
        setContentText(config.content);
        // The button is wired only when there is both non-empty text and an action. Otherwise the
        // button keeps whatever text and listener it already had.
        if (!TextUtils.isEmpty(config.buttonText) && config.buttonAction != null) {
            // The clicked view is ignored, and the config's action runs at click time.
            setAction(config.buttonText, (view) -> config.buttonAction.execute());
        }
        // Always applied, so a config with bodyClickable false turns off clicks set earlier.
        setClickable(config.bodyClickable);
    }
}
