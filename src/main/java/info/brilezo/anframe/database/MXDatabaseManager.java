/*
 * Keeps one shared SQLiteOpenHelper subclass in a static field and hands out its readable and
 * writable databases. openDatabase builds the subclass reflectively through its (Context, String,
 * int) constructor only when nothing is open. closeDB tears it down and clears the field, and
 * resetDatabase reopens it with the same context, name and version. onUpgrade only records the old
 * version; subclasses queue upgrade tasks with addDatabaseTask, and callers drain them with
 * hasNextTask and doTask.
 */
package info.brilezo.anframe.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import info.brilezo.anframe.interfaces.MXBaseTask;
import info.brilezo.anframe.utils.MXUtilsRawFile;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.Queue;

public abstract class MXDatabaseManager extends SQLiteOpenHelper {
    private Context context = null;
    private String name = "";
    private int version = 0;
    /**
     * Zero until onUpgrade runs, which SQLiteOpenHelper does only when the stored database version
     * is below the requested one.
     */
    private int oldVersion = 0;
    private Queue<MXBaseTask> taskQueue;
    protected static MXDatabaseManager instance = null;

    protected MXDatabaseManager(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
        this.name = name;
        this.version = version;
        taskQueue = new LinkedList<MXBaseTask>();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.oldVersion = oldVersion;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public int getOldVersion() {
        return oldVersion;
    }

    protected String getSqlString(String sqlPath) {
        return MXUtilsRawFile.getStringFromPath(context, sqlPath);
    }

    /**
     * 用于更新时添加更新数据的过程
     *
     * @param databaseTask 更新数据库的任务
     */
    protected void addDatabaseTask(MXBaseTask databaseTask) {
        taskQueue.offer(databaseTask);
    }

    public Queue<MXBaseTask> getTaskQueue() {
        return taskQueue;
    }

    /**
     * 取出并执行下一个更新任务
     */
    public void doTask() {
        // poll returns null on an empty queue, so check hasNextTask first; each task is run with a
        // null argument.
        taskQueue.poll().doTask(null);
    }

    /**
     * 判断是否有后续的更新任务再执行的方法
     *
     * @return 无任务时返回true
     */
    public boolean hasNextTask() {
        // A drain loop therefore calls doTask while this returns false.
        return taskQueue.isEmpty();
    }

    @Nullable
    public static SQLiteDatabase getWriterInstance() {
        // Null until openDatabase succeeds, and again after closeDB.
        if (instance != null) {
            return instance.getWritableDatabase();
        } else {
            return null;
        }
    }

    @Nullable
    public static SQLiteDatabase getReaderInstance() {
        if (instance != null) {
            return instance.getReadableDatabase();
        } else {
            return null;
        }
    }

    public static MXDatabaseManager getInstance() {
        return instance;
    }

    public static void closeDB() {
        if (instance != null) {
            // Both handles and the helper are closed before the field is cleared, so the next
            // openDatabase creates a new helper.
            instance.getWritableDatabase().close();
            instance.getReadableDatabase().close();
            instance.close();
            instance = null;
        }
    }

    /**
     * @param context 上下文
     * @param name    数据库名字
     */
    public static <E extends MXDatabaseManager> E openDatabase(Context context, String name, int version, Class<E> databaseService) {
        // When an instance already exists, the arguments and class are ignored and that instance
        // is returned.
        if (instance == null) {
            MXDatabaseManager databaseManager = null;
            try {
                // Needs a constructor taking exactly (Context, String, int). Any reflective
                // failure is printed and leaves instance null, so the method then returns null.
                databaseManager = databaseService.getDeclaredConstructor(Context.class, String.class, int.class).newInstance(context, name, version);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (databaseManager != null && instance == null) {
                instance = databaseManager;
            }
        }
        return (E) instance;
    }

    public static <E extends MXDatabaseManager> E resetDatabase(Class<E> databaseService) {
        // Requires an open instance; its context, name and version are read before closeDB clears
        // the field.
        Context context = instance.getContext();
        String name = instance.getName();
        int version = instance.getVersion();
        closeDB();
        return openDatabase(context, name, version, databaseService);
    }
}
