/*
 * Runs the magazine template tasks for an activity, and execute picks the work by its numeric task
 * id. The branches read downloaded templates from DownloadedTemplateStore, delete and query
 * templates through TemplateQuery, and find a detail item's position in a list. They also build
 * the detail map that MagazineDetailCallback reads, and delete downloaded records before a reload.
 * Each branch returns a LoadResult whose data the matching callback casts back, so the data type
 * for each id must stay in step with its callback. An unknown id returns null.
 */
package com.galnovio.wonderfie.source.mag;

import android.app.Activity;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.template.store.TemplateQuery;
import com.galnovio.wonderfiesource.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MagazineController extends AsyncLoader {

    public MagazineController(Activity activity) {
        super(activity);
    }

    @Override
    public final LoadResult execute(int taskId, LoadRequest request) {
        switch (taskId) {
            case 2015052301:
                return loadTemplateList();
            case 2015052101:
                LoadResult result = new LoadResult();
                List<TemplateObject> items = new ArrayList<>();
                // Built-in magazines come first, followed by downloaded type 4 templates, and list
                // positions follow that order.
                items.addAll(MagazineDataSource.getMagazines());
                items.addAll(new DownloadedTemplateStore()
                        .findByType(4));
                result.setData(items);
                return result;
            case 2015052102:
                result = new LoadResult();
                TemplateQuery query = new TemplateQuery(Magazine.op, Magazine.plugin,
                        4);
                // A failed delete marks the result as failed with the network error text, but the
                // ordered query still runs and its list is still set as data.
                if (!query.deleteFromActivity((BaseActivity) getActivity())) {
                    result.setFailed(true);
                    result.setMessage(WFApp.getInstance().getString(R.string.wf_basic_network_error));
                }
                List<TemplateObject> shopCartList = query.queryOrdered(Magazine.kSeq);
                result.setData(shopCartList);
                return result;
            case 2015031201:
                Map<String, Object> paramMap = (Map<String, Object>) request.getData();
                @SuppressWarnings("unchecked")
                List<MagDetailItem> magTempList = (List<MagDetailItem>) paramMap
                        .get("magTempList");
                MagDetailItem magDetailItem = (MagDetailItem) paramMap.get("magDetail");
                // The index is -1 when no detail item is given, and 0 when one is given but no
                // sequence matches. For sequences 5, 7 and 9 and a detail of sequence 7, the loop
                // yields 1.
                int index = -1;
                if (magDetailItem != null) {
                    index = 0;
                    for (int i = 0; i < magTempList.size(); i++) {
                        MagDetailItem item = magTempList.get(i);
                        if (magDetailItem.seq == item.seq) {
                            index = i;
                            break;
                        }
                    }
                }
                return new LoadResult(Integer.valueOf(index));

            case 2015052201:
                result = new LoadResult();
                Map<String, Object> dataMap = new HashMap<>();
                Magazine magazine = (Magazine) request.getData();
                DownloadedTemplateStore cache = new DownloadedTemplateStore();
                // Local or already downloaded magazines read their items from the local database.
                // All others need the cached detail, and "isdl" tells the callback which branch
                // filled the map.
                if (magazine.getType() == TemplateObject.TYPE_LOCAL
                        || cache.isDownloaded(magazine)) {
                    dataMap.put("detailList", new MagDetailDbHelper().getItems(magazine.getSeq()));
                    dataMap.put("isdl", true);
                } else {
                    dataMap.put("isdl", false);
                    MagazineDetail detail = MagDetailDbHelper.loadDetailFromCache(
                            (BaseActivity) getActivity(), magazine.getSeq());
                    if (detail == null) {
                        result.setFailed(true);
                        result.setMessage(WFApp.getInstance().getString(R.string.wf_basic_network_error));
                    } else {
                        // 更新了magazine，缓存中的项目需要重新获取数据
                        if (magazine.getDetailTick() > detail.detailTick) {
                            MagDetailDbHelper.clearCache();
                            detail = MagDetailDbHelper.loadDetailFromCache(
                                    (BaseActivity) getActivity(), magazine.getSeq());
                            // If this reload also fails, the map keeps "isdl" false with no
                            // "detail" entry, and the result is marked failed.
                            if (detail == null) {
                                result.setFailed(true);
                                result.setMessage(WFApp.getInstance()
                                        .getString(R.string.wf_basic_network_error));
                            }
                        }
                    }
                    if (detail != null) {
                        dataMap.put("detail", detail);
                    }
                }
                result.setData(dataMap);
                return result;
            case 2015052302:
                return downloadMagazines(request);
            default:
                return null;
        }
    }

    /**
     * 删除已下载的模板记录后，重新读取模板列表
     */
    @SuppressWarnings("unchecked")
    private static LoadResult downloadMagazines(LoadRequest request) {
        List<TemplateObject> templates = (List<TemplateObject>)request.getData();
        // A null list skips deletion and only reloads, and null entries inside the list are
        // skipped.
        if(templates != null){
            new DownloadedTemplateStore();
            int len = templates.size();
            for(int i=0; i<len; i++){
                TemplateObject temp = templates.get(i);
                if(temp != null){
                    int seq = temp.getSeq();
                    // Each template's downloaded record is removed by its sequence, and a magazine
                    // also has its stored detail items deleted by the same sequence.
                    DownloadedTemplateStore.delete2("downloaded_mstr", "downloaded_temp_seq="+seq,null);
                    if(temp instanceof Magazine){
                        new MagDetailDbHelper().deleteItems(seq);
                    }
                }
            }
        }
        // The reload runs after the deletions, so the caller gets the downloaded templates that
        // remain.
        return loadTemplateList();
    }

    /**
     * Returns only downloaded type 4 templates, without the built-in magazines that the other list
     * branch adds.
     */
    private static LoadResult loadTemplateList() {
        List<TemplateObject> templateObjects = new ArrayList<>();
        templateObjects.addAll(new DownloadedTemplateStore().findByType(
                4));
        return new LoadResult(templateObjects);
    }
}
