/*
 * Placeholder text drawn inside a text component: the label is added as a child of the component,
 * copies its font, colour and insets, and follows its size through a resize listener. Focus
 * changes and document inserts or removals all funnel into updateVisibility. That method hides the
 * label while the document has content, hides it once dismissed after a focus loss, and otherwise
 * shows it according to the PlaceholderVisibility mode. The public constructor always selects
 * ALWAYS.
 */
package jComponents;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class PlaceholderLabel extends JLabel
		implements FocusListener, DocumentListener {
	
    private JTextComponent textComponent;
    private Document document;
    private PlaceholderVisibility visibility;
    /**
     * Together with focusLostCount, hides the label once set and focus has been lost at least
     * once.
     */
    private boolean dismissed;
    /**
     * Incremented on each focus loss; it is only compared against zero.
     */
    private int focusLostCount;
    
    public PlaceholderLabel(String placeholder, JTextComponent textComponent) {
        this(placeholder, textComponent, PlaceholderVisibility.ALWAYS);
    }
    
    private PlaceholderLabel(String placeholder, JTextComponent textComponent,
			PlaceholderVisibility visibility) {
    	this.textComponent = textComponent;
    	this.visibility = visibility;
    	this.document = textComponent.getDocument();
    	
    	setText(placeholder);
    	setFont(textComponent.getFont());
    	setForeground(textComponent.getForeground());
    	// Matching the component's insets lines the placeholder up with where typed text begins.
    	setBorder(new EmptyBorder(textComponent.getInsets()));
    	setHorizontalAlignment(LEADING);
    	setBackground(Color.BLUE);

    	textComponent.addFocusListener(this);
        document.addDocumentListener(this);

        // A null layout keeps the label's manual bounds. The size is copied here and again
        // whenever the component is resized.
        textComponent.setLayout(null);
        textComponent.add(this);
        setSize(textComponent.getSize());
        textComponent.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                setSize(event.getComponent().getSize());
            }
        });
        // Evaluated once at construction, so a component that already holds text starts with the
        // label hidden.
        updateVisibility();
    }

    /**
     * Scales a 0..1 fraction to 0..255 and then clamps; 0.5 gives 127.5, truncated to 127, and 1.2
     * clamps to 255. Only the foreground's alpha channel changes.
     */
    private void setAlphaFraction(float alpha) {
        alpha *= 255;
        int a = (int) alpha;
        if (a > 255) {
            a = 255;
        } else if (a < 0) {
            a = 0;
        }
		Color fg = getForeground();
        setForeground(new Color(fg.getRed(), fg.getGreen(),
        		fg.getBlue(), a));
	}

    /**
     * Same clamp as setAlphaFraction, applied directly to an integer alpha.
     */
    private void setAlpha(int alpha) {
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
		Color fg = getForeground();
        setForeground(new Color(fg.getRed(), fg.getGreen(),
        		fg.getBlue(), alpha));
    }
    
    private void setFontStyle(int fontStyle) {
        setFont(getFont().deriveFont(fontStyle));
    }
    
    private PlaceholderVisibility getVisibility() {
        return visibility;
    }

    private void setVisibility(PlaceholderVisibility visibility) {
        this.visibility = visibility;
    }

    private boolean isDismissed() {
        return dismissed;
    }

    private void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /**
     * The checks run in priority order: any document content wins, then dismissal, then the
     * visibility mode.
     */
    private void updateVisibility() {
        if (document.getLength() > 0) {
            setVisible(false);
            return;
        }
        if (dismissed && focusLostCount > 0) {
			setVisible(false);
			return;
		}
		// ALWAYS shows regardless of focus; otherwise FOCUS_GAINED shows only while focused and
		// FOCUS_LOST only while unfocused.
		setVisible(visibility == PlaceholderVisibility.ALWAYS
				|| (textComponent.hasFocus()
				? (visibility == PlaceholderVisibility.FOCUS_GAINED)
				: (visibility == PlaceholderVisibility.FOCUS_LOST)));
    }

	@Override
    public final void focusGained(FocusEvent event) {
        updateVisibility();
    }

    @Override
	public final void focusLost(FocusEvent event) {
		// Counted before updating, so the dismissed check already sees this loss.
		focusLostCount += 1;
        updateVisibility();
    }

	/**
	 * Attribute changes leave the document length unchanged, so visibility is not recomputed.
	 */
	@Override
	public final void changedUpdate(DocumentEvent event) {
    }
	
    @Override
	public final void insertUpdate(DocumentEvent event) {
        updateVisibility();
    }
    
    @Override
	public final void removeUpdate(DocumentEvent event) {
        updateVisibility();
    }
    
}
