/*
 * Looks up an app resource ID by type and name in the app's own package.
 */
package com.fensatec.util;

import android.content.Context;
import android.util.Log;

public class ResourceUtil {

    public static int getResourcesIdByName(Context context, String type, String resName) {
        int identifier = context.getResources().getIdentifier(resName, type, context.getPackageName());

        // getIdentifier returns 0 when nothing matches; the 0 is logged and still returned, so
        // callers must check it.
        if (identifier == 0) {
            Log.d("ResourceUtil", resName + " 资源文件读取不到！");
        }

        return identifier;
    }
}
