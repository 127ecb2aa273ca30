/*
 * Groups the seven DAOs of the app around one SQLiteDatabase and gives each DAO its own copy of
 * its configuration. For each DAO, the constructor clones the shared DaoConfig from the map and
 * sets up an identity scope of the requested type on the clone. It then builds the DAO with that
 * clone and this session, and registers the DAO under its entity class. clear empties every
 * identity scope, and the getters return the DAO instances built once in the constructor.
 */
package no.evralia.cardboard.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    
    private final DBVehicleDao dBVehicleDao;
    private final DBPaymentOptionDao dBPaymentOptionDao;
    private final DBPaymentMethodDao dBPaymentMethodDao;
    private final DBParkingDao dBParkingDao;
    private final DBInputFieldDefinitionDao dBInputFieldDefinitionDao;
    private final DBChargingDao dBChargingDao;
    private final DBServiceMessageDao dBServiceMessageDao;

    /**
     * Kept after construction so that clear can reach each DAO's identity scope.
     */
    private final DaoConfig dBVehicleDaoConfig;
    private final DaoConfig dBPaymentOptionDaoConfig;
    private final DaoConfig dBPaymentMethodDaoConfig;
    private final DaoConfig dBParkingDaoConfig;
    private final DaoConfig dBInputFieldDefinitionDaoConfig;
    private final DaoConfig dBChargingDaoConfig;
    private final DaoConfig dBServiceMessageDaoConfig;

    /**
     * daoConfigMap needs an entry for each of the seven DAO classes; a missing entry makes get
     * return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the map's shared config untouched, so initIdentityScope sets up the scope
        // on this session's copy only.
        dBVehicleDaoConfig = daoConfigMap.get(DBVehicleDao.class).clone();
        dBVehicleDaoConfig.initIdentityScope(type);

        dBPaymentOptionDaoConfig = daoConfigMap.get(DBPaymentOptionDao.class).clone();
        dBPaymentOptionDaoConfig.initIdentityScope(type);

        dBPaymentMethodDaoConfig = daoConfigMap.get(DBPaymentMethodDao.class).clone();
        dBPaymentMethodDaoConfig.initIdentityScope(type);

        dBParkingDaoConfig = daoConfigMap.get(DBParkingDao.class).clone();
        dBParkingDaoConfig.initIdentityScope(type);

        dBInputFieldDefinitionDaoConfig = daoConfigMap.get(DBInputFieldDefinitionDao.class).clone();
        dBInputFieldDefinitionDaoConfig.initIdentityScope(type);

        dBChargingDaoConfig = daoConfigMap.get(DBChargingDao.class).clone();
        dBChargingDaoConfig.initIdentityScope(type);

        dBServiceMessageDaoConfig = daoConfigMap.get(DBServiceMessageDao.class).clone();
        dBServiceMessageDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, and each DAO is
        // handed this session.
        dBVehicleDao = new DBVehicleDao(dBVehicleDaoConfig, this);
        dBPaymentOptionDao = new DBPaymentOptionDao(dBPaymentOptionDaoConfig, this);
        dBPaymentMethodDao = new DBPaymentMethodDao(dBPaymentMethodDaoConfig, this);
        dBParkingDao = new DBParkingDao(dBParkingDaoConfig, this);
        dBInputFieldDefinitionDao = new DBInputFieldDefinitionDao(dBInputFieldDefinitionDaoConfig, this);
        dBChargingDao = new DBChargingDao(dBChargingDaoConfig, this);
        dBServiceMessageDao = new DBServiceMessageDao(dBServiceMessageDaoConfig, this);

        // Registering by entity class lets the generic methods of AbstractDaoSession, such as
        // insert or delete of an entity, find the matching DAO from the object's class.
        registerDao(DBVehicle.class, dBVehicleDao);
        registerDao(DBPaymentOption.class, dBPaymentOptionDao);
        registerDao(DBPaymentMethod.class, dBPaymentMethodDao);
        registerDao(DBParking.class, dBParkingDao);
        registerDao(DBInputFieldDefinition.class, dBInputFieldDefinitionDao);
        registerDao(DBCharging.class, dBChargingDao);
        registerDao(DBServiceMessage.class, dBServiceMessageDao);
    }
    
    /**
     * Empties each DAO's cached identity map so that later loads build fresh objects from the
     * database; the stored rows are not changed.
     */
    public void clear() {
        dBVehicleDaoConfig.getIdentityScope().clear();
        dBPaymentOptionDaoConfig.getIdentityScope().clear();
        dBPaymentMethodDaoConfig.getIdentityScope().clear();
        dBParkingDaoConfig.getIdentityScope().clear();
        dBInputFieldDefinitionDaoConfig.getIdentityScope().clear();
        dBChargingDaoConfig.getIdentityScope().clear();
        dBServiceMessageDaoConfig.getIdentityScope().clear();
    }

    public DBVehicleDao getDBVehicleDao() {
        return dBVehicleDao;
    }

    public DBPaymentOptionDao getDBPaymentOptionDao() {
        return dBPaymentOptionDao;
    }

    public DBPaymentMethodDao getDBPaymentMethodDao() {
        return dBPaymentMethodDao;
    }

    public DBParkingDao getDBParkingDao() {
        return dBParkingDao;
    }

    public DBInputFieldDefinitionDao getDBInputFieldDefinitionDao() {
        return dBInputFieldDefinitionDao;
    }

    public DBChargingDao getDBChargingDao() {
        return dBChargingDao;
    }

    public DBServiceMessageDao getDBServiceMessageDao() {
        return dBServiceMessageDao;
    }

}
