/*
 * Wraps a Context so that SQLite database files are created in and opened from a chosen directory
 * instead of the default location. The constructor creates that directory, and every database
 * lookup goes through getDatabasePath.
 */
package info.brilezo.anframe.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.io.File;

/**
 * 上下文包装器，将数据库文件存放到指定目录中.
 *
 * @see ContextWrapper
 */

public class MXContextWrapper extends ContextWrapper {

    private String mDirPath;

    public MXContextWrapper(Context base, String dirPath) {
        super(base);

        File file = new File(dirPath);
        if (!file.exists()) {
            // Creates any missing parent directories; the boolean result is ignored, so a failure
            // shows only when a database is opened.
            file.mkdirs();
        }
        mDirPath = dirPath;
    }


    @Override
    public File getDatabasePath(String name) {
        // Joins the directory and the name, e.g. "dir" and "app.db" become "dir/app.db" on Unix.
        return new File(mDirPath + File.separator + name);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        // The mode argument is ignored.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }

}
