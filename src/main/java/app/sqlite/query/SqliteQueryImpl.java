/*
 * Wraps a fixed SQL string as a SupportSQLiteQuery: d returns that string and e binds nothing to
 * the given statement.
 */
package app.sqlite.query;

import androidx.sqlite.db.SupportSQLiteQuery;

import sqlite.SqliteBindingProgram;

public final class SqliteQueryImpl implements SupportSQLiteQuery {
    public final String sql;

    public SqliteQueryImpl(String sql) {
        this.sql = sql;
    }

    @Override
    public String d() {
        return this.sql;
    }

    @Override
    public void e(SqliteBindingProgram statement) {
    }

}
