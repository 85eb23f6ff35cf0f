/*
 * Lends one cached compiled statement to a single caller at a time, guarded by an atomic in-use
 * flag, and compiles a fresh one from the subclass query whenever the cached one is taken; release
 * frees the flag only for the cached instance.
 */
package db;

import androidx.annotation.RestrictTo;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo
public abstract class SharedStatement {

  public final DatabaseHolder database;
  public final AtomicBoolean inUse = new AtomicBoolean(false);

  public volatile SupportSQLiteStatement statement;

  public SharedStatement(DatabaseHolder database) {
    this.database = database;
  }

  /**
   * 创建sql语句
   */
  public abstract String createQuery();

  /**
   * 获取SupportSQLiteStatement对象
   */
  public final SupportSQLiteStatement acquire() {
    // 确保当前线程为非主线程
    database.assertNotMainThread();
    SupportSQLiteStatement stmt;

    // 共享statement空闲时复用，否则新建
    if (inUse.compareAndSet(false, true)) {
      // Compiled lazily on the first successful claim of the flag.
      if (statement == null) {
        statement = createNewStatement();
      }
      stmt = statement;
    } else {
      stmt = createNewStatement();
    }

    return stmt;
  }

  /**
   * 释放statement
   */
  public final void release(SupportSQLiteStatement statement) {
    // Statements created for concurrent callers match nothing here, so releasing them leaves the
    // flag untouched.
    if (statement == this.statement) {
      inUse.set(false);
    }
  }

  private SupportSQLiteStatement createNewStatement() {
    String query = createQuery();
    database.assertNotMainThread();
    database.assertNotSuspendingTransaction();
    return database.openHelper.getWritableDatabase().compileStatement(query);
  }
}
