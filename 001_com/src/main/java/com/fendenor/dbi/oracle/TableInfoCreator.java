/*
 * Concrete subclass with no members of its own, so the abstract runtime program can be
 * instantiated.
 */
package com.fendenor.dbi.oracle;

public class TableInfoCreator extends jCREATE_VIEW_def {}
