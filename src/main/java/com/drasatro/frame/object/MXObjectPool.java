package com.drasatro.frame.object;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Global static pools: pool holds one object per key, poolList several per key. Int, long and
 * class keys all become strings and share one namespace, so putObject(5, x) and putObject("5", y)
 * overwrite each other.
 */
public class MXObjectPool {
    private static ConcurrentHashMap<String, Object> pool = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, List<Object>> poolList = new ConcurrentHashMap<>();

    /**
     * 获取单例池里的bean
     *
     * @param key bean名称
     * @param <T> 实例类型
     * @return bean
     */
    public static <T> T getObject(String key) {

        // Returns null for an unknown key; the cast is unchecked.
        return (T) pool.get(key);
    }

    /**
     * 获取单例池里的bean
     *
     * @param clazz bean名称
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T getObject(Class<T> clazz) {

        return (T) pool.get(clazz.getName());
    }

    /**
     * 获取单例池里的bean
     *
     * @param key 整数key
     * @param <T> 实例类型
     * @return bean
     */
    public static <T> T getObject(int key) {

        return (T) pool.get(String.valueOf(key));
    }

    /**
     * 获取单例池里的bean
     *
     * @param key 长整数key
     * @param <T> 实例类型
     * @return bean
     */
    public static <T> T getObject(long key) {

        return (T) pool.get(String.valueOf(key));
    }

    /**
     * 获取多例池里的bean
     *
     * @param key   bean名称
     * @param index 多例下标，从0开始
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T getObject(String key, int index) {

        // Throws NullPointerException if the key was never added, and IndexOutOfBoundsException
        // for a bad index.
        return (T) poolList.get(key).get(index);
    }

    /**
     * 获取多例池里的bean
     *
     * @param clazz bean名称
     * @param index 多例下标，从0开始
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T getObject(Class<T> clazz, int index) {

        return (T) poolList.get(clazz.getName()).get(index);
    }

    /**
     * 获取多例池里的bean
     *
     * @param key   int整数key
     * @param index 多例下标
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T getObject(int key, int index) {

        return (T) poolList.get(String.valueOf(key)).get(index);
    }

    /**
     * 获取多例池里的bean
     *
     * @param key   长整型key
     * @param index 多例下标
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T getObject(long key, int index) {

        return (T) poolList.get(String.valueOf(key)).get(index);
    }

    /**
     * 将bean存入单例池中，并返回实例
     *
     * @param clazz 要实例化的bean类型
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T putObject(Class<T> clazz) {
        Object object = null;
        try {
            // Needs an accessible no-arg constructor; on failure nothing is stored and null is
            // returned.
            object = clazz.newInstance();
            // Replaces any earlier object under the same class name.
            pool.put(clazz.getName(), object);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return (T) object;
    }

    /**
     * 将bean存入单例池中，并返回实例
     *
     * @param key   bean名key
     * @param clazz bean类型
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T putObject(String key, Class<T> clazz) {
        Object object = null;
        try {
            object = clazz.newInstance();
            pool.put(key, object);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (T) object;
    }

    /**
     * 将bean存入单例池中，并返回传入的实例
     *
     * @param key   bean名key
     * @param value bean实例
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T putObject(String key, T value) {
        // ConcurrentHashMap rejects null keys and values, so a null value throws here.
        pool.put(key, value);

        return value;
    }

    /**
     * 将bean存入单例池中，并返回传入的实例
     *
     * @param key   bean名key
     * @param value bean实例
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T putObject(int key, T value) {
        pool.put(String.valueOf(key), value);

        return value;
    }

    /**
     * 将bean存入单例池中，并返回传入的实例
     *
     * @param key   bean名key
     * @param value bean实例
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T putObject(long key, T value) {
        pool.put(String.valueOf(key), value);

        return value;
    }


    /**
     * 将bean实例存入多例bean池，并返回实例
     *
     * @param clazz bean类型
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T addObject(Class<T> clazz) {
        Object object = null;
        try {
            object = clazz.newInstance();

            List<Object> objectList;
            // The containsKey then put sequence is not atomic, and the inner ArrayList is not
            // synchronized; concurrent adders for one key can lose entries.
            if (poolList.containsKey(clazz.getName())) {
                objectList = poolList.get(clazz.getName());
            } else {
                objectList = new ArrayList<>();
                poolList.put(clazz.getName(), objectList);
            }
            // Order of addition defines the index used by getObject(key, index).
            objectList.add(object);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (T) object;
    }

    /**
     * 将自定义名字bean实例存入多例bean池，并返回实例
     *
     * @param key   bean名
     * @param clazz bean类型
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T addObject(String key, Class<T> clazz) {
        Object object = null;
        try {
            object = clazz.newInstance();
            List<Object> objectList;
            if (poolList.containsKey(key)) {
                objectList = poolList.get(key);
            } else {
                objectList = new ArrayList<>();
                poolList.put(key, objectList);
            }
            objectList.add(object);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return (T) object;
    }

    /**
     * 将自定义名字bean实例存入多例bean池，并返回传入的实例
     *
     * @param key   bean名
     * @param value bean实例
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T addObject(String key, T value) {
        List<Object> objectList;

        if (poolList.containsKey(key)) {
            objectList = poolList.get(key);
        } else {
            objectList = new ArrayList<>();
            poolList.put(key, objectList);
        }
        objectList.add(value);

        return value;
    }

    /**
     * 将自定义名字bean实例存入多例bean池，并返回传入的实例
     *
     * @param key   bean名
     * @param value bean实例
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T addObject(int key, T value) {
        List<Object> objectList;
        String skey = String.valueOf(key);

        if (poolList.containsKey(skey)) {
            objectList = poolList.get(skey);
        } else {
            objectList = new ArrayList<>();
            poolList.put(skey, objectList);
        }
        objectList.add(value);

        return value;
    }

    /**
     * 将自定义名字bean实例存入多例bean池，并返回传入的实例
     *
     * @param key   bean名
     * @param value bean实例
     * @param <T>   实例类型
     * @return bean
     */
    public static <T> T addObject(long key, T value) {
        List<Object> objectList;
        String skey = String.valueOf(key);

        if (poolList.containsKey(skey)) {
            objectList = poolList.get(skey);
        } else {
            objectList = new ArrayList<>();
            poolList.put(skey, objectList);
        }
        objectList.add(value);

        return value;
    }
}
