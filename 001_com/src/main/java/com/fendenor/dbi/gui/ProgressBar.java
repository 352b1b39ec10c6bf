/*
 * Builds and drives a Swing window for a database import: one row per named task (status icon,
 * name, running total, error label), two progress bars for the current task and current table, and
 * Pause, Resume and Cancel buttons that forward to an IDBMigrationListener. Callers must set
 * taskNames and errObject before the first getJFrame or show call, because that call builds the
 * content pane and setLabel reads both arrays. Other code then updates the window through the
 * getters, which return the live labels, bars and buttons. getIconLabel also records which row's
 * icon the Pause and Resume handlers recolor.
 */
package com.fendenor.dbi.gui;

import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import layout.TableLayout;

import resources.ResourceLocator;

public class ProgressBar {

	/**
	 * Its length sets the number of task rows and picks which of the three TableLayout size arrays
	 * the main panel uses.
	 */
	private String[] taskNames;

	/**
	 * Parallel to taskNames and at least as long. Each element is placed directly as that row's
	 * error label, so ErrorDetails must be a JLabel type.
	 */
	ErrorDetails[] errObject;

	// TableLayout sizes: first array holds the columns, second the rows
	private double[][] contentPanelsize8 = {
			{ 0.04, TableLayout.FILL, 0.03 },
	{ 0.01, 0.53, 0, 0.28, 0.04, 0.01, 0.10, TableLayout.FILL }
	};

	/**
	 * Used for 4 or 5 tasks. The task panel goes in row 1, the progress panel in row 3 and the
	 * buttons in row 6, which here is the FILL row.
	 */
	private double[][] contentPanelsize5 = {
			{ 0.04, TableLayout.FILL, 0.03 },
	{ 0.01, 0.35, 0.08, 0.28, 0.01, 0.10, TableLayout.FILL }
	};

	/**
	 * Used for 1 to 3 tasks.
	 */
	private double[][] contentPanelsize2 = {
			{ 0.04, TableLayout.FILL, 0.03 },
	{ 0.01, 0.20, 0.13, 0.28, 0.04, 0.19, 0.10, TableLayout.FILL }
	};

	/**
	 * These label arrays stay null until setLabel runs during frame construction, so the indexed
	 * getters throw NullPointerException if called earlier.
	 */
	private Icon icon[] = null;
	private JLabel[] task_Label = null;

	private JLabel[] totalName_Label = null;
	private JLabel[] total_Label = null;
	private JLabel[] error_Label = null;

	private JFrame jFrame;
	private JLabel currenTask;
	private JProgressBar taskProgressBar;

	private Component currenTable;
	private JProgressBar TableProgressBar;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private JButton pauseButton;
	private JButton cancelButton;
	private JButton resumeButton;
	private JLabel currenTaskName;
	private JLabel currenTableName;
	/**
	 * Read once, when the object is constructed, and used only to position the frame.
	 */
	private final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

	private Dimension iconLblDim = new Dimension(70, 28);
	private Dimension taskLblDim = new Dimension(200, 27);
	private Dimension dataLblDim = new Dimension(40, 27);
	private Dimension totalLblDim = new Dimension(70, 27);
	private Dimension errorLblDim = new Dimension(150, 27);
	private JLabel[] icon_Label;
	/**
	 * Set only by getIconLabel. The Pause and Resume handlers dereference it, so getIconLabel must
	 * have been called before either button is pressed.
	 */
	private JLabel currentIconLabel;
	private JPanel mainPanel;
	private JPanel taskPanel;
	private JPanel progressPanel;
	private IDBMigrationListener _listener;


	/**
	 * Only stores the listener. No Swing component exists until getJFrame is first called.
	 */
	public ProgressBar(IDBMigrationListener listener){
		_listener=listener;
	}

	
	/** @return Returns the taskNames. */
	public String[] getTaskNames() {
		return taskNames;
	}

	/**
	 * @param taskNames The taskNames to set.
	 */

	public void setTaskNames(String[] taskNames) {
		this.taskNames = taskNames;
	}

	/**
	 * The button handlers read _listener when clicked, so a replacement takes effect even after
	 * the frame is built.
	 */
	public void setActionListener(IDBMigrationListener listener) {
		_listener=listener;
	}

	/**
	 * Besides returning row i's icon label, makes it the label whose icon Pause and Resume will
	 * change.
	 */
	public JLabel getIconLabel(int i) {
		currentIconLabel = icon_Label[i];
		return icon_Label[i];
	}

	public JLabel getTaskLabel(int i) {
		return task_Label[i];
	}

	public JLabel getTotalLabel(int i) {
		return total_Label[i];
	}

	public JLabel getErrorLabel(int i) {
		return error_Label[i];
	}

	public JLabel getCurrentTaskName() {
		return currenTaskName;
	}

	public JLabel getCurrentTabelName() {
		return currenTableName;
	}

	public JProgressBar getTaskProgress() {
		return taskProgressBar;
	}

	public JProgressBar getTabelProgress() {
		return TableProgressBar;
	}

