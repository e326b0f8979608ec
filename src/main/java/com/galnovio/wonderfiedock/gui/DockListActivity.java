/*
 * Shows a model picker built from DockManager's models. initViews buckets every model into
 * index-aligned lists of group names and model keys, and inflates one titled row per group;
 * onResume rebuilds a separate section of the user's own models, where a long press offers
 * removal. Tapping a model goes through selectDock, which logs an analytics event and launches the
 * model. When Bluetooth LE is present and enabled, a short scan starts 100 ms after setup and
 * collects matching model keys for 500 ms. If exactly one model was found, it is launched
 * automatically. The visibility of the group list, the toggle bar and the arrow is kept in step by
 * refreshDockList, ArrowClickListener and updateArrow, while onPause and onStop stop scanning.
 */
package com.galnovio.wonderfiedock.gui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodor.devicecheck.ProductPrefs;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfie.activities.VersionChecker;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiedock.DockIds;
import com.galnovio.wonderfiedock.DockViewIds;
import com.galnovio.wonderfiedock.R;
import com.galnovio.wonderfiedock.model.DockItem;
import com.galnovio.wonderfiedock.model.DockManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Screen: 選擇機型
 */
public class DockListActivity extends BaseActivity {

    /**
     * Toggles the group list and the toggle bar together and logs the matching analytics event.
     * The arrow icon is refreshed afterwards so it follows the new state.
     */
    public class ArrowClickListener implements android.widget.LinearLayout.OnClickListener {

        public final void onClick(View view)
        {
            // Only the groups container's visibility picks the branch; the toggle bar is just made
            // to follow it, so both must already agree.
            if(dockGroupsContainer.getVisibility() == View.VISIBLE)
            {
                Analytics.getInstance().sendEventFromResources(R.string.ga_dock_category_select, R.string.ga_dock_action_hide_all, null);
                dockGroupsContainer.setVisibility(View.GONE);
                toggleLayout.setVisibility(View.GONE);
            } else
            {
                Analytics.getInstance().sendEventFromResources(R.string.ga_dock_category_select, R.string.ga_dock_action_show_all, null);
                dockGroupsContainer.setVisibility(View.VISIBLE);
                toggleLayout.setVisibility(View.VISIBLE);
            }
            updateArrow();
        }
    }

    /**
     * Click handler for a model in the grouped list: it calls pinModel for the key, then launches
     * with flag false, so analytics records a manual click rather than an auto-scan.
     */
    public class GroupDockClickListener
        implements android.view.View.OnClickListener
    {

        /**
         * Model key of the view this listener was attached to, captured per view in
         * populateGroups.
         */
        final String modelKey;
        final DockListActivity activity;

        public final void onClick(View view)
        {
            DockManager.getInstance().pinModel(modelKey);
            activity.selectDock(modelKey, false);
        }

        public GroupDockClickListener(String s)
        {
            super();
            activity = DockListActivity.this;
            modelKey = s;
        }
    }


    /**
     * Builds one inflated row per group, relying on groupNames and groupedDocks sharing indexes:
     * entry i of groupNames titles the keys in groupedDocks entry i. It must run after the
     * bucketing in initViews, and only once, since views are appended and never cleared.
     */
    private void populateGroups()
    {
        int size = groupNames.size();
        for(int i = 0; i < size; i++)
        {
            String s = groupNames.get(i);
            List list = (List)groupedDocks.get(i);
            LayoutInflater layoutinflater = LayoutInflater.from(this);
            // Inflated with attachToRoot false, so the row is added explicitly at the end of the
            // outer loop.
            View view = layoutinflater.inflate(DockIds.dockIconId, dockGroupsContainer, false);
            ((TextView)view.findViewById(DockViewIds.title)).setText(WFApp.getInstance().getLocalizedString(s));
            LinearLayout linearlayout = (LinearLayout)view.findViewById(DockViewIds.list);
            String s1;
            for(Iterator iterator = list.iterator(); iterator.hasNext(); )
            {
                s1 = (String)iterator.next();
                View dockView = createDockView(layoutinflater, s1, linearlayout);
                dockView.setOnClickListener(new GroupDockClickListener(s1));
                linearlayout.addView(dockView);
            }
            dockGroupsContainer.addView(view);
        }

    }

