/*
 * Stand-in for the engine's jSession: a BASIC session. Its database layer connects to the
 * database of the temn.tafj.jdbc.* properties as they stand when the session is made.
 */
package com.fendenor.tafj.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.fendenor.tafj.dataaccess.ConnectionParams;
import com.fendenor.tafj.dataaccess.jDB;

public class jSession {

  public final jVarHelper jvHelper = new jVarHelper();
  public final Supplier<jVar> VarCache = jVar::new;
  public String prefixNameView = "V_";
  public String prefixNameJoinView = "VJ_";

  private final jDB db;
  private final Map<String, jVar[]> commons = new HashMap<>();
  private final Functions functions = new Functions();
  private String command;

  public jSession() {
    TAFJSystem system = TAFJSystem.getInstance();
    ConnectionParams params = new ConnectionParams();
    params.parseURLS(system.getProperty("temn.tafj.jdbc.url"), system.getProperty("temn.tafj.jdbc.username"),
        system.getProperty("temn.tafj.jdbc.password"), system.getProperty("temn.tafj.jdbc.driver"), null, null, null,
        null, null, null);
    db = new jDB(this, params);
  }

  public jDB getDB() {
    return db;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  /** Variable {@code index} of a named common block, made on first use. */
  public jVar getCommon(String block, int index) {
    return getCommon(block, index, null);
  }

  public synchronized jVar getCommon(String block, int index, jVar variable) {
    jVar[] vars = commons.computeIfAbsent(block, k -> new jVar[100]);
    if (vars[index] == null) {
      vars[index] = variable != null ? variable : new jVar();
    }
    return vars[index];
  }

  /** The label that the running program goes on at; the stand-in runs no program body, so it is not kept. */
  public void setStateSubroutine(int label) {
  }

  public Functions getFunctions() {
    return functions;
  }

  public void shutDown() {
    db.close();
  }

  public void unregisterSession() {
    db.close();
  }

  /** The BASIC functions of the session. */
  public static class Functions {

    /** IOCTL controls of the engine's drivers: none is supported here, the call fails (1). */
    public int IOCTL(jVar file, jVar command, jVar argument) {
      return 1;
    }
  }
}
