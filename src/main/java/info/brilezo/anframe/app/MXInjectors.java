/*
 * Wires annotated Android screens to their layouts, views, data, controllers and handlers through
 * reflection. A host calls onCreate to attach pooled data and create controllers, onCreateView (or
 * injectLayout for an activity) to inflate the declared layout, and inject once views exist.
 * inject binds annotated fields first, so watchers, controllers and data init all see real views.
 * It then routes annotated methods: handler methods become tasks, and click and long-click methods
 * each share one listener that looks the method up by view id. Before a click method runs,
 * requireNotEmpty can block it by showing a toast for the first empty text field.
 */
package info.brilezo.anframe.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatro.frame.reflection.MXClassParser;

import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.handler.MXTaskHandler;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindLongClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXBindWatch;
import info.brilezo.anframe.inject.MXInjectControllers;
import info.brilezo.anframe.inject.MXInjectData;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.inject.MXNotEmpty;
import info.brilezo.anframe.interfaces.MXBaseTask;
import info.brilezo.anframe.interfaces.MXGetText;
import info.brilezo.anframe.listener.MXController;
import info.brilezo.anframe.listener.MXTextWatcher;
import info.brilezo.anframe.listener.MXViewMethod;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.manager.MXContextManager;
import info.brilezo.anframe.pool.MXDataPool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MXInjectors {

    /**
     * Sets the activity's content from its class-level layout id; a class without the annotation
     * keeps whatever content it sets itself.
     */
    public static void injectLayout(Activity activity) {
        Class<? extends Activity> clazz = activity.getClass();
        if(clazz.isAnnotationPresent(MXInjectLayout.class)) {
            activity.setContentView(clazz.getAnnotation(MXInjectLayout.class).value());
        }
    }

    /**
     * Inflates the declared layout without attaching it to container, leaving attachment to the
     * caller while container still supplies layout params. Returns null when the class has no
     * layout annotation, so the caller must then provide its own view.
     */
    private static View injectLayout(MXBaseContext context, LayoutInflater inflater, ViewGroup container) {
        Class clazz = context.getClass();
        if(clazz.isAnnotationPresent(MXInjectLayout.class)) {
            return inflater.inflate(
                    ((MXInjectLayout)clazz.getAnnotation(MXInjectLayout.class)).value(),
                    container,
                    false
            );
        }
        return null;
    }

    /**
     * Data is pooled by the context's tag, so a context recreated with the same tag receives the
     * same instance and keeps its state. A new instance is created only on a pool miss and stored
     * only when creation returns non-null; otherwise the context is given null data.
     */
    private static void injectData(MXBaseContext context) {
        Class clazz = context.getClass();
        if(clazz.isAnnotationPresent(MXInjectData.class)) {
            Class dataClass = ((MXInjectData)clazz.getAnnotation(MXInjectData.class)).value();
            String tag = context.getTag();
            MXBaseData data = MXDataPool.getInstance().get(tag);
            if(data == null) {
                data = (MXBaseData) MXClassParser.createInstance(dataClass);
                if(data != null)
                    MXDataPool.getInstance().set(tag, data);
            }
            context.setData(data);
        }
    }

    /**
     * Creates one controller per listed class, in annotation order, and registers it with the
     * context's manager. Controllers are not initialised here because views are not bound yet;
     * bindController does that later from inject.
     */
    private static void injectController(MXBaseContext context) {
        Class clazz = context.getClass();
        if(clazz.isAnnotationPresent(MXInjectControllers.class)) {
            Class[] controllers = ((MXInjectControllers)clazz.getAnnotation(MXInjectControllers.class)).value();
            MXContextManager contextManager = context.getManager();
            for (Class controllerClass : controllers) {
                MXController controller = (MXController) MXClassParser.createInstance(controllerClass);
                controller.setContextManager(context.getManager());
                contextManager.addController(controller);
            }
        }
    }

    /**
     * Looks the annotated id up through the context and writes whatever the lookup returns into
     * the field; setAccessible lets private fields be written.
     */
    private static void bindView(Field field, MXInjectable context) {
        if(field.isAnnotationPresent(MXBindView.class)) {
            field.setAccessible(true);
            View view = context.findViewById(field.getAnnotation(MXBindView.class).value());
            try {
                field.set(context, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Variant keyed on a View: the lookup searches that view's own hierarchy and the field is
     * written on that same view object.
     */
    private static void bindView(Field field, View view) {
        if(field.isAnnotationPresent(MXBindView.class)) {
            field.setAccessible(true);
            View temp = view.findViewById(field.getAnnotation(MXBindView.class).value());
            try {
                field.set(view, temp);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Same binding as above, used by the public bindView for objects that only offer view lookup.
     */
    private static void bindView(Field field, MXFindViewable findViewable) {
        if(field.isAnnotationPresent(MXBindView.class)) {
            field.setAccessible(true);
            View view = findViewable.findViewById(field.getAnnotation(MXBindView.class).value());
            try {
                field.set(findViewable, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Initialises each registered controller with the now-bound context; it relies on
     * injectController having run during onCreate, otherwise these controllers are not registered
     * yet.
     */
    private static void bindController(MXInjectable injectable) {
        for (MXController controller : injectable.getManager().getControllers()) {
            controller.init(injectable);
        }
    }

    /**
     * Attaches one new watcher per listed class to the field's view, which must be a TextView.
     * Watchers of type MXTextWatcher also receive the context's manager before being attached.
     */
    private static void bindWatch(MXInjectable context, Field field, View view) {
        if(field.isAnnotationPresent(MXBindWatch.class)) {
            TextView textView = (TextView) view;
            Class[] classes = field.getAnnotation(MXBindWatch.class).value();
            for (Class clazz : classes) {
                TextWatcher watcher = (TextWatcher) MXClassParser.createInstance(clazz);
                if(watcher instanceof MXTextWatcher)
                    ((MXTextWatcher)watcher).setContextManager(context.getManager());
                textView.addTextChangedListener(watcher);
            }
        }
    }

    /**
     * Skipped when the context holds no data, for example when injectData found no annotation or
     * creation returned null.
     */
    private static void initData(MXInjectable injectable) {
        if(injectable.getData() != null)
            injectable.getData().init(injectable);
    }

    public static void onCreate(MXBaseContext context) {
        injectData(context);
        injectController(context);
    }

    public static View onCreateView(MXBaseContext context, LayoutInflater inflater, ViewGroup container) {
        return injectLayout(context, inflater, container);
    }

    /**
     * Entry point for objects that only offer view lookup: binds annotated fields declared
     * directly on the runtime class, not inherited ones.
     */
    public static void bindView(MXFindViewable findViewable) {
        Class clazz = findViewable.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            if(field.isAnnotationPresent(MXBindView.class)) {
                bindView(field, findViewable);
            }
        }
    }

    /**
     * Registers a task under the annotation's id only when the handler has none yet, so injecting
     * twice, or two methods sharing one id, keeps the first registration.
     */
    private static void bindHandler(final Method method, final MXInjectable context,
                                    MXTaskHandler<? extends MXContextManager> taskHandler) {
        MXBindHandler annotation = method.getAnnotation(MXBindHandler.class);
        int task = annotation.value();
        if(!taskHandler.checkTask(task)) {
            taskHandler.addTask(task, new MXBaseTask() {
                @Override
                public void doTask(Bundle data) {
                    // The method gets the bundle when it declares a parameter; otherwise the
                    // no-argument form is called.
                    if(method.getParameterTypes().length != 0) {
                        MXClassParser.invoke(method, context, data);
                    } else {
                        MXClassParser.invoke(method, context);
                    }
                }
            });
        }
    }

    /**
     * Call after the layout is in place, since every step looks views up by id. Only members
     * declared on the runtime class are scanned; inherited fields and methods are ignored.
     */
    public static void inject(MXBaseContext context) {
        Class clazz = context.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            if(field.isAnnotationPresent(MXBindView.class)) {
                bindView(field, context);
                View view = null;
                try {
                    // Reads back the value just bound so the watcher step works on the same view
                    // object.
                    view = (View) field.get(context);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                bindWatch(context, field, view);
            }
        }
        // Controllers and then data are initialised only after all fields are bound, so both can
        // read the injected views.
        bindController(context);
        initData(context);
        Method[] methods = clazz.getDeclaredMethods();
        // Maps each view id to its method and throttle state; bindClick fills it and the shared
        // listener reads it at click time, so one listener serves every annotated view.
        final SparseArray<MXViewMethod> viewMethodSparseArray = new SparseArray<>();
        View.OnClickListener clickListener = (View v) -> {
            MXViewMethod viewMethod = viewMethodSparseArray.get(v.getId());
            // A true result means a required field was empty and a toast was shown, so the click
            // is dropped without updating the throttle time.
            if(requireNotEmpty(context, viewMethod.getMethod())) {
                return;
            }
            // Throttle: the method runs only when more than interval ms have passed since its last
            // accepted run; with interval 1000, a second click 400 ms after the first is ignored.
            // The time is stamped after the call, so a slow method lengthens the quiet period.
            if(System.currentTimeMillis() - viewMethod.getLastClickTime() > viewMethod.getInterval()) {
                // A method that declares any parameter receives the clicked view; otherwise it is
                // called with no arguments.
                if (viewMethod.getMethod().getParameterTypes().length != 0) {
                    MXClassParser.invoke(viewMethod.getMethod(), context, v);
                } else {
                    MXClassParser.invoke(viewMethod.getMethod(), context);
                }
                viewMethod.setLastClickTime(System.currentTimeMillis());
            }
        };
        final SparseArray<MXViewMethod> longViewMethodSparseArray = new SparseArray<>();
        View.OnLongClickListener longClickListener = (View v) -> {
            // False tells Android the long click was not consumed, and that is what is returned
            // when validation blocks it or the throttle skips it.
            boolean result = false;
            MXViewMethod viewMethod = longViewMethodSparseArray.get(v.getId());
            if(requireNotEmpty(context, viewMethod.getMethod())) {
                return result;
            }
            if(System.currentTimeMillis() - viewMethod.getLastClickTime() > viewMethod.getInterval()) {
                if (viewMethod.getMethod().getParameterTypes().length != 0) {
                    // The bound method's return value becomes the listener's result, so a
                    // long-click method must return a Boolean.
                    result = (Boolean) MXClassParser.invoke(viewMethod.getMethod(), context, v);
                } else {
                    result = (Boolean) MXClassParser.invoke(viewMethod.getMethod(), context);
                }
                viewMethod.setLastClickTime(System.currentTimeMillis());
            }
            return result;
        };
        // Each method gets at most one role, checked in this order: handler, then click, then long
        // click; a method carrying several of these annotations is bound only to the first match.
        for (Method method : methods) {
            if(method.isAnnotationPresent(MXBindHandler.class)) {
                bindHandler(method, context, context.getHandler());
            } else if(method.isAnnotationPresent(MXBindClick.class)) {
                bindClick(context, method, viewMethodSparseArray, clickListener);
            } else if(method.isAnnotationPresent(MXBindLongClick.class)) {
                bindLongClick(context, method, longViewMethodSparseArray, longClickListener);
            }
        }
    }

    /**
     * Views missing from the layout are skipped without error. Intervals pair with ids by position
     * and fall back to the first entry: ids {A, B, C} with intervals {300, 800} give A 300, B 800
     * and C 300. A later put for the same id replaces the earlier method.
     */
    private static void bindClick(MXFindViewable findViewable, Method method,
                                  SparseArray<MXViewMethod> viewMethodSparseArray,
                                  View.OnClickListener onClickListener) {
        MXBindClick annotation = method.getAnnotation(MXBindClick.class);
        int[] ids = annotation.value();
        for(int i = 0; i < ids.length; i++) {
            int id = ids[i];
            View view = findViewable.findViewById(id);
            if(view != null) {
                view.setOnClickListener(onClickListener);
                MXViewMethod item = new MXViewMethod();
                item.setMethod(method);
                if(annotation.interval().length > i) {
                    item.setInterval(annotation.interval()[i]);
                } else {
                    item.setInterval(annotation.interval()[0]);
                }
                viewMethodSparseArray.put(id, item);
            }
        }
    }

    /**
     * Mirrors bindClick for long clicks, with its own id-to-method map and listener.
     */
    private static void bindLongClick(MXFindViewable findViewable, Method method,
                                  SparseArray<MXViewMethod> viewMethodSparseArray,
                                  View.OnLongClickListener onLongClickListener) {
        MXBindLongClick annotation = method.getAnnotation(MXBindLongClick.class);
        int[] ids = annotation.value();
        for(int i = 0; i < ids.length; i++) {
            int id = ids[i];
            View view = findViewable.findViewById(id);
            if(view != null) {
                view.setOnLongClickListener(onLongClickListener);
                MXViewMethod item = new MXViewMethod();
                item.setMethod(method);
                if(annotation.interval().length > i) {
                    item.setInterval(annotation.interval()[i]);
                } else {
                    item.setInterval(annotation.interval()[0]);
                }
                viewMethodSparseArray.put(id, item);
            }
        }
    }

    /**
     * Returns true, after showing a toast, when any listed view has empty text; callers treat that
     * as do not run. Ids are checked in order and the first empty one stops the scan, so at most
     * one toast shows. Messages pair with ids by position and missing ones use the first message:
     * ids {a, b, c} with messages {x, y} give c the text x. Without the annotation the result is
     * false.
     */
    public static boolean requireNotEmpty(MXFindViewable findViewable, Method method) {
        boolean result = false;
        MXNotEmpty notEmpty = method.getAnnotation(MXNotEmpty.class);
        if(notEmpty != null) {
            int[] ids = notEmpty.value();
            String[] messages = notEmpty.message();
            String defaultMessage = null;
            if(messages.length > 0) {
                defaultMessage = messages[0];
            }
            for (int i = 0; i < ids.length; i++) {
                if(messages.length > i) {
                    result = requireNotEmpty(findViewable, ids[i], messages[i]);
                } else {
                    result = requireNotEmpty(findViewable, ids[i], defaultMessage);
                }
                if(result) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Views implementing MXGetText supply their own text; any other view is read as a TextView.
     * The toast is shown on the current activity from the activity manager, not on findViewable's
     * own context.
     */
    public static boolean requireNotEmpty(MXFindViewable findViewable, int id, String message) {
        View view = findViewable.findViewById(id);
        String temp;
        if(view instanceof MXGetText) {
            temp = ((MXGetText) view).getText();
        } else {
            temp = ((TextView) view).getText().toString();
        }
        if(temp.isEmpty()) {
            Toast.makeText(MXActivityManagers.getCurrentManager().getActivity(), message,
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

}
