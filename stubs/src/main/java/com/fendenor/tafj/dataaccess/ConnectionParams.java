/*
 * Stand-in for the engine's ConnectionParams: the URL, user, password and driver of the
 * database of a session, and of its read-only database.
 */
package com.fendenor.tafj.dataaccess;

public class ConnectionParams {

  private String url;
  private String user;
  private String password;
  private String driver;
  private String readOnlyUrl;
  private String readOnlyUser;
  private String readOnlyPassword;
  private String readOnlyDriver;
  private String databaseLink;

  public void parseURLS(String url, String user, String password, String driver, String readOnlyUrl,
      String readOnlyUser, String readOnlyPassword, String readOnlyDriver, String unused, String databaseLink) {
    this.url = url;
    this.user = user;
    this.password = password;
    this.driver = driver;
    this.readOnlyUrl = readOnlyUrl;
    this.readOnlyUser = readOnlyUser;
    this.readOnlyPassword = readOnlyPassword;
    this.readOnlyDriver = readOnlyDriver;
    this.databaseLink = databaseLink;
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

  public String getReadOnlyUrl() {
    return readOnlyUrl;
  }

  public String getReadOnlyUser() {
    return readOnlyUser;
  }

  public String getReadOnlyPassword() {
    return readOnlyPassword;
  }

  public String getReadOnlyDriver() {
    return readOnlyDriver;
  }

  public String getDatabaseLink() {
    return databaseLink;
  }
}
