package com.torrodor.devicecheck;

import android.content.Context;

/**
 * 资源ID实用程序类，提供动态资源获取功能
 */
public final class ResourceIds {

    /**
     * 获取布局资源ID
     * @param context 上下文
     * @param layoutName 布局名称
     * @return 布局资源ID
     */
    public static int getLayoutId(Context context, String layoutName) {
        // getIdentifier returns 0 when no layout by that name exists in the app package, so
        // callers must check for 0.
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }
    
    /**
     * 获取视图资源ID
     * @param context 上下文
     * @param viewName 视图名称
     * @return 视图资源ID
     */
    public static int getViewId(Context context, String viewName) {
        // Returns 0 when no id by that name exists.
        return context.getResources().getIdentifier(viewName, "id", context.getPackageName());
    }
    
    /**
     * 获取样式资源ID
     * @param context 上下文
     * @param styleName 样式名称
     * @return 样式资源ID
     */
    public static int getStyleId(Context context, String styleName) {
        // Returns 0 when no style by that name exists.
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }
}
