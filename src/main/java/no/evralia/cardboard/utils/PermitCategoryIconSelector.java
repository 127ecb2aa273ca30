package no.evralia.cardboard.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.product.group.PermitCategoryType;

/**
 * Icons for permit categories: small ones for list rows, brand-colored ones for the shop card on
 * the home screen.
 */
public class PermitCategoryIconSelector {

    /**
     * The small category icons, as on the permit cards. Types without an icon (UNKNOWN, CHARGING)
     * and a null type give null, and callers must handle that.
     */
    public static Drawable getListIconDrawable(PermitCategoryType type, Context context) {
        int iconResource = getListIconResource(type);
        return iconResource != 0 ? ContextCompat.getDrawable(context, iconResource) : null;
    }

    private static int getListIconResource(PermitCategoryType type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case PERMIT:
            case RESIDENT_PERMIT:
                return R.drawable.ic_product_permit_small;
            case COMPANY_PERMIT:
                return R.drawable.ic_product_company_permit_small;
            case PARKING:
                return R.drawable.ic_product_parking_small;
            case AUTOPARK:
                return R.drawable.ic_product_autopark_small;
            case CRAFTSMAN_PERMIT:
                return R.drawable.ic_product_craftsman_permit_small;
            case STUDDED_TIRES_TICKET:
                return R.drawable.ic_studded_tire_small;
            case BIKE_PARKING:
                return R.drawable.ic_bike_hotel_small;
            default:
                return 0;
        }
    }

    /**
     * Always gives an icon: an unrecognised shop type (null) or UNKNOWN gets the permit icon.
     */
    public static int getShopIconResource(PermitCategoryType shopType) {
        if (shopType == null) {
            return R.drawable.ic_product_permit_brand;
        }
        switch (shopType) {
            case COMPANY_PERMIT:
                return R.drawable.ic_product_company_permit_brand;
            case PARKING:
                return R.drawable.ic_product_parking_brand;
            case AUTOPARK:
                return R.drawable.ic_product_autopark_brand;
            case CRAFTSMAN_PERMIT:
                return R.drawable.ic_product_craftsman_permit_brand;
            case STUDDED_TIRES_TICKET:
                return R.drawable.ic_studded_tire_brand;
            case BIKE_PARKING:
                return R.drawable.ic_bike_hotel_brand;
            case CHARGING:
                return R.drawable.ic_product_charging_brand;
            case PERMIT:
            case RESIDENT_PERMIT:
            default:
                return R.drawable.ic_product_permit_brand;
        }
    }
}
