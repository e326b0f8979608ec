/*
 * Callback through which a tool hands its finished gesture's parameters to the view.
 */
package com.galnovio.graphlibray.view.beauty;

import java.util.Map;

/**
 * 美化工具操作结果的监听器
 *
 */
public interface ResultListener {

	void onResult(Map<String, Object> params);

}
