/*
 * Collects build properties, the OpenGL ES version, a library version and camera megapixels, and
 * writes them as a plain-text report to device.txt in an app folder under external storage.
 * writeDeviceInfo writes the first block in one go, then calls appendToDeviceFile for the camera
 * lines and the /proc/cpuinfo dump. Each append reads the whole file with readFile and rewrites it
 * with the new text added. Read and write failures are logged or printed and never thrown, so a
 * failed step can leave the report partial.
 */
package com.torrodor.device2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.torrodor.camera.CameraSpecs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;

/**
 * 
 * A collection of utilities for accessing device information.
 * 
 **/
public final class DeviceInfo {

  public static final String BOARD = android.os.Build.BOARD;
  public static final String BRAND = android.os.Build.BRAND;
  public static final String CPU_ABI = android.os.Build.CPU_ABI;
  public static final String DEVICE = android.os.Build.DEVICE;
  public static final String DISPLAY = android.os.Build.DISPLAY;
  public static final String FINGERPRINT = android.os.Build.FINGERPRINT;
  public static final String HOST = android.os.Build.HOST;
  public static final String ID = android.os.Build.ID;
  public static final String manufacturer = android.os.Build.MANUFACTURER;
  public static final String model = android.os.Build.MODEL;
  public static final String PRODUCT = android.os.Build.PRODUCT;
  public static final String TAGS = android.os.Build.TAGS;
  public static final String TYPE = android.os.Build.TYPE;
  public static final String USER = android.os.Build.USER;
  public static final String ANDROID_VERSION = android.os.Build.VERSION.RELEASE;

  /**
   * Read once when the class loads, so every path below is fixed for the life of the process.
   */
  private static final File externalStorageDir = Environment.getExternalStorageDirectory();
  private static final String appDir = String.format("/%s/%s", externalStorageDir, "TorroDor");
  /**
   * Shared target of writeDeviceInfo and appendToDeviceFile; both open it by this path.
   */
  private static final String deviceFile = appDir + File.separator + "device.txt";

