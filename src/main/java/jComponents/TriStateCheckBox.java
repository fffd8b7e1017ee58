/*
 * JCheckBox whose model is a TriStateButtonModel, so clicks cycle through a transition state as
 * well as selected and unselected.
 */
package jComponents;

import javax.swing.JCheckBox;

public final class TriStateCheckBox extends JCheckBox {
	
	private TriStateButtonModel model = new TriStateButtonModel(this);

	public TriStateCheckBox() {
	    this("");
	}
	
	public TriStateCheckBox(String text) {
	    setInitialState(text, CheckState.Unselected);
	}
	
	private TriStateCheckBox(String text, CheckState initial) {
		setInitialState(text, initial);
	}

	private void setInitialState(String text, CheckState initial) {
		super.init(text, null);
		// The model must be installed before the switch, since setTransition and setSelected act
		// on the model in place at the time of the call.
		setModel(model);
		switch (initial) {
	    case Selected     : setSelected(true); break;
	    case Unselected   : setSelected(false); break;
	    case Transition   : setTransition(true); break;
	    }
		addKeyListener(new CheckBoxKeyListener(this));
	}

	public final boolean isTransition() {
	    return model.isTransition();
	}

	public final void setTransition(boolean transition) {
		model.setTransition(transition);
	}

}
