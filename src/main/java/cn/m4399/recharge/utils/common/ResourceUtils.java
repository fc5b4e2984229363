/*
 * Every lookup goes through Resources.getIdentifier with the stored context's package name.
 * getString resolves the ID, then loads the text.
 */
package cn.m4399.recharge.utils.common;

import android.content.Context;

/**
 * Looks resources up by name in the app's package. The SDK's set-up gives it its Context.
 */
public class ResourceUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    private static int getId(String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, and getString(0) then
        // throws Resources.NotFoundException. Before init(), sContext is null and every lookup
        // throws NullPointerException.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getStyleId(String name) {
        return getId(name, "style");
    }

    public static int getColorId(String name) {
        return getId(name, "color");
    }

    public static String getString(String name) {
        return sContext.getString(getId(name, "string"));
    }
}
