/*
 * Holds the name a group's reference name is matched against, an index, and the element found for
 * that name. The name and index are fixed at construction; FormReader.readElement sets and clears
 * the element while reading a group, and uses the index to number that group's text children.
 */
package utils.form.io;

import app.form.FormElement;

/**
 * Névvel keresett csoportobjektum hivatkozása és sorszáma.
 */
public class FormObjectRef {

  private FormElement object;
  private String name;
  private int index;    

  public FormObjectRef(String name, int index, FormElement object) {
    this.setName(name);
    this.setObject(object);
    this.setIndex(index);
  }

  public final FormElement getObject() {
    return object;
  }

  public final void setObject(FormElement object) {
    this.object = object;
  }

  public final String getName() {
    return name;
  }

  private void setName(String name) {
    this.name = name;
  }

  public final int getIndex() {
    return index;
  }

  private void setIndex(int index) {
    this.index = index;
  }
}