    /**
     * Turns an advertising device into a model key: device name, then product type via
     * ProductPrefs, then the first model whose DockItem sdk reference equals that type. The key is
     * recorded at most once in scannedDevices, which ScanResultTask reads, so every access holds
     * its lock.
     */
    public class LeScanCallBack implements android.bluetooth.BluetoothAdapter.LeScanCallback{

        public final void onLeScan(BluetoothDevice bluetoothdevice, int rssi, byte scanRecord[])
        {
            String dockName;
            Logger.debug(getClass(), (new StringBuilder("deviceName:")).append(bluetoothdevice.getName()).toString());
            dockName = null;
            // Devices without a name, or with a name ProductPrefs cannot map to a product type,
            // are ignored.
            if(bluetoothdevice == null) return;
            String name = bluetoothdevice.getName();
            if(name == null) return;
            String productType = ProductPrefs.toProductType(name);
            if(productType == null) return;
            List modelKeys = DockManager.getInstance().getModelKeys();
            Iterator iterator = modelKeys.iterator();
            DockItem dockitem;
            // Find the model whose SDK reference matches the device's product type
            do{
                // Running out of keys without a match sets dockName to null, so nothing is
                // recorded; keys with no DockItem are passed over by the loop condition.
                if(!iterator.hasNext())
                {
                    dockName = null;
                    break;
                }
                dockName = (String)iterator.next();
                dockitem = DockManager.getInstance().getModel(dockName);
            }while(dockitem == null || !productType.equals(dockitem.getSdkRef()));
            
            if(dockName != null)
                synchronized(scannedDevices)
                {
                    // The contains check makes the list hold distinct models, so a dock that
                    // advertises many times still counts once in ScanResultTask's size test.
                    if(!scannedDevices.contains(dockName))
                        scannedDevices.add(dockName);
                }
        }

        public LeScanCallBack(){
        	super();
        }

    }

    /**
     * Runs 500 ms after the scan starts. A model is auto-launched only when exactly one distinct
     * model was seen; zero or two models launch nothing. With my docks enabled, the model must
     * also be among getMyModels.
     */
    public class ScanResultTask implements Runnable{

        public final void run()
        {
            String s = null;
            synchronized(scannedDevices)
            {
                // The key is read under the lock, and selectDock is called after the lock is
                // released.
                if(scannedDevices.size() == 1)
                    s = scannedDevices.get(0);
            }
            if(s != null)
            {
                if(!myDocksEnabled || DockManager.getInstance().getMyModels().contains(s))
                    DockListActivity.this.selectDock(s, true);
            }
            // Scanning is stopped in every case, including after a launch.
            setScanning(false);
        }
    }
    
    public class ScanStartTask implements Runnable{

        /**
         * setScanning(true) clears earlier results before the scan starts. The result check is
         * posted on the same handler, so onStop's removeCallbacksAndMessages also cancels it.
         */
        public final void run()
        {
        	setScanning(true);
        	handler.postDelayed(new ScanResultTask(), 500);
        }
    }
    
    
    @Override
    protected final String getScreenName()
    {
        return getString(R.string.wf_dock_select_model);
    }

