/*
 * Loads and saves album book data off the UI thread for three actions dispatched by execute:
 * parsing one page of a template config into a Bundle, renaming an album and changing its sharing
 * setting, and copying a book's images into the save directory. Each action reads its input from
 * the LoadRequest data in its own shape (a Bundle, a Map or a MyBook). Each returns a LoadResult
 * that the caller checks for isFailed and a message. The class holds no fields, so nothing carries
 * over between calls.
 */
package com.galnovio.wonderfie.book.handler;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.remote.AlbumUploader;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.source.mag.MagDetailDbHelper;
import com.galnovio.wonderfie.source.mag.MagDetailItem;
import com.galnovio.wonderfie.source.mag.MagDetailLayer;
import com.galnovio.wonderfie.source.mag.MagDetailText;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;
import com.galnovio.wonderfie.view.multiview.PinchWidget;
import com.galnovio.wonderfiebook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookActionHandler extends AsyncLoader {
	
	public BookActionHandler(Activity act) {
		super(act);
	}
	
	/**
	 * Expects a Bundle with "config" (the template JSON), "curPos" (the page index, used as a key
	 * into "items") and an optional "layers" JSON keyed by page index. On success the data is a
	 * Bundle with "magDetailList", "temp_seq" and "fillInPic". Any exception, such as a missing
	 * required JSON key or a malformed number, is caught below and becomes a failed result with
	 * the data error message.
	 */
	private static LoadResult parseTempConfig(LoadRequest request) {
		Bundle bundle = (Bundle) request.getData();
		
		LoadResult result = new LoadResult();
		try {
			String jsonString = bundle.getString("config");
			JSONObject json = new JSONObject(jsonString);
			int magTempSeq = json.getInt("magTempSeq");
			// A negative magTempSeq skips this check, so the template need not be downloaded. A
			// value of zero or above must match at least one downloaded_mstr row of type "4", or
			// the parse stops with the template error.
			if (magTempSeq >= 0) {
				DownloadedTemplateStore templateStore = new DownloadedTemplateStore();
				int magTempCount = templateStore.count2("downloaded_mstr", "downloaded_temp_seq=? and downloaded_type=?", new String[]{String.valueOf(magTempSeq), "4"});
				if (magTempCount <= 0) {
					result.setMessage(WFApp.getInstance().getString(R.string.wf_book_shelf_edit_temp_error));
					result.setFailed(true);
					return result;
				}
			}
			
			int curPos = bundle.getInt("curPos");
			JSONObject items = json.getJSONObject("items");
			// Items are keyed by the page index as a string, e.g. curPos 2 reads items["2"]. A
			// missing key throws and ends in the data error.
			JSONObject item = items.getJSONObject(String.valueOf(curPos));
			int tempSeq = item.getInt("tempSeq");
			
			FillInPicture fillInPic = null;
			
			// "images" is read with getJSONArray, so the key is required. When the array is empty,
			// fillInPic stays null here and is created by a later step.
			JSONArray images = item.getJSONArray("images");
			if (images != null && images.length() != 0) {
				int len = images.length();
				// FillInPicture is sized to the full number of image entries, and setImagePos uses
				// the entry's own index i. An entry with an empty filepath therefore leaves its
				// slot unset instead of shifting later images down.
				fillInPic = new FillInPicture(len);
				for (int i = 0; i < len; i++) {
					JSONObject oneImg = images.getJSONObject(i);
					String filePath = DensityUtil.optString(oneImg, "filepath", "");
					if (!TextUtils.isEmpty(filePath)) {
						FillInPicture.ImagePos pos = new FillInPicture.ImagePos();
						pos.setLabel(DensityUtil.optString(oneImg, "filtername", ""));
						pos.setImagePath(filePath);
						
						String matrixStr = DensityUtil.optString(oneImg, "matrix", "");
						if (!TextUtils.isEmpty(matrixStr)) {
							// The matrix is stored only when it has exactly nine comma-separated
							// values, e.g. "1,0,0,0,1,0,0,0,1". Any other count is ignored, but a
							// non-numeric value throws and fails the whole parse.
							String[] matrixStrArr = matrixStr.split(",");
							if (matrixStrArr != null) {
								int matrixLen = matrixStrArr.length;
								if (matrixLen == 9) {
									float[] matrix = new float[matrixLen];
									for (int j = 0; j < matrixLen; j++) {
										matrix[j] = Float.parseFloat(matrixStrArr[j]);
									}
									pos.setMatrix(matrix);
								}
							}
						}
						// The "facebasewidth" value is stored through setIndex and defaults to 0
						// when absent.
						pos.setIndex(DensityUtil.optInt(oneImg, "facebasewidth", 0));
						
						String faceRectStr = DensityUtil.optString(oneImg, "facerect", "");
						if (!TextUtils.isEmpty(faceRectStr)) {
							// The face rect is read as left, top, right, bottom from the first
							// four values. Fewer than four values throws and ends in the data
							// error.
							String[] rectArr = faceRectStr.split(",");
							if (rectArr != null) {
								pos.setBounds(new Rect(Integer.valueOf(rectArr[0]), Integer.valueOf(rectArr[1]), Integer.valueOf(rectArr[2]), Integer.valueOf(rectArr[3])));
							}
						}
						fillInPic.setImagePos(i, pos);
					}
				}
			}
			
			JSONArray texts = item.getJSONArray("texts");
			if (texts != null) {
				if (fillInPic == null) {
					fillInPic = new FillInPicture();
				}
				
				// Texts with an empty string are skipped, so textItems may hold fewer widgets than
				// the JSON array has entries; the list is set even when it ends up empty. The size
				// and position keys are required and throw when missing, while textColor (default
				// -1), textSize and fontpath are optional.
				int len = texts.length();
				ArrayList<PinchWidget> textItems = new ArrayList<PinchWidget>(len);
				for (int i = 0; i < len; i++) {
					JSONObject oneText = texts.getJSONObject(i);
					String text = DensityUtil.optString(oneText, "text", "");
					if (!TextUtils.isEmpty(text)) {
						PinchTextWidget ptw = new PinchTextWidget(text);
						ptw.setCanvasSize(oneText.getInt("displayWidth"), oneText.getInt("displayHeight"));
						ptw.setCenterX((float)oneText.getDouble("centerX"));
						ptw.setCenterY((float)oneText.getDouble("centerY"));
						ptw.setRotation((float)oneText.getDouble("angel"));
						ptw.setScale((float)oneText.getDouble("scaleFactor"));
						ptw.setMaxX((float)oneText.getDouble("maxX"));
						ptw.setMaxY((float)oneText.getDouble("maxY"));
						ptw.setMinX((float)oneText.getDouble("minX"));
						ptw.setMinY((float)oneText.getDouble("minY"));
						
						int textColor = DensityUtil.optInt(oneText, "textColor", -1);
						ptw.setTextColor(textColor);
						
						float textSize = (float)DensityUtil.optDouble(oneText, "textSize");
						ptw.setTextSize(textSize);
						
						String fontPath = DensityUtil.optString(oneText, "fontpath", "");
						ptw.setFontPath(fontPath);
						
						textItems.add(ptw);
					}
				}
				fillInPic.setPinchWidgets(textItems);
			}


			//添加默认文字
			if(item.has("deftexts")){
				if (fillInPic == null) {
					fillInPic = new FillInPicture();
				}

				// Default texts are copied one to one, with no empty-text filter. The keys width,
				// height, top, left, text, align, color and rotate are required; font is optional.
				JSONArray deftexts = item.getJSONArray("deftexts");

				int len = deftexts.length();
				ArrayList<MagDetailText> defTextItems = new ArrayList<MagDetailText>(len);
				for (int i = 0; i < len; i++) {
					JSONObject oneText = deftexts.getJSONObject(i);
					MagDetailText ptw = new MagDetailText();
					ptw.setWidth(oneText.getInt("width"));
					ptw.setHeight(oneText.getInt("height"));
					ptw.setFont(DensityUtil.optString(oneText, "font", ""));
					ptw.setTop(oneText.getInt("top"));
					ptw.setLeft(oneText.getInt("left"));
					ptw.setText(oneText.getString("text"));
					ptw.setAlign(oneText.getString("align"));
					ptw.setColor(oneText.getString("color"));
					ptw.setRotate(oneText.getInt("rotate"));
					defTextItems.add(ptw);
				}

				fillInPic.setTexts(defTextItems);
			}


			// Without a "layers" entry, the Bundle default "{}" has no key for curPos, so no
			// layers are set. Entries for which MagDetailLayer.fromJson returns null are dropped.
			JSONObject layersObj = new JSONObject(bundle.getString("layers", "{}"));
			if (layersObj.has(String.valueOf(curPos))) {
				JSONArray layersJSONArray = layersObj.getJSONArray(String.valueOf(curPos));
				if (layersJSONArray != null) {
					int len = layersJSONArray.length();
					if (len > 0) {
						if (fillInPic == null) {
							fillInPic = new FillInPicture();
						}
						ArrayList<MagDetailLayer> magDetailLayers = new ArrayList<MagDetailLayer>(len);
						for (int i = 0; i < len; i++) {
							MagDetailLayer layer = MagDetailLayer.fromJson(layersJSONArray.getJSONObject(i));
							if (layer != null) {
								magDetailLayers.add(layer);
							}
						}
						fillInPic.setLayers(magDetailLayers);
					}
				}
				
				
			}

			MagDetailDbHelper magDetailDbHelper = new MagDetailDbHelper();
			Bundle data = new Bundle();
			// The detail items are looked up by magTempSeq even when it is negative. The cast
			// requires getItems to return an ArrayList; otherwise the catch below reports the data
			// error.
			List<MagDetailItem> items2 = magDetailDbHelper.getItems(magTempSeq);
			data.putParcelableArrayList("magDetailList", (ArrayList)items2);
			data.putInt("temp_seq", tempSeq);
			data.putParcelable("fillInPic", fillInPic);
			result.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
			result.setMessage(WFApp.getInstance().getString(R.string.wf_book_shlef_edit_data_error));
			result.setFailed(true);
		}
		return result;
	}

	/**
	 * Copies each of the book's images to the save directory and asks the media scanner to index
	 * each copy. Entries whose file is missing or whose copy fails are skipped. The returned
	 * result is never marked failed and carries no data.
	 */
	private LoadResult downloadImages(LoadRequest event){
		LoadResult result = new LoadResult();
		MyBook book = (MyBook) event.getData();
		JSONArray images = book.getImages();
		if (images != null) {
			int len = images.length();

			for(int i = 0; i < len; i++){
				try {
					String url = images.getString(i);
					// A valid URL is mapped to its local copy under the book-type directory; any
					// other string is used as a file path as it is.
					if(URLUtil.isValidUrl(url)){
						url = StoragePaths.getLocalPath(BookDao.getBookDirPath(book.getBookType()), url);
					}
					File ori = new File(url);
					if(ori.exists()){

						// The copy keeps the source file name and forces a .png ending, e.g.
						// "abc.jpg" becomes "abc.jpg.png" while "abc.png" stays unchanged.
						String targetFile = StoragePaths.getSaveDir() + ori.getName();
						if(!targetFile.endsWith(".png")){
							targetFile = targetFile + ".png";
						}
						boolean success = StoragePaths.copyFile(url, targetFile);
						if(success){
							DensityUtil.scanMediaFiles(getActivity(),new String[]{targetFile},true);
						}
					}
				} catch (JSONException e) {
					// A bad entry skips only that image, and the loop moves on to the next one.
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	/**
	 * In these handlers a failed result is marked with setFailed(true) plus a message.
	 */
	@Override
	public final LoadResult execute(int action, LoadRequest event) {
		// Stays null for an action number not handled below, so callers get null rather than a
		// failed result.
		LoadResult result = null;
		switch (action) {
			// parse the template config of a page
			case 2014101002:
				result = parseTempConfig(event);
				break;
			// update the album name and sharing setting
			case 2014101101: {
				result = new LoadResult();
				
				// The map must hold "book", "sharePublicAllowed" as a Boolean, and "name". A
				// missing flag or name throws here.
				Map<String, Object> dataMap = (Map<String, Object>) event.getData();
				BookDao bookDao = new BookDao();
				MyBook book = (MyBook)dataMap.get("book");
				boolean allComments = (Boolean)dataMap.get("sharePublicAllowed");
				String name = dataMap.get("name").toString();
				String nbr = book.getNbr();
				
				// For a logged-in member and an album with a server number, the server is updated
				// first and the local rename runs only if that succeeds. A server failure leaves
				// the local book unchanged and returns the uploader's result. In every other case
				// only the local copy is renamed.
				if (MemberManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(nbr)) {
					LoadResult uploadResult = new AlbumUploader().updateAlbumVisibility(name, nbr, allComments);
					if (uploadResult.isFailed()) {
						result = uploadResult;
					} else {
						bookDao.renameBook(book, name, allComments);
					}
				} else {
					bookDao.renameBook(book, name, allComments);
				}
				break;
			}
			// save the book's images to the gallery
			case 2015050801: {
				result = downloadImages(event);
				break;
			}
		}
		return result;
	}

}
