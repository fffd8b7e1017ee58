/*
 * Holds a Swing Action together with its grid row and column and an enabled flag. All values are
 * fixed by the constructor, and key() joins the row and column into a lookup string.
 */
package app.form2;

import javax.swing.Action;

public final class ActionEntry
{ private FormEditorPanel owner;
  private int row;
  private int column;
  private boolean enabled;
  private Action action;

  public ActionEntry(FormEditorPanel owner, int row, int column, boolean enabled, Action action)
  { this.row = row;
    this.column = column;
    this.enabled = enabled;
    this.action = action;
  }

  /**
   * Joins the row and column with an underscore, so row 3 and column 5 give "3_5". Entries at the
   * same cell therefore share one key.
   */
  public final String key()
  { return String.valueOf(row) + "_" + String.valueOf(column);
  }

  public final int getRow()
  { return row; }

  public final int getColumn() { return column; }
  public final boolean isEnabled() { return enabled; }
  public final Action getAction() { return action; }
}