    @Override
    protected final void initViews(Bundle bundle)
    {
    	
        // Any value other than exactly "disable", including a missing one, keeps the my-docks
        // feature on.
        myDocksEnabled = !"disable".equals(ConfigManager.getInstance().getValue("WonderfieDock", "myDocks"));
        handler = new Handler();
        toggleLayout = (LinearLayout)findViewById(DockViewIds.toggleLayout);
        dockGroupsContainer = (LinearLayout)findViewById(DockViewIds.dock_groups);
        myDocksContainer = (LinearLayout)findViewById(DockViewIds.dock_my_docks);
        arrowView = (ImageView)findViewById(DockViewIds.dock_arrow);
        
        // The optional background drawable is looked up by name; a result of 0 or less leaves the
        // layout's own background.
        int rListBgResId = WFApp.getInstance().getResourceId("drawable", "wf_dock_list_bg");
        if(rListBgResId > 0)
            findViewById(DockViewIds.root).setBackgroundResource(rListBgResId);
        ColorDrawable colordrawable = new ColorDrawable(Color.parseColor("#e7e7e7"));
        // Icons that are not bundled drawables are loaded through this displayer, which uses the
        // image cache directory; a flat grey ColorDrawable is passed in with it.
        iconLoader = new ImageDisplayer(StoragePaths.getImageCacheDir(), colordrawable, (byte) 0);
        // Groups appear in the order the model map first yields them. For example, models A in g1,
        // B in g2 and C in g1 give groupNames [g1, g2] and groupedDocks [[A, C], [B]].
        for(Iterator iterator = DockManager.getInstance().getModels().entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            String group = ((DockItem)entry.getValue()).getGroup();
            int indexOf = groupNames.indexOf(group);
            List<String> template;
            if(indexOf == -1)
            {
                groupNames.add(group);
                template = new ArrayList<String>();
                groupedDocks.add(template);
            } else
            {
                template = groupedDocks.get(indexOf);
            }
            template.add((String)entry.getKey());
        }

        // The listener is attached before the groups are built. The arrow's visibility and icon
        // are set later by updateArrow from refreshDockList.
        arrowView.setOnClickListener(new ArrowClickListener());
        populateGroups();
        
        // Show Version
        TextView versionText = (TextView)findViewById(DockViewIds.dock_version);
        // Only the exact value "true" hides the version text; anything else shows the app's
        // version name.
        if("true".equals(ConfigManager.getInstance().getValue("WonderfieDock", "hideVersion")))
        {
            versionText.setVisibility(View.GONE);
        } else
        {
            versionText.setVisibility(View.VISIBLE);
            versionText.setText(WFApp.getInstance().getVersionName());
        }
        
        // Version check
        VersionChecker.getInstance();
        // The update check runs only when version checking is enabled and this screen is
        // configured as the home screen.
        if(VersionChecker.isVersionCheckEnabled())
        {
            if("true".equals(ConfigManager.getInstance().getValue("WonderfieDock", "home")))
                VersionChecker.getInstance().startCheck(this);
        }
        
        // Auto Scan Docks
        if((!myDocksEnabled || DockManager.getInstance().getMyModels().size() > 0) && android.os.Build.VERSION.SDK_INT >= 18 && getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"))
        {
            bluetoothManager = (BluetoothManager)getSystemService("bluetooth");
            bluetoothAdapter = bluetoothManager.getAdapter();
            scannedDevices = new ArrayList<String>();
            // No scan is scheduled when the adapter is missing or Bluetooth is off, and nothing
            // asks the user to turn it on.
            if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
                handler.postDelayed(new ScanStartTask(), 100);
            }
        }
    }

    /**
     * A single callback instance is created lazily and reused, because stopLeScan must receive the
     * same object that was passed to startLeScan.
     */
    @TargetApi(value=18)
    public final void setScanning(boolean flag)
    {
        if(leScanCallback == null)
            leScanCallback = new LeScanCallBack();
        if(flag)
        {
            synchronized(scannedDevices)
            {
                scannedDevices.clear();
            }
            if(bluetoothAdapter != null)
                bluetoothAdapter.startLeScan(leScanCallback);
        } else
        if(bluetoothAdapter != null)
            bluetoothAdapter.stopLeScan(leScanCallback);
    }

    @Override
    protected final int getLayoutId()
    {
        return DockIds.dockHintId;
    }

    @Override
    protected final String getSubtitle()
    {
        return getString(R.string.wf_dock_selfie_robot);
    }

