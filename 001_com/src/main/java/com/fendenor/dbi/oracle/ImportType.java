/*
 * Two import kinds, J4 and DATABASE, with no behaviour attached.
 */
package com.fendenor.dbi.oracle;

public enum ImportType {

   J4,
   DATABASE;

}
