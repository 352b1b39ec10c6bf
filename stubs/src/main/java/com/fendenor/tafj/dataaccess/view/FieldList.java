/*
 * Stand-in for the engine's FieldList: the columns of a multi-column table.
 */
package com.fendenor.tafj.dataaccess.view;

import java.util.ArrayList;

public class FieldList extends ArrayList<FieldInfo> {

  private static final long serialVersionUID = 1L;
}
