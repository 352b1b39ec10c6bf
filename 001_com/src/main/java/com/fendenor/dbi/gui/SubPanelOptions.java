/*
 * Collects which files to process, which to exclude, which to exclude from inserting and,
 * optionally, which to exclude from XML processing. getJPanel builds the controls once, seeded
 * from the shared Datas, and getValues copies their text back, so getJPanel must run first. The
 * XML row exists unless the two-argument constructor is given false. The step follows the target
 * layout step and leads to the finish step.
 */
package com.fendenor.dbi.gui;

import com.fendenor.dbi.oracle.Datas;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SubPanelOptions implements CurrentPanel {

	private JPanel			jPanel					= null;
	private JPanel			ImagePanel				= null;
	private JPanel			jPanel1					= null;
	private JTextField		FileTextField			= null;
	private JTextField		FileTextFieldExclude	= null;
	private Border			raisedetched			= BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED);
	private TitledBorder	title;
	private JTextField		FileTextFieldExcludeButCreate = null;
	private JTextField		FileTextFieldExcludeFromXML = null;
	/**
	 * Decides both whether the XML exclusion row is built and whether getValues reads it. It stays
	 * true unless the two-argument constructor passes false.
	 */
	private boolean			includeXmlExclude = true;
	/**
	 * Shared with the other steps; each text field below is seeded from it and written back in
	 * getValues.
	 */
	protected Datas			datas;

	SubPanelOptions(Datas io_Datas) {
		this.datas = io_Datas;
	}

	/**
	 * Passing false drops the XML exclusion label, hint and field, and leaves
	 * datas.sExcludeFileNoXML unchanged by this step.
	 */
	SubPanelOptions(Datas io_Datas, boolean ib_XmlExclude) {
		this.datas = io_Datas;
		this.includeXmlExclude = ib_XmlExclude;
	}

	@Override
	public String getName() {
		return MainWindow.SUBPANELOPTIONS;
	}


	@Override
	public JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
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

			title = BorderFactory.createTitledBorder(raisedetched, "File to Process (multiple files seperated by a coma ',')");
			jPanel1 = new JPanel();
			jPanel1.setBorder(title);
			jPanel1.setLayout(null);
			jPanel1.setBounds(new java.awt.Rectangle(135, 36, 500, 355));

			// Local offset stepping 30 per row: 30, 60, 90, 120, 150 and 180 for the first six
			// rows. The XML block then adds 30 for its label (210), 15 for the hint line (225) and
			// 30 for its field (255), which ends at 281 inside the 355-high box.
			int topPos = 30;

			JLabel jLabel3 = new JLabel();
			jLabel3.setBounds(new java.awt.Rectangle(31, topPos, 178, 29));
			jLabel3.setText("Define the file to process");
			jPanel1.add(jLabel3, null);

			topPos += 30;

			jPanel1.add(getFileTextField(topPos), null);

			topPos += 30;
			JLabel jLabel4 = new JLabel();
			jLabel4.setBounds(new java.awt.Rectangle(31, topPos, 300, 29));
			jLabel4.setText("Define the file to exclude from the process");
			jPanel1.add(jLabel4, null);

			topPos += 30;
			jPanel1.add(getExcludeFileTextField(topPos), null);

			topPos += 30;
			JLabel jLabel5 = new JLabel();
			jLabel5.setBounds(new java.awt.Rectangle(31, topPos, 380, 29));
			jLabel5.setText("Define the file to exclude from the inserting process (file created)");
			jPanel1.add(jLabel5, null);

			topPos += 30;
			jPanel1.add(getExcludeFileInsertTextField(topPos), null);

			// Optional field for files left out of XML processing
			if (includeXmlExclude) {
				topPos += 30;
				JLabel jLabel6 = new JLabel();
				jLabel6.setBounds(new java.awt.Rectangle(31, topPos, 380, 29));
				jLabel6.setText("Define the file to exclude from XML processing");
				jPanel1.add(jLabel6, null);

				topPos += 15;
				JLabel jLabel7 = new JLabel();
				jLabel7.setBounds(new java.awt.Rectangle(31, topPos, 380, 29));
				jLabel7.setText("(wildcard char % allowed, ie F.JOB.LIST%)");
				jPanel1.add(jLabel7, null);

				topPos += 30;
				jPanel1.add(getExcludeFileXMLTextField(topPos), null);
			}

		}
		return jPanel1;
	}

	private JTextField getFileTextField(int iTopPos) {
		if (FileTextField == null) {
			// A null sFile shows the "All" default.
			FileTextField = new JTextField(datas.sFile == null ? "All" : datas.sFile);
			FileTextField.setBounds(new java.awt.Rectangle(31, iTopPos, 350, 26));
			FileTextField.setText(datas.sFile == null ? "All" : datas.sFile);
		}
		return FileTextField;
	}

	private JTextField getExcludeFileTextField(int iTopPos) {
		if (FileTextFieldExclude == null) {
			// Shows datas.sExcludeFile as it is; a null value shows as an empty field. The two
			// exclusion fields below follow the same pattern.
			FileTextFieldExclude = new JTextField(datas.sExcludeFile);
			FileTextFieldExclude.setBounds(new java.awt.Rectangle(31, iTopPos, 350, 26));
			FileTextFieldExclude.setText(datas.sExcludeFile);
		}
		return FileTextFieldExclude;
	}

	private JTextField getExcludeFileInsertTextField(int iTopPos) {
		if (FileTextFieldExcludeButCreate == null) {
			FileTextFieldExcludeButCreate = new JTextField(datas.sExcludeFileButCreateFile);
			FileTextFieldExcludeButCreate.setBounds(new java.awt.Rectangle(31, iTopPos, 350, 26));
			FileTextFieldExcludeButCreate.setText(datas.sExcludeFileButCreateFile);
		}
		return FileTextFieldExcludeButCreate;
	}

	private JTextField getExcludeFileXMLTextField(int iTopPos) {
		if (FileTextFieldExcludeFromXML == null) {
			FileTextFieldExcludeFromXML = new JTextField(datas.sExcludeFileNoXML);
			FileTextFieldExcludeFromXML.setBounds(new java.awt.Rectangle(31, iTopPos, 350, 26));
			FileTextFieldExcludeFromXML.setText(datas.sExcludeFileNoXML);
		}
		return FileTextFieldExcludeFromXML;
	}

	public String getNextPanel() {
		return MainWindow.SUBPANELFINISH;
	}

	@Override
	public String getPreviousPanel() {
		return MainWindow.SUBPANELDATABASETARGETLAYOUT;
	}

	@Override
	public boolean getValues() {

		// Text is copied back as typed, so an untouched default becomes the literal text All
		// rather than null.
		datas.sFile = FileTextField.getText();
		datas.sExcludeFile = FileTextFieldExclude.getText();
		datas.sExcludeFileButCreateFile = FileTextFieldExcludeButCreate.getText();
		// Without the XML row that field is null, so the check keeps it from being read and the
		// earlier value in Datas stays.
		if (includeXmlExclude)
			datas.sExcludeFileNoXML = FileTextFieldExcludeFromXML.getText();

		return true;
	}

	@Override
	public void initialValues() {
	}

}
