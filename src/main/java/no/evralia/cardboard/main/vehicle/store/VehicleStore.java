/*
 * Persists vehicles in a greenDAO table and remembers the selected one by storing its id in
 * private SharedPreferences. Reads turn database rows into domain Vehicle objects and writes turn
 * them back, with insertOrReplace keyed on the id, so add and update share one write path once
 * their duplicate-plate checks pass. Both add and update also make the written vehicle the
 * selected one. When delete removes the selected vehicle, the selection moves to the newest
 * remaining vehicle.
 */
package no.evralia.cardboard.main.vehicle.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.db.DBVehicle;
import no.evralia.cardboard.db.DBVehicleDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.vehicle.Vehicle;

public class VehicleStore {
    private static final String SHARED_PREFS_FILE_NAME = "VehicleStore";
    private static final String KEY_SELECTED_VEHICLE_ID = "KEY_SELECTED_VEHICLE_ID";
    /**
     * Static and created on first use, so all VehicleStore instances share one DAO from the
     * session provider.
     */
    private static DBVehicleDao dao;
    private final SharedPreferences sharedPreferences;

    private static DBVehicleDao getDao() {
        if (dao == null) {
            dao = GreenDaoSessionProvider.getSession().getDBVehicleDao();
        }
        return dao;
    }

    public VehicleStore(@NonNull final Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Newest first by creation time; this order decides which vehicle delete falls back to.
     */
    public List<Vehicle> getVehicles() {
        final List<DBVehicle> dbVehicles = getDao().queryBuilder()
                .orderDesc(DBVehicleDao.Properties.CreatedAt)
                .list();

        final List<Vehicle> vehicles = new ArrayList<>();
        if (dbVehicles != null) {

            for (DBVehicle dbVehicle : dbVehicles) {
                vehicles.add(toDomainVehicle(dbVehicle));
            }
        }
        return vehicles;
    }

    /**
     * Returns null for a null row, which is how getSelectedVehicle reports an id whose row no
     * longer exists.
     */
    private Vehicle toDomainVehicle(final DBVehicle dbVehicle) {
        return (dbVehicle != null) ? new Vehicle(dbVehicle.getId(),
                dbVehicle.getCreatedAt(),
                dbVehicle.getName(),
                dbVehicle.getRegNumber(),
                dbVehicle.getRgbHexColor(),
                dbVehicle.getInfo()) : null;
    }

    /**
     * Plate comparison ignores case. With "AB12345" stored, adding "ab12345" throws with the
     * stored vehicle, and nothing is written or selected.
     */
    public void add(final Vehicle vehicle) throws VehicleAlreadyExistException {
        Vehicle sameRegNumberVehicle = findVehicleByRegNumber(vehicle.regNumber);
        if (sameRegNumberVehicle != null) {
            throw new VehicleAlreadyExistException(sameRegNumberVehicle);
        }
        setSelectedVehicle(vehicle);
        addOrUpdate(vehicle);
    }

    public void setSelectedVehicle(Vehicle vehicle) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putString(KEY_SELECTED_VEHICLE_ID, vehicle.getId()).apply();
    }

    private void addOrUpdate(final Vehicle vehicle) {
        getDao().insertOrReplace(toDbVehicle(vehicle));
    }

    private DBVehicle toDbVehicle(final Vehicle domainVehicle) {
        return (domainVehicle != null) ? new DBVehicle(domainVehicle.getId(),
                domainVehicle.getCreatedAt(),
                domainVehicle.name,
                domainVehicle.regNumber,
                domainVehicle.rgbHexColor,
                domainVehicle.info) : null;
    }

    public void delete(final Vehicle oldVehicle) {
        // Checked before deleting, because afterwards the stored id would load no row and the
        // comparison would be false.
        final boolean oldVehicleIsSelected = isSelectedVehicle(oldVehicle);
        final String id = oldVehicle.getId();
        deleteById(id);

        List<Vehicle> vehicles = getVehicles();
        boolean hasVehicles = vehicles != null && !vehicles.isEmpty();
        // With no vehicles left, the stale id stays stored, and getSelectedVehicle then returns
        // null.
        if (oldVehicleIsSelected && hasVehicles) {
            setSelectedVehicle(vehicles.get(0));
        }
    }

    private void deleteById(final String id) {
        getDao().deleteByKey(id);
    }

    public void update(final Vehicle updatedVehicle) throws VehicleAlreadyExistException {
        final Vehicle sameRegNumberVehicle = findVehicleByRegNumber(updatedVehicle.regNumber);
        // A match on the vehicle's own id is allowed, so saving an edit that keeps its plate
        // succeeds; only a different vehicle with that plate blocks the update.
        if ((sameRegNumberVehicle != null) && !isSameVehicle(sameRegNumberVehicle, updatedVehicle)) {
            throw new VehicleAlreadyExistException(sameRegNumberVehicle);
        }
        setSelectedVehicle(updatedVehicle);
        addOrUpdate(updatedVehicle);
    }

    /**
     * Scans every stored vehicle. A null argument never matches, so the result is then null.
     */
    public Vehicle findVehicleByRegNumber(final String regNumber) {
        Vehicle vehicleFound = null;
        for (Vehicle vehicle : getVehicles()) {
            if (vehicle.regNumber.equalsIgnoreCase(regNumber)) {
                vehicleFound = vehicle;
                break;
            }
        }
        return vehicleFound;
    }

    private boolean isSameVehicle(final Vehicle vehicle1, final Vehicle vehicle2) {
        return vehicle1 != null && vehicle2 != null && (vehicle1.getId().equals(vehicle2.getId()));
    }

    public Vehicle getSelectedVehicle() {
        final String selectedVehicleId = sharedPreferences.getString(KEY_SELECTED_VEHICLE_ID, null);
        return (selectedVehicleId != null) ? findVehicleById(selectedVehicleId) : null;
    }

    private Vehicle findVehicleById(final String vehicleId) {
        final DBVehicle dbVehicle = getDao().load(vehicleId);
        return toDomainVehicle(dbVehicle);
    }

    public boolean isSelectedVehicle(final Vehicle vehicle) {
        Vehicle selectedVehicle = getSelectedVehicle();
        return isSameVehicle(vehicle, selectedVehicle);
    }

    public boolean isEmpty() {
        return getDao().count() <= 0;
    }
}