    @Override
    protected final int getLogoResId()
    {
        // The logo drawable is named in config; an empty or missing name returns 0.
        String name = ConfigManager.getInstance().getValue("WonderfieDock", "logo");
        boolean flag = TextUtils.isEmpty(name);
        if(!flag)
            return WFApp.getInstance().getResourceId("drawable", name);
        else
            return 0;
    }

    @Override
    protected final boolean shouldShowBackButton()
    {
        // The back button is hidden when config marks this screen as home.
        return !"true".equals(ConfigManager.getInstance().getValue("WonderfieDock", "home"));
    }

    /**
     * Shown and hidden together with dockGroupsContainer by the arrow toggle and refreshDockList.
     */
    LinearLayout toggleLayout;
    LinearLayout dockGroupsContainer;
    private LinearLayout myDocksContainer;
    private ImageView arrowView;
    private ImageDisplayer iconLoader;
    Handler handler;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Model keys found by the current scan; it also serves as the lock shared by the scan
     * callback, ScanResultTask and setScanning.
     */
    ArrayList<String> scannedDevices;
    private android.bluetooth.BluetoothAdapter.LeScanCallback leScanCallback;
    boolean myDocksEnabled;
    /**
     * Index-aligned with groupedDocks: position i names the group whose keys are at position i
     * there.
     */
    private List<String> groupNames;
    private List<List<String>> groupedDocks;
    /**
     * Makes refreshDockList collapse the group list only on the first resume, so later resumes
     * keep whatever the user toggled.
     */
    private boolean firstResume;

    public DockListActivity()
    {
    	// My docks start enabled until initViews reads the config value.
    	myDocksEnabled = true;
        groupNames = new ArrayList<String>();
        groupedDocks = new ArrayList<List<String>>();
        firstResume = true;
    }

    /**
     * Builds one model view. If the model's icon name resolves to a bundled drawable, that
     * drawable is used; otherwise the name is handed to iconLoader. The key must exist in
     * DockManager, since its DockItem is used without a check.
     */
    private View createDockView(LayoutInflater layoutinflater, String s, ViewGroup viewgroup)
    {
        DockItem dockitem = DockManager.getInstance().getModel(s);
        View view = layoutinflater.inflate(DockIds.dockLabelId, viewgroup, false);
        ImageView imageview = (ImageView)view.findViewById(android.R.id.icon);
        int resId = WFApp.getInstance().getResourceId("drawable", dockitem.getIcon());
        if(resId > 0)
            imageview.setImageResource(resId);
        else
            iconLoader.display(dockitem.getIcon(), (ImageView)view.findViewById(android.R.id.icon));
        ((TextView)view.findViewById(android.R.id.title)).setText(WFApp.getInstance().getLocalizedString(dockitem.getName()));
        return view;
    }

    /**
     * The flag only selects the analytics action (true means auto-scan, false means a click); the
     * model's label is sent as the event label before launching.
     */
    private void selectDock(String s, boolean flag)
    {
        DockItem dockitem = DockManager.getInstance().getModel(s);
        int i;
        if(flag)
            i = R.string.ga_dock_action_auto_scan_dock;
        else
            i = R.string.ga_dock_action_click;
        Analytics.getInstance().sendEventFromResources(R.string.ga_dock_category_select, i, dockitem.getLabel());
        DockManager.getInstance();
        DockManager.launchModel(this, dockitem);
    }

