/*
 * Persists the feedback service across three places. The parking service id goes in the shared
 * client-service file, the title and description go in a separate file, and the input fields
 * become FEEDBACK rows in the greenDAO input-field table. get uses the stored id to decide whether
 * a service exists, then reads back every FEEDBACK row and checks each one against that id. save
 * and clear delete only FEEDBACK rows, so rows of other categories in the same table survive.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.db.DBInputFieldDefinition;
import no.evralia.cardboard.db.DBInputFieldDefinitionDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.input.InputFieldUsageCategory;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.FeedbackService;

public class FeedbackServiceStore extends ClientServiceStore {
    /**
     * This is a separate file, so ClientServicesStore.clear leaves the title and description in
     * place.
     */
    private static final String SHARED_PREFS_FILE_NAME = "FeedbackServiceStore";
    private static final String KEY_FEEDBACK_DESCRIPTION = "KEY_FEEDBACK_DESCRIPTION";
    private static final String KEY_FEEDBACK_TITLE = "KEY_FEEDBACK_TITLE";
    /**
     * Stored in the shared file, so ClientServicesStore.clear removes it, and get then returns
     * null.
     */
    private static final String KEY_PARKING_SERVICE_ID = "KEY_PARKING_SERVICE_ID";
    public final SharedPreferences sharedPreferences;
    /**
     * Static and created lazily, so every instance shares one DAO taken from the current greenDAO
     * session.
     */
    private static DBInputFieldDefinitionDao dao;

    private static DBInputFieldDefinitionDao getDao() {
        if (dao == null) {
            dao = GreenDaoSessionProvider.getSession().getDBInputFieldDefinitionDao();
        }
        return dao;
    }

    public FeedbackServiceStore(@NonNull final Context context) {
        super(context);
        sharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }


    @Override
    public void save(final ClientService clientService) {
        // Deletes every feedback row first, so rows from an earlier save never mix with the new
        // ones. get depends on this because it rejects rows carrying another parkingServiceId.
        clear();
        FeedbackService feedbackService = (FeedbackService) clientService;
        if (feedbackService != null) {
            // When parkingServiceId is null the key is removed, and get later returns null even
            // though a title and description are stored.
            setParkingServiceId(feedbackService.parkingServiceId);
            setFeedbackDescription(feedbackService.description);
            setFeedbackTitle(feedbackService.title);
            // A null list inserts nothing, and because clear already ran, get then finds no
            // feedback rows.
            if (feedbackService.inputFieldDefinitions != null) {
                saveInputFields(feedbackService.parkingServiceId, feedbackService.inputFieldDefinitions);
            }
        }
    }

    private void setFeedbackDescription(String description) {
        sharedPreferences.edit().putString(KEY_FEEDBACK_DESCRIPTION, description).apply();
    }

    public String getFeedbackDescription() {
        return sharedPreferences.getString(KEY_FEEDBACK_DESCRIPTION, null);
    }

    private void setFeedbackTitle(String title) {
        sharedPreferences.edit().putString(KEY_FEEDBACK_TITLE, title).apply();
    }

    public String getFeedbackTitle() {
        return sharedPreferences.getString(KEY_FEEDBACK_TITLE, null);
    }

    public void setParkingServiceId(String parkingServiceId) {
        sharedPrefs.edit()
                .putString(KEY_PARKING_SERVICE_ID, parkingServiceId)
                .apply();
    }

    /**
     * Every row is tagged with the same parkingServiceId, which getInputFieldDefinitions checks
     * against the stored id.
     */
    private void saveInputFields(final String parkingServiceId, final List<InputFieldDefinition> inputFieldDefinitions) {
        for (InputFieldDefinition inputFieldDefinition : inputFieldDefinitions) {
            getDao().insertOrReplace(toDbInputField(parkingServiceId, inputFieldDefinition));
        }
    }

    private DBInputFieldDefinition toDbInputField(final String parkingServiceId, final InputFieldDefinition inputFieldDefinition) {
        DBInputFieldDefinition dbInputFieldDefinition = new DBInputFieldDefinition();
        dbInputFieldDefinition.setParkingServiceId(parkingServiceId);
        dbInputFieldDefinition.setInputHint(inputFieldDefinition.inputHint);
        dbInputFieldDefinition.setFieldName(inputFieldDefinition.fieldName);
        dbInputFieldDefinition.setRequired(inputFieldDefinition.required);
        dbInputFieldDefinition.setInputFieldType(inputFieldDefinition.inputFieldType);
        // The FEEDBACK category is what clear's delete query and the read filter match on.
        dbInputFieldDefinition.setInputFieldUsageCategory(InputFieldUsageCategory.FEEDBACK);

        return dbInputFieldDefinition;
    }

    @Override
    public FeedbackService get() {
        String parkingServiceId = getParkingServiceId();
        String feedbackDescription = getFeedbackDescription();
        String feedbackTitle = getFeedbackTitle();
        FeedbackService feedbackService = null;

        // A null or empty id means no feedback service. The method then returns null without
        // reading the title, description or table.
        if (!TextUtils.isEmpty(parkingServiceId)) {
            feedbackService = new FeedbackService();
            feedbackService.parkingServiceId = parkingServiceId;
            feedbackService.description = feedbackDescription;
            feedbackService.title = feedbackTitle;
            feedbackService.inputFieldDefinitions = getInputFieldDefinitions(parkingServiceId);
        }
        return feedbackService;
    }

    @Nullable
    private String getParkingServiceId() {
        return sharedPrefs.getString(KEY_PARKING_SERVICE_ID, null);
    }

    /**
     * Returns null only when the table has no rows at all. For example, two registration rows and
     * no feedback rows give an empty list, not null.
     */
    private List<InputFieldDefinition> getInputFieldDefinitions(final String parkingServiceId) {
        final List<InputFieldDefinition> inputFieldDefinitions;
        // Loads every row in the table, not just this id's, and relies on save having removed all
        // other feedback rows.
        List<DBInputFieldDefinition> inputFields = getDao().loadAll();
        if (inputFields == null || inputFields.isEmpty()) {
            inputFieldDefinitions = null;
        } else {
            inputFieldDefinitions = new ArrayList<>();
            for (DBInputFieldDefinition dbInputFieldDefinition : inputFields) {
                // Any feedback row for a different id aborts get with IllegalStateException, and a
                // feedback row with a null id throws NullPointerException.
                if (dbInputFieldDefinition.getInputFieldUsageCategory() == InputFieldUsageCategory.FEEDBACK
                        && !dbInputFieldDefinition.getParkingServiceId().equals(parkingServiceId)) {
                    throw new IllegalStateException("Found InputFieldDefinition with unexpected parkingServiceId!");
                }

                // Rows of other categories are skipped, so with two registration rows and three
                // feedback rows for the stored id the result holds three entries.
                if (dbInputFieldDefinition.getInputFieldUsageCategory() == InputFieldUsageCategory.FEEDBACK) {
                    //Only return feedback inputs
                    inputFieldDefinitions.add(toDomainInputField(dbInputFieldDefinition));
                }
            }
        }
        return inputFieldDefinitions;
    }

    private InputFieldDefinition toDomainInputField(DBInputFieldDefinition dbInputFieldDefinition) {
        final InputFieldDefinition inputFieldDefinition = new InputFieldDefinition();
        inputFieldDefinition.fieldName = dbInputFieldDefinition.getFieldName();
        inputFieldDefinition.inputHint = dbInputFieldDefinition.getInputHint();
        inputFieldDefinition.inputFieldType = dbInputFieldDefinition.getInputFieldType();
        // The category is copied from the row, so each returned definition carries FEEDBACK.
        inputFieldDefinition.inputFieldUsageCategory = dbInputFieldDefinition.getInputFieldUsageCategory();
        inputFieldDefinition.required = dbInputFieldDefinition.getRequired();
        return inputFieldDefinition;
    }

    /**
     * Deletes the FEEDBACK input-field rows, whatever their parking service; the registration rows
     * that share the table and the preferences are left as they are.
     */
    public void clear() {
        // The column is compared with the FEEDBACK ordinal, so this matches only when categories
        // are stored as their enum ordinals. Cached entities stay attached to the session after
        // the delete.
        getDao().queryBuilder()
                .where(DBInputFieldDefinitionDao.Properties.InputFieldUsageCategory.eq(InputFieldUsageCategory.FEEDBACK.ordinal()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
