/*
 * Drives the Swing windows of the progress display and the import wizard inside the test JVM,
 * skipping each test when no display is available. Windows are found by title through polling, and
 * private fields of the wizard are read by reflection to reach its buttons, pages and check boxes.
 * Clicks go through the Swing event thread, with modal warning dialogs disposed between wizard
 * steps. The end of a run is checked in the H2 database that the wizard filled.
 */
package com.fendenor.dbi.gui;

import static com.fendenor.dbi.Programs.home;
import static com.fendenor.dbi.Programs.tables;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.fendenor.dbi.Programs;
import com.fendenor.dbi.oracle.DBDatabases;
import com.fendenor.dbi.oracle.DBImport;
import com.fendenor.dbi.oracle.Datas;
import com.fendenor.dbi.oracle.ImportType;

/** The wizard and the progress window, on a display (Xvfb in CI). */
class WindowsTest {

    /**
     * Walks the component tree depth first, so components nested inside panels are found as well
     * as direct children, in the order of the walk.
     */
    private static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Polls every 100 ms, up to 600 times, about a minute, for a showing dialog or frame with
     * exactly this title; any other kind of window gets a null title here and never matches.
     */
    private static Window window(String title) throws Exception {
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                String t = w instanceof JDialog ? ((JDialog) w).getTitle() : w instanceof JFrame ? ((JFrame) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No window " + title);
    }

    /**
     * Reads a field declared by the object's own class; a field declared only in a superclass is
     * not found and getDeclaredField throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Waits for the Next click to be handled, closing the warnings that a page shows on the way. */
    private static void closeWarnings() throws Exception {
        // Checks ten times a second for two seconds, disposing every showing modal dialog on the
        // event thread so that a warning cannot hold up the wizard.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                    SwingUtilities.invokeLater(w::dispose);
                }
            }
        }
        // An empty task run with invokeAndWait returns only after the events queued before it,
        // including the disposals, have been handled.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void theProgressWindowShowsItsTasksAndErrors() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ProgressBar.main(new String[0]);
        // Takes the newest window in the list, expected to be the one ProgressBar.main has just
        // opened.
        Window progress = Window.getWindows()[Window.getWindows().length - 1];
        assertTrue(all((Container) progress, JLabel.class).stream().anyMatch(l -> "testing".equals(l.getText())));
        ErrorDetails errors = all((Container) progress, ErrorDetails.class).get(0);
        // Calls the error action on the event thread with no event; the test then expects a frame
        // titled Error Details holding the error table.
        SwingUtilities.invokeAndWait(() -> errors.actionPerformed(null));
        JTable table = all(((JFrame) window("Error Details")).getContentPane(), JTable.class).get(0);
        assertEquals("Testfile", table.getValueAt(0, 1));
        assertEquals("Testfile2", table.getValueAt(0, 5));
    }

    @Test
    void theWizardRunsTheImportChosen() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File home = home("wizard");
        String tafjHome = System.getProperty("tafj.home");
        // The wizard runs in this JVM and the programs take their home from tafj.home, so the
        // property points at the test home while the wizard starts and is set back afterwards.
        System.setProperty("tafj.home", home.getPath());
        try {
            DBImport.INSTANCE.startIt(new String[] {"-gui"});
        } finally {
            System.setProperty("tafj.home", tafjHome);
        }
        JDialog wizard = (JDialog) window("DBImport Wizard");
        Object mainWindow = field(DBImport.INSTANCE, "_listener");
        Map<?, ?> panels = (Map<?, ?>) field(mainWindow, "panelsList");
        AbstractButton next = (AbstractButton) field(mainWindow, "nextButton");
        AbstractButton start = (AbstractButton) field(mainWindow, "finishButton");
        // Presses Next at most twelve times, stopping as soon as the Start button is enabled on
        // the last page.
        for (int page = 0; page < 12 && !start.isEnabled(); page++) {
            if (((CurrentPanel) field(mainWindow, "_currentPanel")) instanceof SubPanelActions) {
                // Unticks Create Views on the actions page, which is why the tables checked at the
                // end include no V_ views.
                AbstractButton views = (AbstractButton) field(panels.get(MainWindow.SUBPANELACTIONS), "chkCreateViews");
                SwingUtilities.invokeAndWait(() -> views.setSelected(false));
            }
            // invokeLater rather than invokeAndWait: a page may open a modal warning, and waiting
            // on the click would then block this thread until the warning closed, while
            // closeWarnings, which closes it, runs on this same thread.
            SwingUtilities.invokeLater(next::doClick);
            closeWarnings();
        }
        assertTrue(start.isEnabled(), "the wizard reached its last page");
        SwingUtilities.invokeAndWait(start::doClick);
        JDialog finished = (JDialog) window("Information");
        JOptionPane pane = all(finished.getContentPane(), JOptionPane.class).get(0);
        assertTrue(pane.getMessage().toString().startsWith("Finished Successfully"));
        SwingUtilities.invokeAndWait(finished::dispose);
        // The wizard dialog is expected to be gone once the final message is dismissed.
        assertTrue(!wizard.isShowing());
        // Only the data and dict tables of the four data files exist, and F_CUSTOMER holds the
        // three sample customers.
        assertEquals("D_F_CURRENCY,D_F_CUSTOMER,D_F_PGM_FILE,D_F_STANDARD_SELECTION,F_CURRENCY,F_CUSTOMER,F_PGM_FILE,"
                + "F_STANDARD_SELECTION", tables(home));
        assertEquals("3", Programs.query(home, "SELECT COUNT(*) FROM F_CUSTOMER"));
    }

    /**
     * The flag chooses what is read: true reads whether the component is enabled, false whether
     * the box is ticked, so each call names the state it checks.
     */
    private static boolean on(Object owner, String box, boolean enabled) throws Exception {
        JComponent c = (JComponent) field(owner, box);
        return enabled ? c.isEnabled() : ((AbstractButton) c).isSelected();
    }

    @Test
    void theWizardPagesFollowTheChoicesMade() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // DDL mode chosen before the Actions page is built (-makeDDL with -gui): views off, file name open
        Datas ddl = new Datas();
        ddl.ddlMode = true;
        ddl.sCreateTables = ddl.sCreateViews = "yes";
        ddl.sInsertsRecords = ddl.sCreateSchemas = ddl.sClearTables = "no";
        MainWindow window = new MainWindow(null, ddl);
        window.nextButton = new JButton();
        SubPanelActions built = new SubPanelActions(ddl, window);
        // Panels are built and given their initial values on the event thread, as Swing expects
        // for work on components.
        SwingUtilities.invokeAndWait(() -> { built.getJPanel(); built.initialValues(); });
        assertFalse(on(built, "chkCreateViews", false));
        assertTrue(on(built, "filePathTextField", true));
        // and its task list holds the views
        window.setTasks(true, true, false);
        assertEquals(6, ((String[]) field(window, "taskList")).length);

        // ticking Create DDL when only Create Tables is ticked records DDL mode at once
        Datas tables = new Datas();
        tables.sCreateTables = "yes";
        tables.sCreateViews = tables.sInsertsRecords = tables.sCreateSchemas = tables.sClearTables = "no";
        window = new MainWindow(null, tables);
        window.nextButton = new JButton();
        SubPanelActions actions = new SubPanelActions(tables, window);
        SwingUtilities.invokeAndWait(() -> actions.getJPanel());
        AbstractButton createDdl = (AbstractButton) field(actions, "chkCreateDDL");
        // setSelected runs the box's listeners before invokeAndWait returns, so ddlMode is already
        // set when it is checked on the next line.
        SwingUtilities.invokeAndWait(() -> createDdl.setSelected(true));
        assertTrue(tables.ddlMode);
        // and the file name entered is the one written
        ((JTextField) field(actions, "filePathTextField")).setText("t24.sql");
        // getValues is what copies the text field into ddlName.
        actions.getValues();
        assertEquals("t24.sql", tables.ddlName);

        // DB2 on z/OS with special LOBs saved: the LOB box starts ticked and can be changed
        Datas db2 = new Datas();
        db2.targetDBData.JDBCDriverDB = DBDatabases.DB2;
        db2.sZOS = "Yes";
        SubPanelDatabaseDest target = new SubPanelDatabaseDest(db2);
        SwingUtilities.invokeAndWait(() -> target.getJPanel());
        // Reads the LOB box twice, once for its tick and once for whether it can still be changed.
        assertTrue(on(target, "chkLOB", false) && on(target, "chkLOB", true));

        // views only, then tables and records: the layout can be chosen again
        Datas views = new Datas();
        views.importType = ImportType.DATABASE;
        views.targetDBData.JDBCDriverDB = DBDatabases.H2;
        views.layout = DBDatabases.H2.TypeSupportedData[0];
        views.sUDasTable = "no";
        views.createViews = true;
        SubPanelDatabaseDestLayout layout = new SubPanelDatabaseDestLayout(views);
        SwingUtilities.invokeAndWait(() -> { layout.getJPanel(); layout.initialValues(); });
        // With only views to create, the layout combo box is disabled; initialValues is run again
        // after tables and records are turned on, and the combo box must then be enabled.
        assertFalse(on(layout, "LayoutCombo", true));
        views.createTables = views.insertRecords = true;
        SwingUtilities.invokeAndWait(() -> layout.initialValues());
        assertTrue(on(layout, "LayoutCombo", true));
    }
}
