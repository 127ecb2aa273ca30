/*
 * Serializable entity for one row of REG_INPUT_FIELD_DEF, read and written by
 * DBInputFieldDefinitionDao, describing an input field linked to a parking service through
 * parkingServiceId. id is the table's autoincrement key: it stays null until the first insert, and
 * the DAO then fills it in. Every field is an object or a nullable wrapper, so each SQL NULL
 * column has a null to map to.
 */
package no.evralia.cardboard.db;

import java.io.Serializable;

import no.evralia.cardboard.input.InputFieldType;
import no.evralia.cardboard.input.InputFieldUsageCategory;

public class DBInputFieldDefinition implements Serializable {

    /**
     * Null before insert; the DAO writes the generated row id back here.
     */
    private Long id;
    private String parkingServiceId;
    private String inputHint;
    private String fieldName;
    /**
     * Stored as INTEGER 1 or 0; any nonzero stored value reads back as true.
     */
    private Boolean required;
    /**
     * Persisted as an integer through InputFieldTypeConverter, not as the object itself.
     */
    private InputFieldType inputFieldType;
    /**
     * Persisted as an integer through InputFieldUsageCategoryConverter.
     */
    private InputFieldUsageCategory inputFieldUsageCategory;

    public DBInputFieldDefinition() {
    }

    public DBInputFieldDefinition(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the column order 0 to 6 that the DAO's readEntity uses.
     */
    public DBInputFieldDefinition(Long id, String parkingServiceId, String inputHint, String fieldName, Boolean required, InputFieldType inputFieldType, InputFieldUsageCategory inputFieldUsageCategory) {
        this.id = id;
        this.parkingServiceId = parkingServiceId;
        this.inputHint = inputHint;
        this.fieldName = fieldName;
        this.required = required;
        this.inputFieldType = inputFieldType;
        this.inputFieldUsageCategory = inputFieldUsageCategory;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParkingServiceId() {
        return parkingServiceId;
    }

    public void setParkingServiceId(String parkingServiceId) {
        this.parkingServiceId = parkingServiceId;
    }

    public String getInputHint() {
        return inputHint;
    }

    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public InputFieldType getInputFieldType() {
        return inputFieldType;
    }

    public void setInputFieldType(InputFieldType inputFieldType) {
        this.inputFieldType = inputFieldType;
    }

    public InputFieldUsageCategory getInputFieldUsageCategory() {
        return inputFieldUsageCategory;
    }

    public void setInputFieldUsageCategory(InputFieldUsageCategory inputFieldUsageCategory) {
        this.inputFieldUsageCategory = inputFieldUsageCategory;
    }

}