	public JButton getPauseButton() {
		return pauseButton;
	}

	public JButton getResumeButton() {
		return resumeButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JPanel getProgressPanel() {
		return progressPanel;
	}

	/**
	 * Creates every per-row array sized to taskNames.length. Each row gets its own plain.gif icon,
	 * while its error label is the matching errObject element with its text reset to a zero error
	 * count.
	 */
	public void setLabel() {
		icon = new Icon[taskNames.length];
		icon_Label = new JLabel[taskNames.length];
		task_Label = new JLabel[taskNames.length];

		totalName_Label = new JLabel[taskNames.length];
		total_Label = new JLabel[taskNames.length];
		error_Label = new JLabel[taskNames.length];
		for (int i = 0; i < taskNames.length; i++) {
			icon[i] = new ImageIcon(getImage("plain.gif"));
			icon_Label[i] = new JLabel();
			icon_Label[i].setIcon(icon[i]);
			icon_Label[i].setPreferredSize(iconLblDim);
			task_Label[i] = new JLabel(taskNames[i]);
			task_Label[i].setFont(new Font("Arial", Font.BOLD, 14));
			task_Label[i].setPreferredSize(taskLblDim);
			totalName_Label[i] = new JLabel("Total:");
			totalName_Label[i].setFont(new Font("Arial", Font.BOLD, 13));
			totalName_Label[i].setPreferredSize(dataLblDim);
			total_Label[i] = new JLabel("0");
			total_Label[i].setFont(new Font("Arial", Font.BOLD, 12));
			total_Label[i].setPreferredSize(totalLblDim);
			error_Label[i] = errObject[i];
			error_Label[i].setText("Total Errors: 0");
			error_Label[i].setPreferredSize(errorLblDim);
		}
	}

	/**
	 * Builds the frame on the first call, through getJFrame.
	 */
	public void show() {
		this.getJFrame().setVisible(true);
	}

	/**
	 * Picks the size array by task count: for example, 7 tasks use contentPanelsize8, 5 use
	 * contentPanelsize5, 2 use contentPanelsize2, and 0 falls back to contentPanelsize8. It
	 * recreates every component, so it runs only once, guarded by getJFrame's null check.
	 */
	private JPanel getJContentPane() {
		mainPanel = new JPanel();
		if (taskNames.length >= 6)
			mainPanel.setLayout(new TableLayout(contentPanelsize8));
		else if (taskNames.length >= 4)
			mainPanel.setLayout(new TableLayout(contentPanelsize5));
		else if (taskNames.length >= 1)
			mainPanel.setLayout(new TableLayout(contentPanelsize2));
		else
			mainPanel.setLayout(new TableLayout(contentPanelsize8));
		taskPanel = new JPanel();
		taskPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		setLabel();
		// Each row starts with a blank 30x27 spacer, then its five labels. FlowLayout LEFT wraps
		// them, so one row can span more than one line.
		for (int i = 0; i < taskNames.length; i++) {
			JLabel temp = new JLabel();
			temp.setPreferredSize(new Dimension(30, 27));
			taskPanel.add(temp);
			taskPanel.add(icon_Label[i]);
			taskPanel.add(task_Label[i]);
			taskPanel.add(totalName_Label[i]);
			taskPanel.add(total_Label[i]);
			taskPanel.add(error_Label[i]);
		}
		// TableLayout constraints are "column,row". Column 1 is the FILL column between the two
		// narrow margins.
		mainPanel.add(taskPanel, "1,1");
		progressPanel = new JPanel();
		// Four columns and six rows. A constraint such as "1,2,2,2" spans columns 1 to 2 in row 2,
		// so each bar runs under both the caption and the name label.
		double[][] progresspanelsize = { { .1, 0.18, TableLayout.FILL, .1 },
				{ 0.03, 0.20, 0.20, .20, .20, TableLayout.FILL } };
		progressPanel.setLayout(new TableLayout(progresspanelsize));
		currenTask = new JLabel("Current Task:");
		currenTask.setFont(new Font("Arial", Font.BOLD, 14));
		currenTaskName = new JLabel("");
		currenTaskName.setFont(new Font("Arial", Font.BOLD, 14));
		progressPanel.add(currenTask, "1,1");
		progressPanel.add(currenTaskName, "2,1");
		progressPanel.add(getTaskProgressBar(), "1,2,2,2");
		currenTable = new JLabel("Current Table:");
		currenTable.setFont(new Font("Arial", Font.BOLD, 14));
		currenTableName = new JLabel("");
		currenTableName.setFont(new Font("Arial", Font.BOLD, 14));
		progressPanel.add(currenTable, "1,3");
		progressPanel.add(currenTableName, "2,3");
		progressPanel.add(getTableProgressBar(), "1,4,2,4");
		mainPanel.add(progressPanel, "1,3");
		Border etch = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		progressPanel.setBorder(etch);

		JPanel buttonPanel = new JPanel();
		Box box = new Box(BoxLayout.X_AXIS);
		cardPanel = new JPanel();
		cardPanel.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		pauseButton = new JButton("Pause");
		pauseButton.setFont(new Font("Arial", Font.BOLD, 13));
		// Pausing turns the current row's icon blue and disables Pause and Cancel, leaving only
		// Resume enabled, before the listener is told.
		pauseButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				currentIconLabel.setIcon(new ImageIcon(getImage("blue.gif")));
				pauseButton.setEnabled(false);
				cancelButton.setEnabled(false);
				resumeButton.setEnabled(true);
				_listener.pause();
			}
		});
		// Disabled at first, since nothing is paused until Pause is pressed.
		resumeButton = new JButton("Resume");
		resumeButton.setEnabled(false);
		resumeButton.setFont(new Font("Arial", Font.BOLD, 13));
		resumeButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Restores the running state: Pause and Cancel are enabled again, Resume is
				// disabled, and only then is the listener notified.
				currentIconLabel.setIcon(new ImageIcon(getImage("bluer1.gif")));
				resumeButton.setEnabled(false);
				cancelButton.setEnabled(true);
				pauseButton.setEnabled(true);
				_listener.resume();
			}
		});
		cancelButton = new JButton("Cancel");
		cancelButton.setFont(new Font("Arial", Font.BOLD, 13));
		// Cancel only forwards to the listener and leaves every button state unchanged.
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				_listener.cancel();
			}
		});
		buttonPanel.setLayout(new BorderLayout());
		box.setBorder(new EmptyBorder(new Insets(10, 20, 10, 20)));
		box.add(pauseButton);
		box.add(Box.createHorizontalStrut(10));
		box.add(resumeButton);
		box.add(Box.createHorizontalStrut(10));
		box.add(cancelButton);
		box.add(Box.createHorizontalStrut(10));
		buttonPanel.add(box, BorderLayout.EAST);
		mainPanel.add(buttonPanel, "1,6");

		return mainPanel;
	}

	/**
	 * Created on the first call and reused afterwards, so repeated calls return the same bar.
	 */
	private JProgressBar getTaskProgressBar() {
		if (taskProgressBar == null) {
			taskProgressBar = new JProgressBar();
			taskProgressBar.setForeground(Color.gray);
			taskProgressBar.setBounds(new Rectangle(14, 76, 496, 29));
			taskProgressBar.setStringPainted(true);
			taskProgressBar.setValue(0);
		}
		return taskProgressBar;
	}

	private JProgressBar getTableProgressBar() {
		if (TableProgressBar == null) {
			TableProgressBar = new JProgressBar();
			TableProgressBar.setForeground(Color.LIGHT_GRAY);
			TableProgressBar.setBounds(new Rectangle(14, 76, 496, 29));
			TableProgressBar.setStringPainted(true);
			TableProgressBar.setValue(0);
		}
		return TableProgressBar;
	}

	/**
	 * Looks the name up relative to ResourceLocator's package on the classpath. If that finds
	 * nothing, it builds a file path from the class directory to the source resources folder. A
	 * MalformedURLException is printed and leaves the result null.
	 */
	private URL getImage(String imageName) {
		URL url = ResourceLocator.class.getResource(imageName);
		
		// If no url has been found, try the source path to find the
		// resources folder.
		if (url == null) {
			try {
				url = new File(ResourceLocator.class.getResource("").getPath(), "../../src/main/resources/resources/" + imageName).toURI().toURL();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * The decoration flag is set on every call but only affects frames created afterwards. The
	 * frame itself is built only once. On a 1920x1080 screen it is placed at x = 1920 / 4.8 = 400
	 * and y = 1080 / 6.0 = 180. Closing it exits the JVM.
	 */
	public JFrame getJFrame() {
		JFrame.setDefaultLookAndFeelDecorated(true);
		if (jFrame == null) {
			jFrame = new JFrame();
			jFrame.setSize(new Dimension(670, 550));
			jFrame.setLocation((int) (dim.width / 4.8), (int) (dim.height / 6.0));
			jFrame.setTitle("DBImport Processing");
			jFrame.setContentPane(getJContentPane());
			jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		return jFrame;
	}

	/**
	 * Opens a one-task window with a null listener, filling errObject directly, then adds a row to
	 * the error details and writes values into several of its cells.
	 */
	public static void main(String[] args) throws Exception {
		ProgressBar prog = new ProgressBar(null);
		String[] taskNames = { "testing" };
		ErrorDetails[] eror = { new ErrorDetails() };
		prog.setTaskNames(taskNames);
		prog.errObject = eror;
		prog.jFrame = prog.getJFrame();
		prog.jFrame.setVisible(true);
		ErrorDetails err = eror[0];

		err.addRow();
		err.setValue("TESTFILE", 0, 1);
		err.setValue("Testfile", 0, 1);
		err.setValue("Testfile2", 0, 2);
		err.setValue("Testfile2", 0, 3);
		err.setValue("Testfile2", 0, 4);
		err.setValue("Testfile2", 0, 5);

	}

}
