/*
 * A blue JLabel with a hand cursor that behaves like a hyperlink: hovering underlines it through
 * paint, and a click fires an ActionEvent to every registered listener. The label registers itself
 * as a listener, so each click shows a frame holding a six-column error table built once in the
 * constructor. Callers grow the table with addRow and fill cells with setValue. A single click on
 * a cell in the last column opens a modal dialog with the full cell text.
 */
package com.fendenor.dbi.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A link-styled label that opens a window with a table of error details.
 */
public class ErrorDetails extends JLabel implements ActionListener {
    
    /**
	 * default serial UID
	 */
	private static final long serialVersionUID = -7874376568874887606L;

	private JFrame jFrame = null;

	private JTable jTable = null;
	
	/**
	 * Backing model of jTable; addRow appends to it directly.
	 */
	private DefaultTableModel model = new DefaultTableModel();
    
    protected final Color LINK_COLOR = Color.BLUE;
    
    /** A flag to display a simple line-under style to enhance link. */
    protected boolean underline;
    
    /** List of action listeners. */
    protected LinkedList<ActionListener> actionListenerList;
    
    /** A mouse listener to handle mouse clicks on the link and exit events. */
    protected transient MouseListener mouseListener = new MouseAdapter(){

        @Override
        public void mouseEntered(final MouseEvent e) {
            // Entering and leaving only toggle the flag; paint draws the line while it is set.
            underline = true;
            repaint();
        }
        @Override
        public void mouseExited(final MouseEvent e) {
            underline = false;
            repaint();
        }
        @Override
        public void mouseClicked(final MouseEvent e) {
            fireActionEvent();
        }
    };
    
    
    public ErrorDetails() {
        super();
        this.actionListenerList = new LinkedList<ActionListener>();
        // Building the frame here also creates jTable, which setValue relies on before the label
        // is ever clicked.
        this.jFrame = this.getJFrame();
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setForeground(LINK_COLOR);
        addMouseListener(mouseListener);
        addActionListener(this);
    }
    
    public void addActionListener(final ActionListener listener) {
        // A listener added more than once is kept only once.
        if (!actionListenerList.contains(listener)) {
            actionListenerList.add(listener);
        }
    }
    public void removeActionListener(final ActionListener listener) {
        actionListenerList.remove(listener);
    }
    
