package app.form.rules;

/** Holds an {@link ElementGroup} and a {@link GroupMatcher}. */
public final class ModelHolder {
  
  /**
   * Both fields are created up front and have no setters, so the getters never return null.
   */
  private ElementGroup elementGroup = new ElementGroup();
  
  private GroupMatcher groupMatcher = new GroupMatcher();

  public final ElementGroup getElementGroup() {
    return elementGroup;
  }

  public final GroupMatcher getGroupMatcher() {
    return groupMatcher;
  }
  
}
