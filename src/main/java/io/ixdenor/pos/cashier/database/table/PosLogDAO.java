/*
 * Gives access to the PosLogData table through BaseTable, building its column mapping from
 * PosLogData by reflection. The most recently constructed instance is kept in a static field, and
 * getInstance returns null until the constructor has run.
 */
package io.ixdenor.pos.cashier.database.table;

import com.drasatro.frame.reflection.MXClassParser;

import io.ixdenor.pos.cashier.database.BaseTable;
import io.ixdenor.pos.cashier.database.data.PosLogData;

import java.util.ArrayList;

public class PosLogDAO extends BaseTable<PosLogData> {

    private static PosLogDAO instance;

    public PosLogDAO() {
        super(MXClassParser.getClassReflectionInject(PosLogData.class));
        instance = this;
    }

    public static PosLogDAO getInstance() {
        return instance;
    }

    @Override
    public ArrayList<PosLogData> findDataListById(String id, String val) {
        return super.findDataListById(id, val);
    }

    /**
     * Removes every row whose isUpload value is above 0; rows with 0 stay.
     */
    public void deleteUploadedLog() {
        deleteTableData("isUpload > ?", new String[]{"0"});
    }
}
