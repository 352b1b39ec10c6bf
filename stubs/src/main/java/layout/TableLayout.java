/*
 * Stand-in shim: the project imports layout.TableLayout; this class is the served
 * info.clearthought TableLayout under that name.
 */
package layout;

public class TableLayout extends info.clearthought.layout.TableLayout {

  private static final long serialVersionUID = 1L;

  public TableLayout(double[][] size) {
    super(size);
  }
}
