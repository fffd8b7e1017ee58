/*
 * Value holder describing one field for GroupPropertiesDialog: a name, a path, and required,
 * repeatable and enabled flags. Everything is set once by the constructor. Because the setters are
 * private, code outside this class can only read the values through the getters.
 */
package app.form2;

public final class FieldSpec
{ private GroupPropertiesDialog owner;
  private String name;
  private boolean required;
  private boolean repeatable;
  private String path;
  private boolean enabled;

  /**
   * Values are stored exactly as given. No check is made for a null or empty name or path.
   */
  public FieldSpec(GroupPropertiesDialog owner, String name, boolean required, boolean repeatable, String path, boolean enabled) 
  {  this.name = name;
     this.required = required;
     this.repeatable = repeatable;
     this.path = path;
     this.enabled = enabled;
  }

  public final String getName() { return name; }
  private void setName(String name) { this.name = name; }
  public final boolean isRequired() { return required; }
  private void setRequired(boolean required) { this.required = required; }
  public final boolean isRepeatable() { return repeatable; }
  private void setRepeatable(boolean repeatable) { this.repeatable = repeatable; }
  public final String getPath() { return path; }
  private void setPath(String path) { this.path = path; }
  public final boolean isEnabled() { return enabled; }
  private void setEnabled(boolean enabled) { this.enabled = enabled; }
}
