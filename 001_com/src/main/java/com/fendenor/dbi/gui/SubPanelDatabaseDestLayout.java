/*
 * Builds one wizard step where the user picks the destination table layout and related import
 * options, then writes the choices into the shared Datas object. getJPanel builds the Swing
 * controls once, lazily, and getJPanel1 stacks them down the panel through the topPos field.
 * initialValues enables or disables controls from the target driver, the stored layout, the import
 * type and the create flags, and getValues reads the controls back into Datas. The combo, its
 * listener and getValues all match a TableType to the selected item by its description string. The
 * MainWindow constants it returns place this step between the target database step and the options
 * step.
 */
package com.fendenor.dbi.gui;

import com.fendenor.dbi.oracle.Datas;
import com.fendenor.dbi.oracle.ImportType;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.dataaccess.TableType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SubPanelDatabaseDestLayout implements CurrentPanel {

	private JPanel       jPanel = null;
	private JPanel       ImagePanel = null;
	private JPanel       jPanel1 = null;
	private Datas datas;
	/**
	 * Running y coordinate, in pixels, for the next row built by getJPanel1. It starts at 30 and
	 * is never reset, so the rows line up only because jPanel1 is built once.
	 */
	private int           topPos = 30;
	private Border raisedetched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
	private TitledBorder title;
	private JComboBox    LayoutCombo = null;
	/**
	 * Layout held in Datas at the moment the form was first built.
	 */
	private TableType originalLayout = null;
	private JLabel       destlabel = null;
	private JLabel labelkeepvoc = null;
	private JLabel labelkeepvoc2 = null;
	private JCheckBox keepVocCheckBox = null;
	private JCheckBox chkXMLBinary = null;
	private static final int RECT_WIDTH = 400;
	private JButton DirectoriesButton = null;
	private JTextField DirectoriesTextField = null;
	private JTextField IndexTablespaceTextField = null;
	private JCheckBox chkUDasTable = null;
	
	SubPanelDatabaseDestLayout(Datas datas) {
		this.datas = datas;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return MainWindow.SUBPANELDATABASETARGETLAYOUT;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNextPanel() {
		return MainWindow.SUBPANELOPTIONS;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPreviousPanel() {
		return MainWindow.SUBPANELDATABASETARGET;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialValues() {
		// What an earlier visit disabled is enabled again; the checks below disable it as needed.
		LayoutCombo.setEnabled(true);
		IndexTablespaceTextField.setEnabled(true);
		// The H2 check ignores case, while the Oracle checks below match case exactly. removeItem
		// does nothing for an item that is already gone, so these four removals are harmless on a
		// repeat visit.
		if(datas.targetDBData.JDBCDriverDB.DisplayName.equalsIgnoreCase("H2")) {
			this.LayoutCombo.removeItem(TableType.TWO_COLUMN_BLOB.getDescription());
			this.LayoutCombo.removeItem(TableType.TWO_COLUMN_CLOB.getDescription());
			this.LayoutCombo.removeItem(TableType.TWO_COLUMN_XML.getDescription());
			this.LayoutCombo.removeItem(TableType.MULTI_COLUMN_ALL.getDescription());
		}
		if(datas.targetDBData.JDBCDriverDB.DisplayName.equals("Oracle")) {
			//XMLBinary is only offered for the Oracle two column XML layout
			if(datas.layout == TableType.TWO_COLUMN_XML) {
				chkXMLBinary.setEnabled(true);
			} else {
				chkXMLBinary.setEnabled(false);
			}
		} else {
			chkXMLBinary.setEnabled(false);
		}
		// A J4 import enables the directory field and its button, and offers UD-as-table only when
		// tables are created. Otherwise the box is cleared and locked, so getValues stores "no".
		if(datas.importType == ImportType.J4) {
			this.DirectoriesTextField.setEnabled(true);
			this.DirectoriesButton.setEnabled(true);
			if (!datas.createTables) {
				chkUDasTable.setSelected(false);
				chkUDasTable.setEnabled(false);
			} else {
				chkUDasTable.setEnabled(true);
			}
		} else {
			this.DirectoriesTextField.setEnabled(false);
			this.DirectoriesButton.setEnabled(false);
			chkUDasTable.setSelected(false);
			chkUDasTable.setEnabled(false);
			/* All checks to only have active those needed for create views */
			if (datas.createViews && !(datas.createTables && datas.insertRecords)) {
				// Example: createViews=true, createTables=true, insertRecords=false gives true &&
				// !false, which is true, so the layout controls are locked for a views-only run.
				LayoutCombo.setEnabled(false);
				chkXMLBinary.setSelected(false);
				chkXMLBinary.setEnabled(false);
				IndexTablespaceTextField.setEnabled(false);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getValues() {
		/* All checks to only have active those needed for create views */
		if (datas.createViews && !(datas.createTables && datas.insertRecords)) {
			// In this branch nothing is written to Datas, so the layout and the other options keep
			// the values they had before.
			LayoutCombo.setEnabled(false);
			chkXMLBinary.setSelected(false);
			chkXMLBinary.setEnabled(false);
			IndexTablespaceTextField.setEnabled(false);
		}
		else {
			// The selected description is compared with each TableType in turn. A description that
			// matches none of them leaves datas.layout unchanged.
			String   selection = (String)LayoutCombo.getSelectedItem();
			if (selection.equals(TableType.THREE_COLUMN.getDescription()))
				datas.layout = TableType.THREE_COLUMN;
			else if (selection.equals(TableType.TWO_COLUMN_BLOB.getDescription()))
				datas.layout = TableType.TWO_COLUMN_BLOB;
			else if (selection.equals(TableType.TWO_COLUMN_CLOB.getDescription()))
				datas.layout = TableType.TWO_COLUMN_CLOB;
			else if (selection.equals(TableType.TWO_COLUMN_XML.getDescription()))
				datas.layout = TableType.TWO_COLUMN_XML;
			else if (selection.equals(TableType.TWO_COLUMN_JSON.getDescription()))
				datas.layout = TableType.TWO_COLUMN_JSON;
			else if (selection.equals(TableType.MULTI_COLUMN_ALL.getDescription()))
				datas.layout = TableType.MULTI_COLUMN_ALL;
			else if (selection.equals(TableType.TWO_COLUMN_VARCHAR.getDescription())) {
				datas.layout = TableType.TWO_COLUMN_VARCHAR;
				// Only this layout raises a warning. The dialog is informational, and the method
				// still returns true.
				JOptionPane.showMessageDialog(jPanel, "This option should only be used on specific tables. Tables that run over the VARCHAR limit will be in error.", "Two Column Text Selected", JOptionPane.WARNING_MESSAGE);
			}

			datas.useXMLBinary = this.chkXMLBinary.isSelected();
			// The property follows the box, so unticking it clears a value set on an earlier pass.
			TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.oracle.use.xml.binary", String.valueOf(datas.useXMLBinary));
			
			// Only a ticked box writes keepVoc. An unticked box leaves whatever the listener or an
			// earlier pass set.
			if(keepVocCheckBox.isSelected()) {
				datas.keepVoc = true;
			}
			datas.sIndexTableSpace = IndexTablespaceTextField.getText();
			datas.sDirectoriesDir = DirectoriesTextField.getText();
			// If the path does not exist, mkdir creates only its last element, so the parent
			// directory must already exist for the new one to appear.
			File dir = new File (datas.sDirectoriesDir);
			if (!dir.exists())
				dir.mkdir();
			// The choice is kept twice: as the string "yes" or "no", which getUDasTableCheckBox
			// reads back when the box is built, and as a boolean.
			datas.sUDasTable = chkUDasTable.isSelected()?"yes":"no";
			datas.UDasTable = chkUDasTable.isSelected();
		}
		// This is the method's only return, so this step never refuses to move on.
		return true;
	}

	/**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	@Override
	public JPanel getJPanel() {
		// The panel is built on the first call only. Later calls return the same panel, so
		// controls and listeners persist across visits.
		if (jPanel == null) {
			jPanel = new JPanel();
			// A null layout means every child is placed by its own setBounds call.
			jPanel.setLayout(null);
			jPanel.setSize(new Dimension(660, 520));
			jPanel.add(getImagePanel(), null);
			jPanel.add(getJPanel1(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes ImagePanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getImagePanel() {
		// The icon column is created once, at a fixed position on the left of the step.
		if (ImagePanel == null) {
			ImagePanel = new JPanel();
			ImagePanel.setLayout(new BorderLayout());
			ImagePanel.setBounds(new Rectangle(7, 40, 120, 348));
			ImagePanel.add(new IconPanel().getLabelPanel(), null);
		}
		return ImagePanel;
	}


	/**
	 * This method initializes jPanel1
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {

			JLabel label1=null;
			JLabel labeldir = null;
			JLabel labeludastable = null;
			JLabel labelxmlbinary = null;
			JLabel labelindextablespace = null;

			// Snapshot of the layout in Datas when the controls are built.
			originalLayout = datas.layout;

			title = BorderFactory.createTitledBorder(
					raisedetched, "Please Specify options for target DB :");
					jPanel1 = new JPanel();
					jPanel1.setBorder(title);
					jPanel1.setLayout(null);
					jPanel1.setBounds(new Rectangle(135, 36, 500, 355));
					destlabel      = new JLabel();
					destlabel.setBounds(new Rectangle(31, topPos,278,29));
					destlabel.setText("Table Layout for Destination Database:");

					jPanel1.add(destlabel, null);
					// Trace of topPos: destination label at 30, combo at 60, directory labels at
					// 100 and 115, directory field and button at 145, UD row at 175, XML row at
					// 205, keep-VOC rows at 235 and 250, index label at 280, index field at 310.
					// All rows fit inside the 355-pixel-high panel.
					topPos += 30;
					jPanel1.add(getLayoutsCombo(topPos), null);
					topPos += 40;
				
					labeldir = new JLabel();
					labeldir.setBounds(new Rectangle(31, topPos,450,29));
					labeldir.setText("Please enter where to create directories (Type=UD)");

					label1 = new JLabel();
					label1.setBounds(new Rectangle(31, topPos+15,450,29));
					label1.setText("(must match temn.tafj.runtime.directory.current in TAFJ properties):");
					

					jPanel1.add(labeldir, null);
					jPanel1.add(label1, null);

					topPos += 45;
					
					// The field is created only if absent, and is seeded from
					// datas.sDirectoriesDir when that is non-null.
					if (DirectoriesTextField == null) {
						DirectoriesTextField = new JTextField();
						if (datas.sDirectoriesDir != null)
							DirectoriesTextField.setText(datas.sDirectoriesDir);
						DirectoriesTextField.setBounds(new Rectangle(31, topPos, 350, 26));
					}
					jPanel1.add(DirectoriesTextField, null);
					// getDirectoryButton makes a new button each time it is called. The field
					// keeps the reference that initialValues toggles.
					DirectoriesButton = getDirectoryButton(topPos);
					jPanel1.add(DirectoriesButton, null);

					topPos += 30;

					labeludastable = new JLabel();
					labeludastable.setBounds(new Rectangle(28, topPos, 400, 27));
					labeludastable.setText("Import UD Table is RDBMS (as a Table) ?");
					jPanel1.add(labeludastable,null);
					jPanel1.add(getUDasTableCheckBox(topPos),null);
					
					topPos += 30;
					

					labelxmlbinary = new JLabel();
					labelxmlbinary.setBounds(new Rectangle(28, topPos, 400, 27));
					labelxmlbinary.setText("If Oracle, use XMLBinary? ");
					jPanel1.add(labelxmlbinary,null);
					jPanel1.add(getXMLBinaryCheckBox(topPos),null);
					
					topPos += 30;
					
					labelkeepvoc = new JLabel();
					labelkeepvoc.setBounds(new Rectangle(31, topPos, 500, 29));
					labelkeepvoc.setText("Keep TAFJ_VOC table in Destination database?");
					jPanel1.add(labelkeepvoc,null);
					jPanel1.add(getKeepVocCheckBox(topPos),null);

					topPos += 15;

					labelkeepvoc2 = new JLabel();
					labelkeepvoc2.setBounds(new Rectangle(31, topPos, 500, 29));
					labelkeepvoc2.setText("(If you quit in the middle of an import previously)");
					jPanel1.add(labelkeepvoc2,null);

					topPos += 30;

					labelindextablespace = new JLabel();
					labelindextablespace.setBounds(new Rectangle(31, topPos, 400, 27));
					labelindextablespace.setText("Index table space (if created)");
					jPanel1.add(labelindextablespace,null);

					topPos += 30;
					// As with the directory field, the text is seeded from Datas only when a value
					// is present.
					if (IndexTablespaceTextField == null) {
						IndexTablespaceTextField = new JTextField();
						if (datas.sIndexTableSpace != null)
							IndexTablespaceTextField.setText(datas.sIndexTableSpace);
						IndexTablespaceTextField.setBounds(new Rectangle(31, topPos, 350, 26));
					}
						
					jPanel1.add(IndexTablespaceTextField,null);
				
				
			}
		return jPanel1;
	}
	
	private JCheckBox getKeepVocCheckBox(int topPos) {
		if (keepVocCheckBox == null) {
			keepVocCheckBox = new JCheckBox();

			// x=281 puts the box on the same row as its label.
			keepVocCheckBox.setBounds(new Rectangle(281, topPos, 30, 29));
		}
		// The listener sets keepVoc only on selection. Deselecting the box changes nothing in
		// Datas.
		keepVocCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
					datas.keepVoc = true;
				}
			}
		});
		return keepVocCheckBox;
	}	
	
	private JButton getDirectoryButton(int topPos) {
		JButton _DirectoriesButton = new JButton();
		_DirectoriesButton.setBounds(new Rectangle(410, topPos, 75, 26));
		_DirectoriesButton.setText("Browse");
		// One chooser belongs to each button and offers directories only, with the all-files
		// filter turned off.
		final JFileChooser jFile = new JFileChooser();
		jFile.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		jFile.setAcceptAllFileFilterUsed(false);


		_DirectoriesButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {

				int returnVal = jFile.showOpenDialog(jPanel);

				// An approved choice writes its absolute path into the text field, and getValues
				// reads it from there.
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = jFile.getSelectedFile();
					DirectoriesTextField.setText(file.getAbsolutePath());
				}

			}
		});
		return _DirectoriesButton;
	}

	/**
	 * This method initializes LayoutCombo
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getLayoutsCombo(int topPos) {
		List<java.lang.Object> layoutsStrings = new ArrayList<java.lang.Object>();
		int index = 0;
		int found = -1;
		// Lists the descriptions of the layouts the target driver supports, in the driver's order,
		// and records where datas.layout sits. For example, if it is third in the list, found is
		// 2. datas.layout must be non-null here.
		for (TableType l1:datas.targetDBData.JDBCDriverDB.TypeSupportedData) {
			if (datas.layout.getDescription().equals(l1.getDescription()))
				found = index;
			layoutsStrings.add(l1.getDescription());
			index++;
		}

		LayoutCombo = new javax.swing.JComboBox(layoutsStrings.toArray());
		LayoutCombo.setBounds(new Rectangle(31, topPos, 278, 29));

		// If the stored layout is not supported by this driver, the first listed layout is shown
		// instead.
		if (found >= 0)
			LayoutCombo.setSelectedIndex(found);
		else
			LayoutCombo.setSelectedIndex(0);

		// Applies initialValues' XML-binary rule to the layout just picked, so the box follows the
		// combo before getValues updates datas.layout.
		LayoutCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {

				// The layout is found by its description, as getValues does.
				TableType layout = null;
				for (TableType type : TableType.values())
					if (type.getDescription().equals(LayoutCombo.getSelectedItem()))
						layout = type;
				if(datas.targetDBData.JDBCDriverDB.DisplayName.equals("Oracle")) {
					if(layout == TableType.TWO_COLUMN_XML) {
						chkXMLBinary.setEnabled(true);
					} else {
						chkXMLBinary.setEnabled(false);
					}
				} else {
					chkXMLBinary.setEnabled(false);
				}


			}
		});

		return LayoutCombo;
	}

	private JCheckBox getUDasTableCheckBox(int topPos) {
		if (chkUDasTable == null) {
			chkUDasTable = new JCheckBox();

			chkUDasTable.setBounds(new Rectangle(241, topPos, 20, 17));
			// datas.sUDasTable must be non-null here. Only "yes", in any case, ticks the box.
			if (datas.sUDasTable.equalsIgnoreCase("yes"))
				chkUDasTable.setSelected(true);

		}
		return chkUDasTable;
	}
	
	private JCheckBox getXMLBinaryCheckBox(int topPos) {
		if (chkXMLBinary == null) {
			chkXMLBinary = new JCheckBox();

			chkXMLBinary.setBounds(new Rectangle(241, topPos, 20, 17));
			chkXMLBinary.setSelected(datas.useXMLBinary);
		}
		// Selecting sets useXMLBinary at once. getValues later overwrites it from isSelected, so
		// the box's final state is what counts.
		chkXMLBinary.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
					datas.useXMLBinary = true;
				}
			}
		});
		return chkXMLBinary;
	}
	
}
