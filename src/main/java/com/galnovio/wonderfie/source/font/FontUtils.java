/*
 * Static helpers that load Typefaces from the app's assets "fonts" folder or from the filesystem,
 * and that list the bundled asset fonts as local Font entries. Every loader falls back to
 * Typeface.DEFAULT, so callers never receive null.
 */
package com.galnovio.wonderfie.source.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.template.object.TemplateObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FontUtils {
	
	public static Typeface createTypeface(String typefaceName) {
		Typeface result = null;
		if(!TextUtils.isEmpty(typefaceName)){
			AssetManager assets = WFApp.getInstance().getAssets();
			try {
				// ".ttf" is added unless it is already there, so "kai" and "kai.ttf" both load
				// "fonts/kai.ttf".
				result = Typeface.createFromAsset(assets, "fonts/"
						+ (typefaceName.endsWith(".ttf") ? typefaceName : typefaceName
								+ ".ttf"));
			} catch (Exception e) {
				// Any load failure is swallowed here, and the DEFAULT fallback below applies.
				e.printStackTrace();
			}
		}
		if(null==result)result = Typeface.DEFAULT;
		return result;
	}

	/**
	 * 已兼容Assets & SDCard路径
	 */
	public static Typeface createTypefaceFromPath(String fontPath) {
		Typeface result = null;
		if(!TextUtils.isEmpty(fontPath)){
			try {
				File fontFile = new File(fontPath);
				// An existing file loads directly. Otherwise the whole string is treated as an
				// asset name, so a missing absolute path becomes "fonts/" plus that path and ends
				// up as DEFAULT.
				result = fontFile.exists() ? Typeface.createFromFile(fontPath)
						: createTypeface(fontPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(null==result)result = Typeface.DEFAULT;
		return result;
	}
	
	public static List<TemplateObject> loadFontList(){
		List<TemplateObject> warp = new ArrayList<TemplateObject>();
		AssetManager assets = WFApp.getInstance().getAssets();
		try {
			String[] lFonts = assets.list("fonts");
			for(String face:lFonts){
				// replace removes every ".ttf" in the name, not just a suffix. The stripped name
				// works as both name and file because createTypeface adds the extension back.
				face = face.replace(".ttf", "");
				Font font = new Font();
				font.setType(TemplateObject.TYPE_LOCAL);
				font.setName(face);
				font.setFile(face);
				warp.add(font);
			}
		} catch (IOException e) {
			// On an IOException the list so far is returned, which may be empty.
			e.printStackTrace();
		}
		return warp;
	}
	
}
