/*
 * Supplies a spinner with provider rows, showing the provider's name in bold when its position is
 * the spinner's selected one. getView inflates a row or reuses a recycled one, binds its views
 * into the shared fields and sets the name. getDropDownView builds on getView and also shows a
 * check icon on the selected row only. The adapter keeps the caller's list, not a copy, so later
 * changes to that list show up in getCount and getItem.
 */
package no.evralia.cardboard.main.history;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import no.evralia.cardboard.R;

public class SpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {
    private ArrayList<ProviderInfo> providers = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Reset by bind on every getView call, so they always point at the row currently being filled.
     */
    private TextView nameView;

    private ImageView imageView;
    Spinner providerSpinner;

    public SpinnerAdapter(Spinner providerSpinner, ArrayList<ProviderInfo> providers, Context context) {
        this.providerSpinner = providerSpinner;
        this.providers = providers;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return providers.size();
    }

    @Override
    public ProviderInfo getItem(int position) {
        return providers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id's string hash serves as the row id, so two different ids can give the same value.
        return providers.get(position).id.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // A recycled row is reused as it is, which is why the typeface is set again below for both
        // cases.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.provider_spinner_item, parent, false);
        }
        bind(rowView);
        setSpinnerItemContent(position);
        if (providerSpinner.getSelectedItemPosition() == position) {
            setTextTypeFace(nameView);
        } else {
            // Resetting to normal stops a recycled row that was once the selected one from staying
            // bold.
            nameView.setTypeface(null, Typeface.NORMAL);
        }
        return rowView;
    }

    private void bind(View view) {
        nameView = (TextView) view.findViewById(R.id.spinner_provider_name);
        imageView = (ImageView) view.findViewById(R.id.provider_list_item_icon);
    }

    public void setTextTypeFace(TextView textView) {
        textView.setTypeface(null, Typeface.BOLD);
    }

    private void setSpinnerItemContent(int position) {
        ProviderInfo providerInfo = getItem(position);
        nameView.setText(providerInfo.name);
    }

    public void setCheckIconVisibility(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        int selectedItem = providerSpinner.getSelectedItemPosition();
        View rowView = this.getView(position, convertView, parent);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.provider_list_item_icon);
        TextView textView = (TextView) rowView.findViewById(R.id.spinner_provider_name);
        if (selectedItem == position) {
            setTextTypeFace(textView);
            setCheckIconVisibility(imageView);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned across
            // selected and unselected rows.
            imageView.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }
}
