/*
 * Saves parkings to, and loads them from, a greenDAO-backed SQLite table, converting between the
 * DBParking row and the Parking domain object. Every read loads all rows through getParkings,
 * converts them, and then sorts, filters or searches the result in memory. Writes convert back
 * with toDbParking and insert or replace the row. The DAO is one static instance shared by all
 * stores, fetched lazily from the session provider.
 */
package no.evralia.cardboard.main.parking.store;

import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.db.DBParking;
import no.evralia.cardboard.db.DBParkingDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.active.ParkingComparator;

public class ParkingStore {
    private static DBParkingDao dao;
    private final ParkingComparator parkingComparator = new ParkingComparator();

    /**
     * The session is fetched on the first use, not at class load, and the DAO is cached for every
     * ParkingStore after that.
     */
    private static DBParkingDao getDao() {
        if (dao == null) {
            dao = GreenDaoSessionProvider.getSession().getDBParkingDao();
        }
        return dao;
    }

    public List<Parking> getSortedParkings() {
        List<Parking> parkingList = getParkings();
        // Sorts the fresh list in place, so the caller owns the order.
        Collections.sort(parkingList, parkingComparator);
        return parkingList;
    }

    private List<Parking> getParkings() {
        List<DBParking> parkings = getDao().loadAll();
        List<Parking> domainParkings = new ArrayList<>();
        // A null result from loadAll gives an empty list, never null.
        if (parkings != null) {
            for (DBParking parking : parkings) {
                domainParkings.add(toDomainParking(parking));
            }
        }
        return domainParkings;
    }

    private Parking toDomainParking(DBParking dbParking) {
        Parking parking = new Parking(dbParking.getParkingId(),
                dbParking.getRegNumber(), dbParking.getZoneId());
        parking.displayZoneId = dbParking.getDisplayZoneId();
        parking.price = dbParking.getPrice();
        // This reads back the value that toDbParking stored through secondsPassed.
        parking.secondsPassed = getElapsedTime(dbParking);

        parking.startDate = dbParking.getStartDate();
        parking.endDate = dbParking.getEndDate();
        parking.setExtensionPeriodMinutes(dbParking.getExtensionMinutes());
        parking.setExpiryConfirmed(dbParking.getExpiryConfirmed());
        parking.setStopConfirmed(dbParking.getStopConfirmed());
        return parking;
    }

    private long getElapsedTime(DBParking dbParking) {
        long time = 0;
        try {
            // Any exception here, such as a null stored value failing to unbox, leaves the time at
            // 0.
            time = dbParking.getElapsedTime();
        } catch (Exception e) {
            // Missing elapsed time falls back to zero
        }
        return time;
    }

    public void addOrUpdate(Parking parking) {
        // Saving a parking whose row already exists overwrites that row rather than adding a
        // second one.
        getDao().insertOrReplace(toDbParking(parking));
    }

    private DBParking toDbParking(Parking parking) {
        DBParking dbParking = new DBParking();
        dbParking.setParkingId(parking.parkingId);
        dbParking.setRegNumber(parking.regNumber);
        dbParking.setZoneId(parking.zoneId);
        dbParking.setDisplayZoneId(parking.displayZoneId);
        dbParking.setPrice(parking.price);
        dbParking.setElapsedTime(secondsPassed(parking));
        dbParking.setStartDate(parking.startDate);
        dbParking.setEndDate(parking.endDate);
        dbParking.setAbsoluteEndDate(parking.getAbsoluteEndDate());
        dbParking.setExtensionMinutes(parking.getExtensionMinutes());
        dbParking.setExpiryConfirmed(parking.isExpiryConfirmed());
        dbParking.setStopConfirmed(parking.isStopConfirmed());
        return dbParking;
    }

    private long secondsPassed(Parking parking) {
        // An overrun is taken off the elapsed time. For example, 3700 seconds passed with -100
        // remaining stores 3600, the time up to expiry.
        if (parking.secondsRemaining != null && parking.secondsRemaining <= 0) {
            return parking.secondsPassed + parking.secondsRemaining;
        } else {
            return parking.secondsPassed;
        }
    }

    public void delete(Parking parking) {
        getDao().deleteByKey(parking.parkingId);
    }

    public boolean isEmpty() {
        // Because count returns 0 on a database error, a failed count also reports the store as
        // empty.
        return count() <= 0;
    }

    public long count() {
        long count = 0;
        try {
            // A SQLiteException is swallowed and leaves the count at 0.
            count = getDao().count();
        } catch (SQLiteException e) {
        }
        return count;
    }

    public List<Parking> getActiveParkings() {
        List<Parking> active = new ArrayList<>();
        for (Parking parking : getParkings()) {
            if (parking.isActive()) {
                active.add(parking);
            }
        }
        return active;
    }

    /**
     * Loads and converts every row, then returns the first parking whose id equals parkingId, or
     * null if none does.
     */
    public Parking findParking(String parkingId) {
        List<Parking> parkings = getParkings();
        if (parkings != null) {
            for (Parking parking : parkings) {
                if (parking.parkingId.equals(parkingId)) {
                    return parking;
                }
            }
        }
        return null;
    }

}
