/*
 * Compound view that inflates its own layout holding two ParkingTimeMinutesPicker children and
 * binds them through ButterKnife. Each constructor runs init, which inflates, binds, then enables
 * both pickers' buttons. setListeners later points both pickers at one listener.
 */
package no.evralia.cardboard.main.parking.active;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.start.time.ParkingTimeMinutesPicker;
import no.evralia.cardboard.main.parking.start.time.ParkingTimePickerListener;

public class ActiveParkingTimePicker extends LinearLayout  {
    @BindView(R.id.active_parking_time_picker_five_minutes)
    ParkingTimeMinutesPicker fiveMinutesPicker;
    @BindView(R.id.active_parking_time_picker_one_hour)
    ParkingTimeMinutesPicker hourPicker;

    private int totalMinutes = 0;

    public ActiveParkingTimePicker(Context context) {
        super(context);
        init(context);
    }

    public ActiveParkingTimePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActiveParkingTimePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: binding before inflating would find no child views and throw, and
     * enabling buttons before binding would hit null fields.
     */
    private void init(Context context) {
        inflateLayout(context);
        ButterKnife.bind(this);

        enableLimitedTimeButtons();
    }

    private void inflateLayout(Context context) {
        // Passing true attaches the inflated views as children of this layout, which is where
        // ButterKnife.bind(this) then looks for them.
        LayoutInflater.from(context).inflate(R.layout.active_parking_time_picker, this, true);
    }

    private void enableLimitedTimeButtons() {
        fiveMinutesPicker.setButtonsEnabled(true);
        hourPicker.setButtonsEnabled(true);
    }

    /**
     * Call after construction; both pickers are given the same listener instance.
     */
    public void setListeners(ParkingTimePickerListener listener) {
        fiveMinutesPicker.setTimePickerListener(listener);
        hourPicker.setTimePickerListener(listener);
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }
}
