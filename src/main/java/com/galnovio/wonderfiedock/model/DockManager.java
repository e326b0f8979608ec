package com.galnovio.wonderfiedock.model;

import com.torrodor.devicecheck.ProductPrefs;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.ConfigStore;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfiedock.R;
import com.galnovio.wonderfiedock.gui.DockListActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * dock 管理
 * 
 */
public final class DockManager {

	/**
	 * The LinkedHashMap keeps the config order. modelKeys repeats the keys, so a duplicate key
	 * overwrites its map entry but is listed twice.
	 */
	private LinkedHashMap<String, DockItem> models;
	private ArrayList<String> modelKeys;

	/**
	 * 获取 Singleton (直接到 DockManagerHolder 中去拿)
	 * 
	 * @return 返回 instance 本来的 instance 为 null ，在这个时候才会去初始化
	 */
	public static DockManager getInstance() {

		// The holder's class initialization creates the instance on the first call, and the JVM
		// runs that initialization only once.
		return DockManagerHolder.instance;

	}

	/**
	 * 直接打开 Dock 选择界面的方法
	 * 
	 * @param activity
	 */
	public static void openDockSelector(BaseActivity activity) {

		activity.startActivity(DockListActivity.class);
		activity.trackEvent(R.string.wf_dock_select_model);

	}

	/**
	 * 保存myModels (用在 pinModel 和 removeModel 中)
	 * 
	 * @param myModelKeys
	 */
	private static void saveMyModels(List<String> myModelKeys) {

		JSONArray arr = new JSONArray();

		for (String key : myModelKeys) {

			arr.put(key);

		}

		// commit writes synchronously; the value is a JSON array of keys.
		AppSettings.getPreferences()
						.edit()
						.putString("dock_my_models",
								arr.toString())
						.commit();

	}

	/**
	 * 启动 dock sdk 的方法
	 * 
	 * @param activity
	 * @param dockItem
	 * @return boolean 是否为可处理的 sdk，是为 true 否为 false
	 */
	public static boolean launchModel(BaseActivity activity,
										DockItem dockItem) {

		// Returns true for the three known sdkIds, even when only a dialog is shown. Returns false
		// for null or any other id.
		boolean ret = false;

		if (dockItem != null) {

			String sdkId = dockItem.getSdkId();
			String sdkRef = dockItem.getSdkRef();

			// fiebot
			if ("FieBot".equals(sdkId)) {

				// Below API level 18 only a notice is shown, and the item still counts as handled.
				if (DeviceUtils.getSdkVersion() < 18) {

					ActionDialog actDialog = new ActionDialog(activity);

					actDialog.setMessage(R.string.fiebot_system_unsupport);
					actDialog.setSecondaryButton(android.R.string.ok, null);
					actDialog.show();

				} else {

					activity.trackEvent(R.string.ga_home_dock_camera);
					ProductPrefs.setChoiceProduct(activity, sdkRef);
					activity.openActivityByName("com.torrodor.device.Connect");

				}

				ret = true;

			}
			// stick
			else if ("Stick".equals(sdkId)) {

				if (DeviceUtils.getSdkVersion() < 18) {

					ActionDialog actDialog = new ActionDialog(activity);

					actDialog.setMessage(R.string.fiebot_system_unsupport);
					actDialog.setSecondaryButton(android.R.string.ok, null);
					actDialog.show();

				} else {

					activity.trackEvent(R.string.ga_home_dock_camera_stick);
					ProductPrefs.setChoiceProduct(activity, sdkRef);
					activity.openActivityByName("com.torrodor.device.Connect");

				}

				ret = true;

			}
			// shutter
			else if ("Shutter".equals(sdkId)) {

				activity.trackEvent(R.string.ga_home_dock_camera_shutter);
				activity.openActivityByName("com.torrodor.shutter.Main");

				ret = true;

			}

		}

		return ret;

	}

	/**
	 * 单例模式情况下的构造函数（该行为调用了 loadModels() 方法）
	 */
	private DockManager() {

		// 初始化两个属性
		this.models = new LinkedHashMap<String, DockItem>();
		this.modelKeys = new ArrayList<String>();

		// 接着调用 loadModels 方法
		this.loadModels();

	}

	// 供 DockManagerHolder 创建实例
	DockManager(byte unused) {

		// Delegates to the private constructor; the byte only selects this package-visible
		// signature.
		this();

	}

