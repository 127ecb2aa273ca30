/*
 * Serializable description of one form field: its type, name and caption, visibility, required and
 * editable flags, current value and selectable options.
 */
package no.evralia.columbia.transport;

import java.io.Serializable;

public class TColumbiaFormField implements Serializable {
  public TColumbiaFormFieldType type;

  public String name;
  public String caption;
  public boolean visible;
  public boolean required;
  public boolean editable;
  public String value;

  public TColumbiaDisplayableValue[] options;

  public String customType;
}
