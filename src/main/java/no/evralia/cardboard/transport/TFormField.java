/*
 * Serializable description of one form input: name, caption, value, type, options, flags, and
 * minimum and maximum kept as strings.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TFormField implements Serializable {

    public boolean required;
    public boolean editable;
    public String name;
    public String caption;
    public String value;
    public String infoUrl;
    public String minimum;
    public String maximum;
    public TFormFieldType type;
    public TFormFieldOption[] options;
}
