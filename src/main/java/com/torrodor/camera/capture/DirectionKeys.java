/*
 * Turns the relative position of two rectangle centers, together with a rotation and a camera id,
 * into a direction key code from 37 to 40, or 0 when none applies. Both methods sort the pair into
 * one of four diagonal quadrants using strict comparisons, then pick a code by rotation. They
 * differ in which rotations they handle and in the code each quadrant gets.
 */
package com.torrodor.camera.capture;

import android.graphics.RectF;

public final class DirectionKeys {

   // 根據兩個框的位置關係，決定該按下哪一個方向鍵 (37~40)，無法判斷時回傳 0
   public static byte directionKeyPrimary(RectF left, RectF right, int rotation, int cameraId) {
      // Centers equal on either axis match no branch and fall through to 0, and only rotations 0
      // and 270 are handled. Example: left center (300,100) and right center (100,200) land in
      // this first branch, giving 40 for camera 0 and 38 for any other id.
      if ((left.centerX() > right.centerX()) && (left.centerY() < right.centerY())) {
         if (rotation == 0) {
            return (byte) (cameraId == 0 ? 40 : 38);
         } else if (rotation == 270) {
            return (byte) (cameraId == 0 ? 37 : 39);
         }
      } else if ((left.centerX() > right.centerX()) && (left.centerY() > right.centerY())) {
         if (rotation == 0) {
            return (byte) (cameraId == 0 ? 37 : 39);
         } else if (rotation == 270) {
            return (byte) (cameraId == 0 ? 38 : 40);
         }
      } else if ((left.centerX() < right.centerX()) && (left.centerY() < right.centerY())) {
         if (rotation == 0) {
            return (byte) (cameraId == 0 ? 39 : 37);
         } else if (rotation == 270) {
            return (byte) (cameraId == 0 ? 40 : 38);
         }
      } else if ((left.centerX() < right.centerX()) && (left.centerY() > right.centerY())) {
         if (rotation == 0) {
            return (byte) (cameraId == 0 ? 38 : 40);
         } else if (rotation == 270) {
            return (byte) (cameraId == 0 ? 39 : 37);
         }
      }
      return (byte) 0;
   }

   /**
    * All of rotations 0, 90, 180 and 270 are handled here; any other rotation, or centers equal on
    * an axis, leaves the result at 0.
    */
   public static byte directionKeyInverted(RectF origin, RectF alternate,
                                           int rotation, int cameraId) {
      byte keyCode = (byte) 0;
      if ((origin.centerX() > alternate.centerX()) && (origin.centerY() < alternate.centerY())) {
         if (rotation == 0) {
            keyCode = (byte) 37;
         } else if (rotation == 270) {
            keyCode = (byte) 40;
         } else if (rotation == 180) {
            keyCode = (byte) 39;
         } else if (rotation == 90) {
            keyCode = (byte) 38;
         }

      } else if ((origin.centerX() > alternate.centerX()) && (origin.centerY() > alternate.centerY())) {
         if (rotation == 0) {
            keyCode = (byte) 40;
         } else if (rotation == 270) {
            keyCode = (byte) 39;
         } else if (rotation == 180) {
            keyCode = (byte) 38;
         } else if (rotation == 90) {
            keyCode = (byte) 37;
         }
      } else if ((origin.centerX() < alternate.centerX()) && (origin.centerY() < alternate.centerY())) {
         if (rotation == 0) {
            keyCode = (byte) 38;
         } else if (rotation == 270) {
            keyCode = (byte) 37;
         } else if (rotation == 180) {
            keyCode = (byte) 40;
         } else if (rotation == 90) {
            keyCode = (byte) 39;
         }
      } else if ((origin.centerX() < alternate.centerX()) && (origin.centerY() > alternate.centerY())) {
         if (rotation == 0) {
            keyCode = (byte) 39;
         } else if (rotation == 270) {
            keyCode = (byte) 38;
         } else if (rotation == 180) {
            keyCode = (byte) 37;
         } else if (rotation == 90) {
            keyCode = (byte) 40;
         }
      }
      // cameraId 為 0 時, 37/39 與 38/40 互換
      if (keyCode != 0 && cameraId == 0) {
         if (keyCode == 37) {
            keyCode = (byte) 39;
         } else if (keyCode == 38) {
            keyCode = (byte) 40;
         } else if (keyCode == 39) {
            keyCode = (byte) 37;
         } else if (keyCode == 40) {
            keyCode = (byte) 38;
         }
      }
      return keyCode;
   }
}
