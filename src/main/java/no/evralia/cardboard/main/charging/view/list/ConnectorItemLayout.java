/*
 * Builds one connector row for the charging list by inflating connector_list_item into this
 * LinearLayout and looking up its views once during construction. bindConnector fills the title
 * with the connector id, the subtitle with its type and optional tariff, and the status text and
 * color from ConnectorStatusHelper. A caller-supplied click listener goes on the inner content
 * root. colorCharactersMatching hands the title view to a MatchMarker built from the filter text.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.charging.domain.Connector;
import no.evralia.cardboard.main.parking.zone.list.MatchMarker;
import no.evralia.cardboard.utils.ConnectorStatusHelper;

public class ConnectorItemLayout extends LinearLayout {
    private View contentRoot;
    private TextView connectorTitle;
    private TextView connectorSubtitle;
    private TextView connectorStatus;

    public ConnectorItemLayout(Context context) {
        super(context);
        init(context);
    }

    public ConnectorItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnectorItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors run this, so the four view fields are set before any public method is
     * called. Inflation must come first because bindViews searches the inflated children.
     */
    private void init(Context context) {
        inflateLayout(context);
        bindViews();
    }

    private void inflateLayout(Context context) {
        // attachToRoot true adds the layout's views directly as children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.connector_list_item, this, true);
    }

    private void bindViews() {
        contentRoot = findViewById(R.id.connector_list_item_content_root);
        connectorTitle = (TextView) findViewById(R.id.connector_list_item_title);
        connectorSubtitle = (TextView) findViewById(R.id.connector_list_item_subtitle);
        connectorStatus = (TextView) findViewById(R.id.connector_list_item_title_extra);
    }

    public void bindConnector(Connector connector) {
        // The title view shares this layout's context, which resolves the status string and color
        // resources below.
        Context context = connectorTitle.getContext();

        connectorTitle.setText(connector.id);
        connectorSubtitle.setText(getStringForTypeAndPrice(connector));
        connectorStatus.setText(getStringForConnectorStatus(context, connector));
        connectorStatus.setTextColor(getColorForConnectorStatus(context, connector));
    }

    /**
     * The listener is attached to the content root rather than this outer layout, so taps register
     * on that inner view.
     */
    public void setConnectorClickListener(View.OnClickListener clickListener) {
        contentRoot.setOnClickListener(clickListener);
    }

    /**
     * Joins type and tariff, e.g. type "Type2" with tariff "2.50/kWh" gives "Type2: 2.50/kWh". A
     * null or empty tariff leaves just the type.
     */
    private String getStringForTypeAndPrice(Connector connector) {
        String s = connector.type;
        if (!TextUtils.isEmpty(connector.tariffDefinition)) {
            s += ": " + connector.tariffDefinition;
        }

        return s;
    }

    private String getStringForConnectorStatus(Context context, Connector connector) {
        int resource = ConnectorStatusHelper.getStringResourceForStatus(connector.connectorStatus);
        return context.getString(resource);
    }

    /**
     * ContextCompat.getColor resolves the resource id into the ARGB int that setTextColor expects,
     * across API levels.
     */
    private int getColorForConnectorStatus(Context context, Connector connector) {
        int colorResource = ConnectorStatusHelper.getColorResourceForStatus(connector.connectorStatus);
        return ContextCompat.getColor(context, colorResource);
    }

    /**
     * Only the title, which holds the connector id, is handed to the marker, so filtering never
     * touches the subtitle or status.
     */
    public void colorCharactersMatching(String filterText) {
        MatchMarker nameMatchMarker = new MatchMarker(filterText, R.color.blue);
        nameMatchMarker.colorMatchingCharacters(connectorTitle, R.color.black);
    }
}
