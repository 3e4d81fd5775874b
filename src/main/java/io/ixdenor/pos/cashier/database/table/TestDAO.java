/*
 * Binds TestData to its table through BaseTable using a reflection-built mapping, and exposes the
 * most recently constructed instance statically; getInstance returns null before any construction.
 */
package io.ixdenor.pos.cashier.database.table;

import com.drasatro.frame.reflection.MXClassParser;

import io.ixdenor.pos.cashier.database.BaseTable;
import io.ixdenor.pos.cashier.database.data.TestData;

public class TestDAO extends BaseTable<TestData> {

    private static TestDAO instance;

    public TestDAO() {
        super(MXClassParser.getClassReflectionInject(TestData.class));
        instance = this;
    }

    public static TestDAO getInstance() {
        return instance;
    }
}
