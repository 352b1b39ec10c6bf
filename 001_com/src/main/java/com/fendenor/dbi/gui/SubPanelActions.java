/*
 * Builds one wizard page of check boxes that choose which import actions to run, and copies the
 * choices into the shared Datas object as booleans and as "yes"/"no" strings. getJPanel builds the
 * panel lazily and seeds each box from Datas. Each box change runs getValues, and then the main
 * window's Next button is enabled only when DDL mode, table creation, view creation or record
 * insertion is chosen. Checking the DDL box forces Create Tables on and clears and locks every
 * other box; getValues allows UD records only with record insertion, and Clear Tables only when
 * records are inserted without creating tables. getJPanel must run before initialValues or
 * getValues, since both dereference the boxes it creates.
 */
package com.fendenor.dbi.gui;

import com.fendenor.dbi.oracle.Datas;
import com.fendenor.dbi.oracle.ImportType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Actions panel (select or not create DDL, tables, records, UD records, views, clear tables, schemas).
 */

public class SubPanelActions implements CurrentPanel{
  
  /**
   * Outer page panel, built once by getJPanel with an absolute (null) layout.
   */
  private JPanel jPanel = null;  
  
  /**
   * Left column holding the label panel of an IconPanel; built once.
   */
  private JPanel ImagePanel = null;  
  /**
   * Titled inner panel that holds every label, the file-name field and all seven check boxes.
   */
  private JPanel jPanel1 = null;  
  
  /**
   * DDL file name, editable only while the DDL box is checked; getValues copies it to
   * datas.ddlName even when disabled.
   */
  private JTextField filePathTextField = null;
  
  /**
   * Etched frame reused by the titled border of the inner panel.
   */
  private Border raisedetched =  BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
  private TitledBorder title;
  
  private JCheckBox chkImportRecords = null;
  private JCheckBox chkImportUDRecords = null;
  private JCheckBox chkCreateTables = null;
  private JCheckBox chkCreateViews = null;
  private JCheckBox chkCreateSchemas = null;
  private JCheckBox chkCreateDDL = null;
  private JCheckBox chkClearTables = null;
  
  /**
   * Gives the panel-name constants for navigation and the Next button whose enabled state this
   * page drives.
   */
  MainWindow mainWindows = null;
  /**
   * Width of each label and of the file-name field; every check box instead sits at x=241 and is
   * 20 pixels wide.
   */
  private final static int RECT_WIDTH = 400;
  /**
   * Shared wizard model: read to preselect the boxes, written by getValues.
   */
  Datas datas;

  /**
   * Only stores the references; no Swing component exists until getJPanel is called.
   */
  SubPanelActions(final Datas datasExternal, final MainWindow mainWindowsExternal){
    this.datas = datasExternal;
    this.mainWindows = mainWindowsExternal; 
  }
  public String getName() {
    return(mainWindows.SUBPANELACTIONS);
  }
  
  public String getNextPanel() {
    // An import type whose text is "J4" goes to the J4 source page; every other type, DATABASE
    // included, goes to the database source page.
    if (datas.importType.toString().equals("J4") )
      return (mainWindows.SUBPANELJ4SRC);
    else
      return(mainWindows.SUBPANELDATABASESRC);
  }
  
  public String getPreviousPanel() {
    return(mainWindows.SUBPANELIMPORTTYPE);
  }
  
  /**
   * Must follow getJPanel, because getClearTablesCheckBox dereferences chkCreateDDL, which only
   * getJPanel1 creates.
   */
  public void initialValues() {
    // DDL mode chosen before the panel was built locks the boxes (the box exists, y is unused)
    getClearTablesCheckBox(0);
    // For a database import, DDL mode and UD record import are not available.
    if (datas.importType == ImportType.DATABASE) {
      filePathTextField.setEnabled(false);
      chkCreateDDL.setEnabled(false);
      chkImportUDRecords.setSelected(false);
      chkImportUDRecords.setEnabled(false);
    }
  }
  
