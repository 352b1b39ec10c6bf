/*
 * Stand-in for the engine's IDBMigrationListener: what an import reports to its window.
 */
package com.fendenor.tafj.dataaccess.view;

public interface IDBMigrationListener {

  void setInfo(int task, int records, int errors, int percentage, String table, int tablePercentage);

  void setError(String recordId, String table, String key, String sql, String message);

  void completed(long elapsedMillis);

  void exit();

  void cancel();

  void pause();

  void resume();
}
