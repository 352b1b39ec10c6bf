/*
 * Stand-in for the engine's TAFJSystem: the TAFJ home (system property tafj.home, else the
 * environment variable TAFJ_HOME, else the current folder) and the properties of
 * conf/tafj.properties, which the programs read and set while they run.
 */
package com.fendenor.tafj.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.fendenor.logging.facade.Logger;
import com.fendenor.logging.facade.LoggerFactory;

public class TAFJSystem {

  private static TAFJSystem instance;

  private final Properties properties = new Properties();
  private final File home;

  private TAFJSystem(File home) {
    this.home = home;
    File file = new File(new File(home, "conf"), "tafj.properties");
    if (file.isFile()) {
      try (InputStream in = new FileInputStream(file)) {
        properties.load(in);
      } catch (IOException e) {
        DefaultLogger.error("Cannot read " + file, e);
      }
    }
  }

  public static synchronized void init(String[] args, String applicationName) {
    if (instance == null) {
      instance = new TAFJSystem(findHome());
    }
  }

  public static synchronized TAFJSystem getInstance() {
    init(null, null);
    return instance;
  }

  public static File findHome() {
    String home = System.getProperty("tafj.home", System.getenv("TAFJ_HOME"));
    return new File(home == null ? "." : home).getAbsoluteFile();
  }

  public String getHome() {
    return home.getPath();
  }

  /** A property of tafj.properties or set while running, else the system property of that name. */
  public String getProperty(String key) {
    String value = properties.getProperty(key);
    return value == null ? System.getProperty(key) : value.trim();
  }

  public String getProperty(String key, String defaultValue) {
    String value = getProperty(key);
    return value == null ? defaultValue : value;
  }

  public boolean getProperty(String key, boolean defaultValue) {
    String value = getProperty(key);
    return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
  }

  public void setProperty(String key, String value) {
    if (value == null) {
      properties.remove(key);
    } else {
      properties.setProperty(key, value);
    }
  }

  public Logger getDefaultLogger() {
    return LoggerFactory.getLogger("TAFJ");
  }
}
