/*
 * Builds the last wizard step: the shared icon column beside a bordered box holding an HTML
 * message asking the user to check earlier values before starting. The panel is built on the first
 * getJPanel call and the same instance is returned after that. getValues accepts without checks
 * and no shared Datas is read or written. The step links back to the options step and has no next
 * step.
 */
package com.fendenor.dbi.gui;

import com.fendenor.dbi.oracle.Datas;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SubPanelFinish implements CurrentPanel {

	private JPanel			jPanel					= null;
	private JPanel			ImagePanel				= null;
	private JPanel			jPanel1					= null;
	private JLabel			jLabel					= null;
	private TitledBorder	title;
	private Border			raisedetched			= BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED);

	/**
	 * Keeps nothing from io_Datas, because this step has no controls to seed or copy back.
	 */
	SubPanelFinish(Datas io_Datas) {

	}

	public String getName() {
		return MainWindow.SUBPANELFINISH;
	}

	public JPanel getJPanel() {

		if (jPanel == null) {
			jPanel = new JPanel();
			// With a null layout each child is placed only by its bounds; the icon column spans x
			// 7 to 127 and the message box starts at x 138, so they sit side by side.
			jPanel.setLayout(null);
			jPanel.setSize(new java.awt.Dimension(660, 520));
			jPanel.add(getImagePanel(), null);
			jPanel.add(getJPanel1(), null);
		}
		return jPanel;
	}

	private JPanel getImagePanel() {
		if (ImagePanel == null) {
			ImagePanel = new JPanel();
			ImagePanel.setLayout(new BorderLayout());
			ImagePanel.setBounds(new Rectangle(7, 40, 120, 348));
			ImagePanel.add(new IconPanel().getLabelPanel(), null);
		}
		return ImagePanel;
	}

	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jLabel = new JLabel();
			title = BorderFactory.createTitledBorder(raisedetched);

			jLabel.setBounds(new java.awt.Rectangle(45, 46, 407, 172));
			jLabel.setText("<html><br><h3>Please verify the values by going back and</h3></br> "
					+ "<br><h3> Click 'Start' to initiate DBImport...</h3></br> </html>");
			jPanel1 = new JPanel();
			jPanel1.setLayout(null);
			jPanel1.setBorder(title);
			jPanel1.setBounds(new java.awt.Rectangle(138, 39, 500, 351));
			jPanel1.add(jLabel, null);
		}
		return jPanel1;
	}

	/**
	 * Returns null rather than a step name, since no step follows this one.
	 */
	public String getNextPanel() {
		return null;
	}

	@Override
	public String getPreviousPanel() {
		return MainWindow.SUBPANELOPTIONS;
	}

	@Override
	public boolean getValues() {
		return true;
	}

	@Override
	public void initialValues() {
	}

}
