/*
 * Holds a preview size, the cell size of a 9-by-5 grid, a rotation and a margin ratio, all read by
 * FocusRects. The two filled constructors differ in how they size the preview and in the margin
 * they set.
 */
package com.torrodor.camera.capture;

import android.util.DisplayMetrics;

public final class ScreenLayout {
   public int width;
   public int height;
   public int cellWidth;
   public int cellHeight;
   // 預覽畫面與螢幕方向的旋轉校正
   public int rotation = 0;
   public float marginRatio = 0;

   public ScreenLayout() {

   }
   // non-fullscreen
   public ScreenLayout(DisplayMetrics dm, int dispRotation) {
      int realScreenWidth, realScreenHeight;
      if (dm.widthPixels > dm.heightPixels) {
         realScreenHeight = dm.heightPixels;
         realScreenWidth = (int) ((realScreenHeight * 640) / 480f);
      } else {
         realScreenWidth = dm.widthPixels;
         realScreenHeight = (int) ((realScreenWidth * 640) / 480f);
      }

      this.width = realScreenWidth;
      this.height = realScreenHeight;
      this.cellWidth = realScreenWidth / 9;
      this.cellHeight = realScreenHeight / 5;
      this.rotation = dispRotation;
      this.marginRatio = 0.15f;
   }
   // fullscreen
   public ScreenLayout(DisplayMetrics dm, int dispRotation, byte full) {
      int realScreenWidth, realScreenHeight;
      if (dm.heightPixels > dm.widthPixels) {
         realScreenWidth = dm.widthPixels;
         realScreenHeight = dm.heightPixels;
      } else {
         realScreenWidth = dm.heightPixels;
         realScreenHeight = dm.widthPixels;
      }

      this.width = realScreenHeight;
      this.height = realScreenWidth;
      this.cellWidth = realScreenHeight / 9;
      this.cellHeight = realScreenWidth / 5;
      this.rotation = dispRotation;
      this.marginRatio = 0.0f;
   }

}
