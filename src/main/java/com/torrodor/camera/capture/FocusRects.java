/*
 * Computes screen rectangles for focus areas and for detected faces or boxes. The focus-area
 * methods give buildFocusRect a padding and two flags taken from a ScreenLayout. It places a
 * square, sized from the shorter screen side, around a midpoint offset stored in PrefsStore, and
 * can stretch that square across the whole screen on either axis. The conversion methods build a
 * rect in camera coordinates, mirror x for some camera ids, and map it through the given Matrix.
 * stepBetweenRects turns the distance between two view rects into grid steps.
 */
package com.torrodor.camera.capture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import com.torrodor.device2.DeviceInfo;
import com.torrodor.lib.PrefsStore;

import java.util.ArrayList;

public final class FocusRects {
   /**
    * horizontal becomes false and vertical true when orientation and layout.rotation are both in
    * {0, 180} or both outside it; otherwise the flags flip. They are passed as fromRight and
    * fromBottom, so the flag that is false stretches the rect across the screen on that axis.
    */
   public static RectF landscapeFocusArea(Context ctx, int orientation, ScreenLayout layout) {
      boolean horizontal;
      boolean vertical;

      if (orientation == 0 || orientation == 180) {
         if (layout.rotation == 0 || layout.rotation == 180) {
            horizontal = false;
            vertical = true;
         } else {
            horizontal = true;
            vertical = false;
         }
      } else {
         if (layout.rotation == 0 || layout.rotation == 180) {
            horizontal = true;
            vertical = false;
         } else {
            horizontal = false;
            vertical = true;
         }
      }

      // Padding example: marginRatio 0.15 gives 0.1 + 0.1 = 0.2, and a fullscreen layout with 0
      // gives 0.1; useStick true selects the Stick midpoint preferences.
      return buildFocusRect(ctx,
            true, layout.width, layout.height,
            layout.rotation, horizontal, vertical ,
            0.1f + layout.marginRatio / 1.5f);

   }

   /**
    * Both flags are true, so the result is a square on both axes; the padding is 0.15 plus
    * marginRatio, for example 0.3 for a non-fullscreen layout.
    */
   public static RectF defaultFocusArea(Context ctx, ScreenLayout layout) {
      return buildFocusRect(ctx,
            false, layout.width, layout.height, layout.rotation,
            true, true, 0.15f + layout.marginRatio);
   }

   /**
    * Same flag and padding rules as landscapeFocusArea.
    */
   public static RectF portraitFocusArea(Context ctx, int orientation, ScreenLayout layout) {
      boolean horizontal;
      boolean vertical;

      if (orientation == 0 || orientation == 180) {
         if (layout.rotation == 0 || layout.rotation == 180) {
            horizontal = false;
            vertical = true;
         } else {
            horizontal = true;
            vertical = false;
         }
      } else {
         if (layout.rotation == 0 || layout.rotation == 180) {
            horizontal = true;
            vertical = false;
         } else {
            horizontal = false;
            vertical = true;
         }
      }

      return buildFocusRect(ctx,
            true, layout.width, layout.height,
            layout.rotation, horizontal, vertical,
            0.1f + layout.marginRatio / 1.5f);

   }

   /**
    * Smallest padding of the set, 0.03 plus marginRatio, giving a square on both axes.
    */
   public static RectF defaultFocusAreaSmall(Context ctx, ScreenLayout layout) {
      return buildFocusRect(ctx,
            false, layout.width, layout.height, layout.rotation,
            true, true, 0.03f + layout.marginRatio);
   }

   /**
    * fromRight is true and fromBottom follows portrait; when portrait is false, buildFocusRect
    * spans one screen axis in full.
    */
   public static RectF focusAreaWithMargin(Context ctx, boolean portrait, ScreenLayout layout) {
      return buildFocusRect(ctx,
            false, layout.width, layout.height, layout.rotation,
            true, portrait, 0.1f + layout.marginRatio);
   }


