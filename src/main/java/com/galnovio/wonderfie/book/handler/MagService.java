package com.galnovio.wonderfie.book.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.object.ImagePosition;
import com.galnovio.wonderfie.source.mag.MagDetailDbHelper;
import com.galnovio.wonderfie.source.mag.MagDetailItem;
import com.galnovio.wonderfie.source.mag.MagDetailLayer;
import com.galnovio.wonderfie.source.mag.MagDetailText;
import com.galnovio.wonderfie.source.mag.Magazine;
import com.galnovio.wonderfie.source.mag.MagazineDataSource;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiebook.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background work of the magazine maker: lays the chosen photos into the pages of a magazine
 * template, renders each page into the book folder, saves an edited page and stores the finished
 * magazine as a book. A failed result is marked with setFailed(true) plus a message.
 */
public final class MagService extends AsyncLoader {

    /** Pages of a new magazine from the template and the chosen photos. */
    public static final int MAKE = 2014101101;
    /** One more page for a photo added from the page list. */
    public static final int ADD_PAGE = 2014101103;
    /** The page list as the page editor left it. */
    public static final int LOAD_PAGES = 2014101104;
    /** The finished magazine stored as a book and queued for upload. */
    public static final int SAVE_BOOK = 2014101105;
    /** An edited page: its picture placements and the page's new image. */
    public static final int SAVE_PAGE = 20141193;

    /** Template pages are laid out on a 640 x 960 page. */
    static final int PAGE_WIDTH = 640;
    static final int PAGE_HEIGHT = 960;

