/*
 * A wizard step that inherits all its behaviour from SubPanelOptions, passing the shared Datas and
 * false to it. It overrides only its own name and its navigation: back to the source database
 * step, and on to the finish step.
 */
package com.fendenor.dbi.gui;

import com.fendenor.dbi.oracle.Datas;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SubPanelDatabaseFile extends SubPanelOptions {

	private JPanel jPanel = null;
	private JPanel ImagePanel = null;
	private JPanel jPanel1 = null;
	private JTextField FileTextField = null;
	private JTextField FileTextFieldExclude = null;
	private JTextField FileTextFieldExcludeButCreate = null;
	private Border raisedetched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
	private TitledBorder title;

	SubPanelDatabaseFile(Datas datas) {
		super(datas, false);
	}

	@Override
	public String getName() {
		return MainWindow.SUBPANELDATABASEFILE;
	}
	@Override
	public String getNextPanel() {
		return MainWindow.SUBPANELFINISH;
	}
	@Override
	public String getPreviousPanel() {
		return MainWindow.SUBPANELDATABASESRC;
	}


}
