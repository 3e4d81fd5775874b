/*
 * Runs the methods of a context that carry MXPermission once their permission is settled. When
 * MXUtilsDevice.checkBuildVersion(23) fails, checkPermissions calls each annotated method at once
 * with true. Otherwise it stores the context's annotated methods in the shared static
 * permissionMap and asks for those still denied. The result must then reach
 * onRequestPermissionsResult, which finds each method through that same map. A grant invokes the
 * method with true; a denial shows a toast with the annotation's deny or ignore text, and may ask
 * again when the method, invoked with false, returns true.
 */
package info.brilezo.anframe.manager;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.drasatro.frame.reflection.MXClassParser;

import info.brilezo.anframe.app.MXBaseContext;
import info.brilezo.anframe.inject.MXPermission;
import info.brilezo.anframe.utils.MXUtilsDevice;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Android系统权限管理类
 * 使用注解方法使用权限
 */
public class MXPermissionManager {

    /**
     * Maps a permission string to the annotated method that handles it. On API 23 and later each
     * check of a context with annotated methods replaces it, so it holds only that context's
     * methods; a context without them leaves it as it is.
     */
    private static HashMap<String, Method> permissionMap = new HashMap<String, Method>();
    /**
     * Used for every request made here; onRequestPermissionsResult ignores results that carry any
     * other code.
     */
    private static int requestCode = 1000;

    public static void checkPermissions(MXBaseContext context) {
        // getDeclaredMethods returns only methods declared on the context's own class, so
        // annotated methods inherited from a superclass are not found.
        Method[] methods = context.getClass().getDeclaredMethods();
        // When this holds, permissions go through the runtime request below; otherwise each
        // annotated method runs at once, with nothing checked.
        if (MXUtilsDevice.checkBuildVersion(23)) {
            HashMap<String, Method> classMap = new HashMap<String, Method>();
            for (Method method : methods) {
                if (method.isAnnotationPresent(MXPermission.class)) {
                    String permission = method.getAnnotation(MXPermission.class).value();
                    // A duplicate permission on this class keeps its first method.
                    if (!classMap.containsKey(permission)) {
                        classMap.put(permission, method);
                    }
                }
            }
            // Only this class's annotated permissions can trigger a request here.
            if (!classMap.isEmpty()) {
                // Swapping in the new map means a later result callback can only resolve
                // permissions that belong to this context.
                permissionMap = classMap;
                requestPermission(context);
            }
        } else {
            for (Method method : methods) {
                if (method.isAnnotationPresent(MXPermission.class)) {
                    // Passes true, the same value a granted result passes in
                    // onRequestPermissionsResult.
                    MXClassParser.invoke(method, context, true);
                }
            }
        }
    }

    @TargetApi(23)
    private static void requestPermission(MXBaseContext context) {
        // Each permission is checked against the current activity from MXActivityManagers, not
        // against the context passed in.
        Set<String> keySet = permissionMap.keySet();
        ArrayList<String> list = new ArrayList<>();
        for (String key : keySet) {
            if (MXActivityManagers.getCurrentManager().getActivity().checkSelfPermission(key)
                    == PackageManager.PERMISSION_DENIED) {
                list.add(key);
            }
        }
        // If every permission is already granted, nothing is requested, and on this path no
        // annotated method is invoked.
        if (!list.isEmpty()) {
            String[] array = new String[list.size()];
            list.toArray(array);
            context.requestPermissions(array, requestCode);
        }
    }

    @TargetApi(23)
    private static void checkOps() {
        AppOpsManager manager = (AppOpsManager) MXActivityManagers.getCurrentManager().getActivity().
                getSystemService(Context.APP_OPS_SERVICE);
        manager.checkOp(AppOpsManager.OPSTR_FINE_LOCATION, android.os.Process.myUid(),
                MXActivityManagers.getCurrentManager().getActivity().getPackageName());
    }

    @TargetApi(23)
    public static void onRequestPermissionsResult(MXBaseContext context, int requestCode, String[] permissions, int[] grantResults) {
        // Only results for this class's own request code are handled; other codes are left to the
        // caller.
        if (requestCode == MXPermissionManager.requestCode) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // The method comes from permissionMap, so the map must still hold the methods of
                // the context that made the request.
                Method method = permissionMap.get(permissions[i]);
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    MXClassParser.invoke(method, context, true);
                } else {
                    // Android returns true here after a plain denial and false once the user has
                    // chosen not to be asked again. The first case shows the deny text and may
                    // retry; the second shows the ignore text and never retries.
                    if (ActivityCompat.shouldShowRequestPermissionRationale
                            (MXActivityManagers.getCurrentManager().getActivity(), permission)) {
                        Toast.makeText(MXActivityManagers.getCurrentManager().
                                        getActivity(), method.getAnnotation(MXPermission.class).deny(),
                                Toast.LENGTH_LONG).show();
                        // Here the annotated method is invoked with false, and its result is cast
                        // to Boolean. A true result queues the permission for another request.
                        boolean result = (Boolean) MXClassParser.invoke(method, context, false);
                        if (result) {
                            list.add(permission);
                        }
                    } else {
                        Toast.makeText(MXActivityManagers.getCurrentManager().
                                        getActivity(), method.getAnnotation(MXPermission.class).ignore(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            // All queued permissions are requested again in one call, with the same code. The
            // answer therefore comes back through this method.
            if (!list.isEmpty()) {
                String[] array = new String[list.size()];
                list.toArray(array);
                context.requestPermissions(array, requestCode);
            }
        }
    }
}