   /**
    * Gives the same result as focusAreaWithMargin for the same arguments.
    */
   public static RectF focusAreaWithMarginAlt(Context ctx, boolean portrait, ScreenLayout layout) {
      return buildFocusRect(ctx,
            false, layout.width, layout.height, layout.rotation,
            true, portrait, 0.1f + layout.marginRatio);
   }

   // fromRight / fromBottom 為 false 時, 該方向直接使用整個畫面
   private static RectF buildFocusRect(Context ctx,
                                       boolean useStick,
                                       int w, int h, int orientation,
                                       boolean fromRight, boolean fromBottom,
                                       float paddings) {
      // 取得有效範圍為螢幕較短的那一個邊
      float target = Math.min(w, h);
      // Three specific manufacturer strings, compared case-insensitively, add extra padding: 0.1
      // for two of them and 0.05 for the third.
      if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")
            || DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) {
         paddings += 0.1;
      } else if (DeviceInfo.manufacturer.equalsIgnoreCase("samsung") ) {
         paddings += 0.05;
      }

      // 容器大小
      float containerSize = target * (0.2f + paddings);
      // Offsets from PrefsStore are fractions of the shorter side measured from the screen center;
      // the Stick set is used when useStick is true. At 90 and 270 the V values swap axes with a
      // sign change, and 180 negates both H values; any rotation other than 0, 90 or 180 takes the
      // 270 branch.
      float xPos, yPos;
      if (!useStick) {
         if ( orientation == 0 ) {
            xPos = PrefsStore.getFaceMidpointHX(ctx);
            yPos = PrefsStore.getFaceMidpointHY(ctx);
         } else if ( orientation == 90 ) {
            yPos = PrefsStore.getFaceMidpointVX(ctx);
            xPos = -PrefsStore.getFaceMidpointVY(ctx);
         } else if ( orientation == 180 ) {
            xPos = -PrefsStore.getFaceMidpointHX(ctx);
            yPos = -PrefsStore.getFaceMidpointHY(ctx);
         } else {
            yPos = -PrefsStore.getFaceMidpointVX(ctx);
            xPos = PrefsStore.getFaceMidpointVY(ctx);
         }
      } else {
         if ( orientation == 0 ) {
            xPos = PrefsStore.getFaceMidpointStickHX(ctx);
            yPos = PrefsStore.getFaceMidpointStickHY(ctx);
         } else if ( orientation == 90 ) {
            yPos = PrefsStore.getFaceMidpointStickVX(ctx);
            xPos = -PrefsStore.getFaceMidpointStickVY(ctx);
         } else if ( orientation == 180 ) {
            xPos = -PrefsStore.getFaceMidpointStickHX(ctx);
            yPos = -PrefsStore.getFaceMidpointStickHY(ctx);
         } else {
            yPos = -PrefsStore.getFaceMidpointStickVX(ctx);
            xPos = PrefsStore.getFaceMidpointStickVY(ctx);
         }
      }
      // Example: offset 0.1 with w = 1080 and target 1080 gives 0.1 * 1080 + 540 = 648; w / 2 is
      // integer division, so an odd width loses half a pixel.
      xPos = (xPos * target + (w / 2));
      yPos = (yPos * target + (h / 2));

      // Square of side containerSize centered on the point. Example: target 1080 with padding 0.3
      // gives side 540, so x = 648 spans 378 to 918.
      float tl_x = xPos - (containerSize / 2);
      float tl_y = yPos - (containerSize / 2);
      float br_x = xPos + (containerSize / 2);
      float br_y = yPos + (containerSize / 2);

      // At rotation 0 or 180, fromRight governs x and fromBottom governs y; at other rotations the
      // roles swap.
      if ( (orientation == 0) || (orientation == 180) ) {
         if ( !fromRight ) {
            tl_x = 0;
            br_x = w;
         }
         if ( !fromBottom ) {
            tl_y = 0;
            br_y = h;
         }
      } else {
         if ( !fromRight ) {
            tl_y = 0;
            br_y = h;
         }
         if ( !fromBottom ) {
            tl_x = 0;
            br_x = w;
         }
      }

