/*
 * Binds fields of a data subclass to views found through an MXInjectable: MXPushText fields follow
 * a TextView's text and MXPushBoolean fields follow a CompoundButton's checked state. For each
 * bound field, init finds a public setter named "set" plus the capitalised field name. It may
 * restore a stored value from MXUtilsPreferences into both the view and the field. It then adds a
 * listener that pushes every later change through the setter and, when persistence is on, back
 * into preferences. invoke returns null for every call.
 */
package info.brilezo.anframe.data;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drasatro.frame.reflection.MXClassParser;
import com.drasatro.frame.utils.MXUtilsString;

import info.brilezo.anframe.app.MXInjectable;
import info.brilezo.anframe.inject.MXPushBoolean;
import info.brilezo.anframe.inject.MXPushText;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class MXBaseData implements Serializable, InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }

    /**
     * Fields whose view lookup returns null are skipped. Each call adds new listeners, so running
     * it twice on the same TextView leaves two watchers firing on every edit.
     */
    public void init(MXInjectable injectable) {
        Class<?> cls = getClass();
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            if (f.isAnnotationPresent(MXPushText.class)) {
                MXPushText info = f.getAnnotation(MXPushText.class);
                TextView textView = (TextView) injectable.findViewById(info.value());
                if (textView != null) {
                    String isLoaded = info.isLoaded();
                    String name = f.getName();
                    try {
                        // getMethod sees only public methods, so the setter must be public and
                        // take a String; a missing one ends in the RuntimeException below.
                        Method setMethod = cls.getMethod("set" + MXUtilsString.upperCaseFirst(f.getName()), String.class);
                        // Restoring needs three things: a non-empty isLoaded key, a stored string
                        // under the field name, and the boolean preference named by isLoaded being
                        // true.
                        if (!isLoaded.isEmpty() && MXUtilsPreferences.contains(name) && MXUtilsPreferences.getBooleanFalse(isLoaded)) {
                            String temp = MXUtilsPreferences.getString(name, "");
                            textView.setText(temp);
                            MXClassParser.invoke(setMethod, this, temp);
                        }
                        // Added after the restore, so the setText above is not echoed back into
                        // the setter or into preferences.
                        textView.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String temp = s.toString();
                                // Inside an anonymous class plain this is the watcher, hence the
                                // qualified MXBaseData.this.
                                MXClassParser.invoke(setMethod, MXBaseData.this, temp);
                                if (!isLoaded.isEmpty()) {
                                    MXUtilsPreferences.saveString(name, temp);
                                }
                            }
                        });
                    } catch (NoSuchMethodException e) {
                        throw new RuntimeException(e);
                    }
                }
            } else if (f.isAnnotationPresent(MXPushBoolean.class)) {
                MXPushBoolean info = f.getAnnotation(MXPushBoolean.class);
                CompoundButton compoundButton = (CompoundButton) injectable.findViewById(info.value());
                if (compoundButton != null) {
                    boolean isSaved = info.isSaved();
                    // A non-empty annotation name replaces the field name as the preference key;
                    // the setter is still looked up by field name.
                    String name = info.name();
                    if (name.isEmpty()) {
                        name = f.getName();
                    }
                    try {
                        // name may be reassigned above, so it is not effectively final; this copy
                        // lets the lambda capture it.
                        final String DATA_NAME = name;
                        Method setMethod = cls.getMethod("set" + MXUtilsString.upperCaseFirst(f.getName()), boolean.class);
                        if (isSaved && MXUtilsPreferences.contains(name)) {
                            boolean temp = MXUtilsPreferences.getBooleanFalse(name);
                            compoundButton.setChecked(temp);
                            MXClassParser.invoke(setMethod, this, temp);
                        }
                        // Set after the restore so setChecked does not trigger a save; inside this
                        // lambda this is the MXBaseData itself.
                        compoundButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            MXClassParser.invoke(setMethod, this, isChecked);
                            if (isSaved) {
                                MXUtilsPreferences.saveBoolean(DATA_NAME, isChecked);
                            }
                        });
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

        }
    }
}
