/*
 * Queries and maintains PosRecordData rows that track callback state for trades, using the
 * isCallBack flag and two counters, callBackTimes and lifeCallBackTimes. Rows with isCallBack 1 or
 * lifeCallBackTimes above 4 count as processed. Rows with isCallBack 0 and callBackTimes below 10
 * count as pending, and resetCallBackTimes zeroes callBackTimes so those rows qualify again. Like
 * the other DAOs, it keeps the last constructed instance in a static field.
 */
package io.ixdenor.pos.cashier.database.table;

import android.content.ContentValues;

import com.drasatro.frame.reflection.MXClassParser;
import com.drasatro.frame.utils.MXUtilsDateTime;

import io.ixdenor.pos.cashier.database.BaseTable;
import io.ixdenor.pos.cashier.database.data.PosRecordData;

import java.util.ArrayList;

public class PosRecordDAO extends BaseTable<PosRecordData> {

    private static PosRecordDAO instance;

    public PosRecordDAO() {
        super(MXClassParser.getClassReflectionInject(PosRecordData.class));
        instance = this;
    }

    public static PosRecordDAO getInstance() {
        return instance;
    }

    @Override
    public ArrayList<PosRecordData> findDataListById(String id, String val) {
        return super.findDataListById(id, val);
    }

    /**
     * Looks up by the tradeId column, passing the number as its decimal string.
     */
    public PosRecordData findDataByTradeId(long tradeId) {
        return super.findDataByKey("tradeId", String.valueOf(tradeId));
    }

    public ArrayList<PosRecordData> findProcessedDataList() {
        String sql = String.format("SELECT * FROM %s WHERE isCallBack = ? or lifeCallBackTimes > ? ", tableName);
        return getDataListFromCursor(reader.rawQuery(sql, new String[]{"1", "4"}));
    }

    public void resetCallBackTimes() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("callBackTimes", 0);
        writer.update(tableName, contentValues, "lifeCallBackTimes > ?", new String[]{"0"});
    }

    public ArrayList<PosRecordData> findNotCallbackDataList() {
        String sql = String.format("SELECT * FROM %s WHERE isCallBack = ? and callBackTimes < ? ", tableName);
        return getDataListFromCursor(reader.rawQuery(sql, new String[]{"0", "10"}));
    }

    /**
     * The cutoff is now minus the given number of whole days, formatted as text; for days = 7 it
     * is 604800000 ms earlier. The long literal keeps the product from overflowing int when the
     * day count is large.
     */
    public void deleteCallBakSuccessOrFailureRecord(int days) {
        deleteTableData("createTime < ?  and ( isCallBack = ? or lifeCallBackTimes > ? )",
                new String[]{
                        MXUtilsDateTime.date2String(System.currentTimeMillis() - days * 86400000L, "yyyy-MM-dd HH:mm:ss"),
                        "1", "4"
                });
    }
}
