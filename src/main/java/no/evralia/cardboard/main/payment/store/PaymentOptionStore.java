/*
 * Stores the user's payment options and which of them is selected. Option fields live in a
 * database table reached through a DAO that is fetched on first use. One private preferences file
 * holds each option's parking provider ids as a string set keyed by reference id, plus the
 * selected reference id under a fixed key. Reads rebuild the options newest first and join each
 * row with its provider set. add and delete keep the selection pointing at an existing option
 * where they can, and getSelectedPaymentOption picks the first option when nothing has been
 * chosen.
 */
package no.evralia.cardboard.main.payment.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import no.evralia.cardboard.db.DBPaymentOption;
import no.evralia.cardboard.db.DBPaymentOptionDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.payment.PaymentOption;

public class PaymentOptionStore {
    private static final String SHARED_PREFS_FILE_NAME = "PaymentOptionStore";
    /**
     * This key shares the preferences file with the provider sets, which use reference ids as
     * their keys.
     */
    private static final String KEY_SELECTED_PAYMENT_ID = "KEY_SELECTED_PAYMENT_ID";
    private final SharedPreferences sharedPrefs;
    /**
     * One DAO shared by every instance, fetched from the session provider on first use.
     */
    private static DBPaymentOptionDao dao;

    private static DBPaymentOptionDao getDao() {
        if (dao == null) {
            dao = GreenDaoSessionProvider.getSession().getDBPaymentOptionDao();
        }
        return dao;
    }

