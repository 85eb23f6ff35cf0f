/*
 * Implements SupportSQLiteOpenHelper with guarded lazy setup: the first writable or readable
 * request runs createDatabase once and marks the helper initialized, while reads share the
 * writable path.
 */
package db;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

public final class OpenHelper implements SupportSQLiteOpenHelper {
    /**
     * 数据库helper
     */
    @Nullable
    public ChannelSourceBase delegate;
    /**
     * 数据库连接状态
     */
    public boolean initialized;

    @Override
    public synchronized void close() {
        throw null;
    }

    /**
     * 返回数据库名称
     */
    @Override
    public String getDatabaseName() {
        throw null;
    }

    /**
     * 设置数据库write-ah.. 模式
     */
    @RequiresApi
    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    @Override
    public synchronized SupportSQLiteDatabase getWritableDatabase() {
        // Both accessors are synchronized, so the check and setup cannot run twice at once;
        // initialized is set only after createDatabase returns normally, so a setup that throws
        // leaves the flag false.
        if (!initialized) {
            createDatabase();
            initialized = true;
        }
        throw null;
    }

    @Override
    public synchronized SupportSQLiteDatabase getReadableDatabase() {
        // Returns whatever the writable path yields, including its one-time setup.
        return getWritableDatabase();
    }

    public void createDatabase() {
        getDatabaseName();
        throw null;
    }

    public void validateCopySource(File file) throws IOException {
        // Throws for any argument without inspecting the file.
        throw new IllegalStateException("copyFromAssetPath and copyFromFile == null!");
    }
}
