/*
 * Serializable permit model that also works out its display state from its dates and subscription.
 * getStatus and getSubscriptionStatus each take the current time, shifted a little forward, and
 * run it through private date checks built on DurationHelper; shouldShowColorStatus reads
 * getStatus. Identity is the id alone, and getIconForType maps a category type to a small drawable
 * resource.
 */
package no.evralia.cardboard.main.product.permit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.main.product.group.PermitCategoryType;
import no.evralia.cardboard.utils.date.DurationHelper;

public class Permit implements Serializable {
    public String id;
    @Nullable public String scope;
    public Date expiresAt;
    public Date validFrom;
    @Nullable public String name;
    public PermitCategoryType permitCategoryType;
    public String permitCategoryName;
    @Nullable public List<PermitAction> actions;
    @Nullable public String errorMessage;
    public Subscription subscription;
    public List<InputFieldDefinition> inputFieldDefinitions;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permit permit = (Permit) o;

        // Equality is by id only, so two permits with the same id match even when their dates or
        // status differ; two null ids also count as equal.
        return id != null ? id.equals(permit.id) : permit.id == null;

    }

    /**
     * PERMIT and RESIDENT_PERMIT share one icon; types with no case here give null, and a null
     * type throws NullPointerException at the switch.
     */
    static Drawable getIconForType(Context context, PermitCategoryType permitCategoryType) {
        Drawable drawable;
        switch (permitCategoryType) {
            case PERMIT:
            case RESIDENT_PERMIT:
                drawable = getDrawableFromResource(context, R.drawable.ic_product_permit_small);
                break;
            case COMPANY_PERMIT:
                drawable = getDrawableFromResource(context, R.drawable.ic_product_company_permit_small);
                break;
            case PARKING:
                drawable = getDrawableFromResource(context, R.drawable.ic_product_parking_small);
                break;
            case AUTOPARK:
                drawable = getDrawableFromResource(context, R.drawable.ic_product_autopark_small);
                break;
            case CRAFTSMAN_PERMIT:
                drawable = getDrawableFromResource(context, R.drawable.ic_product_craftsman_permit_small);
                break;
            case STUDDED_TIRES_TICKET:
                drawable = getDrawableFromResource(context, R.drawable.ic_studded_tire_small);
                break;
            case BIKE_PARKING:
                drawable = getDrawableFromResource(context, R.drawable.ic_bike_hotel_small);
                break;
            default:
                drawable = null;
        }
        return drawable;
    }

    /**
     * From API 21 the framework's Context.getDrawable is used; older versions go through the
     * support library's ContextCompat.
     */
    private static Drawable getDrawableFromResource(Context context, @DrawableRes int drawableResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(drawableResId);
        } else {
            return ContextCompat.getDrawable(context, drawableResId);
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the id, in line with equals, so equal permits share a hash.
        return id != null ? id.hashCode() : 0;
    }

    boolean hasErrorMessage() {
        return errorMessage != null;
    }

    /**
     * True only when getStatus is ACTIVE; a null status, NOT_YET_VALID and EXPIRED all give false.
     */
    boolean shouldShowColorStatus() {
        PermitStatus permitStatus = getStatus();
        boolean result = false;
        if (permitStatus != null) {
            switch (permitStatus) {
                case ACTIVE:
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * The order of checks decides the result: a missing subscription comes first; ACTIVE needs the
     * permit window checks to pass and a subscription with no expiresAt; any subscription with an
     * expiresAt is CANCELLED. A subscription without expiresAt whose window checks fail gives
     * null.
     */
    SubscriptionStatus getSubscriptionStatus() {
        Date now = Calendar.getInstance().getTime();
        now.setTime(now.getTime() + 3000); // three seconds ahead of the current time
        if (subscription == null) {
            return SubscriptionStatus.NO_SUBSCRIPTION;
        } else if (DurationHelper.isBefore(validFrom, now) && !isExpired(now) && subscription.expiresAt == null) {
            return SubscriptionStatus.ACTIVE;
        } else if (subscription.expiresAt != null) {
            return SubscriptionStatus.CANCELLED;
        }
        return null;
    }

    /**
     * The not-yet-started check runs first, so that case reports NOT_YET_VALID even while a
     * subscription counts as active. A permit whose own window has ended still reads ACTIVE while
     * subscriptionIsActive holds, and null comes back when no branch matches, so callers must
     * handle it.
     */
    public PermitStatus getStatus() {
        Date now = Calendar.getInstance().getTime();
        now.setTime(now.getTime() + 3000); // three seconds ahead of the current time
        if (hasNotYetStarted(now)) {
            return PermitStatus.NOT_YET_VALID;
        } else if (permitIsActive(now) || subscriptionIsActive()) {
            return PermitStatus.ACTIVE;
        } else if (isExpired(now)) {
            return PermitStatus.EXPIRED;
        }
        return null;
    }

    private boolean permitIsActive(Date now) {
        // A null validFrom never counts as active here, whatever expiresAt holds; a null expiresAt
        // is the open-ended case once validFrom passes the check.
        return validFrom != null && (isFiniteAndActive(now) || isInfiniteAndActive(now));
    }

    private boolean isFiniteAndActive(Date now) {
        return DurationHelper.isBefore(validFrom, now) && expiresAt != null && DurationHelper.isAfter(expiresAt, now);
    }

    private boolean isInfiniteAndActive(Date now) {
        return DurationHelper.isBefore(validFrom, now) && expiresAt == null;
    }

    private boolean subscriptionIsActive() {
        // Uses the unshifted current time, not the callers' shifted now. A subscription without
        // expiresAt never counts as active here.
        Date now = Calendar.getInstance().getTime();
        return subscription != null && subscription.expiresAt != null && DurationHelper.isAfter(subscription.expiresAt, now);
    }

    private boolean hasNotYetStarted(Date now) {
        return DurationHelper.isAfter(validFrom, now);
    }

    /**
     * A permit with no expiresAt never counts as expired.
     */
    private boolean isExpired(Date now) {
        return expiresAt != null && DurationHelper.isBefore(expiresAt, now);
    }
}
