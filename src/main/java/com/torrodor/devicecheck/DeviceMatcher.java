/*
 * Decides which product type a Bluetooth dock or remote belongs to by comparing its advertised
 * name with fixed strings. matchesProduct pairs a product type with dock names, and matchesRemote
 * pairs it with remote names. hasRemoteControl and isSupportedProduct split product types by
 * whether a remote exists. The BLE helpers take a name from a controller or dock manager and pass
 * it to the name checks at the bottom. The product-type strings are the ones ProductPrefs stores
 * and toProductType produces.
 */
package com.torrodor.devicecheck;

import android.bluetooth.BluetoothDevice;

import com.torrodor.ble.BleController;
import com.torrodor.ble.BleDockManager;

/**
 * 设备匹配工具类，用于检查设备兼容性和产品类型识别。
 * 这个类提供了各种静态方法来：
 * <ul>
 *   <li>确定产品类型属于哪一组</li>
 *   <li>检查特定的对接设备硬件</li>
 *   <li>将蓝牙设备名称与产品类型匹配</li>
 *   <li>将蓝牙设备名称与产品的遥控器匹配</li>
 * </ul>
 */
public final class DeviceMatcher {

    /**
     * 检查BLE控制器是否代表Gimbal对接设备。
     *
     * @param controller 要检查的BLE控制器
     * @return 如果控制器代表Gimbal对接设备家族之一则为true
     */
    public static boolean isGimbalDockDevice(BleController controller) {
        // A null controller gives false; a null name also gives false, because the literals call
        // equals on it.
        return controller != null && isGimbalDockName(controller.getDeviceName());
    }

    /**
     * 检查BLE设备管理器是否代表FieBot对接设备。
     * 验证连接状态和设备名称是否匹配已知的FieBot对接名称。
     *
     * @param dockManager 要检查的BLE设备管理器
     * @return 如果管理器代表FieBot对接设备则为true
     */
    public static boolean isFieBotDock(BleDockManager dockManager) {
        // The dock client must report connected before its name is consulted, so a disconnected
        // FieBot dock gives false.
        if (dockManager == null || !dockManager.getDockClient().connected) {
            return false;
        }
        String deviceName = dockManager.getDockClient().getDeviceName();
        // The match is exact and case-sensitive, and both FieBot names count here, whereas
        // matchesProduct accepts only FieBot-Dock for the Fiebot type.
        return deviceName != null
                && deviceName.length() > 0
                && (deviceName.equals("FieBot-Dock") || deviceName.equals("FieBot-Dock2L"));
    }

    /**
     * 检查产品类型是否属于第一组产品。
     *
     * @param productType 要检查的产品类型代码
     * @return 如果产品类型属于第一组则为true
     */
    public static boolean isSupportedProduct(String productType) {
        // These seven are exactly the product types for which matchesRemote can return true.
        // productType must not be null, since equals is called on it.
        return productType.equals("Fiebot")
                || productType.equals("Gimbal")
                || productType.equals("Gimbal-D1")
                || productType.equals("Genie_Ading")
                || productType.equals("Genie_QinAiPai")
                || productType.equals("Genie_FollowMe")
                || productType.equals("SR04");
    }

