/*
 * Option list screen whose content is chosen by the "Type" intent extra. Only type 7 builds
 * anything: a two-item list for choosing hardware or software face mode, with the current mode
 * preselected. The back key is ignored, so the screen closes only through its own back button's
 * listener.
 */
package com.torrodor.stick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodor.adapter.CheckListAdapter;
import com.torrodor.camera.CameraView;
import com.torrodor.camerasettings.OptionItem;
import com.galnovio.gw.R;

import java.util.ArrayList;
import java.util.List;

public class SettingDetail extends Activity {
	
	// Expand the list view to the full height of its items
	private static void fitListViewHeight(ListView listView)
	  {
	    ListAdapter adapter = listView.getAdapter();
	    if (adapter == null) {
	      return;
	    }
	    int i = 0;
	    for (int j = 0; j < adapter.getCount(); j++)
	    {
	      View itemView = adapter.getView(j, null, listView);
	      // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its natural
	      // height.
	      itemView.measure(0, 0);
	      i += itemView.getMeasuredHeight();
	    }
	    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
	    layoutParams.height = (i + listView.getDividerHeight() * (-1 + adapter.getCount()));
	    listView.setLayoutParams(layoutParams);
	  }
	
	@Override
	public void onBackPressed() {}
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.setting_detail);
	    
	    Intent intent = getIntent();
	    // The default is -1 when the extra is missing, which matches no type and leaves the list
	    // empty.
	    int typeId = intent.getIntExtra("Type", -1);
	    
	    findViewById(R.id.photoQualityBackButton).setOnClickListener(new DetailFinishClickListener(this));
	    
	    TextView labelView = (TextView)findViewById(R.id.photoQualityTitle);
	    if (typeId == 7)
	    {
	      labelView.setText(R.string.gw_face_mode);
	      
	      ListView itemList = (ListView)findViewById(R.id.settingOptionList);
	      
	      int defaultItem = 0;
	      boolean isSoftwareFaceEnabled = CameraView.isStickFaceTracking(this);
	      if (isSoftwareFaceEnabled)
	      {
	        // Index 1 is the software option in the list below and index 0 the hardware option, so
	        // the adapter's selection reflects the stored mode.
	        defaultItem = 1;
	      }
	      else {
	    	  defaultItem = 0;
	      }
	      
	      List<OptionItem> items = new ArrayList<>();
	      items.add(new OptionItem(0, getString(R.string.gw_face_mode_hardware)));
	      items.add(new OptionItem(1, getString(R.string.gw_face_mode_software)));
	      // The handler and the adapter are both passed to ItemClickListener, which handles taps
	      // on the list.
	      ModeSwitchHandler hCheckListener = new ModeSwitchHandler(this);
	      CheckListAdapter adapter = new CheckListAdapter(this, items);
	      adapter.setSelected(defaultItem);
	      itemList.setAdapter(adapter);
	      itemList.setOnItemClickListener(new ItemClickListener(this, hCheckListener, adapter));
	      // This runs after setAdapter, because fitListViewHeight returns early when no adapter is
	      // set.
	      fitListViewHeight(itemList);
	    }
	  }
	  
	  @Override
	  protected void onDestroy()
	  {
	    super.onDestroy();
	    setContentView(new View(this));
	  }
}
