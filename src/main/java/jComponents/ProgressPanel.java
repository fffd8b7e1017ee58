/*
 * Progress display with a status label above a bar. Callers set a message, then reset or extend
 * the maximum and step the value; each method is synchronized on the panel.
 */
package jComponents;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ProgressPanel extends JPanel {  

	private JProgressBar progressBar = new JProgressBar();
	private JLabel statusLabel = new JLabel("");                       

	
	private void initLayout() {
        setLayout(new BorderLayout());
        this.add(progressBar, BorderLayout.CENTER);
        this.add(statusLabel, BorderLayout.NORTH);
		this.setBackground(Color.LIGHT_GRAY);
		progressBar.setValue(0);
	}

	
    public final synchronized void setMessage(String message) {                                 
        // Embeds the message in a fixed "loading in progress" sentence.
        statusLabel.setText(" A(z) " + message + " betöltése folyamatban ...");
    }                                
    
	public final synchronized void resetWithMaximum(int maximum) {
        progressBar.setMaximum(maximum);                                 
        progressBar.setValue(0);
	}

	public final synchronized void addMaximum(int maximum) {
        // Extends rather than replaces the maximum: 100 plus 50 gives 150, and the value stays
        // put.
        progressBar.setMaximum(progressBar.getMaximum() + maximum);                                 
	}

	public final synchronized void resetValue(int value) {
        // Always sets the bar to 0 whatever value is passed.
        progressBar.setValue(0);                                 
	}
	
	public final synchronized void stepBy(int step) {
        // JProgressBar clamps the value to its range, so steps past the maximum leave the bar
        // full.
        progressBar.setValue(progressBar.getValue() + step);                                 
	}
	
	public ProgressPanel() {
		initLayout();
	}
}