    public MagService(Activity activity) {
        super(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final LoadResult execute(int taskId, LoadRequest request) {
        switch (taskId) {
            case MAKE:
                return makePages((Bundle) request.getData());
            case ADD_PAGE:
                return addPage((Map<String, Object>) request.getData());
            case LOAD_PAGES:
                return loadPages((Bundle) request.getData());
            case SAVE_BOOK:
                return saveBook((Map<String, Object>) request.getData());
            case SAVE_PAGE:
                return savePage((Map<String, Object>) request.getData());
            default:
                return null;
        }
    }

    private static LoadResult failure(int messageRes) {
        LoadResult result = new LoadResult();
        result.setFailed(true);
        result.setMessage(WFApp.getInstance().getString(messageRes));
        return result;
    }

    /**
     * The magazine's cover pages followed by its inside pages: built-in magazines (type 1) from
     * magazine.json, downloaded ones from the template database.
     */
    static ArrayList<MagDetailItem> templatePages(Magazine magazine) {
        List<MagDetailItem> items;
        if (magazine.getType() == TemplateObject.TYPE_LOCAL) {
            items = MagazineDataSource.getDetailItems(magazine.getSeq());
        } else {
            items = new MagDetailDbHelper().getItems(magazine.getSeq());
        }
        ArrayList<MagDetailItem> pages = new ArrayList<MagDetailItem>();
        if (items != null) {
            pages.addAll(items);
        }
        return pages;
    }

    /** Number of photo slots on a template page. */
    static int slotCount(MagDetailItem item) {
        List<ImagePosition> positions = item.getImagePositions();
        return positions == null ? 0 : positions.size();
    }

    /**
     * The template for page number pageIndex: the first page takes the first template (the
     * cover), later pages go round the remaining templates, or the cover again when it is the
     * only one.
     */
    static MagDetailItem templateFor(List<MagDetailItem> templates, int pageIndex) {
        if (pageIndex == 0 || templates.size() == 1) {
            return templates.get(0);
        }
        return templates.get(1 + (pageIndex - 1) % (templates.size() - 1));
    }

    /**
     * Fills the photos into the slots of successive template pages, one page after another until
     * every photo has a place, and renders each page.
     */
    private LoadResult makePages(Bundle extras) {
        Magazine magazine = extras.getParcelable("magTemp");
        ArrayList<String> photos = extras.getStringArrayList("selectedPaths");
        ArrayList<MagDetailItem> templates = magazine == null ? new ArrayList<MagDetailItem>()
                : templatePages(magazine);
        // pages without photo slots cannot take a photo
        ArrayList<MagDetailItem> usable = new ArrayList<MagDetailItem>();
        for (MagDetailItem item : templates) {
            if (slotCount(item) > 0) {
                usable.add(item);
            }
        }
        if (usable.isEmpty() || photos == null || photos.isEmpty()) {
            return failure(R.string.wf_book_make_no_template);
        }
        ArrayList<MagDetailItem> tempList = new ArrayList<MagDetailItem>();
        ArrayList<FillInPicture> fillInPicList = new ArrayList<FillInPicture>();
        List<String> imageFinalPaths = new ArrayList<String>();
        int next = 0;
        while (next < photos.size()) {
            MagDetailItem template = templateFor(usable, tempList.size());
            int slots = slotCount(template);
            FillInPicture picture = new FillInPicture(slots);
            for (int i = 0; i < slots && next < photos.size(); i++) {
                picture.setImagePos(i, newImagePos(photos.get(next++), i));
            }
            String page = renderPage(template, picture);
            if (page == null) {
                return failure(R.string.wf_book_make_save_failed);
            }
            tempList.add(template);
            fillInPicList.add(picture);
            imageFinalPaths.add(page);
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("magDetailList", templates);
        data.put("tempList", tempList);
        data.put("fillInPicList", fillInPicList);
        data.put("imageFinalPaths", imageFinalPaths);
        return new LoadResult(data);
    }

    private static FillInPicture.ImagePos newImagePos(String path, int index) {
        FillInPicture.ImagePos pos = new FillInPicture.ImagePos();
        pos.setImagePath(path);
        pos.setIndex(index);
        pos.setLabel("");
        return pos;
    }

    /**
     * A page for one more photo: the next template in turn after the pages there are
     * ("pageCount"), with the photo in its first slot.
     */
    private LoadResult addPage(Map<String, Object> params) {
        Magazine magazine = (Magazine) params.get("magTemp");
        String photo = (String) params.get("path");
        int pageCount = (Integer) params.get("pageCount");
        ArrayList<MagDetailItem> usable = new ArrayList<MagDetailItem>();
        for (MagDetailItem item : templatePages(magazine)) {
            if (slotCount(item) > 0) {
                usable.add(item);
            }
        }
        if (usable.isEmpty() || TextUtils.isEmpty(photo)) {
            return failure(R.string.wf_book_make_no_template);
        }
        MagDetailItem template = templateFor(usable, pageCount);
        FillInPicture picture = new FillInPicture(slotCount(template));
        picture.setImagePos(0, newImagePos(photo, 0));
        String page = renderPage(template, picture);
        if (page == null) {
            return failure(R.string.wf_book_make_save_failed);
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("finalPath", page);
        data.put("template", template);
        data.put("fillInPic", picture);
        return new LoadResult(data);
    }

    /** The page editor's state bundle (see PageEditFragment.buildResultBundle) as list data. */
    private static LoadResult loadPages(Bundle state) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("imageFinalPaths", state.getStringArrayList("images"));
        data.put("tempList", state.getParcelableArrayList("tempList"));
        data.put("fillInPicList", state.getParcelableArrayList("fillInList"));
        data.put("index", state.getInt("index"));
        return new LoadResult(data);
    }

    /**
     * Stores the magazine as a local book (which queues it for upload) and answers its book seq.
     * The first page is the cover.
     */
    @SuppressWarnings("unchecked")
    private LoadResult saveBook(Map<String, Object> params) {
        String name = (String) params.get("name");
        boolean sharePublic = (Boolean) params.get("public");
        Magazine magazine = (Magazine) params.get("magTemp");
        List<String> pages = (List<String>) params.get("imageFinalPaths");
        List<MagDetailItem> templates = (List<MagDetailItem>) params.get("tempList");
        List<FillInPicture> pictures = (List<FillInPicture>) params.get("fillInPicList");
        try {
            JSONObject items = new JSONObject();
            JSONObject layers = new JSONObject();
            for (int i = 0; i < pages.size(); i++) {
                items.put(String.valueOf(i), pageConfig(templates.get(i), pictures.get(i)));
                layers.put(String.valueOf(i), pageLayers(templates.get(i), pictures.get(i)));
            }
            JSONObject config = new JSONObject();
            config.put("magTempSeq", magazine.getSeq());
            config.put("items", items);
            int seq = new BookDao().insertBook(name, pages.get(0), pages, config.toString(),
                    layers.toString(), magazine.getSeq(), 0, sharePublic);
            if (seq < 0) {
                return failure(R.string.wf_book_make_save_failed);
            }
            // the tag chosen in the page list; -1 ("my books") puts it in no tag
            int tagSeq = (Integer) params.get("tag_seq");
            if (tagSeq != -1) {
                TagDao.insertTagDetail(tagSeq, 0, new BookDao().findBySeq(seq).getNbr(), seq);
            }
            return new LoadResult(Integer.valueOf(seq));
        } catch (JSONException e) {
            e.printStackTrace();
            return failure(R.string.wf_book_make_save_failed);
        }
    }

    /**
     * One page of a book's config, in the form BookActionHandler reads back for editing: the
     * template page, the photos with their placement matrices and the template texts.
     */
    static JSONObject pageConfig(MagDetailItem template, FillInPicture picture) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("tempSeq", template.getSeq());
        JSONArray images = new JSONArray();
        for (int i = 0; i < picture.getImageCount(); i++) {
            FillInPicture.ImagePos pos = picture.getImagePos(i);
            JSONObject image = new JSONObject();
            if (pos != null && !TextUtils.isEmpty(pos.getImagePath())) {
                image.put("filepath", pos.getImagePath());
                image.put("filtername", pos.getLabel() == null ? "" : pos.getLabel());
                float[] matrix = pos.getMatrix();
                if (matrix != null) {
                    StringBuilder values = new StringBuilder();
                    for (int j = 0; j < matrix.length; j++) {
                        if (j > 0) {
                            values.append(',');
                        }
                        values.append(matrix[j]);
                    }
                    image.put("matrix", values.toString());
                }
                image.put("facebasewidth", pos.getIndex());
                Rect bounds = pos.getBounds();
                if (bounds != null) {
                    image.put("facerect", bounds.left + "," + bounds.top + "," + bounds.right + ","
                            + bounds.bottom);
                }
            }
            images.put(image);
        }
        item.put("images", images);
        item.put("texts", new JSONArray());
        List<MagDetailText> texts = picture.getTexts();
        if (texts == null || texts.isEmpty()) {
            texts = template.getTexts();
        }
        JSONArray deftexts = new JSONArray();
        if (texts != null) {
            for (MagDetailText text : texts) {
                JSONObject one = new JSONObject();
                one.put("width", text.getWidth());
                one.put("height", text.getHeight());
                one.put("font", text.getFont() == null ? "" : text.getFont());
                one.put("top", text.getTop());
                one.put("left", text.getLeft());
                one.put("text", text.getText());
                one.put("align", text.getAlign());
                one.put("color", text.getColor());
                one.put("rotate", text.getRotation());
                deftexts.put(one);
            }
        }
        item.put("deftexts", deftexts);
        return item;
    }

    /** The page's article layers, edited ones first, else the template's. */
    static JSONArray pageLayers(MagDetailItem template, FillInPicture picture) {
        List<MagDetailLayer> layers = picture.getLayers();
        if (layers == null || layers.isEmpty()) {
            layers = template.getLayers();
        }
        JSONArray array = new JSONArray();
        if (layers != null) {
            for (MagDetailLayer layer : layers) {
                array.put(layer.toJson());
            }
        }
        return array;
    }

    /**
     * Takes the edited page from MagEditFragment.collectState: each slot's picture keeps the
     * matrix its image view shows, the slots' pictures go back into the page's FillInPicture,
     * and the page image is the editor's snapshot ("viewshot"). From the book reader the book's
     * config and layers come back updated at the page's index, with the page as the new cover
     * when it is the first.
     */
    private LoadResult savePage(Map<String, Object> params) {
        FillInPicture picture = (FillInPicture) params.get("fill_picture");
        MagDetailItem template = (MagDetailItem) params.get("detailTemp");
        FillInPicture.ImagePos[] slots = (FillInPicture.ImagePos[]) params.get("finalPaths");
        ViewGroup picViews = (ViewGroup) params.get("mypicView");
        String viewshot = (String) params.get("viewshot");
        if (picture == null) {
            picture = new FillInPicture();
        }
        int count = slots == null ? 0 : slots.length;
        picture.resetImages(count);
        for (int i = 0; i < count; i++) {
            FillInPicture.ImagePos pos = slots[i];
            if (pos != null && picViews != null) {
                ViewGroup holder = (ViewGroup) picViews.findViewWithTag(Integer.valueOf(i));
                if (holder != null && holder.getChildCount() > 0) {
                    float[] values = new float[9];
                    ((ImageView) holder.getChildAt(0)).getImageMatrix().getValues(values);
                    pos.setMatrix(values);
                }
            }
            picture.setImagePos(i, pos);
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("viewshot", viewshot);
        data.put("fill_picture", picture);
        Object fromReader = params.get("fromReader");
        if (Boolean.TRUE.equals(fromReader)) {
            Bundle book = (Bundle) params.get("bundle");
            int index = book.getInt("index");
            String configJson = book.getString("config");
            String layersJson = book.getString("layers");
            if (configJson == null) {
                // the reader's page request carries only the page; the book has the rest
                MyBook stored = new BookDao().findBySeq(book.getInt("album_seq"));
                if (stored != null) {
                    configJson = stored.getConfig();
                    layersJson = stored.getLayers();
                }
            }
            try {
                JSONObject config = new JSONObject(TextUtils.isEmpty(configJson) ? "{}" : configJson);
                if (!config.has("items")) {
                    config.put("items", new JSONObject());
                }
                config.getJSONObject("items").put(String.valueOf(index), pageConfig(template, picture));
                JSONObject layers = new JSONObject(TextUtils.isEmpty(layersJson) ? "{}" : layersJson);
                layers.put(String.valueOf(index), pageLayers(template, picture));
                data.put("index", Integer.valueOf(index));
                data.put("config", config.toString());
                data.put("layers", layers.toString());
                if (index == 0) {
                    data.put("front", viewshot);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return failure(R.string.wf_book_make_save_failed);
            }
        }
        return new LoadResult(data);
    }

    /**
     * Renders a page at 640 x 960: the template's background, the photos cropped to fill their
     * slots (or placed by their saved matrix), the template's front picture and its texts. The
     * JPEG goes into the book folder; null when it could not be written.
     */
    static String renderPage(MagDetailItem template, FillInPicture picture) {
        Bitmap page = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        ImageDisplayer displayer = new ImageDisplayer(StoragePaths.getCachePath(), (byte) 0);
        drawLayer(canvas, displayer, template.getSecondImage());
        List<ImagePosition> positions = template.getImagePositions();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; positions != null && i < positions.size(); i++) {
            FillInPicture.ImagePos pos = picture.getImagePos(i);
            if (pos == null || TextUtils.isEmpty(pos.getImagePath())) {
                continue;
            }
            ImagePosition slot = positions.get(i);
            Bitmap photo = decodePhoto(pos.getImagePath(), slot.width, slot.height);
            if (photo == null) {
                continue;
            }
            RectF target = new RectF(slot.left, slot.top, slot.left + slot.width, slot.top + slot.height);
            canvas.save();
            canvas.clipRect(target);
            canvas.drawBitmap(photo, coverMatrix(photo, target), paint);
            canvas.restore();
            photo.recycle();
        }
        drawLayer(canvas, displayer, template.getThirdImage());
        List<MagDetailText> texts = picture.getTexts();
        if (texts == null || texts.isEmpty()) {
            texts = template.getTexts();
        }
        if (texts != null) {
            for (MagDetailText text : texts) {
                drawText(canvas, text);
            }
        }
        String path = BookDao.getBookDirPath(0) + System.currentTimeMillis() + ".jpg";
        try {
            new File(path).getParentFile().mkdirs();
            BitmapFiles.saveBitmap(page, path);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            page.recycle();
        }
    }

    /** A template picture (a drawable id or a file/URL), drawn over the whole page; 0 is none. */
    private static void drawLayer(Canvas canvas, ImageDisplayer displayer, Object image) {
        if (image == null || image.equals(0)) {
            return;
        }
        Bitmap bitmap = displayer.decodeBitmap(image);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, PAGE_WIDTH, PAGE_HEIGHT),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    /** The photo decoded at about twice the slot size at most. */
    private static Bitmap decodePhoto(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width * 2
                && bounds.outHeight / (options.inSampleSize * 2) >= height * 2) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales the photo to cover the slot and centres it there. */
    static Matrix coverMatrix(Bitmap photo, RectF target) {
        float scale = Math.max(target.width() / photo.getWidth(), target.height() / photo.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(target.left + (target.width() - photo.getWidth() * scale) / 2,
                target.top + (target.height() - photo.getHeight() * scale) / 2);
        return matrix;
    }

    /** A template text in its box: one line, as high as the box allows, aligned and rotated. */
    private static void drawText(Canvas canvas, MagDetailText text) {
        if (TextUtils.isEmpty(text.getText())) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        try {
            paint.setColor(Color.parseColor(text.getColor()));
        } catch (Exception e) {
            paint.setColor(Color.BLACK);
        }
        paint.setTextSize(text.getHeight() * 0.8f);
        float width = paint.measureText(text.getText());
        if (width > text.getWidth() && width > 0) {
            paint.setTextSize(paint.getTextSize() * text.getWidth() / width);
            width = paint.measureText(text.getText());
        }
        float x = text.getLeft();
        String align = text.getAlign() == null ? "" : text.getAlign();
        if (align.equalsIgnoreCase("center")) {
            x += (text.getWidth() - width) / 2;
        } else if (align.equalsIgnoreCase("right")) {
            x += text.getWidth() - width;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float y = text.getTop() + (text.getHeight() - metrics.bottom - metrics.top) / 2;
        canvas.save();
        canvas.rotate(text.getRotation(), text.getLeft() + text.getWidth() / 2f,
                text.getTop() + text.getHeight() / 2f);
        canvas.drawText(text.getText(), x, y, paint);
        canvas.restore();
    }
}
