package no.evralia.cardboard.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter whose last entry is a hint: getCount leaves it out, so the dropdown lists only
 * the real entries, while setSelection(getCount()) shows the hint in the closed spinner.
 */
public class SpinnerHintAdapter extends ArrayAdapter<String> {
    @ColorRes
    private int textColorHint;

    public SpinnerHintAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Replaces the entries. The last one is the hint.
     */
    public void setDates(List<String> dates) {
        clear();
        addAll(dates);
    }

    /**
     * Takes effect on the next draw of the hint, e.g. after the adapter is set again.
     */
    public void setTextColorHint(@ColorRes int colorResId) {
        this.textColorHint = colorResId;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : 0;
    }

    /**
     * Only the hint entry gets the hint color; the real entries keep the layout's color.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (position == getCount() && textColorHint != 0) {
            ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), textColorHint));
        }
        return view;
    }
}
