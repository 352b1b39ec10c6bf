/*
 * Shows the wizard's opening page: four text labels at fixed positions beside the shared icon
 * column. It takes no constructor argument and touches no shared data. getValues accepts without
 * checks, there is no previous step, and the next step is the import type choice. The panel is
 * built on the first getJPanel call and the same instance is returned after that.
 */
package com.fendenor.dbi.gui;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SubPanelWelcome implements CurrentPanel {

    private JPanel jPanel = null;
    private JLabel WelcomeLabel1 = null;
    private JLabel WelcomeLabel2 = null;
    private JLabel WelcomeLabel3 = null;
    private JLabel WelcomeLabel4 = null;
    private JPanel ImagePanel = null;

    @Override
	public String getName() {
		return MainWindow.SUBPANELWELCOME;
	}


	public String	getNextPanel() {
		return MainWindow.SUBPANELIMPORTTYPE;
	}
	
	@Override
	public String getPreviousPanel() {
		// Returns null rather than a step name, since no step comes before this one.
		return null;
	}

	@Override
	public boolean getValues() {
		return true;
	}

    public JPanel getJPanel() {
        if (jPanel == null) {
            // With a null layout each label is placed only by its bounds. The labels start near x
            // 165, to the right of the icon column that spans x 7 to 127, and stack downward from
            // y 60 to y 197.
            WelcomeLabel4 = new JLabel();
            WelcomeLabel4.setBounds(new java.awt.Rectangle(164, 197, 591, 27));
            WelcomeLabel3 = new JLabel();
            WelcomeLabel3.setBounds(new java.awt.Rectangle(165, 165, 589, 31));
            WelcomeLabel2 = new JLabel();
            WelcomeLabel2.setBounds(new java.awt.Rectangle(165, 134, 592, 30));
            WelcomeLabel1 = new JLabel();
            WelcomeLabel1.setBounds(new java.awt.Rectangle(166, 60, 600, 44));
            WelcomeLabel1.setText("Welcome to the Database Import Wizard.");
            WelcomeLabel2.setText(
            "This tool will import a T24 database to an Oracle, DB2, H2 or SQLServer database using JDBC."
            );
            WelcomeLabel3.setText(
            "It will also create the necessary views as well as populate the database VOC."
            );
            WelcomeLabel4.setText(
            "Only H4 and HR files are supported for a J4 import."
            );
            jPanel = new JPanel();
            jPanel.setLayout(null);
            jPanel.setSize(new java.awt.Dimension(660, 520));
            jPanel.add(WelcomeLabel1, null);
            jPanel.add(WelcomeLabel2, null);
            jPanel.add(WelcomeLabel3, null);
            jPanel.add(WelcomeLabel4, null);
            jPanel.add(getImagePanel(), null);
			}
        return jPanel;
    }
    /**
     * Built on first use like the other steps' icon columns, and placed in the same left-hand
     * rectangle, so the icon stays in place from page to page.
     */
    private JPanel getImagePanel() {
        if (ImagePanel == null) {
            ImagePanel = new JPanel();
            ImagePanel.setLayout(new BorderLayout());
            ImagePanel.setBounds(new Rectangle(7, 40, 120, 348));
            ImagePanel.add(new IconPanel().getLabelPanel(), null);
        }
        return ImagePanel;
    }
	@Override
	public void initialValues() {
	}

}
