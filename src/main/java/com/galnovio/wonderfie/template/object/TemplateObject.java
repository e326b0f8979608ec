/*
 * Base type for downloadable templates, holding the fields shared by each kind: sequence number,
 * name, local or server origin and a raw row map. Subclasses parse their own data and supply the
 * download base path, type code and type name; TemplateDownloadButton joins the type name and seq
 * into its download tag. Two static helpers convert image placement lists to and from a JSON array
 * of objects keyed w, h, l and t, so output of one can be read back by the other.
 */
package com.galnovio.wonderfie.template.object;

import android.os.Parcelable;
import android.text.TextUtils;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.object.ImagePosition;
import com.galnovio.wonderfie.template.store.TemplateQuery;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板通用结构
 */
public abstract class TemplateObject implements Parcelable {

    /**
     * Values for type; a new instance starts as TYPE_SERVER.
     */
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_SERVER = 2;

    /**
     * With getTempTypeName this forms the download tag, so templates of one type sharing a seq
     * share a download task.
     */
    protected int seq;
    protected String name;
    protected int type = TYPE_SERVER;
    protected Map<String, Object> rowData;

    public static final String SCENE = "com.galnovio.wonderfie.source.scene.Scene";
    public static final String MAGAZINE = "com.galnovio.wonderfie.source.mag.Magazine";
    public static final String FONT = "com.galnovio.wonderfie.source.font.Font";

    /**
     * 解析json数据，保存属性值
     */
    public abstract void parseData();

    /**
     * 下载基地址
     */
    public abstract String dlBasePath();

    /**
     * 获取类型
     */
    public abstract int getTempType();

    /**
     * Used as the middle part of the download tag built in TemplateDownloadButton.bind.
     */
    public abstract String getTempTypeName();

    /**
     * 获取图片位置Json
     */
    public static JSONArray parse2JsonArray(List<ImagePosition> position) {
        JSONArray posArr = new JSONArray();
        if (position != null && position.size() != 0) {
            try {
                int posSize = position.size();
                for (int pi = 0; pi < posSize; pi++) {
                    ImagePosition p = position.get(pi);
                    JSONObject item = new JSONObject();
                    item.put("w", p.width);
                    item.put("h", p.height);
                    item.put("l", p.left);
                    item.put("t", p.top);
                    posArr.put(item);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return posArr;
    }

    /**
     * 获取图片位置数据
     */
    public static List<ImagePosition> parseImagePostion(String pos) {
        Logger.log(TemplateQuery.class, "pos:" + pos);
        List<ImagePosition> posList = new ArrayList<ImagePosition>();
        if (!TextUtils.isEmpty(pos)) {
            try {
                JSONArray posArr = new JSONArray(pos);
                int posSize = posArr.length();
                for (int pi = 0; pi < posSize; pi++) {
                    JSONObject posItem = posArr.getJSONObject(pi);
                    ImagePosition p = new ImagePosition();
                    p.width = DensityUtil.getJsonInt(posItem, "w", 0);
                    p.height = DensityUtil.getJsonInt(posItem, "h", 0);
                    p.left = DensityUtil.getJsonInt(posItem, "l", 0);
                    if (p.left < 0) {
                        p.left = 0;
                    }
                    p.top = DensityUtil.getJsonInt(posItem, "t", 0);
                    if (p.top < 0) {
                        p.top = 0;
                    }
                    posList.add(p);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON discards positions parsed so far, so callers get all items or
                // none.
                posList = new ArrayList<ImagePosition>();
            }
        }
        return posList;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getRowData() {
        return rowData;
    }

    public void setRowData(Map<String, Object> rowData) {
        this.rowData = rowData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
