/*
 * Stand-in for the engine's FromClauseList: the tables that a view's FROM clause joins.
 */
package com.fendenor.tafj.dataaccess.view;

import java.util.ArrayList;

public class FromClauseList extends ArrayList<String> {

  private static final long serialVersionUID = 1L;
}
