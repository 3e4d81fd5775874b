/*
 * Holds a process-wide registry of objects, kept in two maps: one keyed by a name and one keyed by
 * a class name. run scans a package for methods annotated with @MXResource and registers each one
 * as a lazy factory under its annotation value or method name. The first lookup by name invokes
 * the factory and caches the result. Lookups by type build objects with the no-arg constructor
 * when none is registered. initValue fills a bean's annotated fields by name first, then by type.
 * run must be called before any other static method, since every one of them dereferences
 * instance.
 */
package com.drasatro.frame.object;

import com.drasatro.frame.annotations.MXResource;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MXObjectContext {
    /**
     * Name keys come from factory methods or setValue(String, Object).
     */
    private Map<String, ObjectPlan> namePlanMap = new HashMap<>();
    /**
     * Keys are fully qualified class names; filled by setValue(Object) and by on-demand
     * construction in getValue(Class).
     */
    private Map<String, ObjectPlan> typePlanMap = new HashMap<>();
    /**
     * Replaced by each call to run, which discards all earlier plans and cached values.
     */
    private static MXObjectContext instance;

    /**
     * Pairs a cached object with an optional factory method; a plan created by setValue has no
     * factory.
     */
    private class ObjectPlan {
        private Object value;
        private Method createMethod;

        /**
         * value acts as the cache, so a factory runs again only if it failed or if clearValue
         * reset the value to null.
         */
        private Object getValue() {
            if (value == null) {
                try {
                    Parameter[] parameters = createMethod.getParameters();
                    Object[] params = new Object[parameters.length];
                    for (int i = 0; i < parameters.length; i++) {
                        Parameter param = parameters[i];
                        Object par;
                        // Without an annotation value, the reflected parameter name is used. This
                        // is "argN" unless the class was compiled with parameter names kept.
                        String name = param.getName();
                        if (param.isAnnotationPresent(MXResource.class)) {
                            MXResource anno = param.getDeclaredAnnotation(MXResource.class);
                            String resName = anno.value();
                            if (!resName.isEmpty()) {
                                name = resName;
                            }
                        }

                        // Each argument is looked up by name first, which may recursively run
                        // other factories, and falls back to lookup by declared type.
                        par = MXObjectContext.getValue(name);
                        if (par == null) {
                            par = MXObjectContext.getValue(param.getType());
                        }
                        params[i] = par;
                    }
                    // A static factory is invoked without a receiver; an instance factory on the
                    // one instance of its class that the context holds by type. Failures are
                    // printed and leave value null.
                    Object target = Modifier.isStatic(createMethod.getModifiers()) ? null
                            : MXObjectContext.getValue(createMethod.getDeclaringClass());
                    value = createMethod.invoke(target, params);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            // Returns null when invocation failed.
            return value;
        }
    }

    /**
     * 根据clazz所在的包扫描并加载所有带@MXResource注解的方法定义的bean
     *
     * @param clazz 类
     */
    public static void run(Class<?> clazz) {
        // Scans the package of the given class and its subpackages.
        run(clazz.getPackage().getName());
    }

    /**
     * 根据包名扫描并加载所有带@MXResource注解的方法定义的bean
     *
     * @param pkg 包名
     */
    public static void run(String pkg) {
        // A new context is created before scanning, so factories register into an empty registry.
        instance = new MXObjectContext();

        // Factories are only registered here and are not invoked until first requested.
        List<Class<?>> classList = MXObjectParser.getMXClass(pkg);
        for (Class<?> clazz : classList) {
            List<Method> methods = MXObjectParser.getMXMethod(clazz);
            for (Method method : methods) {
                // Two factories that resolve to the same name leave only the later one in scan
                // order.
                instance.addPlan(method);
            }
        }
    }

    /**
     * 根据名称获取对象
     *
     * @param key bean的名称，即方法名称
     * @param <T> 要获取bean的类型
     * @return 返回相应的bean
     */
    public static <T> T getValue(String key) {
        // Triggers the factory on first access. The cast is unchecked, so a wrong T fails at the
        // caller's assignment.
        ObjectPlan plan = instance.namePlanMap.get(key);

        if (plan != null)
            return (T) plan.getValue();
        return null;
    }

    /**
     * 根据名称获取对象
     *
     * @param key bean的名称，即方法名称
     * @param <T> 要获取bean的类型
     * @return 返回相应的bean
     */
    public static <T> T getValue(String key, Class<T> clazz) {
        // The clazz argument only fixes T; it is not used to check the value.
        ObjectPlan plan = instance.namePlanMap.get(key);

        if (plan != null)
            return (T)plan.getValue();
        return null;
    }

    /**
     * 保存指定名称的对象
     *
     * @param key   名称key
     */
    public static void setValue(String key, Object value) {
        instance.setPlan(key, value);
    }

    /**
     * 保存指定类型的对象
     */
    public static void setValue(Object value) {
        instance.setPlan(value);
    }

    /**
     * 指定名字的对象是否不存在（定义的方法并没有add或初始化该对象，等同于未定义）
     */
    public static boolean isNull(String key) {
        // True only when no plan exists; a plan whose value is still unbuilt or cleared counts as
        // present.
        return instance.namePlanMap.get(key) == null;
    }

    /**
     * 删除指定名称的对象实例，只清除创建好的具体实例，保持方法定义
     */
    public static void clearValue(String key) {
        ObjectPlan plan;
        // Keeps the plan and its factory, so the next getValue(String) rebuilds the object.
        if (instance.namePlanMap.containsKey(key)) {
            plan = instance.namePlanMap.get(key);
            plan.value = null;
        }
    }

    /**
     * 根据类的类型获取对象，不存在时通过无参构造创建
     *
     * @param clazz 注册类的类型
     */
    public static <T> T getValue(Class<T> clazz) {
        // Lookup is by the exact runtime class name, so asking for an interface or superclass does
        // not find an object registered under its subclass.
        ObjectPlan plan = instance.typePlanMap.get(clazz.getName());

        if (plan == null) {
            // addPlan returns null when construction fails, in which case null is returned.
            plan = instance.addPlan(clazz);
            if (plan == null) {
                return null;
            }
        }
        // Reads the stored value directly; type plans have no factory.
        return (T) plan.value;
    }

    /**
     * 指定类型的对象是否不存在
     */
    public static boolean isNull(Class<?> clazz) {
        return instance.typePlanMap.get(clazz.getName()) == null;
    }

    /**
     * 删除指定类型的对象实例
     */
    public static void clearValue(Class<?> clazz) {
        // Unlike the name version, this drops the whole plan, so the next getValue(Class) builds a
        // new instance.
        if (instance.typePlanMap.containsKey(clazz.getName())) {
            instance.typePlanMap.remove(clazz.getName());
        }
    }

    /**
     * 根据@MXResource注解修饰的成员变量，按名称（其次按类型）去初始化对象的对应成员变量
     *
     * @param bean bean对象
     */
    public static void initValue(Object bean) {
        // Only fields declared on the bean's own class are injected, not inherited ones.
        List<Field> fields = MXObjectParser.getMXField(bean.getClass());
        for (Field field : fields) {
            MXResource anno = field.getDeclaredAnnotation(MXResource.class);
            String name = field.getName();
            if (!anno.value().isEmpty()) {
                name = anno.value();
            }

            try {
                // The original accessibility flag is restored after the set, unless an exception
                // skips that step.
                boolean isAccess = field.isAccessible();
                field.setAccessible(true);

                // Lookup by name comes first and may run a factory; the fallback by type
                // constructs an instance if none exists.
                Object val = getValue(name);
                if (val == null) {
                    val = getValue(field.getType());
                }

                // May store null when neither lookup yields a value.
                field.set(bean, val);
                field.setAccessible(isAccess);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keyed by the value's runtime class name; a later value of the same class replaces the
     * earlier one.
     */
    private void setPlan(Object value) {
        ObjectPlan plan = null;
        String key = value.getClass().getName();

        plan = typePlanMap.get(key);
        if (plan == null) {
            plan = new ObjectPlan();
            typePlanMap.put(key, plan);
        }
        plan.value = value;
    }

    /**
     * Reuses an existing plan so its factory survives and the stored value takes precedence over
     * it.
     */
    private void setPlan(String key, Object value) {
        ObjectPlan plan = namePlanMap.get(key);

        if (plan == null) {
            plan = new ObjectPlan();
            namePlanMap.put(key, plan);
        }
        plan.value = value;
    }

    private ObjectPlan addPlan(Class<?> clazz) {
        ObjectPlan plan = null;
        try {
            // Needs an accessible no-arg constructor. A failure is printed and null is returned,
            // and nothing is registered.
            Object value = clazz.newInstance();
            plan = new ObjectPlan();
            plan.value = value;

            typePlanMap.put(clazz.getName(), plan);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return plan;
    }

    private void addPlan(Method method) {
        ObjectPlan plan = new ObjectPlan();
        plan.createMethod = method;

        MXResource anno = method.getDeclaredAnnotation(MXResource.class);
        String name = method.getName();

        if (!anno.value().isEmpty()) {
            name = anno.value();
        }
        // The factory is not invoked at registration.
        namePlanMap.put(name, plan);
    }
}
