/*
 * Builds one wizard step that collects the source database driver, URL, user and password, and
 * tries to connect with them. getJPanel lazily builds a fixed-position form. initialValues fills
 * an empty URL with the chosen driver's sample URL. getValues copies the four inputs into
 * datas.sourceDBData and opens a connection through DBImport. The connection is stored both in
 * Datas and in the static MainWindow.sourceConn. A failed connect makes getValues return false
 * unless datas.ddlMode is set.
 */
package com.fendenor.dbi.gui;

import com.fendenor.dbi.oracle.DBDatabases;
import com.fendenor.dbi.oracle.DBImport;
import com.fendenor.dbi.oracle.Datas;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SubPanelDatabaseSrc implements CurrentPanel {

	private static final int RECT_WIDTH = 250;
	// RDBMS form
	private JPasswordField PswTextField = null;
	private JTextField URLTextField = null;
	private JComboBox    DriverCombo = null;
	private JTextField UserTextField = null;

	private Datas datas;
	private JPanel jPanel = null;
	private JPanel ImagePanel = null;
	private JPanel jPanel1 = null;
	private Border raisedetched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
	private TitledBorder title;

	SubPanelDatabaseSrc(Datas datas) {
		this.datas = datas;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return MainWindow.SUBPANELDATABASESRC;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNextPanel() {
		return MainWindow.SUBPANELDATABASETARGET;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPreviousPanel() {
		return MainWindow.SUBPANELACTIONS;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialValues() {
		// The combo items are DBDatabases.values() in order, so the selected index maps straight
		// back to its constant. The sample URL replaces only a blank field, so a typed URL is
		// kept.
		DBDatabases driver=DBDatabases.values()[DriverCombo.getSelectedIndex()];
		if (URLTextField.getText().equals("")) {
			URLTextField.setText(driver.SampleURL);
		}

	}
	@Override
	public boolean getValues() {
		datas.sourceDBData.sURLDB = URLTextField.getText();
		datas.sourceDBData.sPasswordDB = PswTextField.getText();
		datas.sourceDBData.sUserDB = UserTextField.getText();
		datas.sourceDBData.JDBCDriverDB = DBDatabases.values()[DriverCombo.getSelectedIndex()];

		// The connection is attempted every time this step's values are read, using the inputs
		// copied just above.
		T24JDBCConnection conn = getConnection();
		datas.sourceDBData.connectionDB = conn;
		// In ddlMode a failed connect still passes, leaving null in sourceDBData.connectionDB.
		if (conn == null && !datas.ddlMode) {
			JOptionPane.showMessageDialog( jPanel, "Failed to connect to "+datas.sourceDBData.JDBCDriverDB.DisplayName+" with specified parameters.",    "CONNECTION FAILED",    JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	/**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	@Override
	public JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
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
		if (ImagePanel == null) {
			ImagePanel = new JPanel();
			ImagePanel.setLayout(new BorderLayout());
			ImagePanel.setBounds(new Rectangle(7, 40, 120, 348));
			ImagePanel.add(new IconPanel().getLabelPanel(), null);
		}
		return ImagePanel;
	}

	private JPanel getJPanel1() {
		// Children are placed by their own bounds. The null layout is set at the end, before the
		// panel is shown.
		if (jPanel1 == null) {
			jPanel1 = new JPanel();

			Font   font   = new Font  (null, Font.PLAIN, 14);

			int top=30;
			JLabel label1 = new JLabel();
			label1.setBounds(new Rectangle(28, top, 250, 27));
			label1.setText("Database ");
			jPanel1.add(label1,null);
			jPanel1.add(getDriverCombo(top),null);

			top+=30;

			JLabel labelURL = new JLabel();
			labelURL.setBounds(new Rectangle(28, top, 250, 27));
			labelURL.setText("URL");
			jPanel1.add(labelURL,null);
			// The field is made once. getURLTextField then sets its bounds and reloads its text
			// from sourceDBData.sURLDB anyway.
			if (URLTextField == null)
				URLTextField=new JTextField(datas.sourceDBData.sURLDB);
			jPanel1.add(getURLTextField(URLTextField, top), null);
			top+=30;
			JLabel labelUser = new JLabel();
			labelUser.setBounds(new Rectangle(28, top, 250, 27));
			labelUser.setText("UserId");
			jPanel1.add(labelUser,null);
			if (UserTextField == null)
				UserTextField=new JTextField(datas.sourceDBData.sUserDB);
			
			jPanel1.add(getUserTextField(UserTextField, top), null);
			top+=30;
			JLabel labelPass = new JLabel();
			labelPass.setBounds(new Rectangle(28, top, 250, 27));
			labelPass.setText("Password");
			jPanel1.add(labelPass,null);
			if (PswTextField == null)
				PswTextField=new JPasswordField(datas.sourceDBData.sPasswordDB);
			
			jPanel1.add(getPasswordTextField(PswTextField, top), null);

			title = BorderFactory.createTitledBorder(
					raisedetched, "Please Specify how to connect to the Source DB :");
					jPanel1.setBorder(title);
					jPanel1.setLayout(null);
					jPanel1.setBounds(new Rectangle(135, 36, 500, 355));

		}
		return jPanel1;
	}

	private JComboBox getDriverCombo(int top) {

		// Selects the entry equal to the stored driver. If none matches, the combo keeps its
		// default first item.
		if (DriverCombo == null) {
			DriverCombo = new JComboBox(DBDatabases.values());
			DriverCombo.setBounds(new Rectangle(110, top, 370, 27));
			int index = 0;
			for (DBDatabases l: DBDatabases.values()) {
				if (datas.sourceDBData.JDBCDriverDB == l) {
					DriverCombo.setSelectedIndex(index);
					break;
				}
				index++;
			}

			// Picking a driver always replaces the URL with that driver's sample, discarding a
			// typed one.
			DriverCombo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					DBDatabases driver=DBDatabases.values()[DriverCombo.getSelectedIndex()];
					URLTextField.setText(driver.SampleURL);
				}
			});

		}
		return DriverCombo;
	}



	/**
	 * Any exception becomes null, which getValues reports. When the call throws,
	 * MainWindow.sourceConn keeps its previous value.
	 */
	private T24JDBCConnection getConnection() {
		try {
			MainWindow.sourceConn = DBImport.INSTANCE.getConnection(datas, datas.sourceDBData,false);
			return MainWindow.sourceConn;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * This method and the two below reposition the given field and reload its text from
	 * sourceDBData on each call, so the form shows the stored values.
	 */
	protected JTextField getURLTextField(JTextField _URLTextField, int top) {
		_URLTextField.setBounds(new Rectangle(110, top, 370, 27));
		_URLTextField.setText(datas.sourceDBData.sURLDB);
		_URLTextField.setToolTipText("<html> <b>URL that describes database connection</b><br># ex. oracle: jdbc:oracle:thin:@localhost:1521:MODELBAN</html>");
		_URLTextField.setEditable(true);
		return _URLTextField;
	}
	protected JTextField getUserTextField(JTextField _UserTextField, int top) {
		_UserTextField.setBounds(new Rectangle(110, top, 185, 27));
		_UserTextField.setText(datas.sourceDBData.sUserDB);
		_UserTextField.setEditable(true);
		return _UserTextField;
	}

	protected JTextField getPasswordTextField(JPasswordField _PswTextField, int top) {
		_PswTextField.setBounds(new Rectangle(110, top, 185, 27));
		_PswTextField.setText(datas.sourceDBData.sPasswordDB);
		_PswTextField.setEditable(true);
		return _PswTextField;
	}


}
