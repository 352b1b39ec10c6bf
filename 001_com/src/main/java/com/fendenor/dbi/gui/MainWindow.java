package com.fendenor.dbi.gui;

import com.fendenor.dbi.oracle.DBImport;
import com.fendenor.dbi.oracle.Datas;
import com.fendenor.dbi.oracle.ImportType;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import resources.ResourceLocator;

/**
 * This is the main window of the {@link DBImport} application. It has a main panel
 * used by a card layout. There are also a Back, Next, Finish and Cancel button.
 */

public class MainWindow implements IDBMigrationListener {

    private JDialog jDialog = null;
    private JPanel jContentPane = null;
    private CardLayout cardLayout;
    private JPanel mainPanel = null;
    private JPanel buttonPanel = null;
    private JButton backButton = null;
    public JButton nextButton = null;
    private JButton finishButton = null;
    private JButton cancelButton = null;
    private CurrentPanel _currentPanel;
    private HashMap<String, CurrentPanel> panelsList;
    private Datas datas;
    /**
     * These connections are shared by all instances. A non-null sourceConn switches the import to
     * the two-database path.
     */
    static T24JDBCConnection targetConn;
    static T24JDBCConnection sourceConn;
    private ProgressBar _prgBar = null;
    private Icon backIcon;
    private Icon nextIcon;
    private Icon finishIcon;
    private Icon cancelIcon;
    public static Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    private String[] taskList;
    private ErrorDetails[] errObject;
    private JLabel iconLabel;
    private JLabel totalLabel;
    private JLabel errorLabel;
    private JLabel taskName;
    private JLabel tabelName;
    private JProgressBar taskProgreessBar;
    private JProgressBar tabelProgreessBar;
    /**
     * -1 means no task has been reported yet. setInfo and setError both test for it.
     */
    private int lastTaskNo = -1;
    private int rowCount = 0;
    protected static String SUBPANELWELCOME = "SubPanelWelcome";
    protected static String SUBPANELACTIONS = "SubPanelActions";
    protected static String SUBPANELJ4SRC = "SubPanelJ4Src";
    protected static String SUBPANELOPTIONS = "SubPanelOptions";
    protected static String SUBPANELDATABASEFILE = "SubPanelDatabaseFile";
    protected static String SUBPANELFINISH = "SubPanelFinish";
    protected static String SUBPANELIMPORTTYPE = "SubPanelImportType";
    protected static String SUBPANELDATABASETARGET = "SubPanelDatabaseDest";
    protected static String SUBPANELDATABASETARGETLAYOUT = "SubPanelDatabaseDestLayout";
    protected static String SUBPANELDATABASESRC = "SubPanelDatabaseSrc";

    public MainWindow(IDBMigrationListener dblistener, Datas datas) {
	_prgBar = new ProgressBar(dblistener);
	this.datas = datas;
    }

    public void setActionListener(IDBMigrationListener dBMigrationListener) {
	_prgBar.setActionListener(dBMigrationListener);
    }

    private void init() {
	panelsList = new HashMap<String, CurrentPanel>();
	panelsList.put(SUBPANELWELCOME, new SubPanelWelcome());
	panelsList.put(SUBPANELIMPORTTYPE, new SubPanelImportType(datas));
	panelsList.put(SUBPANELDATABASETARGET, new SubPanelDatabaseDest(datas));
	panelsList.put(SUBPANELDATABASETARGETLAYOUT, new SubPanelDatabaseDestLayout(datas));
	panelsList.put(SUBPANELDATABASESRC, new SubPanelDatabaseSrc(datas));
	panelsList.put(SUBPANELDATABASEFILE, new SubPanelDatabaseFile(datas));
	panelsList.put(SUBPANELJ4SRC, new SubPanelJ4Src(datas));
	panelsList.put(SUBPANELOPTIONS, new SubPanelOptions(datas));
	panelsList.put(SUBPANELACTIONS, new SubPanelActions(datas, this));
	panelsList.put(SUBPANELFINISH, new SubPanelFinish(datas));
	_currentPanel = panelsList.get(SUBPANELWELCOME);
    }

