/*
 * Gives the reflection helpers that MXObjectContext uses. They load every class found under a
 * package and its subpackages, and select the methods or fields that carry @MXResource. Only
 * members declared directly on each class are examined.
 */
package com.drasatro.frame.object;

import com.drasatro.frame.annotations.MXResource;
import com.drasatro.frame.reflection.MXClassScanning;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public interface MXObjectParser {
    /**
     * 获取指定包（含子包）下的所有类
     *
     * @param pkg 包名
     * @return 返回class列表
     */
    static List<Class<?>> getMXClass(String pkg) {
        List<Class<?>> classes = new ArrayList<>();
        List<String> clazzList = MXClassScanning.getClassNameWithChild(pkg);

        for (String clazzName : clazzList) {
            try {
                // Class.forName also runs the class's static initializers. Names that fail to load
                // are printed and skipped.
                Class<?> clazz = Class.forName(clazzName);
                classes.add(clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return classes;
    }

    /**
     * 获取指定类中有@MXResource注解的方法
     *
     * @param clazz 类
     * @return 返回方法列表
     */
    static List<Method> getMXMethod(Class<?> clazz) {
        // getDeclaredMethods covers all access levels but excludes inherited methods.
        Method[] methods = clazz.getDeclaredMethods();
        List<Method> methodList = new ArrayList<>();

        for (Method method : methods) {
            if (method.isAnnotationPresent(MXResource.class))
                methodList.add(method);
        }
        return methodList;
    }

    /**
     * 获取要注入属性的成员，即需要用@MXResource注解的
     *
     * @return 返回属性列表
     */
    static List<Field> getMXField(Class<?> clazz) {
        // getDeclaredFields covers private fields but excludes those declared in superclasses.
        Field[] fields = clazz.getDeclaredFields();
        List<Field> fieldList = new ArrayList<>();

        for (Field field : fields) {
            if (field.isAnnotationPresent(MXResource.class))
                fieldList.add(field);
        }
        return fieldList;
    }

}