    /** Notifies all listeners that have registered interest for
     * notification on this event type.
     */
    protected void fireActionEvent() {
        // The event's command string is the label's current text.
        final ActionEvent e = new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED, getText());
        for (final ActionListener listener: actionListenerList) {
            listener.actionPerformed(e);
        }
    }
    
    @Override
    public void paint(final Graphics g) {
        super.paint(g);
        if (underline) {
            final FontMetrics fm = getFontMetrics(getFont());
            final Rectangle2D r = fm.getStringBounds(getText(), g);
            // The underline sits half the text height below the vertical centre and spans the
            // icon, the icon gap and the text. For example, height 20 with text 14 high and 80
            // wide and no icon gives a line from x 0 to 80 at y 17.
            final int y = getHeight() / 2
                    + (int) (r.getHeight() / 2);
            final int x = (int) r.getWidth();
            final int gap = getIcon() == null ? 0 //no icon
                    : getIcon().getIconWidth() + getIconTextGap();
            g.setColor(getForeground());
            g.drawLine(0, y, gap + x, y);
        }
    }

	public void actionPerformed(ActionEvent ae) {
		getJFrame().setVisible(true);
	}

	/**
	 * This method initializes jFrame.
	 * 
	 * @return javax.swing.JFrame.
	 */
	JFrame getJFrame() {
		// Called on every access, this only affects frames created later; the frame itself is made
		// once.
		JFrame.setDefaultLookAndFeelDecorated(true);
		if (jFrame == null) {
			JScrollPane scrollPane;
			JPanel root;
			scrollPane = new JScrollPane();
			scrollPane.setBounds(new Rectangle(15, 16, 1432, 236));
			scrollPane.setViewportView(getJTable());
			root = new JPanel();
			// A null layout places the scroll pane at its fixed bounds inside the 1500 by 299
			// frame.
			root.setLayout(null);
			root.add(scrollPane, null);

			jFrame = new JFrame();
			jFrame.setSize(new Dimension(1500, 299));
			jFrame.setLocation(220, 150);
			jFrame.setTitle("Error Details");
			jFrame.setContentPane(root);
		}
		return jFrame;
	}

	/**
	 * This method initializes jTable.
	 * 
	 * @return JTable
	 */
	private JTable getJTable() {
		if (jTable == null) {
			jTable = new JTable() {
				@Override
				public Component prepareRenderer(
						TableCellRenderer renderer, int rowIndex,
						int vColIndex) {
					Component c = super.
						prepareRenderer(renderer, rowIndex, vColIndex);
					((JComponent)c).setToolTipText((String)getValueAt(rowIndex, vColIndex));
					return c;
				}
			};
			model.addColumn("<html><b>No</b></html>");
			model.addColumn("<html><b>Basic File</b></html>");
			model.addColumn("<html><b>Table Name</b></html>");
			model.addColumn("<html><b>Record</b></html>");
			model.addColumn("<html><b>SQL message</b></html>");
			model.addColumn("<html><b>Description (click for popup)</b></html>");
			jTable.setModel(model);
			TablePopup tbPop = new TablePopup();
			// Column 5 is the Description column; its editor shows the popup instead of editing
			// the text.
			jTable.getColumnModel().getColumn(5).setCellEditor(tbPop);
			jTable.getColumnModel().getColumn(0).setPreferredWidth(75);
			TableColumn column = jTable.getColumnModel().getColumn(1);
			column.setPreferredWidth(1000);
			jTable.getColumnModel().getColumn(2).setPreferredWidth(1000);
			jTable.getColumnModel().getColumn(3).setPreferredWidth(1000);
			jTable.getColumnModel().getColumn(4).setPreferredWidth(1000);
			jTable.getColumnModel().getColumn(5).setPreferredWidth(3000);
		}
		return jTable;
	}
	
	public void setValue(String message, int row, int col)
	{
		jTable.setValueAt(message, row, col);
	}
	
	public void addRow()
	{
		// Adds a row of six empty cells; setValue then fills cells by table row and column index.
		model.addRow(new Object[] { "", "", "", "", "", "" });
	}
	
  /**
   * Cell editor that never changes the cell: getCellEditorValue returns the text the cell already
   * held.
   */
  public class TablePopup extends DefaultCellEditor implements TableCellEditor {
    private PopupDialog popup;
    private String currentText = "";
    private JButton editorComponent;

    public TablePopup() {
      super(new JTextField());
      // Editing starts on one click, so a single click opens the popup.
      setClickCountToStart(1);

      editorComponent = new JButton();
      editorComponent.setBackground(Color.white);
      editorComponent.setBorderPainted(false);
      editorComponent.setContentAreaFilled(false);
      editorComponent.setFocusable(false);

      popup = new PopupDialog();
    }

    public Object getCellEditorValue() {
      return currentText;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, final int row, final int column) {
      // The popup is scheduled rather than shown now, so the editor component is returned first.
      // By the time it runs, currentText already holds this cell's value. The dialog is modal, so
      // fireEditingStopped follows only after it is closed.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          popup.setText(currentText);
          Point pt = editorComponent.getLocationOnScreen();
          // Places the dialog just below the cell, 600 pixels left of the cell's left edge.
          popup.setLocation(pt.x-600, pt.y+editorComponent.getSize().height);
          popup.show();
          fireEditingStopped();
        }
      });

      // value.toString() requires a non-null cell value.
      currentText = value.toString();
      editorComponent.setText(currentText);

      return editorComponent;
    }

    class PopupDialog extends JDialog implements ActionListener {

      private JTextArea textArea;

      public PopupDialog() {
        // Modal dialog with no owner frame.
        super((Frame)null, "Error Details", true);
        textArea = new JTextArea(5, 100);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // disable the enter key.
        KeyStroke enter = KeyStroke.getKeyStroke("ENTER");
        textArea.getInputMap().put(enter, "none");
        textArea.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textArea);
        getContentPane().add(scrollPane);

        JButton button = new JButton("Ok");
        button.addActionListener(this);
        JPanel p1 = new JPanel();
        p1.add(button);
        getContentPane().add(p1, "South");
        pack();

        // Because Enter is unbound in the text area, the key reaches this default Ok button and
        // closes the dialog.
        getRootPane().setDefaultButton(button);
      }

      public void setText(String message) {
        textArea.setText(message);
      }

      public void actionPerformed(ActionEvent evt) {
    	  // move focus back to the text area before hiding the dialog.
    	  textArea.requestFocusInWindow();
    	  setVisible(false);
      }
    }
  }
}