      return new RectF(tl_x, tl_y, br_x, br_y);
   }

   /**
    * Camera.Face rects use the camera driver's -1000..1000 space. Edges are rebuilt from the
    * center and half the size using integer division, so they can differ from face.rect by a
    * pixel. For any id but 0 the x center is negated to mirror it; for example, left 100 and right
    * 300 become -300 and -100.
    */
   public static RectF faceRectToView(Camera.Face face, int cameraId, Matrix matrix) {
      float left = 0, right = 0, top = 0, bottom = 0;

      // for android.hardware.Camera
      RectF out = new RectF();
      if (cameraId == 0) {
         left = face.rect.centerX() - face.rect.width() / 2;
         right = face.rect.centerX() + face.rect.width() / 2;
         top = face.rect.centerY() - face.rect.height() / 2;
         bottom = face.rect.centerY() + face.rect.height() / 2;
      } else {
         left = -face.rect.centerX() - face.rect.width() / 2;
         right = -face.rect.centerX() + face.rect.width() / 2;
         top = face.rect.centerY() - face.rect.height() / 2;
         bottom = face.rect.centerY() + face.rect.height() / 2;
      }

      out.set(left, top, right, bottom);
      matrix.mapRect(out);
      return out;
   }

   /**
    * The face with the smaller x center supplies the left edge and the other face the right edge;
    * top and bottom are chosen the same way by y center, not by a min and max over every edge.
    */
   public static RectF unionFaceRectToView(Camera.Face face1, Camera.Face face2, int cameraId, Matrix matrix) {
      float left = 0, right = 0, top = 0, bottom = 0;

      // for android.hardware.Camera
      RectF out = new RectF();
      if (face1.rect.centerX() < face2.rect.centerX()) {
         if (cameraId == 0) {
            left = face1.rect.centerX() - face1.rect.width() / 2;
            right = face2.rect.centerX() + face2.rect.width() / 2;
         } else {
            // Mirrored as the negated center plus half the width, so left can exceed right; for
            // example, centers -500 and 500 with width 200 give left 600 and right -600.
            left = -face1.rect.centerX() + face1.rect.width() / 2;
            right = -face2.rect.centerX() - face2.rect.width() / 2;
         }
      } else {
         if (cameraId == 0) {
            left = face2.rect.centerX() - face2.rect.width() / 2;
            right = face1.rect.centerX() + face1.rect.width() / 2;
         } else {
            left = -face2.rect.centerX() + face2.rect.width() / 2;
            right = -face1.rect.centerX() - face1.rect.width() / 2;
         }
      }
      if (face1.rect.centerY() < face2.rect.centerY()) {
         top = face1.rect.centerY() - face1.rect.height() / 2;
         bottom = face2.rect.centerY() + face2.rect.height() / 2;
      } else {
         top = face2.rect.centerY() - face2.rect.height() / 2;
         bottom = face1.rect.centerY() + face1.rect.height() / 2;
      }

      out.set(left, top, right, bottom);
      // mapRect sets out to the bounds of the four mapped corners, so the edges come out ordered
      // even when left was built greater than right.
      matrix.mapRect(out);
      return out;
   }

   public static RectF facesRectToView(ArrayList<Camera.Face> faces, int cameraId, Matrix matrix) {
      float left = 0, right = 0, top = 0, bottom = 0;

      // for android.hardware.Camera
      RectF out = new RectF();
      // A null or empty list returns an empty rect without applying the matrix.
      if (faces == null || faces.isEmpty()) return out;
      // A single face is handled the same way as in faceRectToView.
      if (faces == null || faces.size() < 2) {
         Camera.Face face = faces.get(0);
         if (cameraId == 0) {
            left = face.rect.centerX() - face.rect.width() / 2;
            right = face.rect.centerX() + face.rect.width() / 2;
            top = face.rect.centerY() - face.rect.height() / 2;
            bottom = face.rect.centerY() + face.rect.height() / 2;
         } else {
            left = -face.rect.centerX() - face.rect.width() / 2;
            right = -face.rect.centerX() + face.rect.width() / 2;
            top = face.rect.centerY() - face.rect.height() / 2;
            bottom = face.rect.centerY() + face.rect.height() / 2;
         }
      } else {
         // Sentinels of ±5000 lie outside the driver's -1000..1000 range, so the first face always
         // replaces them. The loop then keeps the smallest left and top and the largest right and
         // bottom, mirroring x per face for ids other than 0.
         left = 5000;
         top = 5000;
         right = -5000;
         bottom = -5000;
         for (int i = 0; i < faces.size(); i++) {
            Camera.Face face = faces.get(i);
            if (cameraId == 0) {
               if (left > (face.rect.centerX() - face.rect.width() / 2)) left = (face.rect.centerX() - face.rect.width() / 2);
               if (right < (face.rect.centerX() + face.rect.width() / 2)) right = (face.rect.centerX() + face.rect.width() / 2);

            } else {
               if (left > (-face.rect.centerX() - face.rect.width() / 2)) left = (-face.rect.centerX() - face.rect.width() / 2);
               if (right < (-face.rect.centerX() + face.rect.width() / 2)) right = (-face.rect.centerX() + face.rect.width() / 2);
            }
            if (top > (face.rect.centerY() - face.rect.height() / 2)) top = (face.rect.centerY() - face.rect.height() / 2);
            if (bottom < (face.rect.centerY() + face.rect.height() / 2)) bottom = (face.rect.centerY()) + (face.rect.height() / 2);
         }
      }
      out.set(left, top, right, bottom);
      matrix.mapRect(out);
      return out;
   }

   /**
    * Same union approach for plain Rects in a frame 640 wide, where mirroring is 640 minus x for
    * any id but 0.
    */
   public static RectF rectsToView(ArrayList<Rect> rects, int cameraId, Matrix matrix) {
      float left = 0, right = 0, top = 0, bottom = 0;

      // for android.hardware.Camera
      RectF out = new RectF();
      // Null or empty input gives an empty rect without applying the matrix.
      if (rects == null || rects.isEmpty()) return out;
      if (rects == null || rects.size() < 2) {
         Rect rect = rects.get(0);
         if(cameraId == 0) {
            left = rect.left;
            right = rect.right;
            top = rect.top;
            bottom = rect.bottom;
         } else {
            left = 640-rect.left;
            right = 640-rect.right;
            top = rect.top;
            bottom = rect.bottom;
         }
      } else {
         // Only left and top get the 5000 sentinel; right and bottom start at 0 and take the
         // largest edge above that. Example: x ranges 10..50 and 100..200 give 10 to 200, which
         // mirror to 630 and 440.
         left = 5000;
         top = 5000;
         for (int i = 0; i < rects.size(); i++) {
            Rect rect = rects.get(i);
            if (left>rect.left) left = rect.left;
            if (right<rect.right) right = rect.right;
            if (top>rect.top) top = rect.top;
            if (bottom<rect.bottom) bottom = rect.bottom;
         }
         if(cameraId != 0) {
            left = 640-left;
            right = 640-right;
         }
      }
      out.set(left, top, right, bottom);
      matrix.mapRect(out);
      return out;
   }

   // for android.hardware.Camera
   public static RectF rectToView(Rect focus, int cameraId, Matrix matrix) {
      float left = 0, right = 0, top = 0, bottom = 0;

      // Only camera id 1 is mirrored here; id 0 and any other id pass through unchanged.
      if (cameraId == 1) {
         left = 640 - focus.left;
         right = 640 - focus.right;
         top = focus.top;
         bottom = focus.bottom;
      } else {
         left = focus.left;
         right = focus.right;
         top = focus.top;
         bottom = focus.bottom;
      }

      RectF out = new RectF();
      out.set(left, top, right, bottom);
      matrix.mapRect(out);
      return out;
   }

   // for android.hardware.Camera
   public static RectF mirrorRectToView(Rect focus, boolean flipping, Matrix matrix) {
      float left = 0, right = 0, top = 0, bottom = 0;

      // The flag chooses mirroring directly; for example, left 40 and right 120 become 600 and
      // 520, which mapRect puts in order.
      if (flipping) {
         left = 640 - focus.left;
         right = 640 - focus.right;
         top = focus.top;
         bottom = focus.bottom;
      } else {
         left = focus.left;
         right = focus.right;
         top = focus.top;
         bottom = focus.bottom;
      }

      RectF out = new RectF();
      out.set(left, top, right, bottom);
      matrix.mapRect(out);
      return out;
   }

   /**
    * Rect version of unionFaceRectToView. Left comes from the rect with the smaller x center and
    * right from the other, top and bottom are chosen by y center, and x is mirrored as 640 minus x
    * for ids other than 0.
    */
   public static RectF unionRectToView(Rect focus1, Rect focus2, int cameraId, Matrix matrix) {
      float left = 0, right = 0, top = 0, bottom = 0;

      // for android.hardware.Camera
      RectF out = new RectF();
      if (focus1.centerX() < focus2.centerX()) {
         if (cameraId == 0) {
            left = focus1.left;
            right = focus2.right;
         } else {
            left = 640 - focus1.left;
            right = 640 - focus2.right;
         }
      } else {
         if (cameraId == 0) {
            left = focus2.left;
            right = focus1.right;
         } else {
            left = 640 - focus2.left;
            right = 640 - focus1.right;
         }
      }
      if (focus1.centerY() < focus2.centerY()) {
         top = focus1.top;
         bottom = focus2.bottom;
      } else {
         top = focus2.top;
         bottom = focus1.bottom;
      }
      out.set(left, top, right, bottom);
      matrix.mapRect(out);
      return out;
   }


   // 計算兩個框在螢幕上的距離, 換算成水平與垂直方向的步數
   public static int[] stepBetweenRects(boolean startUp, ScreenLayout layout, RectF target, RectF gesture) {
      // 計算位置
      float[] diff = new float[2];
      // At rotation 90 or 270 the screen axes swap, so the y distance counts as horizontal; any
      // other rotation leaves both distances at 0 and yields {0, 0}.
      if ( layout.rotation == 0 || layout.rotation == 180) {
         diff[0] = Math.abs(target.centerX() - gesture.centerX());
         diff[1] = Math.abs(target.centerY() - gesture.centerY());
      } else if ( layout.rotation == 270 || layout.rotation == 90) {
         // Y is horizontal
         diff[0] = Math.abs(target.centerY() - gesture.centerY());
         diff[1] = Math.abs(target.centerX() - gesture.centerX());
      }

      int horizontal = 0;
      int vertical = 0;
      // In both modes, anything beyond half a cell gives 1 horizontal step, because both upper
      // branches set 1. Vertically, startUp gives 2 beyond half a cell and the other mode always
      // gives 0. Example: cellWidth 120, cellHeight 288 and distances 200 and 100 give {1, 0}.
      if (startUp) {
         if (diff[0] <= (layout.cellWidth * 0.5)) {
            horizontal = 0;
         } else if ((diff[0] > (layout.cellWidth * 0.5)) && (diff[0] <= layout.cellWidth * 1.5)) {
            horizontal = 1;
         } else if (diff[0] > (layout.cellWidth * 1.5)) {
            horizontal = 1;
         }

         if (diff[1] <= (layout.cellHeight * 0.5)) {
            vertical = 0;
         } else if (diff[1] > (layout.cellHeight * 0.5)) {
            vertical = 2;
         }
      } else {
         if (diff[0] <= (layout.cellWidth * 0.5)) {
            horizontal = 0;
         } else if ((diff[0] > (layout.cellWidth * 0.5)) && (diff[0] <= layout.cellWidth * 1.5)) {
            horizontal = 1;
         } else if (diff[0] > (layout.cellWidth * 1.5)) {
            horizontal = 1;
         }

         if (diff[1] <= (layout.cellHeight * 0.5)) {
            vertical = 0;
         } else if (diff[1] > (layout.cellHeight * 0.5)) {
            vertical = 0;
         }
      }
      return new int[] {horizontal, vertical};
   }

}
