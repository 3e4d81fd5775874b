/*
 * Maps the rows of one SQLite table to objects of a reflected class and back, using column names
 * as keys into the reflection's getter and setter maps. String, Integer and Long values go into
 * columns directly, and every other type is stored as JSON text with fastjson. Reads use the
 * reader handle and writes use the writer handle, both taken from MXDatabaseManager's shared
 * instance. Each helper that walks a cursor closes it when done. An optional observable is told
 * about adds and updates but not deletes.
 */
package info.brilezo.anframe.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.observer.MXDataObservable;
import com.drasatro.frame.reflection.MXClassParser;
import com.drasatro.frame.reflection.MXClassReflection;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MXTable<E> {
    protected String tableName = "";
    /**
     * Taken at construction, so null if no database was open then, and stale after resetDatabase
     * until setWriter and setReader refresh them.
     */
    protected SQLiteDatabase writer = null;
    protected SQLiteDatabase reader = null;

    private MXClassReflection dataReflection = null;
    private MXDataObservable<E> tableObservable = null;

    public MXTable(MXClassReflection dataReflection, String tableName) {
        writer = MXDatabaseManager.getWriterInstance();
        reader = MXDatabaseManager.getReaderInstance();
        this.dataReflection = dataReflection;
        this.tableName = tableName;
    }

    public MXTable(MXClassReflection dataReflection) {
        // Uses dataReflection.getName() as the table name.
        this(dataReflection, dataReflection.getName());
    }

    public int update(E data, String whereClause, String[] whereArgs) {
        // Observers hear about the update whatever row count comes back, including zero.
        int ret = writer.update(tableName, createContentValues(data), whereClause, whereArgs);
        if (tableObservable != null) {
            tableObservable.dataUpdated(data);
        }
        return ret;
    }

    public E getFirstData(ArrayList<E> list) {
        return list.size() > 0 ? list.get(0) : null;
    }

    public E getLastData(ArrayList<E> list) {
        return list.size() > 0 ? list.get(list.size() - 1) : null;
    }

    /**
     * The getter's declared return type chooses how the column is read. Only boxed Integer and
     * Long match the direct branches, so a primitive int or long getter falls to the JSON branch.
     * Lists pass the generic return type so fastjson builds typed elements, for example a
     * List<Long> from the text [1,2].
     */
    private Object getTrueData(Cursor cursor, int i, Method getMethod) {
        Class<?> cls = getMethod.getReturnType();
        if (cls == String.class) {
            return cursor.getString(i);
        } else if (cls == Integer.class) {
            return cursor.getInt(i);
        } else if (cls == Long.class) {
            return cursor.getLong(i);
        } else if (List.class.isAssignableFrom(cls)) {
            return JSON.parseObject(cursor.getString(i), getMethod.getGenericReturnType());
        } else {
            return JSON.parseObject(cursor.getString(i), cls);
        }
    }

    private final E getDataFromCursor(final Cursor cursor) {
        // If the instance cannot be created, null is returned for this row.
        Object data = MXClassParser.createInstance(dataReflection.getClazz());
        if (data != null) {
            String key;
            Method setMethod, getMethod;
            int columnCount = cursor.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                key = cursor.getColumnName(i);
                // Every column the cursor returns needs an entry in both the getter map and the
                // setter map.
                getMethod = (Method) dataReflection.getGetMethodMap().get(key);
                setMethod = (Method) dataReflection.getSetMethodMap().get(key);
                MXClassParser.invoke(setMethod, data, getTrueData(cursor, i, getMethod));
            }
        }
        return (E) data;
    }

    public final ContentValues createContentValues(E data, String[] nameArr) {
        ContentValues values = new ContentValues();
        for (String name : nameArr) {
            // 查找每个字段对应的getMethod
            Method getMethod = ((Method) dataReflection.getGetMethodMap().get(name));
            Class<?> cls = getMethod.getReturnType();
            Object valueObj = MXClassParser.invoke(getMethod, data);
            if (cls == String.class) {
                values.put(name, (String) valueObj);
            } else if (cls == Integer.class) {
                values.put(name, (Integer) valueObj);
            } else if (cls == Long.class) {
                values.put(name, (Long) valueObj);
            } else {
                // For example, a List<String> holding a and b is stored as the text ["a","b"], and
                // a null value becomes the text null.
                values.put(name, JSON.toJSONString(valueObj));
            }
        }
        return values;
    }

    // 从data生成ContentValues
    public final ContentValues createContentValues(E data) {
        // getFieldNameArr decides the columns, so every listed field is written on each insert and
        // update.
        return createContentValues(data, dataReflection.getFieldNameArr());
    }

    public ArrayList<E> getDataListFromCursor(final Cursor cursor) {
        ArrayList<E> list = new ArrayList<E>();
        // moveToNext from the starting position visits each row once; an empty cursor gives an
        // empty list.
        while (cursor.moveToNext()) {
            list.add(getDataFromCursor(cursor));
        }
        // The cursor is closed here, so callers must not use it afterwards.
        cursor.close();
        return list;
    }

    public HashMap<Long, E> getHashMapLongKeyFromCursor(final Cursor cursor, String key) {
        HashMap<Long, E> hashList = new HashMap<Long, E>();
        while (cursor.moveToNext()) {
            E data = getDataFromCursor(cursor);
            // The key column is read from each row; when keys repeat, the last row in cursor order
            // wins.
            long longKey = cursor.getLong(cursor.getColumnIndex(key));
            hashList.put(longKey, data);
        }
        cursor.close();
        return hashList;
    }

    public HashMap<String, E> getHashMapStringKeyFromCursor(final Cursor cursor, String key) {
        HashMap<String, E> hashList = new HashMap<String, E>();
        while (cursor.moveToNext()) {
            E data = getDataFromCursor(cursor);
            // As in the long variant, a later row with an equal key replaces the earlier one.
            String stringKey = cursor.getString(cursor.getColumnIndex(key));
            hashList.put(stringKey, data);
        }
        cursor.close();
        return hashList;
    }

    public HashMap<Long, ArrayList<E>> getHashMapListLongKeyFromCursor(final Cursor cursor, String key) {
        HashMap<Long, ArrayList<E>> hashList = new HashMap<Long, ArrayList<E>>();
        while (cursor.moveToNext()) {
            E data = getDataFromCursor(cursor);
            Long longKey = cursor.getLong(cursor.getColumnIndex(key));
            ArrayList<E> list;
            // Rows with equal keys are grouped into one list in cursor order; for example, keys 3,
            // 5, 3 give {3: [row1, row3], 5: [row2]}.
            if (hashList.containsKey(longKey)) {
                list = hashList.get(longKey);
                list.add(data);
            } else {
                list = new ArrayList<E>();
                list.add(data);
                hashList.put(longKey, list);
            }
        }
        cursor.close();
        return hashList;
    }

    public HashMap<String, ArrayList<E>> getHashMapListStringKeyFromCursor(final Cursor cursor, String key) {
        HashMap<String, ArrayList<E>> hashList = new HashMap<String, ArrayList<E>>();
        while (cursor.moveToNext()) {
            E data = getDataFromCursor(cursor);
            String stringKey = cursor.getString(cursor.getColumnIndex(key));
            ArrayList<E> list;
            if (hashList.containsKey(stringKey)) {
                list = hashList.get(stringKey);
                list.add(data);
            } else {
                list = new ArrayList<E>();
                list.add(data);
                hashList.put(stringKey, list);
            }
        }
        cursor.close();
        return hashList;
    }

    public ArrayList<E> findDataListByKey(String key, String value, String order) {
        // The value is bound as a parameter, but key and order go into the SQL text as given.
        Cursor cursor = reader.query(tableName, null, key + " = ?", new String[]{value}, null, null, order);
        return getDataListFromCursor(cursor);
    }

    public ArrayList<E> findDataListByKey(String key, String value) {
        return findDataListByKey(key, value, "_id");
    }

    public E findDataByKey(String key, String value) {
        // Returns the match with the lowest _id, or null when nothing matches.
        return getFirstData(findDataListByKey(key, value));
    }

    public ArrayList<E> findDataListByKey(String[] keyArr, String[] valueArr, String order) {
        Cursor cursor;
        StringBuilder sqlString = new StringBuilder();
        for (String key : keyArr) {
            // For example, keys {"a","b"} build "a=? and b=? and ", and the trailing " and " is
            // cut below to leave "a=? and b=?". valueArr must hold one value per key, in the same
            // order.
            sqlString.append(key).append("=?").append(" and ");
        }
        // With an empty keyArr nothing is cut, and the empty selection matches every row.
        if (sqlString.length() > 0) {
            sqlString.delete(sqlString.length() - " and ".length(), sqlString.length());
        }
        cursor = reader.query(tableName, null, sqlString.toString(), valueArr, null, null, order);
        return getDataListFromCursor(cursor);
    }

    public ArrayList<E> findDataListLikeKey(String[] keyArr, String[] valueArr, String order) {
        Cursor cursor;
        StringBuilder sqlString = new StringBuilder();
        for (String key : keyArr) {
            // Same construction with LIKE, so values may carry % and _ wildcards, for example
            // "%abc%".
            sqlString.append(key).append(" like ?").append(" and ");
        }
        if (sqlString.length() > 0) {
            sqlString.delete(sqlString.length() - " and ".length(), sqlString.length());
        }
        cursor = reader.query(tableName, null, sqlString.toString(), valueArr, null, null, order);
        return getDataListFromCursor(cursor);
    }

    public ArrayList<E> findDataListByKey(String[] keyArr, String[] valueArr) {
        return findDataListByKey(keyArr, valueArr, "_id");
    }

    public ArrayList<E> findDataListLikeKey(String[] keyArr, String[] valueArr) {
        return findDataListLikeKey(keyArr, valueArr, "_id");
    }

    public E findDataByKey(String[] keyArr, String[] valueArr) {
        return getFirstData(findDataListByKey(keyArr, valueArr));
    }

    public int getDatabaseCount() {
        int count = 0;
        // A count(*) query yields one row, so the ordering has no effect; count stays 0 only if no
        // row comes back.
        Cursor cursor = reader.query(tableName, new String[]{"count(*)"}, null, null, null, null, "_id");
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public void addData(E data) {
        // Each insert fires its own dataAdded, even inside addDataListLarge's transaction before
        // it commits.
        writer.insert(tableName, "", createContentValues(data));
        if (tableObservable != null) {
            tableObservable.dataAdded(data);
        }
    }

    public void addDataList(List<E> dataList) {
        for (E data : dataList) {
            addData(data);
        }
    }

    /**
     * Same inserts as addDataList, but grouped so the batch commits once instead of once per row.
     */
    public void addDataListLarge(List<E> dataList) {
        writer.beginTransaction(); //手动设置开始事务
        try {
            for (E data : dataList) {
                addData(data);
            }
            writer.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交。
        } finally {
            writer.endTransaction(); //处理完成  
        }
    }

    public void setWriter() {
        // Re-reads the shared handle; call this after MXDatabaseManager.resetDatabase or after a
        // later openDatabase.
        writer = MXDatabaseManager.getWriterInstance();
    }

    public void setReader() {
        reader = MXDatabaseManager.getReaderInstance();
    }

    public void deleteTableData(String whereClause, String[] args) {
        writer.delete(tableName, whereClause, args);
    }

    public void clearTableData() {
        // An empty where clause adds no WHERE, so every row is removed.
        deleteTableData("", null);
    }

    public ArrayList<E> getAllDataList() {
        return getAllDataList("_id");
    }

    public ArrayList<E> getAllDataList(String order) {
        Cursor cursor = reader.query(tableName, null, null, null, null, null, order);
        return getDataListFromCursor(cursor);
    }

    public HashMap<String, E> getAllHashDataStringKey(String order, String key) {
        Cursor cursor = reader.query(tableName, null, null, null, null, null, order);
        return getHashMapStringKeyFromCursor(cursor, key);
    }

    public HashMap<String, ArrayList<E>> getAllHashDataListStringKey(String order, String key) {
        Cursor cursor = reader.query(tableName, null, null, null, null, null, order);
        return getHashMapListStringKeyFromCursor(cursor, key);
    }

    public HashMap<Long, E> getAllHashDataLongKey(String order, String key) {
        return getAllHashDataLongKey(order, key, null, null);
    }

    /**
     * selection and selectionArgs may both be null to read every row.
     */
    public HashMap<Long, E> getAllHashDataLongKey(String order, String key, String selection, String[] selectionArgs) {
        Cursor cursor = reader.query(tableName, null, selection, selectionArgs, null, null, order);
        return getHashMapLongKeyFromCursor(cursor, key);
    }

    public HashMap<Long, ArrayList<E>> getAllHashDataListLongKey(String order, String key) {
        Cursor cursor = reader.query(tableName, null, null, null, null, null, order);
        return getHashMapListLongKeyFromCursor(cursor, key);
    }

    public E findDataById(String id) {
        return findDataByKey("_id", id);
    }

    public ArrayList<E> findDataListById(String id, String order) {
        return findDataListByKey("_id", id, order);
    }

    public E getLastData() {
        E ret = null;
        // The limit is added to the ORDER BY text, giving "order by _id desc limit 0,1": the row
        // with the largest _id, or null for an empty table.
        Cursor cursor = reader.query(tableName, null, null, null, null, null, "_id desc limit 0,1");
        if (cursor.moveToNext()) {
            ret = getDataFromCursor(cursor);
        }
        cursor.close();
        return ret;
    }

    public E getFirstData() {
        E ret = null;
        // Likewise returns the row with the smallest _id.
        Cursor cursor = reader.query(tableName, null, null, null, null, null, "_id limit 0,1");
        if (cursor.moveToNext()) {
            ret = getDataFromCursor(cursor);
        }
        cursor.close();
        return ret;
    }

    /**
     * Reads columns of the current row by name; it neither moves nor closes the cursor.
     */
    public class CursorData {
        private Cursor cursor = null;

        public CursorData(Cursor cursor) {
            this.cursor = cursor;
        }

        public String getCursorString(String columnName) {
            return cursor.getString(cursor.getColumnIndex(columnName));
        }

        public int getCursorInt(String columnName) {
            return cursor.getInt(cursor.getColumnIndex(columnName));
        }

        public long getCursorLong(String columnName) {
            return cursor.getLong(cursor.getColumnIndex(columnName));
        }
    }

    public MXClassReflection getDataReflection() {
        return dataReflection;
    }

    public MXDataObservable<E> getTableObservable() {
        return tableObservable;
    }

    public void setTableObservable(MXDataObservable<E> tableObservable) {
        // The observable set here receives dataAdded and dataUpdated; null turns notifications
        // off.
        this.tableObservable = tableObservable;
    }
}
