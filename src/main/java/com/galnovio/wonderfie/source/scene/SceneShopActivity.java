/*
 * Hosts a single SceneListFragment set to the scene list operation and the first page.
 */
package com.galnovio.wonderfie.source.scene;

import android.os.Bundle;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiesource.R;

/**
 * 类SceneShopActivity.java的实现描述：商店列表显示页面
 */
public class SceneShopActivity extends BaseActivity {

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_template_scene);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        // Only a fresh start adds the fragment, because after recreation the fragment manager
        // restores the existing one, and adding again would stack a second list.
        if (savedInstanceState == null) {
            SceneListFragment fragment = new SceneListFragment();
            fragment.setOperation(Scene.op);
            fragment.resetToFirstPage();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.section_container, fragment).commit();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.wf_activity_single_fragment;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.wf_source_scene);
    }
}