    /**
     * Rebuilds the my-docks section from scratch on each resume; removeAllViews first keeps
     * repeated resumes from duplicating entries. With no saved models, the section is hidden and
     * the group list is forced visible so there is always something to pick.
     */
    final void refreshDockList()
    {
        if(myDocksEnabled)
        {
            myDocksContainer.removeAllViews();
            final List myDocks = DockManager.getInstance().getMyModels();
            if(myDocks.size() > 0)
            {
                findViewById(DockViewIds.myDocksLayout).setVisibility(View.VISIBLE);
                View view = new View(this);
                // A leading spacer 2 dp wide and 1 px high is placed before the dock views.
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 2F), 1);
                myDocksContainer.addView(view, layoutparams);
                LayoutInflater layoutinflater = LayoutInflater.from(this);
                for(Iterator iterator = myDocks.iterator(); iterator.hasNext(); )
                {
                    // Declared final so the anonymous click, long-click and dialog listeners can
                    // capture this model's key.
                    final String modelKey = (String)iterator.next();
                    View dockView = createDockView(layoutinflater, modelKey, myDocksContainer);
                    
                    dockView.setOnClickListener(new android.widget.LinearLayout.OnClickListener() {
                        public final void onClick(View view) {
                            selectDock(modelKey, false);
                        }
                    });
                    dockView.setOnLongClickListener(new android.widget.LinearLayout.OnLongClickListener() {

                        public final boolean onLongClick(View view)
                        {
                            DockItem dockitem = DockManager.getInstance().getModel(modelKey);
                            AlertDialog alertdialog = (new android.app.AlertDialog.Builder(DockListActivity.this)).setTitle(WFApp.getInstance().getLocalizedString(dockitem.getName())).setItems(new String[] {
                                getString(R.string.wf_basic_delete)
                            }, new android.content.DialogInterface.OnClickListener() {

                                // Delete is the only item, so the index is ignored. The refresh
                                // rebuilds the section, and removing the last model falls into the
                                // branch that hides it and shows the groups.
                                public final void onClick(DialogInterface dialoginterface, int j)
                                {
                                    DockManager.getInstance().removeModel(modelKey);
                                    refreshDockList();
                                }

                            }).create();
                            alertdialog.show();
                            // Returning true consumes the long press, so the plain click handler
                            // does not also launch the model.
                            return true;
                        }

                    });
                    myDocksContainer.addView(dockView);
                }

            } else
            {
                findViewById(DockViewIds.myDocksLayout).setVisibility(View.GONE);
                dockGroupsContainer.setVisibility(View.VISIBLE);
                toggleLayout.setVisibility(View.VISIBLE);
            }
        } else
        {
            findViewById(DockViewIds.myDocksLayout).setVisibility(View.GONE);
            dockGroupsContainer.setVisibility(View.VISIBLE);
        }
        // On the first resume only, the group list is collapsed when saved models exist, so the
        // user's own docks are seen first.
        if(firstResume)
        {
            firstResume = false;
            if(myDocksContainer.getChildCount() > 0)
            {
                dockGroupsContainer.setVisibility(View.GONE);
                toggleLayout.setVisibility(View.GONE);
            }
        }
        updateArrow();
    }

    /**
     * The arrow is shown only when saved docks exist. It points up while the group list is visible
     * and down while it is hidden.
     */
    final void updateArrow()
    {
        if(arrowView != null)
        {
            if(myDocksContainer.getChildCount() > 0)
                arrowView.setVisibility(View.VISIBLE);
            else
                arrowView.setVisibility(View.GONE);
            if(dockGroupsContainer.getVisibility() == View.VISIBLE)
                arrowView.setImageResource(R.drawable.wf_dock_arrow_up);
            else
                arrowView.setImageResource(R.drawable.wf_dock_arrow_down);
        }
    }

    /**
     * The base handling runs first; when this screen is configured as home, finish is then also
     * called.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
        if("true".equals(ConfigManager.getInstance().getValue("WonderfieDock", "home")))
            finish();
    }

    protected void onPause()
    {
        super.onPause();
        // Stops the LE scan when the screen leaves the foreground.
        setScanning(false);
    }

    protected void onResume()
    {
        super.onResume();
        refreshDockList();
    }

    protected void onStop()
    {
        super.onStop();
        setScanning(false);
        // Drops any pending ScanStartTask or ScanResultTask so neither runs after the screen has
        // stopped.
        handler.removeCallbacksAndMessages(null);
    }

	
}
