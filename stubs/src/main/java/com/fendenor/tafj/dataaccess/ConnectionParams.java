/*
 * Stand-in for the engine's ConnectionParams: the URL, user, password and driver of the
 * database of a session. The read-only database and its link are not used here.
 */
package com.fendenor.tafj.dataaccess;

public class ConnectionParams {

  private String url;
  private String user;
  private String password;
  private String driver;

  public void parseURLS(String url, String user, String password, String driver, String readOnlyUrl,
      String readOnlyUser, String readOnlyPassword, String readOnlyDriver, String unused, String databaseLink) {
    this.url = url;
    this.user = user;
    this.password = password;
    this.driver = driver;
  }

  public String getUrl() {
    return url;
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }

  public String getDriver() {
    return driver;
  }
}