    public PaymentOptionStore(@NonNull Context context) {
        sharedPrefs = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setPaymentOptions(List<PaymentOption> options) {
        // Clears only the table. The selected id in the preferences is kept, so afterwards it
        // still names whichever option was selected before, even one that is not in the new list.
        deleteAll();
        if (options != null) {
            for (PaymentOption option : options) {
                addOrUpdate(option);
                Set<String> parkingProviders = option.getParkingProviders() != null ? new HashSet<>(Arrays.asList(option.getParkingProviders())) : null;
                saveParkingProvidersToPrefs(option.getReferenceId(),parkingProviders);
            }
        }
    }

    public boolean hasPaymentOptions() {
        long count = getDao().count();
        return count > 0;
    }

    public void add(PaymentOption paymentOption) {
        addOrUpdate(paymentOption);
        // A newly added option always becomes the selected one, replacing any earlier choice.
        setSelectedPaymentOption(paymentOption);
    }

    private void addOrUpdate(PaymentOption option) {
        getDao().insertOrReplace(toDbPaymentOption(option));
    }

    private DBPaymentOption toDbPaymentOption(PaymentOption option) {
        return option != null
                ? new DBPaymentOption(option.getReferenceId(), option.getCreatedAt(), option.sourceName, option.caption, option.expiryDate, option.deletable, option.editable, option.category)
                : null;
    }

    public void delete(PaymentOption paymentOption) {
        // Read before the row is removed. The check looks only at the stored id, not at the table.
        boolean selectedDeleted = isSelectedPaymentOption(paymentOption);
        deleteByReferenceId(paymentOption.getReferenceId());
        List<PaymentOption> paymentOptions = getPaymentOptions();
        // If the selected option was deleted and others remain, the selection moves to the newest
        // remaining one. If none remain, the stored id still names the deleted option, and
        // getSelectedPaymentOption then returns null.
        if (selectedDeleted && (paymentOptions != null && !paymentOptions.isEmpty())) {
            setSelectedPaymentOption(paymentOptions.get(0));
        }
    }

    private void deleteByReferenceId(String referenceId) {
        getDao().deleteByKey(referenceId);
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

    public List<PaymentOption> getPaymentOptions() {
        // Newest first by creation time, so index 0, which is used as the default selection, is
        // the most recently created option.
        List<DBPaymentOption> dbPaymentOptionList = getDao()
                .queryBuilder()
                .orderDesc(DBPaymentOptionDao.Properties.CreatedAt)
                .list();
        List<PaymentOption> paymentOptions = new ArrayList<>();

        if (dbPaymentOptionList != null) {
            for (DBPaymentOption dbPaymentOption : dbPaymentOptionList) {
                paymentOptions.add(toDomainPaymentOption(dbPaymentOption));
            }
        }
        return paymentOptions;
    }

    private PaymentOption toDomainPaymentOption(DBPaymentOption dbPaymentOption) {
        PaymentOption paymentOption = null;
        if (dbPaymentOption != null) {
            paymentOption = new PaymentOption(
                    dbPaymentOption.getReferenceId(),
                    dbPaymentOption.getCreatedAt(),
                    dbPaymentOption.getSourceName(),
                    dbPaymentOption.getCaption(),
                    dbPaymentOption.getExpiryDate(),
                    dbPaymentOption.getDeletable(),
                    dbPaymentOption.getEditable(),
                    dbPaymentOption.getCategory());

            String[] result = getParkingProvidersFromPrefs(paymentOption.getReferenceId());
            paymentOption.setParkingProviders(result);
        }

        return paymentOption;
    }

    public void setSelectedPaymentOption(PaymentOption paymentOption) {
        sharedPrefs.edit().putString(KEY_SELECTED_PAYMENT_ID, paymentOption.getReferenceId()).apply();
    }

    public PaymentOption getSelectedPaymentOption() {
        PaymentOption paymentOption = null;

        // When no id is stored, this call marks the first option as selected but itself returns
        // null; a later call returns that option. A stored id that matches no row also yields
        // null.
        String selectedReferenceId = sharedPrefs.getString(KEY_SELECTED_PAYMENT_ID, null);
        if (selectedReferenceId != null) {
            paymentOption = findPaymentOptionById(selectedReferenceId);
        } else {
            setFirstPaymentOptionSelected();
        }
        return paymentOption;
    }

    public PaymentOption findPaymentOptionById(String referenceId) {
        // Reads and converts every option, provider sets included, then compares reference ids in
        // turn. Returns null when none match.
        List<PaymentOption> paymentOption = getPaymentOptions();
        if (paymentOption != null) {
            for (int i = 0; i < paymentOption.size(); i++) {
                PaymentOption po = paymentOption.get(i);
                if ((po.getReferenceId()).equals(referenceId)) {
                    return po;
                }
            }
        }
        return null;
    }

    private void setFirstPaymentOptionSelected() {
        List<PaymentOption> allPaymentOptions = getPaymentOptions();
        // With no options, nothing is stored and the selection stays unset.
        if (allPaymentOptions != null && !allPaymentOptions.isEmpty()) {
            PaymentOption firstPaymentOption = allPaymentOptions.get(0);
            setSelectedPaymentOption(firstPaymentOption);
        }
    }

    public boolean hasSelectedPaymentOption() {
        // True whenever an id is stored, even if that option no longer exists in the table.
        String selectedReferenceId = sharedPrefs.getString(KEY_SELECTED_PAYMENT_ID, null);
        return selectedReferenceId != null;
    }

    public boolean isSelectedPaymentOption(PaymentOption paymentOption) {
        String selectedReferenceId = sharedPrefs.getString(KEY_SELECTED_PAYMENT_ID, null);
        // False when nothing is selected. The comparison uses the reference id only.
        return selectedReferenceId != null && selectedReferenceId.equals(paymentOption.getReferenceId());
    }

    public void saveParkingProvidersToPrefs(String referenceId, Set<String> parkingProviders) {
        // A null set removes the key, so an option saved without providers reads back as null.
        sharedPrefs.edit().putStringSet(referenceId, parkingProviders).apply();
    }

    public String[] getParkingProvidersFromPrefs(String referenceId) {
        String[] result = null;
        Set<String> parkingProviders = sharedPrefs.getStringSet(referenceId, null);
        if (parkingProviders != null) {
            result = new String[parkingProviders.size()];
            // The array order follows the set's iteration, not the order in which the providers
            // were saved.
            parkingProviders.toArray(result);
        }
        return result;
    }

}
