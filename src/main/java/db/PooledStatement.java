/*
 * Pools statement objects that store typed bind arguments and replay them onto a binding program.
 * obtain reuses the smallest pooled instance whose capacity covers the argument count or builds
 * one, the bind methods fill slots, bindTo copies slots 1 to argCount, and release returns the
 * instance to the capacity-keyed map, with all map access locked on that map.
 */
package db;

import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import sqlite.SqliteBindingProgram;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/** Class that implements both {@link SupportSQLiteQuery} and {@link SupportSQLiteProgram}. */
@RestrictTo
public final class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram {

  /**
   * 对象缓存
   */
  @VisibleForTesting
  public static final TreeMap<Integer, PooledStatement> pool = new TreeMap<>();

  /**
   * 缓存池容量
   */
  private static final int MAX_SIZE = 15;

  /**
   * Set on each obtain; volatile so a reader on another thread sees the latest SQL.
   */
  public volatile String query;

  @VisibleForTesting
  public final int capacity;

  /**
   * Number of slots bindTo replays; never above capacity, because obtain only reuses instances
   * whose capacity is at least the requested count.
   */
  @VisibleForTesting
  public int argCount;

  /**
   * 参数类型：1=NULL，2=long，3=double，4=String，5=blob
   */
  public final int[] types;

  @VisibleForTesting
  public final long[] longs;

  @VisibleForTesting
  public final double[] doubles;

  @VisibleForTesting
  public final String[] strings;

  @VisibleForTesting
  public final byte[][] blobs;

  /**
   * Arrays get capacity plus one entries because bind indexes start at 1, leaving slot 0 unused;
   * for capacity 3, slots 1 to 3 are valid.
   */
  public PooledStatement(int initialValue) {
    this.capacity = initialValue;
    int argsCount = initialValue + 1;
    types = new int[argsCount];
    longs = new long[argsCount];
    doubles = new double[argsCount];
    strings = new String[argsCount];
    blobs = new byte[argsCount][];
  }

  /**
   * 从缓存池中获取statement
   */
  public static PooledStatement obtain(int argCount, String query) {
    synchronized (pool) {
      // ceilingEntry picks the smallest capacity not below argCount; with pooled capacities 2, 5
      // and 8, a request for 3 reuses the capacity-5 instance.
      Map.Entry<Integer, PooledStatement> entry = pool.ceilingEntry(argCount);
      if (entry != null) {
        pool.remove(entry.getKey());
        PooledStatement sqliteQuery = entry.getValue();
        sqliteQuery.query = query;
        sqliteQuery.argCount = argCount;
        return sqliteQuery;
      }
    }
    PooledStatement sqliteQuery = new PooledStatement(argCount);
    sqliteQuery.query = query;
    sqliteQuery.argCount = argCount;
    return sqliteQuery;
  }

  /**
   * 释放statement数据到缓存池
   */
  public final void release() {
    synchronized (pool) {
      // Keyed by capacity, so releasing a second instance of the same capacity replaces the
      // earlier one in the map.
      pool.put(capacity, this);

      int size = pool.size();
      if (size > MAX_SIZE) {
        // Once size passes 15, trims back to 10 by dropping the largest capacities; at 16 entries,
        // six are removed.
        int toBeRemoved = size - 10;
        Iterator<Integer> iterator = pool.descendingKeySet().iterator();
        while (toBeRemoved-- > 0) {
          iterator.next();
          iterator.remove();
        }
      }
    }
  }

  // region SupportSQLiteProgram

  /**
   * 绑定NULL数据
   *
   * @param index 参数下标
   */
  @Override
  public final void bindNull(int index) {
    types[index] = 1;
  }

  /**
   * 绑定Long类型数据
   *
   * @param index 参数下标
   * @param value long类型数据
   */
  @Override
  public final void bindLong(int index, long value) {
    types[index] = 2;
    longs[index] = value;
  }

  /**
   * 绑定Double类型数据
   *
   * @param index 参数下标
   * @param value double类型数据
   */
  @Override
  public final void bindDouble(int index, double value) {
    types[index] = 3;
    doubles[index] = value;
  }

  /**
   * 绑定String类型数据
   *
   * @param index 参数下标
   * @param value String类型数据
   */
  @Override
  public final void bindString(int index, String value) {
    types[index] = 4;
    strings[index] = value;
  }

  /**
   * 绑定blob类型数据
   *
   * @param index 参数下标
   * @param value blob类型数据
   */
  @Override
  public final void bindBlob(int index, byte[] value) {
    types[index] = 5;
    blobs[index] = value;
  }

  @Override
  public final void clearBindings() {
    // Type 1 makes every slot replay as NULL; stale longs and doubles stay but are ignored without
    // their type codes.
    Arrays.fill(types, 1);
    Arrays.fill(strings, null);
    Arrays.fill(blobs, null);
  }

  @Override
  public final void close() {
  }

  // endregion

  // region SupportSQLiteQuery

  /**
   * 获取sql语句
   */
  @Override
  public final String getSql() {
    return query;
  }

  /**
   * 绑定参数给sql语句
   */
  @Override
  public final void bindTo(SqliteBindingProgram statement) {
    for (int index = 1; index <= argCount; index++) {
      // Type 0, the default for a slot never bound or cleared, matches no case, so that index is
      // left unbound.
      switch (types[index]) {
        case 1:
          statement.bindNull(index);
          break;
        case 2:
          statement.bindLong(index, longs[index]);
          break;
        case 3:
          statement.bindDouble(index, doubles[index]);
          break;
        case 4:
          statement.bindString(index, strings[index]);
          break;
        case 5:
          statement.bindBlob(index, blobs[index]);
          break;
      }
    }
  }

  // endregion

  /**
   * 绑定byte[]类型数据
   *
   * @param index 参数下标
   * @param value byte[]类型数据
   */
  @Override
  public final void bindBlob(int index, byte[] value) {
    types[index] = 5;
    blobs[index] = value;
  }

}
