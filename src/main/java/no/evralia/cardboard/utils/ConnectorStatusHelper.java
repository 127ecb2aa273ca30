package no.evralia.cardboard.utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.charging.domain.ConnectorStatus;

/**
 * Text and text color shown for a connector's status. A null status, which the transport mapping
 * allows, is shown as unknown.
 */
public class ConnectorStatusHelper {

    public static int getStringResourceForStatus(ConnectorStatus status) {
        if (status == null) {
            return R.string.connector_status_unknown;
        }
        switch (status) {
            case AVAILABLE:
                return R.string.connector_status_available;
            case OCCUPIED:
                return R.string.connector_status_occupied;
            case RESERVED:
                return R.string.connector_status_reserved;
            case OUT_OF_ORDER:
                return R.string.connector_status_out_of_order;
            default:
                return R.string.connector_status_unknown;
        }
    }

    /**
     * Available is green, occupied and reserved are orange, out of order is red and anything else
     * is gray.
     */
    public static int getColorResourceForStatus(ConnectorStatus status) {
        if (status == null) {
            return R.color.gray;
        }
        switch (status) {
            case AVAILABLE:
                return R.color.green;
            case OCCUPIED:
            case RESERVED:
                return R.color.orange;
            case OUT_OF_ORDER:
                return R.color.red;
            default:
                return R.color.gray;
        }
    }
}
