/*
 * Keeps active charges in a local database table and reads them back sorted. Each write turns the
 * domain object into a row keyed by its charge id, so saving a charge whose id is already stored
 * replaces that row. Each read loads every row, rebuilds each one through the ActiveCharge builder
 * and sorts the list with the injected comparator. The data-access object sits in a static field
 * created on first use, so all instances share it.
 */
package no.evralia.cardboard.main.charging.active;

import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.db.DBCharging;
import no.evralia.cardboard.db.DBChargingDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.main.charging.domain.ChargingStatus;

public class ActiveChargeStore {
    private final ChargingComparator chargingComparator;
    /**
     * Static and lazily set by getDao, so every store instance uses the same DAO once any of them
     * has touched the database.
     */
    private static DBChargingDao dao;

    public ActiveChargeStore(ChargingComparator chargingComparator) {
        this.chargingComparator = chargingComparator;
    }

    /**
     * insertOrReplace uses the charge id as the key, so this call both adds a new charge and
     * overwrites an existing one.
     */
    public void addOrUpdate(ActiveCharge activeCharge) {
        getDao().insertOrReplace(toDbCharging(activeCharge));
    }

    public void delete(ActiveCharge activeCharge) {
        getDao().deleteByKey(activeCharge.getChargeId());
    }

    public List<ActiveCharge> getAll() {
        return getSortedCharges();
    }

    /**
     * Only SQLiteException is caught here; any other exception from count reaches the caller.
     */
    public long getCount() {
        long count = 0;
        try {
            count = getDao().count();
        } catch (SQLiteException e) {
            // a failed count is reported as no stored charges
        }

        return count;
    }

    /**
     * Sorts a new mutable list in place, so callers get their own copy in comparator order: active
     * charges first, then stopped ones.
     */
    private List<ActiveCharge> getSortedCharges() {
        List<ActiveCharge> activeChargeList = getActiveChargeList();
        Collections.sort(activeChargeList, chargingComparator);
        return activeChargeList;
    }

    /**
     * The first call needs the session provider to already be set up, because the DAO is fetched
     * from its session.
     */
    private static DBChargingDao getDao() {
        if (dao == null) {
            dao = GreenDaoSessionProvider.getSession().getDBChargingDao();
        }
        return dao;
    }

    private List<ActiveCharge> getActiveChargeList() {
        List<DBCharging> dbChargings = getDao().loadAll();
        List<ActiveCharge> activeChargeList = new ArrayList<>();
        // A null result from loadAll gives an empty list rather than null.
        if (dbChargings != null) {
            for (DBCharging dbCharging : dbChargings) {
                activeChargeList.add(toDomainCharging(dbCharging));
            }
        }
        return activeChargeList;
    }

    private ActiveCharge toDomainCharging(DBCharging dbCharging) {
        // The status is stored as a string and mapped back with ChargingStatus.valueOf, which
        // throws if the stored text is null or is not a constant name.
        ActiveCharge.Builder activeChargeBuilder = new ActiveCharge.Builder(dbCharging.getChargeId(), ChargingStatus.valueOf(dbCharging.getStatus()));
        activeChargeBuilder.setConnectorId(dbCharging.getConnectorId());
        activeChargeBuilder.setRegNo(dbCharging.getRegNo());
        activeChargeBuilder.setStartTime(dbCharging.getStartTime());
        activeChargeBuilder.setChargingDuration(dbCharging.getChargingDuration());
        activeChargeBuilder.setFeeCents(dbCharging.getFeeCents());
        return activeChargeBuilder.build();
    }

    private DBCharging toDbCharging(ActiveCharge activeCharge) {
        DBCharging dbCharging = new DBCharging();
        dbCharging.setChargeId(activeCharge.getChargeId());
        dbCharging.setStatus(activeCharge.getStatus().toString());
        dbCharging.setConnectorId(activeCharge.getConnectorId());
        dbCharging.setRegNo(activeCharge.getRegNo());
        dbCharging.setStartTime(activeCharge.getStartTime());
        dbCharging.setChargingDuration(activeCharge.getChargingDuration());
        dbCharging.setFeeCents(activeCharge.getFeeCents());
        return dbCharging;
    }
}
