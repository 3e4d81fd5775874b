/*
 * Reflection helpers for calling methods and reading or writing fields with access opened for the
 * call, for creating instances, and for building a per-class MXClassReflection. getClassReflection
 * gathers fields from the top superclass down, skips marked ones, keys each field by its own or an
 * injected name, pairs it with a getter and setter found by bean naming, and stores the names as
 * arrays and comma-joined strings. convertBean2Bean then copies values between beans through those
 * cached accessors. invoke, get and set rethrow failures unchecked, while lookup and creation
 * methods print the trace and return null.
 */
package com.drasatro.frame.reflection;

import com.drasatro.frame.annotations.MXIgnoreName;
import com.drasatro.frame.annotations.MXInjectClass;
import com.drasatro.frame.annotations.MXInjectField;
import com.drasatro.frame.annotations.MXNotReflection;
import com.drasatro.frame.utils.MXUtilsString;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class MXClassParser {

    /**
     * Access is opened only if it was closed and restored in finally, so an accessible method
     * stays so and a closed one is closed again even when the call throws. Checked failures come
     * back as RuntimeException wrapping the cause; an exception from the target method arrives
     * wrapped in InvocationTargetException inside it.
     */
    public static Object invoke(Method method, Object obj, Object... params) {
        boolean isAccess = method.isAccessible();
        try {
            if (!isAccess) {
                method.setAccessible(true);
            }
            return method.invoke(obj, params);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } finally {
            // 如果本身可访问，不需要改变
            if (!isAccess) {
                method.setAccessible(isAccess);
            }

        }
    }

    /**
     * Same access handling as invoke with a null receiver, so method must be static; for an
     * instance method Method.invoke throws NullPointerException.
     */
    public static Object invokeStatic(Method method, Object... params) {
        Object result = null;
        boolean isAccess = method.isAccessible();
        try {
            if (!isAccess) {
                method.setAccessible(true);
            }
            result = method.invoke(null, params);

        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } finally {
            // 如果本身可访问，不需要改变
            if (!isAccess) {
                method.setAccessible(isAccess);
            }

        }

        return result;
    }

    /**
     * Same open-then-restore pattern; a value of the wrong type, or an obj that is not an instance
     * of the declaring class, raises IllegalArgumentException, rethrown wrapped.
     */
    public static void set(Field field, Object obj, Object value) {
        boolean isAccess = field.isAccessible();
        try {
            if (!isAccess) {
                field.setAccessible(true);
            }
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } finally {
            // 如果本身可访问，不需要改变
            if (!isAccess) {
                field.setAccessible(isAccess);
            }

        }
    }

    public static Object get(Field field, Object obj) {
        Object result = null;
        boolean isAccess = field.isAccessible();
        try {
            if (!isAccess) {
                field.setAccessible(true);
            }
            result = field.get(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } finally {
            // 如果本身可访问，不需要改变
            if (!isAccess) {
                field.setAccessible(isAccess);
            }

        }

        return result;
    }

    /**
     * Split form of the pattern for several operations in a row: the returned prior state must be
     * passed back to closeObject afterwards, so a private field gives false and closeObject(ao,
     * false) closes it again.
     */
    public static boolean openObject(AccessibleObject ao) {
        boolean isAccess = ao.isAccessible();
        if (!isAccess) {
            ao.setAccessible(true);
        }
        return isAccess;
    }

    public static void closeObject(AccessibleObject ao, boolean isAccess) {
        ao.setAccessible(isAccess);
    }

    /**
     * Finds only a field declared on cls itself; for a static field get ignores its argument. Any
     * failure prints the trace and yields null, the same as a field holding null. The cast to T is
     * unchecked, so a wrong T fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getStaticValue(Class<?> cls, String name) {
        Object result = null;
        try {
            Field field = cls.getDeclaredField(name);
            boolean isAccess = field.isAccessible();
            if (!isAccess) {
                field.setAccessible(true);
            }
            result = field.get(cls);
            if (!isAccess) {
                field.setAccessible(false);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (T) result;
    }

    public static MXClassReflection getClassReflectionInject(Class<?> cls) {
        return getClassReflection(cls, true);
    }

    public static MXClassReflection getClassReflection(Class<?> cls) {
        return getClassReflection(cls, false);
    }

    /**
     * Bean naming picks the getter: is plus the capitalised field name for Boolean or boolean, get
     * otherwise, then a setter taking exactly the getter's return type, so a boolean field active
     * needs isActive() and setActive(boolean). Both must be declared on cls itself; if either
     * lookup fails the search repeats on the superclass, and running out of superclasses prints a
     * message instead of throwing. name is the map key, which differs from the Java name for
     * injected fields.
     */
    private static void getAndSetMethod(MXClassReflection result, String name, Field field, Class<?> cls) {
        try {

            Method getMethod = null;
            if (field.getType() == Boolean.class || field.getType() == boolean.class) {
                getMethod = cls.getDeclaredMethod("is" + MXUtilsString.upperCaseFirst(field.getName()));
            }
            else {
                getMethod = cls.getDeclaredMethod("get" + MXUtilsString.upperCaseFirst(field.getName()));
            }

            result.getGetMethodMap().put(name, getMethod);

            Method setMethod = cls.getDeclaredMethod("set" + MXUtilsString.upperCaseFirst(field.getName()),
                    getMethod.getReturnType());

            result.getSetMethodMap().put(name, setMethod);

        }
        catch (NoSuchMethodException e) {
            if (cls.getSuperclass() != null) {
                getAndSetMethod(result, name, field, cls.getSuperclass());
            }
            else {
                Exception exception = new Exception("There is not get/set method for " + field.getName());
                exception.printStackTrace();
            }
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * With needInject a field annotated MXInjectField is keyed by that annotation's value instead
     * of its Java name. MXIgnoreName fields stay in the all-fields array, string and maps but are
     * left out of the plain field names.
     */
    private static MXClassReflection getClassReflection(Class<?> cls, boolean needInject) {
        MXClassReflection result = new MXClassReflection(cls);
        MXInjectClass injectClass = cls.getAnnotation(MXInjectClass.class);
        String injectName = cls.getName();
        // Uses MXInjectClass's value when the class carries it, whatever needInject is, else the
        // fully qualified class name.
        result.setName(injectClass != null ? injectClass.value() : injectName);

        ArrayList<Field> fields = getAllFields(cls);
        StringBuilder names = new StringBuilder();
        ArrayList<String> nameList = new ArrayList<String>();

        StringBuilder allFields = new StringBuilder();
        // getAllFields already drops MXNotReflection fields, so the check in both loops never
        // skips one and index fills this array to its end.
        String[] allfieldStrings = new String[fields.size()];
        // allfieldStrings 的下标
        int index = 0;
        if (needInject) {
            for (Field field : fields) {
                if (field.getAnnotation(MXNotReflection.class) == null) {

                    String name = field.getName();
                    MXInjectField injectAnn = field.getAnnotation(MXInjectField.class);
                    if (injectAnn != null) {
                        name = injectAnn.value();
                    }
                    if (field.getAnnotation(MXIgnoreName.class) == null) {
                        names.append(name).append(",");
                        nameList.add(name);
                    }

                    allFields.append(name).append(",");
                    allfieldStrings[index] = name;
                    // A later field with the same key replaces the earlier map and accessor
                    // entries, such as a subclass field shadowing a superclass field of the same
                    // name, while both names stay in the arrays.
                    result.getFieldMap().put(name, field);
                    getAndSetMethod(result, name, field, cls);
                    index++;
                }
            }
        }
        else {
            for (Field field : fields) {

                if (field.getAnnotation(MXNotReflection.class) == null) {
                    String name = field.getName();
                    if (field.getAnnotation(MXIgnoreName.class) == null) {
                        names.append(name).append(",");
                        nameList.add(name);
                    }
                    allFields.append(name).append(",");
                    allfieldStrings[index] = name;
                    result.getFieldMap().put(name, field);
                    getAndSetMethod(result, name, field, cls);
                    index++;
                }
            }
        }

        // Example: fields id, name and flag with flag marked MXIgnoreName give fieldNameString
        // "id,name" and allFieldNameString "id,name,flag" once the trailing commas go; with no
        // fields both strings are empty.
        String[] strs = new String[nameList.size()];
        nameList.toArray(strs);
        // 去掉末尾的逗号
        if (names.length() > 0) {
            names.deleteCharAt(names.length() - 1);
        }
        if (allFields.length() > 0) {
            allFields.deleteCharAt(allFields.length() - 1);
        }
        result.setAllFieldNameString(allFields.toString());
        result.setAllFieldNameArr(allfieldStrings);
        result.setFieldNameString(names.toString());
        result.setFieldNameArr(strs);
        return result;
    }

    /** 得到该类及其父类的所有字段 */
    public static ArrayList<Field> getAllFields(Class<?> cls) {
        Field[] fields = cls.getDeclaredFields();
        ArrayList<Field> result = new ArrayList<Field>();
        ArrayList<Field> tempResult = new ArrayList<Field>();
        for (Field field : fields) {
            if (field.getAnnotation(MXNotReflection.class) == null && !field.getName().equals("$change")
                    && !field.getName().equals("serialVersionUID")) {
                result.add(field);
            }
        }

        tempResult = cls.getSuperclass() != Object.class ? getAllFields(cls.getSuperclass()) : tempResult;
        result.addAll(0, tempResult);
        result.trimToSize();
        return result;
    }

    /**
     * For each plain field name of older's reflection, reads the value from changeable through its
     * getter and writes it into older through its setter, so values flow from changeable into
     * older. Both reflections need getter and setter entries under those names, and MXIgnoreName
     * fields are not copied.
     */
    public static void convertBean2Bean(MXClassReflectionable changeable, MXClassReflectionable older) {
        MXClassReflection olderReflection = changeable.getReflection();
        MXClassReflection newerReflection = older.getReflection();
        for (String fieldName : older.getReflection().getFieldNameArr()) {
            newerReflection.setValue(older, fieldName, olderReflection.getValue(changeable, fieldName));
        }
    }

    /** 得到该类声明的、以指定前缀开头的方法 */
    public static HashMap<String, Method> createMethodMap(Class<?> cls, String start) {
        Method[] methods = cls.getDeclaredMethods();
        HashMap<String, Method> map = new HashMap<String, Method>();
        for (Method method : methods) {
            if (method.getName().startsWith(start)) {
                map.put(method.getName(), method);
            }
        }
        return map;
    }

    /** 得到该类声明的所有方法 */
    public static HashMap<String, Method> createMethodMap(Class<?> cls) {
        Method[] methods = cls.getDeclaredMethods();
        HashMap<String, Method> map = new HashMap<String, Method>();
        for (Method method : methods) {
            map.put(method.getName(), method);
        }
        return map;
    }

    /**
     * Uses the no-argument constructor; an abstract class, an interface or a class without one
     * prints the trace and returns null.
     */
    public static <C> C createInstance(Class<C> cls) {

        try {
            return cls.newInstance();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Loads the class by fully qualified name first; an unknown name also yields null.
     */
    public static Object createInstance(String cls) {
        try {
            return Class.forName(cls).newInstance();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first match by name alone, ignoring parameter types, or null when none matches.
     */
    static Method findMethodByName(Method[] methods, String name) {
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)) {
                return methods[i];
            }
        }

        return null;
    }
}
