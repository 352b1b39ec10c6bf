/*
 * Lets the user choose between importing from a database or from J4 files, and writes that choice
 * into the shared Datas. getJPanel builds the panel once. It preselects a radio button from
 * datas.importType and saves datas.layout as it is at that moment. getValues later reads the
 * buttons and, for the J4 choice, puts the saved layout back into datas.layout. getValues reads
 * the buttons directly, so getJPanel must run before it. The step sits between the welcome and
 * actions steps.
 */
package com.fendenor.dbi.gui;

import com.fendenor.dbi.oracle.Datas;
import com.fendenor.dbi.oracle.ImportType;
import com.fendenor.tafj.dataaccess.TableType;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SubPanelImportType implements CurrentPanel {
	
    private JPanel jPanel = null;
    private JPanel ImagePanel = null;
    private JPanel jPanel1 = null;
	private Datas datas;
	/**
	 * Running y offset for stacking rows: the label goes at 30, then 30 is added and the radio row
	 * goes at 60. It is a field, so it only stays correct because the panel is built once.
	 */
	private int topPos = 30;
	private Border raisedetched = BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED);
    private TitledBorder title;
    private JRadioButton dbButton = null;
    private JRadioButton j4Button = null;
    
    /**
     * Copy of datas.layout taken when the panel is first built; getValues restores it only when J4
     * is chosen.
     */
    private TableType originalLayout = null;
    
	SubPanelImportType(Datas io_Datas) {
		this.datas = io_Datas;
	}

	@Override
	public String getName() {
		return MainWindow.SUBPANELIMPORTTYPE;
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
        	// Captured here, at build time, so that choosing J4 in getValues replaces whatever
        	// layout Datas holds by then with this earlier one.
        	originalLayout = datas.layout;
        	
			title = BorderFactory.createTitledBorder(raisedetched, "Importing Data");
			
            jPanel1 = new JPanel();
            jPanel1.setBorder(title);
            jPanel1.setLayout(null);
            jPanel1.setBounds(new java.awt.Rectangle(135, 36, 500, 355));
			
            JLabel jLabel = new JLabel();
            jLabel.setBounds(new java.awt.Rectangle(31, topPos, 178, 29));
            jLabel.setText("Select which Type of Import :");
            jPanel1.add(jLabel, null); 
                   
            topPos +=30;
                   
            dbButton = new JRadioButton("From Database");
            dbButton.setActionCommand("From Database");
            j4Button = new JRadioButton("From J4 Files");
            j4Button.setActionCommand("From J4 Files");
            
            // Compares the enum's text ignoring case; datas.importType must not be null here. Any
            // value other than DATABASE, including J4, preselects the J4 button.
            if ( datas.importType.toString().equalsIgnoreCase("DATABASE")) 
            	dbButton.setSelected(true);
            else 
            	j4Button.setSelected(true);
            
            // Grouping makes the two buttons mutually exclusive, so exactly one stays selected
            // after the preselection above.
            ButtonGroup group = new ButtonGroup();
            group.add(dbButton);
            group.add(j4Button);

            JPanel paneRadio = new JPanel();
            paneRadio.setBounds(new java.awt.Rectangle(31, topPos, 400, 100));
            paneRadio.add(dbButton);
            paneRadio.add(j4Button);
            
            jPanel1.add(paneRadio);
            
            topPos +=30;
            jPanel1.add(paneRadio);
        }
		return jPanel1;
	}

	@Override
	public void initialValues() {
	}

	@Override
	public boolean getValues() {

		// The group holds only these two buttons, so not-database means J4. The database branch
		// leaves datas.layout untouched.
		if ( dbButton.isSelected() ) {
			datas.importType = ImportType.DATABASE;
		} else {
			datas.importType = ImportType.J4;
			datas.layout = originalLayout;
		}
		
		return true;
	}

	@Override
	public String getNextPanel() {
		return MainWindow.SUBPANELACTIONS;
	}

	@Override
	public String getPreviousPanel() {
		return MainWindow.SUBPANELWELCOME;
	}

}
