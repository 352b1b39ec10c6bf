/*
 * Wizard page that collects the target database connection settings (driver, URL, user, password
 * and DB2 zOS options) and writes them into the shared Datas object. getJPanel builds the Swing
 * components lazily on first call, and the driver combo and zOS checkbox listeners keep the zOS
 * fields enabled or disabled to match the choice. initialValues needs the components built first,
 * because it reads the driver combo. getValues copies the fields into Datas, publishes the zOS
 * mode and page size as TAFJSystem properties, then opens a test connection and blocks moving
 * forward on failure unless DDL mode is on.
 */
package com.fendenor.dbi.gui;

import com.fendenor.dbi.oracle.DBDatabases;
import com.fendenor.dbi.oracle.DBImport;
import com.fendenor.dbi.oracle.Datas;
import com.fendenor.dbi.oracle.ImportType;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SubPanelDatabaseDest implements CurrentPanel{

    private JPanel jPanel = null;
    private JPanel ImagePanel = null;
    private JPanel jPanel1 = null;
 	/**
 	 * Shared etched border that getJPanel1 wraps in the titled border around the form.
 	 */
 	protected Border raisedetched= BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
    protected TitledBorder title;
    private JTextField URLTextField = null;
    private JComboBox DriverCombo = null;
	private JTextField UserTextField = null;
	private JPasswordField PswTextField = null;
	private JCheckBox chkZOS = null;
	private JCheckBox chkLOB = null;
	private JTextField stogroupTextField = null;
	private JTextField pageSizeTextField = null;
	private JTextField bufferPoolTextField = null;
	
   
    /**
     * Text for the titled border; getJPanel1 reads it, so it must be set before the panel is
     * built.
     */
    private String titleText=null;
    /**
     * Width of every label's bounds rectangle on the form.
     */
    private static final int RECT_WIDTH=250;
    /**
     * Shared wizard state, read to fill the fields and written back by getValues.
     */
    Datas datas;

	/**
	 * Uses a fixed prompt as the border title; the other constructor takes a caller-supplied
	 * title.
	 */
	SubPanelDatabaseDest(Datas inData){
		datas=inData;
        titleText= "Please Specify how to connect to the target DB";
	}

	SubPanelDatabaseDest(Datas inData,String _title){
		datas=inData;
        titleText= _title;
	}




	public String getName() { return MainWindow.SUBPANELDATABASETARGET;}
	public String getNextPanel() { return MainWindow.SUBPANELDATABASETARGETLAYOUT;}
	/**
	 * Going back leads to the J4 source page when the import type is J4, and to the database
	 * source page otherwise.
	 */
	public String getPreviousPanel()
	{
		if (datas.importType == ImportType.J4)
		{
			return MainWindow.SUBPANELJ4SRC;
		}
		return MainWindow.SUBPANELDATABASESRC;
	}
	/**
	 * Fills the URL with the selected driver's sample URL only when the field is empty, so a URL
	 * the user typed is kept; DriverCombo must already exist.
	 */
	public void initialValues() {
		 // The combo index maps straight to the enum constant because the combo is built from
		 // DBDatabases.values() in the same order.
		 DBDatabases whichDB = DBDatabases.values()[DriverCombo.getSelectedIndex()];
		 if (URLTextField.getText().equals("")){
			 URLTextField.setText(whichDB.SampleURL);
		 }
	}

	/**
	 * Returns false only when no connection could be opened and DDL mode is off; every field is
	 * copied into Datas before the connection attempt, even if it then fails.
	 */
	@Override
	public boolean getValues() {

			datas.targetDBData.JDBCDriverDB=  DBDatabases.values()[DriverCombo.getSelectedIndex()];
			datas.targetDBData.sURLDB = URLTextField.getText();

            // The read-only connection takes the target driver only if it has none of its own yet.
            if(datas.readOnlyDBData.JDBCDriverDB == null){
                datas.readOnlyDBData.JDBCDriverDB = datas.targetDBData.JDBCDriverDB;
            }

            datas.targetDBData.sUserDB = UserTextField.getText();
			datas.targetDBData.sPasswordDB = PswTextField.getText();
			// The zOS flag is kept both as a "yes"/"no" string and as a boolean, and the two are
			// set together here.
			datas.sZOS = chkZOS.isSelected() ? "yes" : "no";
			datas.zOSMode = chkZOS.isSelected();
			// STOGROUP, LOB, page size and buffer pool are read only in zOS mode; otherwise Datas
			// keeps their earlier values.
			if(datas.zOSMode == true) {
				datas.sZOSStoGroup = stogroupTextField.getText();
				datas.sZOSWithLob = chkLOB.isSelected() ? "yes" : "no";
				datas.zOSWithLOBMode = chkLOB.isSelected();
				datas.sZOSPageSize = pageSizeTextField.getText();
				datas.sZOSBUFFERPOOL = bufferPoolTextField.getText();
				try {
					datas.iZOSPageSize = Integer.parseInt(datas.sZOSPageSize);
				} catch (Exception e) {
					// Any text that does not parse falls back to 32704; for example "abc" or an
					// empty field both end up with sZOSPageSize "32704" and iZOSPageSize 32704.
					datas.sZOSPageSize = "32704";
					datas.iZOSPageSize = 32704;
				}
			}

        // Both properties are set on every pass; when zOS mode is off, the page size sent is
        // whatever Datas already held.
        TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.db2.zos.mode", String.valueOf(datas.zOSMode));
        TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.db2.page.size", datas.sZOSPageSize);

			// The result is stored even when null, so a failed attempt clears any connection kept
			// from an earlier pass, which is closed first.
			if (datas.targetDBData.connectionDB != null) {
				try {
					datas.targetDBData.connectionDB.close();
				} catch (SQLException e) {
				}
			}
			T24JDBCConnection connTemp =getConnection();
			datas.targetDBData.connectionDB=connTemp;
			// In DDL mode a missing connection is accepted and the wizard may go on without one.
			if(connTemp==null && !datas.ddlMode) {
				JOptionPane.showMessageDialog(jPanel,
					    "Failed to connect to "+datas.targetDBData.JDBCDriverDB.DisplayName+" with specified parameters.",
					    "CONNECTION FAILED",
					    JOptionPane.ERROR_MESSAGE);
				return false;
			}
		return true;
	}

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    public JPanel getJPanel() {
        // Built once; later calls return the same panel, so components and their listeners are not
        // created twice.
        if (jPanel == null) {

             jPanel = new JPanel();
             // A null layout means every child is placed by the absolute bounds set on it.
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
    /**
     * This method initializes jPanel1
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {

            jPanel1 = new JPanel();
            Font labelFont = new Font(null, Font.PLAIN, 14);
            // j is the y position of the current row, stepped by 30 per row and by 50 before the
            // zOS section, so the rows sit at 30, 60, 90, 120, 170, 200, 230, 260 and 290.
            int j=30;
	        JLabel DBlabel = new JLabel();
	        DBlabel.setBounds(new Rectangle(28, j, RECT_WIDTH, 27));
	        DBlabel.setText("Database ");
            jPanel1.add(DBlabel, null);
        	// The driver combo is added first, with its starting selection set before its listener
        	// is attached, so building it does not overwrite the saved URL.
        	jPanel1.add(getDriverCombo(j), null);
        	j=j+30;
	        JLabel URLlabel = new JLabel();
            URLlabel.setBounds(new Rectangle(28, j, RECT_WIDTH, 27));
            URLlabel.setText("URL");
            jPanel1.add(URLlabel, null);
            // An existing field is reused rather than replaced; getURLTextField then reloads its
            // text from Datas.
            if (URLTextField==null){
            	URLTextField = new JTextField(datas.targetDBData.sURLDB);
            }
            jPanel1.add(getURLTextField(URLTextField, j), null);
            j=j+30;
            JLabel UserLabel = new JLabel();
            UserLabel.setBounds(new Rectangle(28, j, RECT_WIDTH, 27));
            UserLabel.setText("UserId");
            jPanel1.add(UserLabel, null);
            if (UserTextField==null){
            	UserTextField = new JTextField(datas.targetDBData.sURLDB);
            }
            jPanel1.add(getUserTextField(UserTextField, j), null);
            j=j+30;
            JLabel PswLabel = new JLabel();
            PswLabel.setBounds(new Rectangle(28, j, RECT_WIDTH, 27));
            PswLabel.setText("Password");
            jPanel1.add(PswLabel, null);
           	if (PswTextField==null){
           		PswTextField = new JPasswordField(datas.targetDBData.sPasswordDB);
            }
           	jPanel1.add(getPasswordTextField(PswTextField, j), null);
           	
           	// The larger step leaves a gap between the connection fields and the DB2 zOS options.
           	j=j+50;
            JLabel zOSLabel = new JLabel();
	        zOSLabel.setBounds(new Rectangle(28, j, RECT_WIDTH, 27));
	        zOSLabel.setText("If DB2, is it zOS? ");
	        jPanel1.add(zOSLabel, null);
	        
	        jPanel1.add(getZOSCheckBox(j), null);
	        
           	j=j+30;
	        JLabel LOBLabel = new JLabel();
	        LOBLabel.setBounds(new Rectangle(40, j, RECT_WIDTH, 27));
	        LOBLabel.setText("Run with explicit LOB creation? ");
	        jPanel1.add(LOBLabel, null);
	        
	        jPanel1.add(getLOBCheckBox(j), null);
            
           	j=j+30;
	        JLabel pageSizeLabel = new JLabel();
	        pageSizeLabel.setBounds(new Rectangle(40, j, RECT_WIDTH, 27));
	        pageSizeLabel.setText("DB2 PAGE SIZE: ");
	        jPanel1.add(pageSizeLabel, null);
	        
	        jPanel1.add(getPAGESIZETextBox(j), null);
	        
           	j=j+30;
	        JLabel zOSStoGrouplabel = new JLabel();
	        zOSStoGrouplabel.setBounds(new Rectangle(40, j, RECT_WIDTH, 27));
	        zOSStoGrouplabel.setText("zOS STOGROUP: ");
	        jPanel1.add(zOSStoGrouplabel, null);
	        
	        jPanel1.add(getSTOGROUPTextBox(j), null);
            
           	j=j+30;
	        JLabel bufferPoolLabel = new JLabel();
	        bufferPoolLabel.setBounds(new Rectangle(40, j, RECT_WIDTH, 27));
	        bufferPoolLabel.setText("zOS BUFFER POOL: ");
	        jPanel1.add(bufferPoolLabel, null);
	        
	        jPanel1.add(getBufferPoolTextBox(j), null);
            
           	j=j+50;
	        
	        
            // The border is created here rather than in the constructor, so it picks up whichever
            // title the constructor set.
            title= BorderFactory.createTitledBorder(raisedetched, titleText);
            jPanel1.setBorder(title);
            jPanel1.setLayout(null);
            jPanel1.setBounds(new Rectangle(135, 36, 500, 355));
        	// Sets the starting enabled state of the zOS checkbox and page size field from the
        	// chosen driver; this must run after all fields exist, because it touches them.
        	if(DBDatabases.values()[DriverCombo.getSelectedIndex()]==DBDatabases.DB2){
        		this.chkZOS.setEnabled(true);
        		this.pageSizeTextField.setEnabled(true);
        	}else{
        		this.chkZOS.setEnabled(false);
        		this.pageSizeTextField.setEnabled(false);
        	}
        }
        return jPanel1;
    }
	
    /**
     * Created once; later calls only return the existing checkbox.
     */
    private JCheckBox getLOBCheckBox(int j) {
        if (chkLOB==null){
        	
        	chkLOB = new JCheckBox();
        	chkLOB.setBounds(new Rectangle(241, j, 20, 17));
        	// LOB starts as saved, and can be changed only while zOS mode is on.
        	chkLOB.setSelected(datas.zOSMode && datas.zOSWithLOBMode);
        	chkLOB.setEnabled(datas.zOSMode);
        }
        return chkLOB;
    }
	
    /**
     * Starts with the saved STOGROUP and is editable only when zOS mode was on when the panel was
     * built.
     */
    private JTextField getSTOGROUPTextBox(int j) {
        if (stogroupTextField==null){
	        stogroupTextField = new JTextField(datas.sZOSStoGroup);
		    stogroupTextField.setBounds(new Rectangle(150, j, 185, 27));
		    stogroupTextField.setEnabled(datas.zOSMode);
        }
        return stogroupTextField;
    }
	
    /**
     * Starts with the saved buffer pool and follows the same zOS-based starting state as the
     * STOGROUP field.
     */
    private JTextField getBufferPoolTextBox(int j) {
        if (bufferPoolTextField==null){
        	bufferPoolTextField = new JTextField(datas.sZOSBUFFERPOOL);
			bufferPoolTextField.setBounds(new Rectangle(150, j, 185, 27));
	        bufferPoolTextField.setEnabled(datas.zOSMode);
        }
        return bufferPoolTextField;
    }
	
    /**
     * Starts with the saved page size string, which getValues later parses into iZOSPageSize.
     */
    private JTextField getPAGESIZETextBox(int j) {
        if (pageSizeTextField==null){
        	pageSizeTextField = new JTextField(datas.sZOSPageSize);
        	pageSizeTextField.setBounds(new Rectangle(150, j, 185, 27));
        	pageSizeTextField.setEnabled(datas.zOSMode);
        }
        return pageSizeTextField;
    }	

    private JCheckBox getZOSCheckBox(int j) {
        if (chkZOS==null){

        	chkZOS = new JCheckBox();
        	chkZOS.setBounds(new Rectangle(241, j, 20, 17));
        	// Any stored value whose first letter is y or Y, such as "Yes", turns zOS mode on, and
        	// datas.zOSMode is updated here before the LOB and text fields read it.
        	datas.zOSMode = datas.sZOS.toLowerCase().charAt(0)=='y';
        	chkZOS.setSelected(datas.zOSMode);
        }
        {
        	// Checking zOS enables the four dependent inputs; unchecking disables them and also
        	// clears LOB, so LOB cannot stay selected while it is disabled.
        	chkZOS.addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.SELECTED){
						pageSizeTextField.setEnabled(true);
						stogroupTextField.setEnabled(true);
						bufferPoolTextField.setEnabled(true);
						chkLOB.setEnabled(true);
					}else{
						pageSizeTextField.setEnabled(false);
						stogroupTextField.setEnabled(false);
						bufferPoolTextField.setEnabled(false);
						chkLOB.setSelected(false);
						chkLOB.setEnabled(false);
					}
				}});
        }
        return chkZOS;
    }

	private JComboBox getDriverCombo(int j){
    	if (DriverCombo==null){
	    	// The combo shows the enum constants themselves, in declaration order.
	    	DriverCombo = new JComboBox(DBDatabases.values());
	    	DriverCombo.setBounds(new Rectangle(110, j, 370, 27));
	    	int i=0;
	    	// Selects the saved driver by position; if none matches, the combo keeps its default
	    	// first item.
	    	for (DBDatabases whichDB : DBDatabases.values()){
	    		if (datas.targetDBData.JDBCDriverDB==whichDB) {
        	    	DriverCombo.setSelectedIndex(i);
	    			break;
	    		}
	    		i++;
	    	}
	    	
	    	// Changing the driver always replaces the URL with that driver's sample URL,
	    	// discarding any typed value.
	    	DriverCombo.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent arg0) {
				 	DBDatabases inNodeatabase = DBDatabases.values()[DriverCombo.getSelectedIndex()];
				 	URLTextField.setText(inNodeatabase.SampleURL);
					// Choosing DB2 checks zOS, and that change fires the zOS item listener, which
					// enables STOGROUP, buffer pool and LOB as well; any other driver unchecks zOS
					// and so disables them all.
					if(inNodeatabase == DBDatabases.DB2){
						chkZOS.setEnabled(true);
						chkZOS.setSelected(true);
						pageSizeTextField.setEnabled(true);
					}else{
						chkZOS.setEnabled(false);
						chkZOS.setSelected(false);
						pageSizeTextField.setEnabled(false);
					}
				}});
    	}
    	return DriverCombo;
    }

    protected JTextField getURLTextField(JTextField Combo,int j) {
    	Combo.setBounds(new Rectangle(110, j, 370, 27));
    	// The text is reloaded from Datas on each call, replacing whatever the field held.
    	Combo.setText(datas.targetDBData.sURLDB);
    	Combo.setToolTipText("<html> <b>URL that describes database connection</b><br># ex. oracle: jdbc:oracle:thin:@localhost:1521:MODELBAN</html>");
        Combo.setEditable(true);
        return Combo;
    }

    protected JTextField getUserTextField(JTextField Combo,int j) {
    	Combo.setBounds(new Rectangle(110, j, 185, 27));
    	Combo.setText(datas.targetDBData.sUserDB);
        Combo.setEditable(true);
        return Combo;
    }

    protected JTextField getPasswordTextField(JPasswordField Combo,int j) {
    	Combo.setBounds(new Rectangle(110, j, 185, 27));
    	Combo.setText(datas.targetDBData.sPasswordDB);
        Combo.setEditable(true);
        return Combo;
    }

    /**
     * Any exception from opening the connection is caught and turned into null, which getValues
     * treats as a failed connection.
     */
    private T24JDBCConnection getConnection() {
		T24JDBCConnection connection = null;
		try {
			connection = DBImport.INSTANCE.getConnection(datas, datas.targetDBData, true);
			// MainWindow.targetConn is updated only when the call returns without throwing; on
			// failure it keeps its earlier value.
			MainWindow.targetConn = connection;
		} catch (Exception e) {
			connection = null;
		}
        return connection;
    }

}
