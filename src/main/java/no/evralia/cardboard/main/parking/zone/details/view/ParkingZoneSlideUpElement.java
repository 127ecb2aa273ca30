/*
 * A reusable row of icon, title and content text used inside the parking zone slide-up panel. The
 * constructors inflate its layout into this view and bind the three children, and the setters then
 * update those children.
 */
package no.evralia.cardboard.main.parking.zone.details.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.evralia.cardboard.R;

public class ParkingZoneSlideUpElement extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;

    public ParkingZoneSlideUpElement(Context context) {
        super(context);
        init(context);
    }

    public ParkingZoneSlideUpElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParkingZoneSlideUpElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        bindViews();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.parking_zone_slide_up_element, this, true);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.parking_zone_slide_up_element_title);
        contentView = (TextView) findViewById(R.id.parking_zone_slide_up_element_content);
        iconView = (ImageView) findViewById(R.id.parking_zone_slide_up_element_icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Empty or null content hides the content text with GONE, and any other value shows it again,
     * so a reused element recovers from an earlier empty call.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Turns each two-character sequence of a backslash followed by n into a real line
            // break, so stored text of Mon, backslash, n, Tue is shown as Mon and Tue on two
            // lines.
            String newLineFixed = content.replace("\\n", "\n");
            contentView.setText(newLineFixed);
            contentView.setVisibility(VISIBLE);
        } else {
            contentView.setVisibility(GONE);
        }
    }

    public void setIcon(int iconResource) {
        iconView.setImageResource(iconResource);
    }
}
