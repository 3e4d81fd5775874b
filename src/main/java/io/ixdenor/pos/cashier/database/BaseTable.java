/*
 * Generic table access for BaseData records, layered on MXTable. Reads skip soft-deleted rows
 * (isDelete must be 0) and sort by _id. Inserts take the current millisecond as the id, after
 * checking that no row already uses it. Updates stamp the update time and match rows on _id, while
 * the upload helpers write only the isUpload status column.
 */
package io.ixdenor.pos.cashier.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasatro.frame.reflection.MXClassReflection;

import info.brilezo.anframe.database.MXTable;

import io.ixdenor.pos.cashier.database.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class BaseTable<E extends BaseData> extends MXTable<E> {

    public BaseTable(MXClassReflection classReflection, int times, int timeout) {
        super(classReflection);
    }

    public BaseTable(MXClassReflection classReflection) {
        super(classReflection);
    }

    /**
     * 获取所有数据
     */
    @Override
    public ArrayList<E> getAllDataList() {
        Cursor cursor = reader.query(tableName, null,
                "isDelete=?", new String[]{String.valueOf(0)}, null, null, "_id");
        return getDataListFromCursor(cursor);
    }

    /**
     * 根据id获取数据
     */
    public E findDataById(long id) {
        return findDataByKey("_id", String.valueOf(id));
    }

    /**
     * Synchronized on this table object, so callers sharing it take ids one at a time. If a row
     * already has the current millisecond as its id, the method calls itself until the clock moves
     * on, then stamps create and update times before the inherited insert.
     */
    @Override
    public synchronized void addData(E r) {
        long id = System.currentTimeMillis();
        r.setId(id);
        if (isExistData(id)) {
            addData(r);
        } else {
            r.setCreateTime();
            r.setUpdateTime();
            super.addData(r);
        }
    }

    /**
     * True when at least one row has this _id; the cursor is closed before returning.
     */
    private boolean isExistData(long id) {
        Cursor cursor = reader.query(tableName, null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        boolean isExist = cursor.moveToNext();
        cursor.close();
        return isExist;
    }

    /**
     * 更新一条数据
     */
    public int update(E r) {
        r.setUpdateTime();
        // Returns whatever the inherited update returns for the row matched by this record's id.
        return this.update(r, "_id=?", new String[]{String.valueOf(r.getId())});
    }

    /**
     * 批量更新
     */
    public void update(List<E> list) {
        for (E e : list) {
            this.update(e);
        }
    }

    /**
     * Sets isUpload to 1 (uploadFailure writes 2) for the row with this id; no other column, not
     * even the update time, changes.
     */
    public void uploadSuccess(E e) {
        ContentValues vl = new ContentValues();
        vl.put("isUpload", 1);
        writer.update(tableName, vl, "_id = ?", new String[]{String.valueOf(e.getId())});
    }

    public void uploadFailure(E e) {
        ContentValues vl = new ContentValues();
        vl.put("isUpload", 2);
        writer.update(tableName, vl, "_id = ?", new String[]{String.valueOf(e.getId())});
    }

}