	/**
	 * 加载 dock 数据
	 */
	private void loadModels() {

		// Without a "dock" config, models and modelKeys stay empty.
		if (ConfigStore.getConfig("dock") != null) {

			// Bad top-level JSON drops everything. A bad group skips only that group, and a bad
			// item skips only that item.
			try {

				// dock json数组
				JSONArray dockArray = new JSONArray(ConfigStore.getConfig("dock"));
				// 组数量
				int groupLength = dockArray.length();

				for (int i = 0; i < groupLength; i++) {

					try {

						// 组名
						String groupName = dockArray.getJSONObject(i).getString("name");
						// 组dock数组
						JSONArray groupDockArray = dockArray.getJSONObject(i).getJSONArray("dock");
						// 组dock数组数量
						int groupDockLength = groupDockArray.length();

						for (int j = 0; j < groupDockLength; j++) {

							try {

								DockItem model = new DockItem();

								JSONObject dockObject = groupDockArray.getJSONObject(j);

								// 对应的 key 值
								String key = dockObject.getString("key");

								// Every field is required; a missing one throws before put, so a
								// partly read item is never stored.
								model.setName(dockObject.getString("name"));
								model.setGroup(groupName);
								model.setSdkId(dockObject.getString("sdkId"));
								model.setSdkRef(dockObject.getString("sdkRef"));
								model.setIcon(dockObject.getString("icon"));
								model.setLabel(dockObject.getString("label"));

								this.models.put(key, model); // models 中对应 key 的 dock 数据
								this.modelKeys.add(key); // modelKeys 中对应 key 值

							} catch (JSONException e) {

								e.printStackTrace();

							}

						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}

			} catch (JSONException e) {

				e.printStackTrace();

			}

		}

	}

	/**
	 * get DockItem by key
	 * 
	 * @param key
	 * @return DockItem
	 */
	public final DockItem getModel(String key) {

		return this.models.get(key);

	}

	/**
	 * 获取所有的 modelKeys (ArrayList<String> 类型)
	 * 
	 * @return ArrayList<String> modelKeys
	 */
	public final List<String> getModelKeys() {

		// Returns the live list, so a caller's change alters the manager's state.
		return this.modelKeys;

	}

	/**
	 * 把指定的 key 移到 myModels 的第一个位置
	 * 
	 * @param key
	 */
	public final void pinModel(String key) {

		// myModels 列表
		List<String> myModels = this.getMyModels();

		// A key missing from modelKeys is still saved, but getMyModels drops it on the next read.
		if (myModels.contains(key)) { // 如果包含 key 值

			int modelIndex = myModels.indexOf(key);
			myModels.remove(modelIndex); // 先 remove

		}

		// For example, [a, b, c] with c pinned becomes [c, a, b].
		myModels.add(0, key); // 然后 add 到第一个位置

		saveMyModels(myModels); // 然后保存

	}

	/**
	 * 获取 models (之前加载好的 dock 数据)
	 * 
	 * @return LinkedHashMap<String, DockItem> models
	 */
	public final LinkedHashMap<String, DockItem> getModels() {

		// Returns the live map, not a copy.
		return this.models;

	}

	/**
	 * remove 掉指定的 key
	 * 
	 * @param key
	 */
	public final void removeModel(String key) {

		List<String> myModels = this.getMyModels();

		// An absent key writes nothing.
		if (myModels.contains(key)) { // 如果包含 key 值

			int modelIndex = myModels.indexOf(key);
			myModels.remove(modelIndex); // 找到索引然后去掉

			saveMyModels(myModels); // 保存

		}

	}

	/**
	 * 获取 My Models dock 项 (核心在于获取 dock_my_models)
	 * 
	 * @return List<String>
	 */
	public final List<String> getMyModels() {

		// Keeps the saved order, keeps only keys still present in the config, and drops
		// duplicates. A parse error returns what was read so far.
		List<String> myModels = new ArrayList<String>(); // myModels

		try {

			// The default "[]" gives an empty list when nothing has been saved.
			JSONArray arr = new JSONArray(AppSettings.getPreferences()
							.getString("dock_my_models",
									"[]"));

			int arrLength = arr.length();

			for (int i = 0; i < arrLength; i++) {

				String model = arr.getString(i);

				if (this.modelKeys.contains(model) && !myModels.contains(model)) { // 如果包含在内且没有 myModels 中

					myModels.add(model); // 添加到 myModels

				}

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return myModels;

	}

}
