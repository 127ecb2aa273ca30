/*
 * Displays one line of price text in a layout inflated at construction, with the text view
 * injected by ButterKnife.
 */
package no.evralia.cardboard.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;

public class PriceInfoView extends LinearLayout {
    @BindView(R.id.priceInfo)
    TextView priceInfoTextView;

    public PriceInfoView(Context context) {
        super(context);
        init(context);
    }

    public PriceInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PriceInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Binding must follow inflation, because the lookup needs the priceInfo child to exist under
     * this view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.price_info, this, true);
        ButterKnife.bind(this);
    }

    public void setPriceInfo(String priceInfo) {
        priceInfoTextView.setText(priceInfo);
    }
}