    /**
     * 将蓝牙设备与特定产品类型匹配。
     * 根据设备名称检查设备是否属于该产品类型。
     *
     * @param productType 要匹配的产品类型
     * @param bluetoothDevice 要检查的蓝牙设备
     * @return 如果设备匹配产品类型则为true
     */
    public static boolean matchesProduct(String productType, BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        // A null name becomes an empty string, so the length test below rejects both the same way.
        String deviceName = bluetoothDevice.getName() != null ? bluetoothDevice.getName() : "";
        if (deviceName.length() <= 0) {
            return false;
        }

        // Each rule pairs one product type with its accepted dock names and returns true on the
        // first hit; a product type matching no rule falls through to the final expression.
        if (productType.equals("Fiebot") && deviceName.equals("FieBot-Dock")) {
            return true;
        }
        // FieBot-Dock is accepted for both Fiebot and Fiebot2L, while FieBot-Dock2L is accepted
        // only for Fiebot2L.
        if (productType.equals("Fiebot2L")
                && (deviceName.equals("FieBot-Dock2L") || deviceName.equals("FieBot-Dock"))) {
            return true;
        }
        // Only this rule ignores case: a device named "gimbal-dock" matches Gimbal here, while
        // isGimbalDockName would reject it.
        if ((productType.equals("Gimbal") || productType.equals("Gimbal_NoRemote"))
                && (deviceName.equalsIgnoreCase("Gimbal-Dock")
                || deviceName.equalsIgnoreCase("Gimbal-Dock2")
                || deviceName.equalsIgnoreCase("SwiftCam-Live")
                || deviceName.equalsIgnoreCase("RK-S8"))) {
            return true;
        }
        if (productType.equals("Gimbal-D1") && deviceName.equals("Gimbal-D1")) {
            return true;
        }
        // Genie-Dock matches four product types (Genie_Ading, Genie_QinAiPai, Genie_FollowMe,
        // SR04), so the name alone can't tell which of them a dock belongs to.
        if (productType.equals("Genie_Ading") && deviceName.equals("Genie-Dock")) {
            return true;
        }
        if (productType.equals("Genie_QinAiPai") && deviceName.equals("Genie-Dock")) {
            return true;
        }
        if (productType.equals("Genie_FollowMe") && deviceName.equals("Genie-Dock")) {
            return true;
        }
        if (productType.equals("SR04") && deviceName.equals("Genie-Dock")) {
            return true;
        }

        if (productType.equals("GenieIR") && deviceName.equals("GenieIR-Dock")) {
            return true;
        }
        if (productType.equals("GenieRF")
                && (deviceName.equals("Genie-Dock2")
                || deviceName.equals("X Selfie-Dock")
                || deviceName.equals("Picbot-Dock")
                || deviceName.equals("FM360-Dock"))) {
            return true;
        }

        if ((productType.equals("A-Fu") || productType.equals("A-Fu"))
                && (deviceName.equals("Genie-AFu2") || bluetoothDevice.getName().equals("A-Fu"))) {
            return true;
        }

        // Selfie-Stick and Stick-Agan accept the same two stick names; any other pair returns
        // false.
        return productType.equals("Selfie-Stick")
                && (deviceName.equals("Stick-Robot") || deviceName.equals("Stick-RobotS"))
                || productType.equals("Stick-Agan")
                && (deviceName.equals("Stick-Robot") || deviceName.equals("Stick-RobotS"));
    }

    /**
     * 检查BLE控制器是否代表Gimbal对接设备或Gimbal-D1设备。
     *
     * @param controller 要检查的BLE控制器
     * @return 如果控制器代表gimbal对接设备或D1设备则为true
     */
    public static boolean isGimbalD1DockDevice(BleController controller) {
        return controller != null && isGimbalD1DockName(controller.getDeviceName());
    }

    /**
     * 检查产品类型是否包含遥控器支持。
     * 第二组产品类型返回false，其余返回true。
     *
     * @param productType 要检查的产品类型代码
     * @return 如果产品支持遥控器则为true
     */
    public static boolean hasRemoteControl(String productType) {
        // Any string not in this list returns true, including unknown or empty ones: "Fiebot" and
        // "" both give true, while "GenieRF" gives false.
        return !(productType.equals("Fiebot2L")
                || productType.equals("Gimbal_NoRemote")
                || productType.equals("GenieIR")
                || productType.equals("GenieRF")
                || productType.equals("A-Fu")
                || productType.equals("A-Fu")
                || productType.equals("Selfie-Stick")
                || productType.equals("Stick-Agan"));
    }