  /**
   * Copies every box into datas and also adjusts which dependent boxes are enabled; it always
   * returns true. A setSelected call made here can fire that box's listener, which runs checkValue
   * and so getValues again, and that nested call sees the updated box.
   */
  public boolean getValues(){
    datas.ddlMode = chkCreateDDL.isSelected();
    datas.ddlName = filePathTextField.getText();
    datas.sCreateTables = (chkCreateTables.isSelected()?"yes":"no");
    datas.createTables =  chkCreateTables.isSelected();
    datas.sCreateViews = (chkCreateViews.isSelected()?"yes":"no");
    datas.createViews =  chkCreateViews.isSelected();
    datas.sCreateSchemas = (chkCreateSchemas.isSelected()?"yes":"no");
    datas.createSchemas =  chkCreateSchemas.isSelected();
    datas.sInsertsRecords = (chkImportRecords.isSelected()?"yes":"no");
    datas.insertRecords =  chkImportRecords.isSelected();
    // UD records depend on record insertion: with Insert Records unchecked, the UD box is cleared
    // and disabled, so insertUDRecords ends false.
    if (datas.insertRecords) {
      datas.sInsertsUDRecords = (chkImportUDRecords.isSelected()?"yes":"no");
      datas.insertUDRecords =  chkImportUDRecords.isSelected();
      chkImportUDRecords.setEnabled(true);
    } else {
      datas.insertUDRecords =  false;
      chkImportUDRecords.setSelected(false);
      chkImportUDRecords.setEnabled(false);
    }
    // Read again after the branch so the string matches the box in both cases; after the else
    // branch it becomes "no".
    datas.sInsertsUDRecords = (chkImportUDRecords.isSelected()?"yes":"no");
    datas.insertUDRecords =  chkImportUDRecords.isSelected();
    // Clear Tables only makes sense when records go into existing tables. For example, with Create
    // Tables checked, the box is cleared and disabled and clearTables is false, whatever the user
    // ticked.
    if (datas.createTables == false && datas.insertRecords == true) {
      datas.sClearTables = (chkClearTables.isSelected()?"yes":"no");
      datas.clearTables =  chkClearTables.isSelected();
      chkClearTables.setEnabled(true);
    } else {
      datas.clearTables =  false;
      chkClearTables.setSelected(false);
      chkClearTables.setEnabled(false);
    }
    return true;
  }
  
  /**
   * Built once; the null layout places children only by their setBounds rectangles.
   */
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
  
  private JPanel getImagePanel() {
    if (ImagePanel == null) {
      ImagePanel = new JPanel();
      ImagePanel.setLayout(new BorderLayout());
      ImagePanel.setBounds(new Rectangle(7, 40, 120, 348));
      IconPanel imagepanel = new IconPanel();
      ImagePanel.add(imagepanel.getLabelPanel(), null);
    }
    return ImagePanel;
  }
  
