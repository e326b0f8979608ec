/*
 * Hosts a WebFragment that loads the star list URL from the "WonderfieSource" config and binds
 * StarJs by class name as its JavaScript interface.
 */
package com.galnovio.wonderfie.source.star;

import android.os.Bundle;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.gui.WebFragment;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfiesource.Ids;
import com.galnovio.wonderfiesource.Layouts;
import com.galnovio.wonderfiesource.R;

public class StarListActivity extends BaseActivity {

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_star_list);
	}

	@Override
	protected final void initViews(final Bundle savedInstanceState) {
		// After recreation, the fragment manager restores the existing fragment, so a new one is
		// added only on first creation.
		if (savedInstanceState == null) {
			WebFragment web = new WebFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", ConfigManager.getInstance().getValue("WonderfieSource", "starUrl"));
			// The interface is given by fully qualified class name, so renaming or moving StarJs
			// breaks the binding.
			bundle.putString("jsInterface",
					"com.galnovio.wonderfie.source.star.StarJs");
			web.setArguments(bundle);
			// The "starlist" tag lets the fragment be found again later.
			getSupportFragmentManager().beginTransaction().replace(Ids.container, web, "starlist").commit();
		}
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.wf_source_web_img);
	}

	@Override
	protected final int getLayoutId() {
		return Layouts.starList;
	}

}
