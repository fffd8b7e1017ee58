/*
 * Holder for a name, a number and an in-memory byte stream. The constructor sets nothing, so each
 * field starts at its default (null name and stream, number 0). Every accessor is private, so the
 * values can only be read or written inside this class.
 */
package app.form2;

import java.io.ByteArrayInputStream;

public final class StreamHolder
{ private FormEditorPanel owner;
  private String name;
  private int number;
  private ByteArrayInputStream stream;

  public StreamHolder(FormEditorPanel owner)
  {
  }

  private int getNumber() { return number; }
  private void setNumber(int number) { this.number = number; }
  private String getName() { return name; }
  private void setName(String name) { this.name = name; }
  private ByteArrayInputStream getStream() { return stream; }
  private void setStream(ByteArrayInputStream stream) { this.stream = stream; }
}
