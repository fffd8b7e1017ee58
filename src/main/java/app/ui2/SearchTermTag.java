/*
 * A removable tag that shows one search term in a filter panel of a SearchFrame: a label, then an
 * edit icon and a remove icon, laid out left to right. The constructor adds the tag to the owner's
 * right panel for main-search terms and to its left panel otherwise. It wires the icons to
 * TermEditListener and TermRemoveListener, which share the tag's panel, term list and highlight
 * maps. detach undoes this: it takes the tag off its panel and clears its term from the owner and
 * those maps.
 */
package app.ui2;

import app.log.AppUtils;
import app.widget.ComboBoxTools;
import jComponents.ScaledImageLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

  final class SearchTermTag extends Box
  {
    /* Fields */

    JLabel      label;
    private ScaledImageLabel upButton   = new ScaledImageLabel(
      new ComboBoxTools("up.png"));
    private ScaledImageLabel removeButton = new ScaledImageLabel(
      new ComboBoxTools("remove.png"));
    /**
     * Display text, which falls back to term when no text is given; term keeps the raw expression
     * used for editing and cleanup.
     */
    String        text;
    String        term;
    boolean mainSearch;
    boolean negated   ;
    private static final int    GAP = 2;
    private static final String SEPARATOR = ", ";
    final SearchFrame owner;


    /* Initialisation */

    public SearchTermTag(SearchFrame owner, ArrayList list,
                                  String text, String expr,
                             boolean mainSearch, boolean negate)
    {
      // Creates a tag without highlight maps and passes true as the negate flag.
      this(owner, list, null, null, text, expr, mainSearch, true);
    }

    public SearchTermTag(SearchFrame owner,
                           ArrayList list, Map highlights2,
               Map highlights3, String text, String expr,
                             boolean mainSearch            )
    {
      // Creates a tag with both highlight maps that is never negated.
      this(owner, list, highlights2, highlights3,
        text, expr, mainSearch, false);
    }

    private SearchTermTag(SearchFrame owner,
                            ArrayList list, Map highlights2,
                Map highlights3, String text, String expr,
                              boolean mainSearch, boolean negate)
    {
      super(BoxLayout.X_AXIS);
      this.owner = owner;

      // Validate properties
      if (AppUtils.isEmptyString(text ) &&
          AppUtils.isEmptyString(expr ))
      {
        // With neither text nor an expression, the tag stays an empty box: label and term stay
        // null and it joins no panel. This is why setEnabled checks label for null.
        return;
      }
      upButton  .setDisabledIconName(  "up_disabled.png");
      removeButton.setDisabledIconName("remove_disabled.png");

      upButton  .setToolTipText(
        "Ide kattintva a beviteli mezőben átszerkesztheti a keresett kifejezést!");
      removeButton.setToolTipText(
        "Ide kattintva törli a keresett kifejezést " +
          "(és azonnal ennek megfelelő találati listát kap).");

      // Format presentation
      this.term = expr;
      this.text = AppUtils.isEmptyString(text) ? expr : text;
      this.mainSearch = mainSearch;
      negated         = negate       ;

      String caption = negate ? "-" + this.text : this.text;

      JPanel parent = mainSearch ? owner.rightFilterPanel : // Title
                                   owner.leftFilterPanel;
      // Every tag after the first in a panel starts with the separator. For example, a second
      // negated tag with text apple reads ", -apple"; detach strips the separator again when the
      // first tag is removed.
      if (parent.getComponentCount() > 0)
      {
        caption = SEPARATOR + caption;
      }
      label = new JLabel(caption);

      layoutParts();
      parent.add(this);

      // Cursors
      Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
      upButton  .setCursor(handCursor);
      removeButton.setCursor(handCursor);

      // Events
      upButton  .addMouseListener(
        new TermEditListener(this, owner, highlights2, highlights3, parent, list));
      removeButton.addMouseListener(
        new TermRemoveListener(this, owner, parent, list, highlights2, highlights3));

      parent.revalidate();
    }


    /* Properties accessors */

    String getText()
    {
      return text;
    }

    String getTerm()
    {
      return term;
    }

    boolean isMainSearch()
    {
      return mainSearch;
    }

    boolean isNegated()
    {
      return negated;
    }


    /* Private methods */

    private void layoutParts()
    {
      Component[] parts = new Component[] {
        label, upButton, removeButton };

    Label1:
      for (Component part : parts)
      {
        if (part == null)
        {
          // A null part is skipped along with its strut, so each part that is present is followed
          // by exactly one strut GAP pixels wide.
          continue Label1;
        }
        add(part);
        add(Box.createHorizontalStrut(GAP));
      }
    }


    @Override
    public final void setEnabled(boolean en)
    {
      super.setEnabled(en);

      if (upButton != null)
      {
        upButton.setEnabled(en);
      }
      if (removeButton != null)
      {
        removeButton.setEnabled(en);
      }
      if (label != null)
      {
        label.setForeground(en ? Color.BLACK : Color.DARK_GRAY);
      }
    }


    /* Internal methods */

    void detach(JPanel parent, ArrayList list, Map highlights2, Map highlights3)
    {
      int count = parent  .getComponentCount();
      int index = 0;

      while (index < count)
      {
        // Each child is cast to SearchTermTag, so the panel must hold only tags. The equals used
        // here is the identity check inherited from Component.
        if (equals(
          (SearchTermTag)parent.getComponent(  index   )))
        {
          // When the first tag is removed, the next one becomes first and loses its leading
          // separator, so labels "a" and ", b" become just "b".
          if (index == 0 && index + 1 < count)
          {
            SearchTermTag tag = (SearchTermTag)parent
              .getComponent(index + 1);
            String text = tag .label.getText();
            text = text.substring(SEPARATOR.length());
            tag .label.setText(text  );
          }

          parent.remove  (this);
          parent.revalidate();
          break;
        }
        else
        {
          index++;
        }
      }

      // Manage exclusion
      if (!AppUtils.isEmptyString(term))
      {
        // Term cleanup runs whether or not the tag was found in the panel, and it is skipped when
        // the term is empty.
        owner.removeOmittedWord(term);
        SearchFrame.pruneMappings(highlights2, term);
        SearchFrame.pruneMappings(highlights3, term);

        if (list != null)
        {
          list.remove(term);
        }
      }
    }
  }
