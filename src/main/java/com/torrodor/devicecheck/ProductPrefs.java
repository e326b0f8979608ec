/*
 * Stores the chosen product type as a string in the "ALLProj" preferences under "ChoiceProduct",
 * and classifies product-type strings. The Context-taking checks read the stored choice through
 * getChoiceProduct and test it with the same string comparisons as the pure checks. toProductType
 * turns an advertised dock name into one of those product-type strings.
 */
package com.torrodor.devicecheck;

import android.content.Context;

/**
 * 产品偏好设置管理器，负责存储和读取用户选择的产品类型，
 * 并提供产品分类实用程序。
 */
public final class ProductPrefs {

    private static boolean initialized = false;

    /**
     * 获取选择的产品名称。
     * 从SharedPreferences中读取之前保存的用户产品选择，
     * 默认返回空字符串表示尚未选择产品。
     *
     * @param context 应用程序上下文
     * @return 产品名称字符串，如果未选择则为空字符串
     */
    public static String getChoiceProduct(Context context) {
        // When nothing has been saved, the result is an empty string, never null.
        return context.getSharedPreferences("ALLProj", Context.MODE_PRIVATE).getString("ChoiceProduct", "");
    }

    /**
     * 设置选择的产品名称。
     * 将用户的产品选择同步提交到SharedPreferences中。
     *
     * @param context 应用程序上下文
     * @param productName 要保存的产品名称
     */
    public static void setChoiceProduct(Context context, String productName) {
        // commit writes synchronously, so a getChoiceProduct call that follows already reads the
        // new value.
        context.getSharedPreferences("ALLProj", Context.MODE_PRIVATE)
                .edit()
                .putString("ChoiceProduct", productName)
                .commit();
    }

    /**
     * 检查产品名称是否为Gimbal系列设备。
     * 包括Gimbal、Gimbal-D1和Gimbal_NoRemote。
     *
     * @param productName 要检查的产品名称
     * @return 如果是Gimbal设备返回true，否则返回false
     */
    public static boolean isGimbalFamily(String productName) {
        // The literals call equals, so a null name gives false instead of throwing.
        return "Gimbal".equals(productName)
                || "Gimbal-D1".equals(productName)
                || "Gimbal_NoRemote".equals(productName);
    }

    /**
     * 检查当前选择的产品是否为Gimbal或Gimbal_NoRemote。
     *
     * @param context 应用程序上下文
     * @return 如果当前选择的是Gimbal或Gimbal_NoRemote返回true
     */
    public static boolean isGimbalSelected(Context context) {
        String productName = getChoiceProduct(context);
        // Unlike isChosenGimbal, Gimbal-D1 doesn't count here: a stored "Gimbal-D1" gives false
        // here and true there.
        return "Gimbal".equals(productName) || "Gimbal_NoRemote".equals(productName);
    }

    /**
     * 检查产品名称是否为Gimbal-D1。
     *
     * @param productName 产品名称
     * @return 如果是Gimbal-D1返回true
     */
    public static boolean isGimbalD1(String productName) {
        return "Gimbal-D1".equals(productName);
    }

    /**
     * 检查当前选择的产品是否为Gimbal系列设备（基于SharedPreferences）。
     *
     * @param context 应用程序上下文
     * @return 如果选择了Gimbal系列设备返回true
     */
    public static boolean isChosenGimbal(Context context) {
            String product = getChoiceProduct(context);
            return isGimbalFamily(product);
    }
    
        public static boolean isFiebot(String productName) {
            return "Fiebot".equals(productName);
        }

    
        public static boolean isStickProduct(String productName) {
            return "Selfie-Stick".equals(productName)
                    || "Stick-Agan".equals(productName);
        }

    /**
     * 将设备名称转换为产品类型。
     * 
     * @param className 设备名称
     * @return 产品类型字符串，无对应时为null
     */
    public static String toProductType(String className) {
        // Stays null for any name not listed, including a null name or one differing only in case,
        // such as "gimbal-dock".
        String productType = null;
        if ("FieBot-Dock".equals(className)) {
            // FieBot-Dock maps only to Fiebot; Fiebot2L comes only from FieBot-Dock2L.
            productType = "Fiebot";
        } else if ("Gimbal-Dock".equals(className) 
                || "Gimbal-Dock2".equals(className) 
                || "SwiftCam-Live".equals(className) 
                || "RK-S8".equals(className)) {
            productType = "Gimbal";
        } else if ("Genie-Dock".equals(className)) {
            // Genie-Dock always maps to Genie_Ading, although DeviceMatcher.matchesProduct also
            // accepts that dock for three other product types.
            productType = "Genie_Ading";
        } else if ("GenieIR-Dock".equals(className)) {
            productType = "GenieIR";
        } else if ("Genie-AFu2".equals(className) || "A-Fu".equals(className)) {
            productType = "A-Fu";
        } else if ("Stick-Robot".equals(className) || "Stick-RobotS".equals(className)) {
            // Both stick names map to Selfie-Stick and never to Stick-Agan, though isStickProduct
            // accepts both.
            productType = "Selfie-Stick";
        } else if ("Genie-Dock2".equals(className)
                || "X Selfie-Dock".equals(className)
                || "Picbot-Dock".equals(className)
                || "FM360-Dock".equals(className)) {
            productType = "GenieRF";
        } else if ("FieBot-Dock2L".equals(className)) {
            productType = "Fiebot2L";
        } else if ("Gimbal-D1".equals(className)) {
            productType = "Gimbal-D1";
        }
        return productType;
    }
}
