/*
 * Turns camera and remote-control actions into analytics events. Each public track method picks an
 * action string resource and a label, then sends them through sendEventWithLabelRes, sendEvent or
 * sendEventWithValue. The two senders set the category the same way: the device name of a
 * connected controller, or the no-dock category string when the controller is null or not
 * connected. Methods that take an int mode map it to a label resource and send nothing when the
 * mode is out of range. All tracking methods are static and keep no state, so the instance from
 * getInstance carries nothing they use.
 */
package com.torrodor.app;

import com.galnovio.gw.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.Analytics;
import com.torrodor.ble.BleController;

public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    // lets the holder create the single instance
    AnalyticsTracker(byte unused) {
        this();
    }

    /**
     * The holder class is initialised the first time this runs, so the single instance is built
     * lazily and only once.
     */
    public static AnalyticsTracker getInstance() {
        return AnalyticsTrackerHolder.INSTANCE;
    }

    /**
     * Maps which to a label: 0 single, 1 double, 2 multi, 3 move. It is reached only through the
     * four public trackFaceTracking* wrappers, which pass these fixed indices.
     */
    private static void trackFaceTrackingMode(BleController controller, int which) {
        int resId = 0;
        switch (which) {
            case 0:
                resId = R.string.ga_gw_label_face_tracking_single;
                break;
            case 1:
                resId = R.string.ga_gw_label_face_tracking_double;
                break;
            case 2:
                resId = R.string.ga_gw_label_face_tracking_multi;
                break;
            case 3:
                resId = R.string.ga_gw_label_face_tracking_move;
                break;
            default:
                break;
        }

        // Android resource ids are positive, so 0 marks "no match". For example, which = 7 falls
        // to default, leaves resId at 0 and sends no event.
        if (resId > 0) {
            sendEventWithLabelRes(controller, R.string.ga_gw_action_face_tracking_mode, resId);
        }
    }

    /**
     * The label is the countdown format resource filled with seconds as its only argument. For
     * example, seconds = 5 fills the placeholder with 5. It goes through sendEvent, so no numeric
     * value is attached.
     */
    public static void trackRemoteCountdown(BleController controller, int seconds) {
        sendEvent(controller, R.string.ga_gw_action_remote_countdown,
                WFApp.getInstance().getString(R.string.ga_gw_label_remote_countdown, new Object[]{Integer.valueOf(seconds)}));
    }

    public static void trackRemoteZoomClick(BleController controller, boolean zoomIn) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_remote_zoom_click,
                zoomIn ? R.string.ga_gw_label_remote_zoom_click_in : R.string.ga_gw_label_remote_zoom_click_out);
    }

    /**
     * factor only fills the label format, while value travels separately as the numeric value of a
     * timed event through sendEventWithValue.
     */
    public static void trackVideoFastSave(BleController controller, int factor, int value) {
        sendEventWithValue(controller, R.string.ga_gw_action_video_fast_save,
                WFApp.getInstance().getString(R.string.ga_gw_label_video_fast_save, new Object[]{Integer.valueOf(factor)}), value);
    }

    /**
     * The exposure is sent as a plain decimal label, so -2 becomes the label "-2".
     */
    public static void trackExposure(BleController controller, int exposure) {
        String valueStr = String.valueOf(exposure);
        sendEvent(controller, R.string.ga_gw_action_exposure, valueStr);
    }

    /**
     * 0 is high, 1 medium and 2 low. Any other quality leaves resId at 0 and is dropped silently.
     */
    public static void trackVideoQuality(BleController controller, int quality) {
        int resId = 0;
        if (quality == 0) {
            resId = R.string.ga_gw_label_video_quality_high;
        } else if (quality == 1) {
            resId = R.string.ga_gw_label_video_quality_medium;
        } else if (quality == 2) {
            resId = R.string.ga_gw_label_video_quality_low;
        }

        if (resId > 0) {
            sendEventWithLabelRes(controller, R.string.ga_gw_action_video_quality, resId);
        }
    }

    /**
     * Long-click directions use the indices 0 left, 1 up, 2 right and 3 down, matching
     * trackRemoteArrowLongClick's switch.
     */
    public static void trackRemoteArrowLongClickLeft(BleController controller) {
        trackRemoteArrowLongClick(controller, 0);
    }

    /**
     * front selects the front-camera label, and false selects the back-camera label.
     */
    public static void trackRemoteTakePic(BleController controller, boolean front) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_remote_take_pic,
                front ? R.string.ga_gw_label_remote_take_pic_front : R.string.ga_gw_label_remote_take_pic_back);
    }

    /**
     * The factor is fixed at 3 and appears twice: as the format argument of the label and as the
     * timed event's value.
     */
    public static void trackVideoFast(BleController controller) {
        sendEventWithValue(controller, R.string.ga_gw_action_video_fast,
                WFApp.getInstance().getString(R.string.ga_gw_label_video_fast, new Object[]{Integer.valueOf(3)}), 3);
    }

    public static void trackRemoteArrowLongClickUp(BleController controller) {
        trackRemoteArrowLongClick(controller, 1);
    }

    /**
     * A null label sends an event that carries only category and action. The panorama methods
     * below do the same.
     */
    public static void trackAlbum(BleController controller) {
        sendEvent(controller, R.string.ga_gw_action_album, null);
    }

    /**
     * The mode order is not sequential: 1 is auto, 2 on, 3 off. Mode 0 or any other value sends
     * nothing.
     */
    public static void trackFlash(BleController controller, int mode) {
        int resId = 0;
        if (mode == 2) {
            resId = R.string.ga_gw_label_flash_on;
        } else if (mode == 3) {
            resId = R.string.ga_gw_label_flash_off;
        } else if (mode == 1) {
            resId = R.string.ga_gw_label_flash_auto;
        }

        if (resId > 0) {
            sendEventWithLabelRes(controller, R.string.ga_gw_action_flash, resId);
        }
    }

    public static void trackRemoteIr(BleController controller, boolean enabled) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_remote_ir,
                enabled ? R.string.ga_gw_label_remote_ir_on : R.string.ga_gw_label_remote_ir_off);
    }

    public static void trackRemotePanorama360(BleController controller) {
        sendEvent(controller, R.string.ga_gw_action_remote_panorama_360, null);
    }

    public static void trackVideoFaceTracking(BleController controller, boolean enabled) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_switch_video_face_tracking,
                enabled ? R.string.ga_gw_label_switch_video_face_tracking_on
                        : R.string.ga_gw_label_switch_video_face_tracking_off);
    }

    /**
     * Click directions use the same 0 to 3 index scheme as the long clicks, here 1 for up.
     */
    public static void trackRemoteArrowClickUp(BleController controller) {
        trackRemoteArrowClick(controller, 1);
    }

    public static void trackFaceTracking(BleController controller, boolean enabled) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_switch_face_tracking,
                enabled ? R.string.ga_gw_label_switch_face_tracking_on : R.string.ga_gw_label_switch_face_tracking_off);
    }

    public static void trackRemoteArrowClickDown(BleController controller) {
        trackRemoteArrowClick(controller, 3);
    }

    public static void trackRemoteVideo(BleController controller, boolean front) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_remote_video,
                front ? R.string.ga_gw_label_remote_video_front : R.string.ga_gw_label_remote_video_back);
    }

    public static void trackShutter(BleController controller, boolean enabled) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_shutter,
                enabled ? R.string.ga_gw_label_shutter_on : R.string.ga_gw_label_shutter_off);
    }

    /**
     * Resolves the label resource to text through the application instance and passes it on to
     * sendEvent. Every label-resource tracker funnels through here.
     */
    private static void sendEventWithLabelRes(BleController controller, int eventResId, int labelResId) {
        sendEvent(controller, eventResId, WFApp.getInstance().getString(labelResId));
    }

    /**
     * Uses the same 0 high, 1 medium, 2 low mapping as trackVideoQuality, but with picture labels
     * and action.
     */
    public static void trackPicQuality(BleController controller, int quality) {
        int resId = 0;
        if (quality == 0) {
            resId = R.string.ga_gw_label_pic_quality_high;
        } else if (quality == 1) {
            resId = R.string.ga_gw_label_pic_quality_medium;
        } else if (quality == 2) {
            resId = R.string.ga_gw_label_pic_quality_low;
        }

        if (resId > 0) {
            sendEventWithLabelRes(controller, R.string.ga_gw_action_pic_quality, resId);
        }
    }

    public static void trackRemotePanorama180(BleController controller) {
        sendEvent(controller, R.string.ga_gw_action_remote_panorama_180, null);
    }

    /**
     * 0 single, 1 double, 2 multi. There is no fourth case here, unlike face tracking, so index 3
     * would be dropped.
     */
    private static void trackTakePicAuto(BleController controller, int which) {
        int resId = 0;
        switch (which) {
            case 0:
                resId = R.string.ga_gw_label_take_pic_auto_single;
                break;
            case 1:
                resId = R.string.ga_gw_label_take_pic_auto_double;
                break;
            case 2:
                resId = R.string.ga_gw_label_take_pic_auto_multi;
                break;
            default:
                break;
        }

        if (resId > 0) {
            sendEventWithLabelRes(controller, R.string.ga_gw_action_take_pic_auto, resId);
        }
    }

    public static void trackRemoteArrowLongClickDown(BleController controller) {
        trackRemoteArrowLongClick(controller, 3);
    }

    public static void trackRemoteFaceTracking(BleController controller, boolean enabled) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_remote_face_tracking,
                enabled ? R.string.ga_gw_label_remote_face_tracking_on : R.string.ga_gw_label_remote_face_tracking_off);
    }

    public static void trackFaceTrackingDouble(BleController controller) {
        trackFaceTrackingMode(controller, 1);
    }

    public static void trackPanorama180(BleController controller) {
        sendEvent(controller, R.string.ga_gw_action_panorama_180, null);
    }

    /**
     * enabled true maps to the front label and false to the back label, the same as the front flag
     * in the other camera events.
     */
    public static void trackTakePic(BleController controller, boolean enabled) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_take_pic,
                enabled ? R.string.ga_gw_label_take_pic_front : R.string.ga_gw_label_take_pic_back);
    }

    public static void trackRemotePanorama180Center(BleController controller) {
        sendEvent(controller, R.string.ga_gw_action_remote_panorama_180_center, null);
    }

    public static void trackPanorama360(BleController controller) {
        sendEvent(controller, R.string.ga_gw_action_panorama_360, null);
    }

    public static void trackRemoteZoomLongClick(BleController controller, boolean zoomIn) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_remote_zoom_long_click,
                zoomIn ? R.string.ga_gw_label_remote_zoom_long_click_in : R.string.ga_gw_label_remote_zoom_long_click_out);
    }

    public static void trackStickCountdown(BleController controller, int seconds) {
        sendEvent(controller, R.string.ga_gw_action_stick_countdown,
                WFApp.getInstance().getString(R.string.ga_gw_label_stick_countdown, new Object[]{Integer.valueOf(seconds)}));
    }

    public static void trackRemoteSwitchCamera(BleController controller, boolean front) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_remote_switch_camera,
                front ? R.string.ga_gw_label_remote_switch_camera_front : R.string.ga_gw_label_remote_switch_camera_back);
    }

    public static void trackFaceTrackingMulti(BleController controller) {
        trackFaceTrackingMode(controller, 2);
    }

    /**
     * Chooses the category per call from the controller state and sends a plain event through
     * Analytics.sendEvent; the label may be null.
     */
    private static void sendEvent(BleController controller, int actionResId, String label) {
        String category;
        // The null check comes first so that reading connected never dereferences a missing
        // controller. A disconnected controller gets the same no-dock category as a null one.
        if (controller != null && controller.connected) {
            category = controller.getDeviceName();
        } else {
            category = WFApp.getInstance().getString(R.string.ga_gw_category_no_dock);
        }
        Analytics.getInstance().sendEvent(category,
                WFApp.getInstance().getString(actionResId), label);
    }

    public static void trackSwitchCamera(BleController controller, boolean front) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_switch_camera,
                front ? R.string.ga_gw_label_switch_camera_front : R.string.ga_gw_label_switch_camera_back);
    }

    public static void trackRemoteArrowClickLeft(BleController controller) {
        trackRemoteArrowClick(controller, 0);
    }

    /**
     * Uses the same category rule as sendEvent, but calls sendTimedEvent so that the int value,
     * such as a duration or factor, is attached.
     */
    private static void sendEventWithValue(BleController controller,  int actionResId, String label, int value) {
        String category;
        if (controller != null && controller.connected) {
            category = controller.getDeviceName();
        } else {
            category = WFApp.getInstance().getString(R.string.ga_gw_category_no_dock);
        }
        Analytics.getInstance().sendTimedEvent(
                category,
                WFApp.getInstance().getString(actionResId),
                label,
                value
        );
    }

    public static void trackFaceCountdown(BleController controller, int seconds) {
        sendEvent(controller, R.string.ga_gw_action_face_countdown,
                WFApp.getInstance().getString(R.string.ga_gw_label_face_countdown, new Object[]{Integer.valueOf(seconds)}));
    }

    /**
     * index 0 left, 1 up, 2 right, 3 down. Anything else leaves resId at 0 and skips the event.
     */
    private static void trackRemoteArrowClick(BleController controller, int index) {
        int resId = 0;
        switch (index) {
            case 0:
                resId = R.string.ga_gw_label_remote_arrow_click_left;
                break;
            case 1:
                resId = R.string.ga_gw_label_remote_arrow_click_up;
                break;
            case 2:
                resId = R.string.ga_gw_label_remote_arrow_click_right;
                break;
            case 3:
                resId = R.string.ga_gw_label_remote_arrow_click_down;
                break;
            default:
                break;
        }

        if (resId > 0) {
            sendEventWithLabelRes(controller, R.string.ga_gw_action_remote_arrow_click, resId);
        }
    }

    /**
     * subject true picks the front save label, and duration is passed as the timed event's value.
     */
    public static void trackVideoSave(BleController controller, boolean subject, int duration) {
        int resId = subject ? R.string.ga_gw_label_video_save_front : R.string.ga_gw_label_video_save_back;
        sendEventWithValue(controller, R.string.ga_gw_action_video_save,
                WFApp.getInstance().getString(resId), duration);
    }

    public static void trackVideo(BleController controller, boolean front) {
        sendEventWithLabelRes(controller, R.string.ga_gw_action_video,
                front ? R.string.ga_gw_label_video_front : R.string.ga_gw_label_video_back);
    }

    public static void trackPanorama180Center(BleController controller) {
        sendEvent(controller, R.string.ga_gw_action_panorama_180_center, null);
    }

    public static void trackTakePicAutoSingle(BleController controller) {
        trackTakePicAuto(controller, 0);
    }

    public static void trackTakePicAutoDouble(BleController controller) {
        trackTakePicAuto(controller, 1);
    }

    /**
     * Uses the same direction indices as trackRemoteArrowClick, but with long-click labels and
     * action.
     */
    private static void trackRemoteArrowLongClick(BleController controller, int index) {
        int resId = 0;
        switch (index) {
            case 0:
                resId = R.string.ga_gw_label_remote_arrow_long_click_left;
                break;
            case 1:
                resId = R.string.ga_gw_label_remote_arrow_long_click_up;
                break;
            case 2:
                resId = R.string.ga_gw_label_remote_arrow_long_click_right;
                break;
            case 3:
                resId = R.string.ga_gw_label_remote_arrow_long_click_down;
                break;
            default:
                break;
        }

        if (resId > 0) {
            sendEventWithLabelRes(controller, R.string.ga_gw_action_remote_arrow_long_click, resId);
        }
    }

    public static void trackRemoteArrowLongClickRight(BleController controller) {
        trackRemoteArrowLongClick(controller, 2);
    }

    public static void trackFaceTrackingMove(BleController controller) {
        trackFaceTrackingMode(controller, 3);
    }

    public static void trackRemoteArrowClickRight(BleController controller) {
        trackRemoteArrowClick(controller, 2);
    }

    public static void trackFaceTrackingSingle(BleController controller) {
        trackFaceTrackingMode(controller, 0);
    }

    public static void trackTakePicAutoMulti(BleController controller) {
        trackTakePicAuto(controller, 2);
    }
}