  /**
   * Returns the kernel CPU description with a newline after each line, or an empty string if
   * /proc/cpuinfo is missing; an IOException mid-read returns what was read so far.
   */
  private static String readCpuInfo() {
    StringBuffer sb = new StringBuffer();
    if (new File("/proc/cpuinfo").exists()) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
            String aux;
            while ((aux = br.readLine()) != null) {
                sb.append(aux + "\n");
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    return sb.toString();
}
  
  /**
   * Uses the default locale with at most two fraction digits and no forced trailing zeros, so
   * 7.9999f becomes "8" and the decimal separator follows the device locale.
   */
  private static String formatMegapixels(float mp) {
      NumberFormat df = NumberFormat.getInstance();
      df.setMaximumFractionDigits(2);
      return df.format(mp);
  }
  
  /**
   * Appends "\n" after every line, including the last, so text later added to the result starts on
   * a new line. Any failure, including a missing file, is logged and yields the text read so far,
   * possibly empty.
   */
  private static String readFile(File file) {
      StringBuilder sb = new StringBuilder();
      BufferedReader reader = null;
      try {
          reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
          String line = "";
          
          while ((line = reader.readLine()) != null) {
              sb.append(line + "\n");
          }
      } catch (Exception e) {
          Log.e("Camtrack", "File read failed: " + e.toString());
      } finally {
          // If the stream never opened, reader is still null; the resulting exception is caught
          // and logged here.
          try {
              reader.close();
          } catch (Exception e) {
              Log.e("Camtrack", "File read failed: " + e.toString());
          }
      }
      
      return sb.toString();
  }
  
  /**
   * Builds the report in order: build fields, GL version, library version, then front and back
   * camera lines, then CPU info. The RuntimeException catch covers everything except the CPU
   * append, so the CPU dump is still appended after a runtime failure earlier on.
   */
  public static void writeDeviceInfo(Activity activity) {
	  try {
		  new StringBuilder("品牌名稱(brand):").append(BRAND);
		  new StringBuilder("型號(model):").append(model);
		  new StringBuilder("製造商(manufacturer):").append(manufacturer);
		    
		    
		     // Read the OpenGL ES version supported by the device.
		    ActivityManager activityManager =
		             (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		     ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		     new StringBuilder("open gl es :").append(configurationInfo.reqGlEsVersion);
		     // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the
		     // lower, so 0x00030001 is written as "30001".
		     String glesVersion = Integer.toHexString(configurationInfo.reqGlEsVersion);
		     
		     String deviceInfo = "";
		     deviceInfo += "Brand:"+BRAND;
		     deviceInfo += "\nModel:"+model;
		     deviceInfo += "\nManufacturer:"+manufacturer;
		     deviceInfo += "\nOpenGL ES :"+glesVersion;
		     deviceInfo += "\nAndroid Version :"+ANDROID_VERSION;
		     deviceInfo += "\nCPU ABI :"+CPU_ABI;
		     deviceInfo += "\nLibrary Version :"+readLibraryVersion(activity);
		     
		     File file = null;
		     FileOutputStream fos = null;
		     OutputStreamWriter out = null;
		     try {
		         file = new File(deviceFile);
		         // An existing file is deleted and the FileOutputStream below recreates it;
		         // otherwise parent folders are made first so the stream can open.
		         if (file.exists())
		             file.delete();
		         else {
		             file.getParentFile().mkdirs();
		             file.createNewFile();
		         }
		         fos = new FileOutputStream(file);
		         out = new OutputStreamWriter(fos);
		         out.append(deviceInfo);
		         out.close();
		         fos.close();
		     } catch (IOException e) {
		         Log.e("Camtrack", "File write failed: " + e.toString());
		     } catch (Exception e) {
		         Log.e("Camtrack", "File write failed: " + e.toString());
		     } finally {
		         try { if (out != null) out.close(); } catch (IOException e) { Log.e("Camtrack", "File close failed: " + e.toString()); }
		         try { if (fos != null) fos.close(); } catch (IOException e) { Log.e("Camtrack", "File close failed: " + e.toString()); }
		     }
		     
		     // This starts on its own line only because appendToDeviceFile rereads the file
		     // through readFile, which ends the previous text with "\n".
		     String front = "Front Camera :"+formatMegapixels(CameraSpecs.getFrontMegapixels())+" (Megapixel)";
		     appendToDeviceFile(front);
		     
		     String back = "Back Camera :"+formatMegapixels(CameraSpecs.getBackMegapixels())+" (Megapixel)";
		     appendToDeviceFile(back);
		     
	    } catch (RuntimeException e) {      
            e.printStackTrace();
        }
	   appendToDeviceFile(readCpuInfo());
  }
  /**
   * Rewrites the whole file as its old content plus aElement, with no separator beyond the newline
   * readFile adds. If the file does not exist yet, the read yields "" and the stream creates it,
   * provided the folder exists.
   */
  public static void appendToDeviceFile(String aElement) {
      //first read file
      File file = new File(deviceFile);
      String fileContent = readFile(file);
      
      FileOutputStream fos = null;
      OutputStreamWriter out = null;
      try {
          fos = new FileOutputStream(file);
          out = new OutputStreamWriter(fos);
          out.append(fileContent+aElement);
          out.close();
          fos.close();
          
      } catch (Exception e) {
          Log.e("Camtrack", "File write failed: " + e.toString());
      } finally {
          try { if (out != null) out.close(); } catch (IOException e) { Log.e("Camtrack", "File close failed: " + e.toString()); }
          try { if (fos != null) fos.close(); } catch (IOException e) { Log.e("Camtrack", "File close failed: " + e.toString()); }
      }
  }
  
  private static String readLibraryVersion(Activity activity) {
      // Stays null only if opening the asset throws, because it is assigned after open succeeds;
      // that null is what selects the package fallback below.
      StringBuffer sb = null;
      
      
      AssetManager assetManager = activity.getAssets();
      try {
          InputStream is = assetManager.open("GW_Ver.txt");
          BufferedReader br = new BufferedReader(new InputStreamReader(is));
          String aux;
          sb = new StringBuffer();
          while ((aux = br.readLine()) != null) {
              sb.append(aux + "\n");
          }
          br.close();
      } catch (IOException e) {
          e.printStackTrace();
      }

      // Without the version asset, fall back to the app's version name
      String version = "0";
      
      if (sb != null) {
          // Strips every occurrence of "library" from the asset text; a read error after opening
          // still leaves partial text here rather than the fallback.
          version = sb.toString().replace("library", "");
      }
      else {
          try {
              PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
              version = packageInfo.versionName;
          } catch (PackageManager.NameNotFoundException e) {
              version = "0";
          }
      }

      return version;
  }
  
  
}
