/*
 * Stand-in for the engine's UnknownCompanyException: a view asked for a company that F.COMPANY
 * does not hold.
 */
package com.fendenor.tafj.dataaccess.view;

public class UnknownCompanyException extends Exception {

  private static final long serialVersionUID = 1L;

  public UnknownCompanyException(String company) {
    super("Unknown company: " + company);
  }
}
