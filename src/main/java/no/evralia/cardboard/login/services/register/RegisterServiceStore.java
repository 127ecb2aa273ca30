/*
 * Persists one RegisterService in two places: its parking service id goes into private shared
 * preferences, and its input field definitions become REGISTER-category rows in a greenDAO table.
 * save wipes the table before writing, so only the last saved service's fields remain. get
 * rebuilds a RegisterService from both places, and only when a non-empty id is stored.
 */
package no.evralia.cardboard.login.services.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.db.DBInputFieldDefinition;
import no.evralia.cardboard.db.DBInputFieldDefinitionDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.input.InputFieldUsageCategory;
import no.evralia.cardboard.input.field.InputFieldDefinition;

public class RegisterServiceStore {

    private static final String SHARED_PREFS_FILE_NAME = "RegisterServiceStore";
    private static final String KEY_PARKING_SERVICE_ID = "KEY_PARKING_SERVICE_ID";

    private final SharedPreferences sharedPrefs;
    /**
     * Static, so every store instance shares one DAO, taken from the session on first use; the
     * session must be available by then.
     */
    private static DBInputFieldDefinitionDao dao;

    private static DBInputFieldDefinitionDao getDao() {
        if (dao == null) {
            dao = GreenDaoSessionProvider.getSession().getDBInputFieldDefinitionDao();
        }
        return dao;
    }

    public RegisterServiceStore(@NonNull Context context) {
        sharedPrefs = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clearing first keeps the table holding a single service's fields, which the read in
     * getInputFieldDefinitions relies on. A null service or null list leaves the table empty, and
     * a null service also leaves any earlier id in preferences.
     */
    public void save(RegisterService registerService) {
        clear();

        if (registerService != null) {
            setParkingServiceId(registerService.parkingServiceId);
            if (registerService.inputFieldDefinitions != null) {
                saveInputFields(registerService.parkingServiceId, registerService.inputFieldDefinitions);
            }
        }
    }

    /**
     * Deletes every row of the table, whatever its parking service id or usage category; the id in
     * preferences is left as it is.
     */
    public void clear() {
        getDao().deleteAll();
    }

    public void setParkingServiceId(String parkingServiceId) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new id.
        sharedPrefs.edit().putString(KEY_PARKING_SERVICE_ID, parkingServiceId).apply();
    }

    private void saveInputFields(String parkingServiceId, List<InputFieldDefinition> inputFieldDefinitions) {
        for (InputFieldDefinition inputField : inputFieldDefinitions) {
            DBInputFieldDefinition dbInput = toDbInputField(parkingServiceId, inputField);
            getDao().insertOrReplace(dbInput);
        }
    }

    private DBInputFieldDefinition toDbInputField(String parkingServiceId, InputFieldDefinition inputField) {
        DBInputFieldDefinition dbInput = new DBInputFieldDefinition();

        dbInput.setParkingServiceId(parkingServiceId);
        dbInput.setInputHint(inputField.inputHint);
        dbInput.setFieldName(inputField.fieldName);
        dbInput.setRequired(inputField.required);
        dbInput.setInputFieldType(inputField.inputFieldType);
        // Every row written here is tagged REGISTER, the category that getInputFieldDefinitions
        // keeps when reading.
        dbInput.setInputFieldUsageCategory(InputFieldUsageCategory.REGISTER);

        return dbInput;
    }

    public RegisterService get() {
        RegisterService registerService = null;
        String parkingServiceId = getParkingServiceId();
        // A null or empty id means nothing is stored, and the method returns null rather than an
        // empty service.
        if (! TextUtils.isEmpty(parkingServiceId)) {
            registerService = new RegisterService();
            registerService.parkingServiceId = parkingServiceId;
            registerService.inputFieldDefinitions = getInputFieldDefinitions(parkingServiceId);
        }
        return registerService;
    }

    private String getParkingServiceId() {
        return sharedPrefs.getString(KEY_PARKING_SERVICE_ID, null);
    }

    private List<InputFieldDefinition> getInputFieldDefinitions(String parkingServiceId) {
        // Loads the whole table rather than querying by id, since save leaves only one service's
        // rows in it.
        List<DBInputFieldDefinition> dbList = getDao().loadAll();
        List<InputFieldDefinition> domainList = null;
        // An empty table yields null instead of an empty list; RegisterService.hasRequiredFields
        // treats both as having no required field.
        if (dbList != null && !dbList.isEmpty()) {
            domainList = new ArrayList<>();
            for (DBInputFieldDefinition dbInput : dbList) {
                // Any row for another parking service id aborts the read with an
                // IllegalStateException, even a row whose category would be skipped below.
                if (!dbInput.getParkingServiceId().equals(parkingServiceId)) {
                    throw new IllegalStateException("Found InputFieldDefinition with unexpected parkingServiceId!");
                }
                // just make sure that we only return data for current usage category
                if (InputFieldUsageCategory.REGISTER.equals(dbInput.getInputFieldUsageCategory())) {
                    domainList.add(toDomainInputField(dbInput));
                }
            }
        }
        return domainList;
    }

    private InputFieldDefinition toDomainInputField(DBInputFieldDefinition dbInput) {
        InputFieldDefinition domainInput = new InputFieldDefinition();

        domainInput.fieldName = dbInput.getFieldName();
        domainInput.inputHint = dbInput.getInputHint();
        domainInput.inputFieldType = dbInput.getInputFieldType();
        domainInput.inputFieldUsageCategory = dbInput.getInputFieldUsageCategory();
        domainInput.required = dbInput.getRequired();

        return domainInput;
    }
}
