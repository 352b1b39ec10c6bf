/*
 * Collects the source settings for a J4 import. These are the VOC file path, typed in or picked
 * with a file chooser, plus the J4 file encoding and the UD file encoding chosen from fixed lists.
 * Building the panel once seeds each control from the shared Datas. getValues checks the VOC path
 * and then copies the values back. getValues reads fields that only getJPanel creates, so
 * getJPanel must run first. The step follows the actions step and leads to the database target
 * step.
 */
package com.fendenor.dbi.gui;

import com.fendenor.dbi.oracle.Datas;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SubPanelJ4Src implements CurrentPanel {

    private JPanel jPanel = null;
    private JPanel ImagePanel = null;
    private JPanel jPanel1 = null;
	private JTextField FilePathTextField = null;
    private JButton FilePathButton = null;
    private Border raisedetched = BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED);
    private TitledBorder title;
    private JComboBox EncodingUDCombo = null;
    private JComboBox EncodingJ4Combo = null;
    /**
     * Running y offset for the rows: the label at 30, the path field and button at 60, the
     * encoding row at 110 and the UD encoding row at 160, ending at 190.
     */
    private int topPos = 30;
    /**
     * Shared with the other steps; read when the controls are first built and written in
     * getValues.
     */
    Datas datas;

    SubPanelJ4Src ( Datas io_Datas) {
    	this.datas  = io_Datas;
    }

    public String	getName() {
			return MainWindow.SUBPANELJ4SRC;
		}
	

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
			title = BorderFactory.createTitledBorder(raisedetched, "Please check the parameters for the source J4  ");

            jPanel1 = new JPanel();
            jPanel1.setBorder(title);
            jPanel1.setLayout(null);
            jPanel1.setBounds(new java.awt.Rectangle(135, 36, 500, 355));

            JLabel jLabel = new JLabel();
            jLabel.setBounds(new java.awt.Rectangle(31, topPos, 178, 29));
            jLabel.setText("Please Select the VOC file path :");
            jPanel1.add(jLabel, null); 
            
    		topPos +=30;        
    		// The text field and the Browse button get the same y, so they form one row: the field
    		// spans x 31 to 381 and the button starts at x 410.
    		jPanel1.add(getFilePathTextField(topPos), null);
    		
    		FilePathButton = getFilePathButton(topPos);
            jPanel1.add(FilePathButton, null);   
            
            topPos +=50;             
    		
            JLabel jLabel2 = new JLabel();
            jLabel2.setBounds(new java.awt.Rectangle(31, topPos, 178, 29));
            jLabel2.setText("File Encoding");
            jPanel1.add(jLabel2, null);            

            jPanel1.add(getEncodingTextField(topPos), null);            

            topPos +=50;             
    		
            JLabel jLabel3 = new JLabel();
            jLabel3.setBounds(new java.awt.Rectangle(31, topPos, 178, 29));
            jLabel3.setText("UD File Encoding");
            jPanel1.add(jLabel3, null);            

            jPanel1.add(getUDEncodingTextField(topPos), null);            

            topPos +=30;            
        }
		return jPanel1;
	}

    
	private JTextField getFilePathTextField(int iTopPos) {
		
		// Built once; a null datas.sVocFile leaves the field empty instead of showing text.
		if (FilePathTextField == null){
			FilePathTextField = new JTextField();
			if ( datas.sVocFile != null ) {
				FilePathTextField.setText (datas.sVocFile);
			}
			FilePathTextField.setBounds(new java.awt.Rectangle(31, iTopPos, 350, 26));
		}
		return FilePathTextField;
	}

	private JButton getFilePathButton(int iTopPos) {
		
		JButton jButton = new javax.swing.JButton();
        jButton.setBounds(new java.awt.Rectangle(410, iTopPos, 75, 26));
        jButton.setText("Browse");			
			
    	// One chooser per button, held by the listener, so a later opening starts in the directory
    	// the chooser last showed.
    	final JFileChooser jFile = new JFileChooser();
	    
		jButton.addActionListener(new java.awt.event.ActionListener() {  
			   
		  public void actionPerformed(java.awt.event.ActionEvent e) {    
			// The dialog is parented to the outer panel. A cancel or error result leaves the text
			// field as it was.
			int returnVal = jFile.showOpenDialog(jPanel);

			if(returnVal == JFileChooser.APPROVE_OPTION) {
			   File file = jFile.getSelectedFile();
				// Only the field changes here; Datas receives the path later, in getValues.
				FilePathTextField.setText (file.getAbsolutePath());
		    } 
		  }
		});
		
	    return jButton;
	}
	
	
	private JComboBox getUDEncodingTextField(int iTopPos) {
		
		if (EncodingUDCombo == null){
			 String[] s_table = new String[]{"UTF-8",
		                "ISO-8859-1",
		                "Cp1252",
		                "IBM-1047"};
			EncodingUDCombo = new JComboBox(s_table);
			EncodingUDCombo.setBounds(new java.awt.Rectangle(199, iTopPos, 182, 27));
			
			// Matches the stored UD encoding, ignoring case, against the first three list entries;
			// any other value, IBM-1047 or an unknown name alike, selects index 3. For example
			// "CP1252" selects index 2. datas.sFileEncodingUDtoRead must not be null.
			if ( datas.sFileEncodingUDtoRead.equalsIgnoreCase("UTF-8"))
				EncodingUDCombo.setSelectedIndex(0);
			else if ( datas.sFileEncodingUDtoRead.equalsIgnoreCase("ISO-8859-1"))
				EncodingUDCombo.setSelectedIndex(1);
			else if ( datas.sFileEncodingUDtoRead.equalsIgnoreCase("cp1252"))
				EncodingUDCombo.setSelectedIndex(2);
			else
				EncodingUDCombo.setSelectedIndex(3);
		}
		
		return EncodingUDCombo;
	}

	
	private JComboBox getEncodingTextField (int iTopPos) {
		
		if (EncodingJ4Combo == null){
			 String[] s_table = new String[]{"UTF-8",
		                "ISO-8859-1"};
			EncodingJ4Combo = new JComboBox(s_table);
			EncodingJ4Combo.setBounds(new java.awt.Rectangle(199, iTopPos, 182, 27));
			
			// Only UTF-8, in any case, selects index 0; every other stored value falls back to
			// ISO-8859-1 at index 1. datas.sFileEncodingJ4toRead must not be null.
			if ( datas.sFileEncodingJ4toRead.equalsIgnoreCase("UTF-8")) 
				EncodingJ4Combo.setSelectedIndex(0);
			else
				EncodingJ4Combo.setSelectedIndex(1);
			
		}
		
		return EncodingJ4Combo;
	}

	@Override
	public void initialValues() {
	}

	@Override
	public boolean getValues() {
		
		// The path is stored before the check, so even a rejected entry stays in Datas.
		datas.sVocFile = FilePathTextField.getText();
		
		File vocFile = new File (datas.sVocFile);
		// A missing VOC file is rejected only when tables are to be created or records inserted;
		// with both flags off the path passes unchecked. Returning false after the error dialog
		// skips copying the encodings.
		if ( !vocFile.exists() ){
			if ( datas.createTables || datas.insertRecords ){
				JOptionPane.showMessageDialog(jPanel, "VOC File Doesnt Exist", "INVALID DATA", JOptionPane.ERROR_MESSAGE );
				return false;
			}
		}
			
		datas.sVocFile	= FilePathTextField.getText();
		// Both combos hold only String entries, so the cast always yields one of the listed
		// encoding names.
		datas.sFileEncodingJ4toRead = (String) EncodingJ4Combo.getSelectedItem();
		datas.sFileEncodingUDtoRead = (String) EncodingUDCombo.getSelectedItem();
		return true;
	}

	@Override
	public String getNextPanel() {
		return MainWindow.SUBPANELDATABASETARGET;
	}

	@Override
	public String getPreviousPanel() {
		return MainWindow.SUBPANELACTIONS;
	}

}