    /**
     * 将蓝牙设备与产品类型的遥控器匹配。
     * 验证设备名称以确认遥控器兼容性。
     *
     * @param productType 要匹配的产品类型
     * @param bluetoothDevice 要检查的蓝牙设备
     * @return 如果设备是产品类型的兼容遥控器则为true
     */
    public static boolean matchesRemote(String productType, BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        String deviceName = bluetoothDevice.getName() != null ? bluetoothDevice.getName() : "";
        if (deviceName.length() <= 0) {
            return false;
        }
        // Only three kinds of pairs return true: Fiebot with FieBot-Rmt; the four Genie-Dock
        // product types with Genie-Rmt; and Gimbal or Gimbal-D1 with Gimbal-Remote, FieBot-Rmt or
        // Genie-Rmt. Every other pair ends in false.
        if (productType.equals("Fiebot") && deviceName.equals("FieBot-Rmt")) {
            return true;
        }
        if (!productType.equals("Fiebot2L") || !deviceName.equals("")) {
            // Gimbal_NoRemote skips all the name checks and gets false.
            if (!productType.equals("Gimbal_NoRemote")) {
                // Gimbal and Gimbal-D1 go to the else-if below, which accepts three remote names.
                if (!productType.equals("Gimbal") && !productType.equals("Gimbal-D1")) {
                    if (productType.equals("Genie_Ading") && deviceName.equals("Genie-Rmt")) {
                        return true;
                    }
                    if (productType.equals("Genie_QinAiPai") && deviceName.equals("Genie-Rmt")) {
                        return true;
                    }
                    if (productType.equals("Genie_FollowMe") && deviceName.equals("Genie-Rmt")) {
                        return true;
                    }
                    if (productType.equals("SR04") && deviceName.equals("Genie-Rmt")) {
                        return true;
                    }
                    if (productType.equals("GenieIR")) {
                        return false;
                    }
                    if (productType.equals("GenieRF")) {
                        return false;
                    }
                    // Every path inside this block returns false, and the A-Fu type skips the
                    // block and reaches the false below.
                    if (!productType.equals("A-Fu") && !productType.equals("A-Fu")) {
                        if (!productType.equals("Selfie-Stick")
                                || !deviceName.equals("Stick-Robot") && !deviceName.equals("Stick-RobotS")) {
                            if (productType.equals("Stick-Agan")
                                    && (deviceName.equals("Stick-Robot")
                                    || deviceName.equals("Stick-RobotS"))) {
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                } else if (deviceName.equals("Gimbal-Remote")
                        || deviceName.equals("FieBot-Rmt")
                        || deviceName.equals("Genie-Rmt")) {
                    return true;
                }
            }
            // Reached by Gimbal_NoRemote, by A-Fu, and by Gimbal or Gimbal-D1 with an unlisted
            // remote name.
            return false;
        }
        return false;
    }

    /**
     * Checks if device name represents a Gimbal dock device family member.
     *
     * @param className Device name to evaluate
     * @return True if device name matches Gimbal dock family
     */
    public static boolean isGimbalDockName(String className) {
        // The check is case-sensitive, and a null name gives false. The same four names map to
        // "Gimbal" in ProductPrefs.toProductType.
        return "Gimbal-Dock".equals(className)
                || "Gimbal-Dock2".equals(className)
                || "SwiftCam-Live".equals(className)
                || "RK-S8".equals(className);
    }

    /**
     * Checks if device name represents a Gimbal dock device or the Gimbal-D1.
     *
     * @param className Device name to evaluate
     * @return True if device name matches Gimbal dock family or Gimbal-D1
     */
    public static boolean isGimbalD1DockName(String className) {
        // Adds Gimbal-D1 to the four names of isGimbalDockName.
        return "Gimbal-Dock".equals(className)
                || "Gimbal-Dock2".equals(className)
                || "Gimbal-D1".equals(className)
                || "SwiftCam-Live".equals(className)
                || "RK-S8".equals(className);
    }
}
