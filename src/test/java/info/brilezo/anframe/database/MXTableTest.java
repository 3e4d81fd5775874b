/*
 * Exercises the SQLite ORM end to end under Robolectric. It opens the single process-wide
 * MXDatabaseManager through a subclass whose onCreate builds the goods table. It wraps that table
 * in an MXTable driven by the reflection data that MXClassParser gathers for Goods, then adds,
 * queries, updates, deletes and clears rows. The table can be used only after openDatabase has
 * run, and tearDown closes the shared manager so the next test opens it afresh.
 */
package info.brilezo.anframe.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drasatro.frame.annotations.MXInjectField;
import com.drasatro.frame.reflection.MXClassParser;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/**
 * anframe's SQLite ORM used the way the app's DAOs use it: one database manager opened by class,
 * a table over a reflected row class, rows added, found by key, updated and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MXTableTest {

    /**
     * A row like the app's BaseData: the _id column through @MXInjectField, primitive numbers
     * (stored through their JSON text), and a list kept as JSON.
     */
    public static class Goods {
        /**
         * The annotation maps this field to the _id primary-key column, which is how
         * findDataById("1") and the "_id=?" update reach this row.
         */
        @MXInjectField("_id")
        private long id;
        private String name;
        private int stock;
        /**
         * Kept in the TEXT tags column and read back equal to the list written, as the assertion
         * on cola's tags checks.
         */
        private List<String> tags;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }

    /**
     * The schema must match Goods: column names equal the field names, except id, which is mapped
     * to _id.
     */
    public static class ShopDatabase extends MXDatabaseManager {
        public ShopDatabase(Context context, String name, int version) {
            super(context, name, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE goods (_id INTEGER PRIMARY KEY, name TEXT, stock INTEGER, tags TEXT)");
        }
    }

    /**
     * With no tags given, the varargs produce an empty list rather than null, as for the second
     * row.
     */
    private static Goods goods(long id, String name, int stock, String... tags) {
        Goods goods = new Goods();
        goods.setId(id);
        goods.setName(name);
        goods.setStock(stock);
        goods.setTags(Arrays.asList(tags));
        return goods;
    }

    @After
    public void tearDown() {
        // Without this the shared manager would outlive the test, and the next openDatabase would
        // return the old instance, as the second open in the test shows.
        MXDatabaseManager.closeDB();
    }

    @Test
    public void rowsAreAddedFoundUpdatedAndDeleted() {
        // The first open fixes the file name and version; the later call below only returns the
        // manager created here.
        ShopDatabase database = MXDatabaseManager.openDatabase(RuntimeEnvironment.getApplication(), "shop.db", 1, ShopDatabase.class);
        // the manager is one per process: a second open gives the same one
        assertSame(database, MXDatabaseManager.openDatabase(RuntimeEnvironment.getApplication(), "other.db", 2, ShopDatabase.class));
        // The table name must be the one created in ShopDatabase.onCreate.
        MXTable<Goods> table = new MXTable<>(MXClassParser.getClassReflectionInject(Goods.class), "goods");

        // Both rows go in one call, so the count reads 2 afterwards.
        table.addDataList(Arrays.asList(goods(1, "可乐", 10, "饮料", "冷藏"), goods(2, "面包", 5)));
        assertEquals(2, table.getDatabaseCount());

        Goods cola = table.findDataByKey("name", "可乐");
        assertEquals(1, cola.getId());
        assertEquals(10, cola.getStock());
        assertEquals(Arrays.asList("饮料", "冷藏"), cola.getTags());

        cola.setStock(7);
        // update returns the number of rows changed; it is one because _id is the primary key.
        assertEquals(1, table.update(cola, "_id=?", new String[]{"1"}));
        assertEquals(7, table.findDataById("1").getStock());
        // The last row is the second one added, the one with stock 5.
        assertEquals("面包", table.getLastData().getName());

        // Only that row has stock below 6, since cola's stock is now 7, so one row remains.
        table.deleteTableData("stock < ?", new String[]{"6"});
        assertNull(table.findDataByKey("name", "面包"));
        assertEquals(1, table.getAllDataList().size());

        // Clears the rows and keeps the table, so the count afterwards reads 0.
        table.clearTableData();
        assertEquals(0, table.getDatabaseCount());
    }
}
