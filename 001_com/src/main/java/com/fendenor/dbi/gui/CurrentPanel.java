/*
 * Describes a panel that names itself and its next and previous panels, loads and reads its
 * values, and supplies its Swing component.
 */
package com.fendenor.dbi.gui;

import javax.swing.JPanel;

public interface CurrentPanel {
	public String getName(); 
	public void initialValues();
	public boolean getValues();
	public String getNextPanel(); 	
	public String getPreviousPanel(); 	
	public JPanel getJPanel();
}
