/*
 * Creates and migrates the SQLite schema for the posRecordDAO and posLogDAO tables. onCreate runs
 * two SQL scripts fetched through the inherited getSqlString, and onUpgrade adds columns step by
 * step with ALTER TABLE statements built in a shared StringBuilder. That builder is created at the
 * start of onCreate and onUpgrade, so the alter helpers work only after one of those has run.
 */
package io.ixdenor.pos.cashier.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import info.brilezo.anframe.database.MXDatabaseManager;

public class DatabaseManage extends MXDatabaseManager {

    /**
     * Reused by every alter helper; each one empties it after execSQL returns, so the next
     * statement starts from an empty builder.
     */
    private StringBuilder sqlStringBuilder;

    public static final String DATABASE_NAME = "mxPos";

    public DatabaseManage(Context context, String databaseName, int version) {
        super(context, databaseName, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        sqlStringBuilder = new StringBuilder();

        db.execSQL(getSqlString("table/create/posRecordDAO.sql"));
        db.execSQL(getSqlString("table/create/posLogDAO.sql"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The inherited upgrade runs before any column is added.
        super.onUpgrade(db, oldVersion, newVersion);
        sqlStringBuilder = new StringBuilder();
        // The checks are cumulative, not else-if. Upgrading from version 1 runs all four blocks in
        // order, and from version 3 runs only the version 4 and 5 blocks. A later schema change
        // belongs in a new block appended at the end.
        if (oldVersion < 2) {
            //新增cardNum卡号字段
            alterTableAddString(db, "posRecordDAO", "cardNum");
            alterTableAddString(db, "posLogDAO", "cardNum");
        }
        if (oldVersion < 3) {
            //新增三个字段:payType2、posType、bankName
            alterTableAddString(db, "posRecordDAO", "payType2");
            alterTableAddInteger(db, "posRecordDAO", "posType");
            alterTableAddString(db, "posRecordDAO", "bankName");
            alterTableAddString(db, "posLogDAO", "bankName");
        }
        if (oldVersion < 4) {
            //新增两个字段:referenceNo、imPan
            alterTableAddString(db, "posRecordDAO", "referenceNo");
            alterTableAddString(db, "posRecordDAO", "imPan");
        }
        if (oldVersion < 5) {
            //新增三个字段:authcode、translocaldate、expdate
            alterTableAddString(db, "posRecordDAO", "authcode");
            alterTableAddString(db, "posRecordDAO", "translocaldate");
            alterTableAddString(db, "posRecordDAO", "expdate");
        }
    }

    /**
     * Builds, for example, ALTER TABLE posRecordDAO ADD posType INTEGER DEFAULT '0', executes it,
     * then clears the builder. The delete runs only once execSQL returns.
     */
    private void alterTableAddInteger(SQLiteDatabase db, String tableName, String columnName) {
        sqlStringBuilder.append("ALTER TABLE ").append(tableName).append(" ADD ")
                .append(columnName).append(" INTEGER DEFAULT '0'");
        sqlStringBuilder.trimToSize();
        db.execSQL(sqlStringBuilder.toString().trim());
        sqlStringBuilder.delete(0, sqlStringBuilder.length());
    }

    private void alterTableAddString(SQLiteDatabase db, String tableName, String columnName) {
        sqlStringBuilder.append("ALTER TABLE ").append(tableName).append(" ADD ")
                .append(columnName).append(" TEXT DEFAULT ''");
        sqlStringBuilder.trimToSize();
        db.execSQL(sqlStringBuilder.toString().trim());
        sqlStringBuilder.delete(0, sqlStringBuilder.length());
    }

    /**
     * Decimal values are kept in a TEXT column whose default is '0.00'.
     */
    public void alterTableAddDecimal(SQLiteDatabase db, String tableName, String columnName) {
        sqlStringBuilder.append("ALTER TABLE ").append(tableName).append(" ADD ")
                .append(columnName).append(" TEXT DEFAULT '0.00'");
        sqlStringBuilder.trimToSize();
        db.execSQL(sqlStringBuilder.toString().trim());
        sqlStringBuilder.delete(0, sqlStringBuilder.length());
    }
}
