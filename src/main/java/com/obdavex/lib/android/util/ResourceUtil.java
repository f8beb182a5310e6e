/*
 * Loads strings, dimensions and colors from a Context's resources, where RES_ID_NONE means no
 * resource and each getter returns a fixed fallback (null, -1 or 0) without reading resources.
 */
package com.obdavex.lib.android.util;

import android.content.Context;

import com.obdavex.lib.android.VTTest;

/**
 * Util class to help to load resource
 */
public class ResourceUtil {

    /**
     * Sentinel id; any other value goes straight to the Resources lookup.
     */
    public static final int RES_ID_NONE = -1;

    public static String getString(Context context, int resId){
        VTTest.cr();

        if(resId == RES_ID_NONE) return null;
        return context.getResources().getString(resId);
    }

    public static float getDimension(Context context, int resId){
        VTTest.cr();

        if(resId == RES_ID_NONE) return -1;
        return context.getResources().getDimension(resId);
    }

    public static float getColor(Context context, int resId){
        VTTest.cr();

        if(resId == RES_ID_NONE) return 0;
        // The int color is widened to float on return.
        return context.getResources().getColor(resId);
    }
}