    /**
     * This method initializes jDialog with properties.
     * 
     * @return javax.swing.JDialog
     */
    private JDialog getJDialog() {
	// The look and feel must be set before any component is created. If it fails, the trace is
	// printed and the default look is kept.
	try {
	    UIManager.setLookAndFeel("org.jvnet.substance.SubstanceLookAndFeel");
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	} catch (InstantiationException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	} catch (UnsupportedLookAndFeelException e) {
	    e.printStackTrace();
	}

	// This must run before the JDialog is constructed to take effect.
	JDialog.setDefaultLookAndFeelDecorated(true);

	if (jDialog == null) {
	    // The panels must exist before the content pane is built, because getMainPanel adds every
	    // entry of panelsList as a card.
	    init();
	    jDialog = new JDialog();
	    jDialog.setSize(new Dimension(660, 520));
	    // The dialog is placed relative to the screen size. On a 1920x1080 screen it is placed at
	    // (400, 180).
	    jDialog.setBounds(new Rectangle((int) (dim.width / 4.8), (int) (dim.height / 6.0), 660, 520));
	    jDialog.setTitle("DBImport Wizard");
	    jDialog.setContentPane(getJContentPane());

	    jDialog.addWindowListener(new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent e) {
		    // Closing the wizard ends the whole application, not just this window.
		    System.exit(0);
		}
	    });

	}
	return jDialog;
    }

    /**
     * This method initializes jContentPane.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
	if (jContentPane == null) {
	    jContentPane = new JPanel();
	    // A null layout means every child is placed only by its setBounds values.
	    jContentPane.setLayout(null);
	    jContentPane.add(getMainPanel(), null);
	    jContentPane.add(getButtonPanel(), null);
	}
	return jContentPane;
    }

    /**
     * This method initializes mainPanel.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMainPanel() {
	if (mainPanel == null) {
	    mainPanel = new JPanel();

	    // create the card layout, and set it to the main panel
	    cardLayout = new CardLayout();
	    mainPanel.setLayout(cardLayout);

	    mainPanel.setBounds(new Rectangle(1, 2, 660, 410));

	    for (CurrentPanel panel : panelsList.values()) {
		// Cards are registered under panel.getName(), which must equal the map key for
		// cardLayout.show and the navigation lookups to find the same panel.
		mainPanel.add(panel.getJPanel(), panel.getName());
	    }
	    cardLayout.show(mainPanel, SUBPANELWELCOME);
	}
	return mainPanel;
    }

    /**
     * This method initializes buttonPanel.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getButtonPanel() {
	if (buttonPanel == null) {
	    Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
	    buttonPanel = new JPanel();
	    buttonPanel.setLayout(null);
	    buttonPanel.setBorder(border);
	    buttonPanel.setBounds(new Rectangle(7, 425, 626, 50));

	    backIcon = new ImageIcon(getImage("backIcon.gif"));
	    nextIcon = new ImageIcon(getImage("nextIcon.gif"));
	    cancelIcon = new ImageIcon(getImage("cancelIcon.gif"));
	    finishIcon = new ImageIcon(getImage("finishIcon.gif"));

	    buttonPanel.add(getBackButton(), null);
	    buttonPanel.add(getNextButton(), null);
	    buttonPanel.add(getFinishButton(), null);
	    buttonPanel.add(getCancelButton(), null);
	}
	return buttonPanel;
    }

    /**
     * Get the image from the classpath, or from the source resources folder
     * 
     * @param fileName
     * @return URL of the image
     */
    private URL getImage(String fileName) {
	URL imageFile = ResourceLocator.class.getResource(fileName);
	if (imageFile == null) { // not on the classpath, try the source tree
	    try {
		// The class's own package directory is the base, so this fallback only resolves when
		// classes run from a build output folder next to the source tree. If the URL cannot be
		// built, null is returned and the icon is created without an image.
		imageFile = new File(ResourceLocator.class.getResource("").getPath(),
			"../../src/main/resources/resources/" + fileName).toURL();
	    } catch (MalformedURLException e) {
		e.printStackTrace();
	    }
	}
	return imageFile;
    }

    /**
     * This method initializes backButton.
     * 
     * @return javax.swing.JButton
     */
    private JButton getBackButton() {
	if (backButton == null) {
	    backButton = new JButton(backIcon);
	    backButton.setBounds(new Rectangle(200, 12, 94, 31));
	    backButton.setText("Back");
	    backButton.setEnabled(false);

	    backButton.addActionListener(new java.awt.event.ActionListener() {

		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    // The previous panel's name must be a key of panelsList, or _currentPanel becomes
		    // null.
		    _currentPanel = panelsList.get(_currentPanel.getPreviousPanel());
		    if (_currentPanel.getName().equals(SUBPANELWELCOME)) {
			backButton.setEnabled(false);
		    }

		    nextButton.setEnabled(true);
		    finishButton.setEnabled(false);
		    cardLayout.show(mainPanel, _currentPanel.getName());
		}
	    });

	}
	return backButton;
    }

    /**
     * This method initializes nextButton.
     * 
     * @return javax.swing.JButton
     */
    private JButton getNextButton() {
	if (nextButton == null) {
	    nextButton = new JButton(nextIcon);
	    nextButton.setBounds(new Rectangle(304, 12, 92, 31));
	    nextButton.setText("Next");

	    nextButton.addActionListener(new java.awt.event.ActionListener() {

		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    // getValues acts as validation. When it returns false, the wizard stays on the current
		    // panel.
		    if (_currentPanel.getValues()) {
			_currentPanel = panelsList.get(_currentPanel.getNextPanel());
			if (_currentPanel.getName().equals(SUBPANELFINISH)) {
			    nextButton.setEnabled(false);
			    finishButton.setEnabled(true);
			}
			backButton.setEnabled(true);
			// Panels are refreshed only when reached by Next, so values set on earlier panels are
			// picked up. Going Back shows a panel as it was left.
			_currentPanel.initialValues();
			cardLayout.show(mainPanel, _currentPanel.getName());
		    }
		}
	    });

	}
	return nextButton;
    }

    /**
     * This method initializes finishButton.
     * 
     * @return javax.swing.JButton
     */
    private JButton getFinishButton() {
	if (finishButton == null) {
	    finishButton = new JButton(finishIcon);
	    finishButton.setBounds(new Rectangle(407, 12, 95, 31));
	    finishButton.setText("Start");
	    finishButton.setEnabled(false);
	    finishButton.addActionListener(new java.awt.event.ActionListener() {
		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    try {

			// The wizard is closed before the import starts. From here on, the progress frame is
			// the only window.
			jDialog.dispose();
			boolean bViews;
			boolean bInserts;
			// Only the first letter is checked, case-insensitively, so "y", "Yes" and "YES" all
			// count as yes.
			bViews = datas.sCreateViews.toLowerCase().charAt(0) == 'y';
			bInserts = datas.sInsertsRecords.toLowerCase().charAt(0) == 'y';
			// The task list and the error holders must exist before the progress frame is built
			// from them.
			setTasks(datas.createTables || bInserts, bViews, datas.importType == ImportType.DATABASE);
			_prgBar.setTaskNames(taskList);
			_prgBar.errObject = errObject;
			JFrame jFrame = _prgBar.getJFrame();
			// The import runs off the Swing event thread, so the progress frame can paint while
			// the import reports through setInfo.
			Thread thread = new Thread(new Runnable() {
			    @Override
			    public void run() {
				// "all" is turned into null before the import runs, and a name containing '*' is
				// expanded into concrete names first.
				if (datas.sFile.equalsIgnoreCase("all"))
				    datas.sFile = null;
				else if (datas.sFile.contains("*"))
				    DBImport.resolveWildCard(datas);
				// A set source connection selects copying between two databases. Otherwise only
				// the target connection is used.
				if (sourceConn != null)
				    DBImport.INSTANCE.doItForTwoDatabases(datas, sourceConn, targetConn);
				else
				    DBImport.INSTANCE.doIt(datas, targetConn);
			    }
			});
			thread.start();

			jFrame.setVisible(true);
		    } catch (Exception ex) {
			ex.printStackTrace();
		    }
		}
	    });
	}
	return finishButton;
    }

    /**
     * This method initializes cancelButton.
     * 
     * @return javax.swing.JButton
     */
    private JButton getCancelButton() {
	if (cancelButton == null) {
	    cancelButton = new JButton(cancelIcon);
	    cancelButton.setBounds(new Rectangle(512, 12, 102, 31));
	    cancelButton.setText("Cancel");
	    cancelButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    System.exit(0);
		}
	    });
	}
	return cancelButton;
    }

    /**
     * This method displays the main window.
     */
    public void show() {
	JDialog jd = getJDialog();
	jd.setVisible(true);
    }

    /**
     * Get the Datas object that contains the selected parameters
     * 
     * @return Datas object
     */
    public Datas getData() {

	return datas;
    }

    /**
     * It executes when DBMigration is completed. It displays the total time taken to complete DBMigration
     * 
     * @param totalTime
     */

    @Override
    public void completed(long totalTime) {

	ImageIcon iconNew = new ImageIcon(getImage("tick.png"));
	iconLabel.setIcon(iconNew);
	JButton cancelButton = _prgBar.getCancelButton();
	JButton pauseButton = _prgBar.getPauseButton();
	JButton resumeButton = _prgBar.getResumeButton();
	JPanel progressPanel = _prgBar.getProgressPanel();
	pauseButton.setVisible(false);
	resumeButton.setVisible(false);
	cancelButton.setText("Quit");
	// This adds a listener on top of any the progress window already set, so Quit both runs those
	// and then exits.
	cancelButton.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		System.exit(0);
	    }
	});
	// here totalTime is in millisecond
	totalTime = totalTime / 1000;
	// here totalTime is in second
	int sec = (int) totalTime % 60;
	int min = (int) ((totalTime / 60) % 60);
	int hr = (int) ((totalTime / 60 / 60) % 60);
	JOptionPane.showMessageDialog(null, "Finished Successfully " + "Total time taken: " + hr + " :Hrs " + min
		+ " :Min " + sec + " :Sec", "Information", JOptionPane.INFORMATION_MESSAGE);
	progressPanel.setVisible(false);
    }

    /**
     * It set the various information like total rows, total error rows, task progress and table progress.
     * 
     * @param taskNo
     *            specifies the current taskNo
     * @param totalRows
     *            specifies the information of total rows
     * @param totalErrorRows
     *            specifies the total error rows
     * @param tabelProgression
     *            specifies the tabel progression
     * @param currentTabel
     *            specifies the current tabel
     * @param taskProgress
     *            specifies the task progress
     */
    @Override
    public void setInfo(int taskNo, int totalRows, int totalErrorRows, int taskProgress, String currentTabel,
	    int tabelProgression) {
	// lastTaskNo is -1 only before the first progress report, so the progress widgets are fetched
	// once and kept.
	if (lastTaskNo == -1) {
	    taskProgreessBar = _prgBar.getTaskProgress();
	    tabelProgreessBar = _prgBar.getTabelProgress();
	    taskName = _prgBar.getCurrentTaskName();
	    tabelName = _prgBar.getCurrentTabelName();
	}
	// A higher task number means a new task has started. The previous task's icon becomes a tick,
	// the per-task error row counter restarts at 0, and both bars are reset. A repeated or lower
	// task number only updates values.
	if (taskNo > lastTaskNo) {
	    if (taskNo > 0) {
		iconLabel = _prgBar.getIconLabel(taskNo - 1);
		ImageIcon iconNew = new ImageIcon(getImage("tick.png"));
		iconLabel.setIcon(iconNew);
	    }
	    lastTaskNo = taskNo;
	    rowCount = 0;
	    iconLabel = _prgBar.getIconLabel(taskNo);
	    ImageIcon icon = new ImageIcon(getImage("bluer1.gif"));
	    iconLabel.setIcon(icon);
	    totalLabel = _prgBar.getTotalLabel(taskNo);
	    errorLabel = _prgBar.getErrorLabel(taskNo);
	    taskName.setText(_prgBar.getTaskLabel(taskNo).getText());
	    tabelName.setText("");
	    taskProgreessBar.setValue(0);
	    tabelProgreessBar.setValue(0);
	    tabelProgreessBar.setVisible(false);
	}
	// A value of -1, or a null table name, means "unchanged", so callers can update one field at a
	// time.
	if (totalRows != -1)
	    totalLabel.setText(String.valueOf(totalRows));
	// errorLabel can be null for a task, so the error count is only shown where a label exists.
	if (totalErrorRows != -1 && errorLabel != null) {
	    errorLabel.setText("Total Errors:" + totalErrorRows);
	    errorLabel.setForeground(Color.RED);
	}
	if (taskProgress != -1)
	    taskProgreessBar.setValue(taskProgress);
	if (currentTabel != null)
	    tabelName.setText(currentTabel);
	if (tabelProgression != -1) {
	    tabelProgreessBar.setVisible(true);
	    tabelProgreessBar.setValue(tabelProgression);
	}
    }

    /**
     * Set the tasks according to user parameters
     * 
     * @param createTables
     *            -- Whether records are inserted
     * @param createViews
     *            -- Whether to create views
     * @param forceTables
     *            -- Whether the import is from a database
     */
    public void setTasks(boolean createTables, boolean createViews, boolean forceTables) {
	// Each branch below must fill exactly totalTasks entries, in the order the import reports task
	// numbers to setInfo. Database import gives 5 tasks; inserts with views give 4 + "Update Table
	// Locking" + "Create Views" = 6; inserts alone give 5; views alone give 2; DDL mode, which
	// forces Create Tables on, gives 4 + "Update Table Locking" = 5, and 6 with "Create Views";
	// otherwise only "Update Table Locking" is listed.
	boolean ddlMode = datas.ddlMode;
	int totalTasks = 0;
	if (forceTables)
	    totalTasks = 5;
	else if (ddlMode)
	    totalTasks = createViews ? 6 : 5;
	else if (createTables && createViews)
	    totalTasks = 6;
	else if (createTables)
	    totalTasks = 5;
	else if (createViews)
	    totalTasks = 2;
	else
	    totalTasks = 1;

	taskList = new String[totalTasks];
	errObject = new ErrorDetails[totalTasks];
	int taskNo = 0;
	// A database import always lists these five tasks, whatever the insert and view flags say.
	if (forceTables) {
	    taskList[taskNo] = "Creating VOC Table";
	    errObject[taskNo++] = new ErrorDetails();
	    taskList[taskNo] = "Standard Selection";
	    errObject[taskNo++] = new ErrorDetails();
	    taskList[taskNo] = "PGM File";
	    errObject[taskNo++] = new ErrorDetails();
	    taskList[taskNo] = "Create Table/Insert Records";
	    errObject[taskNo++] = new ErrorDetails();
	    taskList[taskNo] = "Create Views";
	    errObject[taskNo++] = new ErrorDetails();
	    return;
	}
	if (createTables && !ddlMode) {
	    taskList[taskNo] = "Standard Selection";
	    errObject[taskNo++] = new ErrorDetails();
	    taskList[taskNo] = "PGM File";
	    errObject[taskNo++] = new ErrorDetails();
	    taskList[taskNo] = "Creating VOC Table";
	    errObject[taskNo++] = new ErrorDetails();
	    taskList[taskNo] = "Insert Records";
	    errObject[taskNo++] = new ErrorDetails();
	}
	// In DDL mode the DDL tasks come before "Update Table Locking".
	if (ddlMode) {
	    taskList[taskNo] = "Creating VOC Table";
	    errObject[taskNo++] = new ErrorDetails();
	    taskList[taskNo] = "Creating DDL";
	    errObject[taskNo++] = new ErrorDetails();
	    taskList[taskNo] = "Creating DDL II";
	    errObject[taskNo++] = new ErrorDetails();
	    taskList[taskNo] = "Creating DDL III";
	    errObject[taskNo++] = new ErrorDetails();
	}
	taskList[taskNo] = "Update Table Locking";
	errObject[taskNo++] = new ErrorDetails();
	// This is the last slot, so taskNo is not advanced.
	if (createViews) {
	    taskList[taskNo] = "Create Views";
	    errObject[taskNo] = new ErrorDetails();
	}
    }

    /**
     * Stores an error row in the error details of the current task.
     * 
     * @param errorRow
     *            specifies the error row
     * @param errTabel
     *            specifies the error tabel
     * @param errDes
     *            specifies the error description
     * @param errorCode
     *            specifies the error code
     * @param errTime
     *            specifies the error time
     */
    @Override
    public void setError(String errorRow, String errTabel, String errDes, String errorCode, String errTime) {
	// Errors that arrive before the first setInfo have no task to belong to and are dropped.
	if (lastTaskNo == -1)
	    return;
	// Columns are 0 = 1-based row number, 1 = row, 2 = table, 3 = description, 4 = code, 5 = time.
	// Null fields leave their cell empty.
	ErrorDetails errObject = this.errObject[lastTaskNo];
	errObject.addRow();
	errObject.setValue(String.valueOf(rowCount + 1), rowCount, 0);
	if (errorRow != null)
	    errObject.setValue(errorRow, rowCount, 1);
	if (errTabel != null)
	    errObject.setValue(errTabel, rowCount, 2);
	if (errDes != null)
	    errObject.setValue(errDes, rowCount, 3);
	if (errorCode != null)
	    errObject.setValue(errorCode, rowCount, 4);
	if (errTime != null)
	    errObject.setValue(errTime, rowCount, 5);
	// rowCount is reset by setInfo when a new task starts, so numbering restarts at 1 for each
	// task.
	rowCount++;
    }

    @Override
    public void pause() {
	// not used
    }

    @Override
    public void resume() {
	// not used
    }

    @Override
    public void cancel() {
	// not used
    }

    /**
     * Exit confirmation message displayed once user want to exit window in middle of the task.
     */
    @Override
    public void exit() {
	int answer = JOptionPane.showConfirmDialog(null, "Are you sure to Cancel the Execution?", "Confirmation Box",
		JOptionPane.OK_CANCEL_OPTION);
	// With OK_CANCEL_OPTION, OK returns OK_OPTION, which has the same value as YES_OPTION, so OK
	// exits.
	if (answer == JOptionPane.YES_OPTION) {
	    System.exit(0);
	}
    }
}