  private JPanel getJPanel1() {
    if (jPanel1 == null) {
      // The title is set on the inner panel, which keeps its own absolute layout.
      title = BorderFactory.createTitledBorder(raisedetched, "Please check the actions to do :");
      jPanel1 = new JPanel();
      jPanel1.setBorder(title);
      jPanel1.setLayout(null);
      jPanel1.setBounds(new Rectangle(135, 36, 500, 355));
      // Top of the current row. Rows land at 30 (DDL), 50 (file label), 70 (field), then 110, 150,
      // 190, 230, 270 and 310 for the six action boxes.
      int y = 30;
      JLabel labelTmp = new JLabel();
      labelTmp.setBounds(new Rectangle(28, y, RECT_WIDTH, 27));
      labelTmp.setText("Create DDL (will generate files only)");
      jPanel1.add(labelTmp, null);
      // The DDL box is built first because its listener and getClearTablesCheckBox read it. The
      // listener is added after creation, so a preselection taken from datas.ddlMode fires no
      // event; initialValues applies the lock in that case.
      chkCreateDDL = getCreateDDLCheckBox(y);
      chkCreateDDL.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
          // DDL on: Create Tables is forced and locked, and every other action is cleared and
          // locked. The strings in datas are written here directly as well.
          if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            datas.sCreateTables = "yes";
            chkCreateTables.setSelected(true);
            chkCreateTables.setEnabled(false);
            datas.sCreateViews = "no";
            chkCreateViews.setSelected(false);
            chkCreateViews.setEnabled(false);
            datas.sCreateSchemas = "no";
            chkCreateSchemas.setSelected(false);
            chkCreateSchemas.setEnabled(false);
            datas.sInsertsRecords = "no";
            chkImportRecords.setSelected(false);
            chkImportRecords.setEnabled(false);
            datas.sInsertsUDRecords = "no";
            chkImportUDRecords.setSelected(false);
            chkImportUDRecords.setEnabled(false);
            datas.sClearTables = "no";
            chkClearTables.setSelected(false);
            chkClearTables.setEnabled(false);
            filePathTextField.setEnabled(true);
          }
          else {
            // Unchecking only re-enables the boxes; they keep the selection DDL mode gave them
            // until the user changes them.
            chkCreateTables.setEnabled(true);
            chkCreateViews.setEnabled(true);
            chkCreateSchemas.setEnabled(true);
            chkImportRecords.setEnabled(true);
            chkImportUDRecords.setEnabled(true);
            chkClearTables.setEnabled(true);
            filePathTextField.setEnabled(false);
          }
          // the boxes changed above may not all fire their listeners, so datas is read again
          getValues();
          // Same Next-button rule as checkValue, applied after this listener's own changes.
          if (datas.ddlMode == false && datas.createTables == false && 
              datas.createViews  == false && datas.insertRecords == false) {
            mainWindows.nextButton.setEnabled(false);
          }
          else mainWindows.nextButton.setEnabled(true);
        }});
      jPanel1.add(chkCreateDDL, null);
      y += 20;

      JLabel labelTmp1 = new JLabel();
      labelTmp1.setBounds(new Rectangle(31, y, RECT_WIDTH, 29));
      labelTmp1.setText("Enter file name without path to store DDL (will appear under $TAFJ_HOME):");
      jPanel1.add(labelTmp1, null);
      y += 20;
      // The field is created only once, with a default name, and stays disabled until DDL mode is
      // chosen.
      if (filePathTextField == null){
        filePathTextField = new JTextField();
        filePathTextField.setBounds(new Rectangle(31, y, RECT_WIDTH, 26));
        filePathTextField.setText("TAFJDDL.txt");
        filePathTextField.setEnabled(false);
      }
      jPanel1.add(filePathTextField, null);
      y += 40;
      JLabel labelTmp3 = new JLabel();
      labelTmp3.setBounds(new Rectangle(28, y, RECT_WIDTH, 27));
      labelTmp3.setText("Create Tables");
      jPanel1.add(labelTmp3, null);
      jPanel1.add(getCreateTableCheckBox(y), null);
      y += 40;
      JLabel labelTmp5 = new JLabel();
      labelTmp5.setBounds(new Rectangle(28, y, RECT_WIDTH, 27));
      labelTmp5.setText("Insert Records");
      jPanel1.add(labelTmp5, null);
      jPanel1.add(getImportRecordCheckBox(y), null);
      y += 40;
      JLabel labelTmp8 = new JLabel();
      labelTmp8.setBounds(new Rectangle(28, y, RECT_WIDTH, 27));
      labelTmp8.setText("Insert UD Records");
      jPanel1.add(labelTmp8, null);
      jPanel1.add(getImportUDRecordCheckBox(y), null);
      y += 40;
      JLabel labelTmp4 = new JLabel();
      labelTmp4.setBounds(new Rectangle(28, y, RECT_WIDTH, 27));
      labelTmp4.setText("Create Views");
      jPanel1.add(labelTmp4, null);
      jPanel1.add(getCreateViewCheckBox(y), null);
      y += 40;
      JLabel labelTmp6 = new JLabel();
      labelTmp6.setBounds(new Rectangle(28, y, RECT_WIDTH, 27));
      labelTmp6.setText("Clear Tables");
      jPanel1.add(labelTmp6, null);
      // During construction chkCreateSchemas is still null here, so the lock block inside this
      // getter is skipped.
      jPanel1.add(getClearTablesCheckBox(y), null);
      y += 40;
      JLabel labelTmp7 = new JLabel();
      labelTmp7.setBounds(new Rectangle(28, y, RECT_WIDTH, 27));
      labelTmp7.setText("Create Schemas");
      jPanel1.add(labelTmp7, null);
      // Built last, which makes the lock block of getClearTablesCheckBox able to run on later
      // calls.
      jPanel1.add(getCreateSchemaCheckBox(y), null);
    }
    return jPanel1;
  }
  
  /**
   * Next stays disabled when no main action is chosen. For example, with only Create Schemas
   * checked, all four flags are false and Next is disabled; Clear Tables cannot count alone, since
   * getValues clears it without record insertion.
   */
  private void checkValue(){
    getValues();
    if (datas.ddlMode == false && datas.createTables == false && 
        datas.createViews  == false && datas.insertRecords == false) {
      mainWindows.nextButton.setEnabled(false);
    }
    else mainWindows.nextButton.setEnabled(true);
  }
  
  /**
   * Like the other action-box getters, this one creates the box once at x=241 on row y, seeds it
   * from datas and re-checks the page on every change.
   */
  private JCheckBox getImportRecordCheckBox(final int y) {
    if (chkImportRecords == null) {
      chkImportRecords = new JCheckBox();
      chkImportRecords.setBounds(new Rectangle(241, y, 20, 17));
      if (datas.sInsertsRecords.equalsIgnoreCase("yes"))
        chkImportRecords.setSelected(true);
      chkImportRecords.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent evt){
          checkValue();
        }});
    }
    return chkImportRecords;
  }
  
  private JCheckBox getImportUDRecordCheckBox(final int y) {
    if (chkImportUDRecords == null) {
      chkImportUDRecords = new JCheckBox();
      chkImportUDRecords.setBounds(new Rectangle(241, y, 20, 17));
      if (datas.sInsertsRecords.equalsIgnoreCase("yes"))
        chkImportUDRecords.setSelected(true);
      chkImportUDRecords.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent evt){
          checkValue();
        }});
    }
    return chkImportUDRecords;
  }
  
  private JCheckBox getCreateViewCheckBox(final int y) {
    if (chkCreateViews == null) {
      chkCreateViews = new JCheckBox();
      chkCreateViews.setBounds(new Rectangle(241, y, 20, 17));
      if (datas.sCreateViews.equalsIgnoreCase("yes"))
        chkCreateViews.setSelected(true);
      chkCreateViews.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent evt){
          checkValue();
        }});
    }
    return chkCreateViews;
  }

  private JCheckBox getCreateSchemaCheckBox(final int y) {
    if (chkCreateSchemas == null) {
      chkCreateSchemas = new JCheckBox();
      chkCreateSchemas.setBounds(new Rectangle(241, y, 20, 17));
      if (datas.sCreateSchemas.equalsIgnoreCase("yes"))
        chkCreateSchemas.setSelected(true);
      chkCreateSchemas.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent evt){
          checkValue();
        }});
    }
    return chkCreateSchemas;
  }

  private JCheckBox getCreateTableCheckBox(final int y) {
    if (chkCreateTables == null) {
      chkCreateTables = new JCheckBox();
      chkCreateTables.setBounds(new Rectangle(241, y, 20, 17));
      // A null sCreateTables counts as "yes", so Create Tables starts checked by default.
      if (datas.sCreateTables == null || datas.sCreateTables.equalsIgnoreCase("yes"))
      {
        chkCreateTables.setSelected(true);
      }
      chkCreateTables.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent evt){
          checkValue();
        }});
    }
    return chkCreateTables;
  }
  
  /**
   * Unlike the other boxes, this one gets no item listener, so its state reaches datas only when
   * getValues next runs.
   */
  private JCheckBox getClearTablesCheckBox(final int y) {
    if (chkClearTables == null) {
      chkClearTables = new JCheckBox();
      chkClearTables.setBounds(new Rectangle(241, y, 20, 17));
      // A new JCheckBox already starts unchecked.
      if (datas.sClearTables == null ||
          datas.sClearTables.equalsIgnoreCase("no"))
      {
          chkClearTables.setSelected(false);
      }
    }
    // This block runs on every call, not only when the box is first built. It needs every box of
    // the panel, the Create Schemas one coming last, and the wizard's buttons, so initialValues
    // calls it again once the page is shown.
    if (chkCreateDDL.isSelected() && chkCreateSchemas != null) {
      // if create DDl is YES, then Create Tables is YES, Views are NO, both non modifiable, as the
      // DDL box's listener sets them; the file name can be entered
      chkCreateTables.setSelected(true);
      chkCreateViews.setSelected(false);
      filePathTextField.setEnabled(true);
      chkCreateSchemas.setSelected(false);
      chkImportRecords.setSelected(false);
      chkImportUDRecords.setSelected(false);
      chkClearTables.setSelected(false);
      // Is locked
      chkCreateTables.setEnabled(false);
      chkCreateViews.setEnabled(false);
      chkCreateSchemas.setEnabled(false);
      chkImportRecords.setEnabled(false);
      chkImportUDRecords.setEnabled(false);
      chkClearTables.setEnabled(false);
    }
    return chkClearTables;
  }

  /**
   * This getter only creates and seeds the box; getJPanel1 attaches its listener.
   */
  private JCheckBox getCreateDDLCheckBox(final int y) {
    if (chkCreateDDL == null) {
      chkCreateDDL = new JCheckBox();
      chkCreateDDL.setBounds(new Rectangle(241, y, 20, 17));
      if (datas.ddlMode) chkCreateDDL.setSelected(true);
    }
    return chkCreateDDL;
  }
}
