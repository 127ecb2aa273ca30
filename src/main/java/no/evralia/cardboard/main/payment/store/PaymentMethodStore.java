/*
 * Keeps a local copy of the payment methods in two places. The method fields go into a database
 * table through a DAO that is fetched on first use. Each method's parking provider ids go into a
 * private preferences file as a string set keyed by the method id. setPaymentMethods replaces the
 * whole table and writes the provider sets. The readers rebuild domain objects by joining each row
 * with its set from the preferences, so both stores must use the same method id, which is both the
 * table key and the preference key.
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

import no.evralia.cardboard.db.DBPaymentMethod;
import no.evralia.cardboard.db.DBPaymentMethodDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.payment.PaymentMethod;

public class PaymentMethodStore {
    /**
     * Preferences file that holds only provider sets; each key in it is a payment method id.
     */
    private static final String SHARED_PREFS_FILE_NAME = "ParkingProviderMethodStore";
    private final SharedPreferences sharedPrefs;
    /**
     * Static, so every store instance shares one DAO. It is fetched on first use, so the session
     * provider must already have a session by then.
     */
    private static DBPaymentMethodDao dao;

    private static DBPaymentMethodDao getDao() {
        if (dao == null) {
            dao = GreenDaoSessionProvider.getSession().getDBPaymentMethodDao();
        }
        return dao;
    }

    public PaymentMethodStore(@NonNull Context context) {
        sharedPrefs = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        // The table is emptied first, so methods missing from the new list disappear from the
        // database. A null list leaves the table empty.
        deleteAll();
        if (paymentMethods != null) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                addOrUpdate(paymentMethod);
                // Duplicate provider ids collapse into one entry of the set.
                // A null provider array is saved as null, which removes any stored set for this id.
                String[] providers = paymentMethod.getParkingProviders();
                Set<String> parkingProviders = providers != null ? new HashSet<>(Arrays.asList(providers)) : null;
                saveParkingProvidersToPrefs(paymentMethod.methodId, parkingProviders);
            }
        }
    }

    public void add(PaymentMethod paymentMethod) {
        addOrUpdate(paymentMethod);
    }

    private void addOrUpdate(PaymentMethod paymentMethod) {
        // insertOrReplace overwrites any row with the same method id, so adding an id twice keeps
        // one row holding the later values.
        getDao().insertOrReplace(toDbPaymentMethod(paymentMethod));
    }

    private DBPaymentMethod toDbPaymentMethod(PaymentMethod paymentMethod) {
        return paymentMethod != null
                ? new DBPaymentMethod(paymentMethod.methodId, paymentMethod.methodName, paymentMethod.sourceName, paymentMethod.agreementUrl, paymentMethod.category)
                : null;
    }

    public void delete(PaymentMethod paymentMethod) {
        deleteByMethodId(paymentMethod.methodId);
    }

    private void deleteByMethodId(String methodId) {
        getDao().deleteByKey(methodId);
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

    public List<PaymentMethod> getPaymentMethods() {
        // Sorted by name in descending order, so a method named "Visa" comes before one named
        // "Card".
        List<DBPaymentMethod> dbPaymentMethod = getDao()
                .queryBuilder()
                .orderDesc(DBPaymentMethodDao.Properties.PaymentMethodName)
                .list();

        List<PaymentMethod> paymentMethods = new ArrayList<>();

        if (dbPaymentMethod != null) {
            for (DBPaymentMethod dbPm : dbPaymentMethod) {
                paymentMethods.add(toDomainPaymentMethod(dbPm));
            }
        }
        return paymentMethods;
    }

    private PaymentMethod toDomainPaymentMethod(DBPaymentMethod dbPaymentMethod) {
        PaymentMethod paymentMethod = null;
        if (dbPaymentMethod != null) {
            paymentMethod = new PaymentMethod(
                    dbPaymentMethod.getPaymentMethodId(),
                    dbPaymentMethod.getCategory(),
                    dbPaymentMethod.getPaymentMethodName(),
                    dbPaymentMethod.getSourceName(),
                    dbPaymentMethod.getAgreementUrl());

            // The provider array is rebuilt from the stored set. Duplicates are gone, and the
            // order follows the set's iteration rather than the order first given. A method with
            // no stored set gets null.
            String[] result = getParkingProvidersFromPrefs(paymentMethod.methodId);
            paymentMethod.setParkingProviders(result);
        }
        return paymentMethod;
    }

    public void saveParkingProvidersToPrefs(String methodId, Set<String> parkingProviders) {
        // apply writes to disk in the background, but a read from the same preferences right
        // afterwards already sees the new set.
        sharedPrefs.edit().putStringSet(methodId, parkingProviders).apply();
    }

    public String[] getParkingProvidersFromPrefs(String methodId) {
        String[] result = null;
        Set<String> parkingProviders = sharedPrefs.getStringSet(methodId, null);
        if (parkingProviders != null) {
            // The array is sized to the set, so toArray fills it in place rather than allocating
            // another.
            result = new String[parkingProviders.size()];
            parkingProviders.toArray(result);
        }
        return result;
    }

    private PaymentMethod findPaymentMethodById(String methodId) {
        List<PaymentMethod> paymentMethods = getPaymentMethods();
        if (paymentMethods != null) {
            // Loads and converts every method, provider sets included, then compares ids one by
            // one. Returns null when none match.
            for (int i = 0; i < paymentMethods.size(); i++) {
                PaymentMethod method = paymentMethods.get(i);
                if ((method.methodId).equals(methodId)) {
                    return method;
                }
            }
        }
        return null;
    }


}
