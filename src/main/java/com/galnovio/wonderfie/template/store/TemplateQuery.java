/*
 * Reads and clears cached template lists identified by an operation name and a plugin.
 * queryOrdered reads the cached rows through CacheResult, builds one TemplateObject per row with
 * the configured type, and keeps only the first row for each sequence. The delete methods pass
 * through to SyncHelper.
 */
package com.galnovio.wonderfie.template.store;

import com.galnovio.wonderfie.cache.CacheResult;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.sync.SyncHelper;
import com.galnovio.wonderfie.template.object.TemplateFactory;
import com.galnovio.wonderfie.template.object.TemplateObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 模版查询操作
 *
 */
public class TemplateQuery {

    private String operation = "";

    private String plugin = "";

    /**
     * Each TemplateQuery has its own lock, so this guards deleteFromActivity only within one
     * instance.
     */
    private Object lock = new Object();

    private int templateType;

/************************************* public : */

    public TemplateQuery(String operation, String plugin, int temp_type) {
        this.operation = operation;
        this.templateType = temp_type;
        this.plugin = plugin;
    }

    public final List<TemplateObject> queryOrdered(String orderField) {
        // orderField goes straight into the SQL fragment and is sorted descending, so it must be a
        // column name.
        CacheResult cacheResult = CacheResult.listResult("1=1 order by " + orderField + " desc", operation, plugin);
        return loadTemplates(cacheResult);
    }

    public final void delete() {
        // Passes plugin before operation, while deleteFromActivity passes operation before plugin.
        SyncHelper.delete(plugin, operation);
    }

    public final boolean deleteFromActivity(BaseActivity baseActivity) {
        synchronized (lock) {
            return SyncHelper.deleteFromActivity(baseActivity, operation, plugin);
        }
    }

    private List<TemplateObject> loadTemplates(CacheResult cacheResult) {
        List<TemplateObject> rst = new ArrayList<TemplateObject>();
        if (cacheResult != null) {
            TemplateObject templateObject;
            List<Integer> ids = new ArrayList<Integer>();

            while (cacheResult.next()) {
                // Every row is built with the type given to the constructor, whatever the row
                // itself holds.
                templateObject = TemplateFactory.create(templateType);
                templateObject.setRowData(cacheResult.toMap());
                templateObject.parseData();

                // The first row read for a sequence wins. For example, if seq 7 appears twice,
                // only the earlier row in the descending order is kept.
                if (!ids.contains(templateObject.getSeq())) {
                    // 根据template id去重复
                    rst.add(templateObject);
                    ids.add(templateObject.getSeq());
                }
            }
        }
        return rst;
    }

}
