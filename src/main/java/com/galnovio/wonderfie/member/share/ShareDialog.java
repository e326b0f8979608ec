/*
 * Builds and shows a list of share targets, either for a book (mode 0, with title, description,
 * link, picture URL and image) or for a local photo (mode 1, with an image path), then carries out
 * the tapped target. show() fills the list, where availability checks and the region decide which
 * targets appear and in what order. ShareItemClickListener dismisses the dialog and calls
 * onShareItemClick, which dispatches on the item's "type" string to an intent, a platform helper
 * or the handler. Facebook goes through the handler: a Bundle for books right away, or a Bitmap
 * for photos after BitmapLoadTask decodes it off the UI thread. The host activity must forward
 * onActivityResult for the Weibo and QQ flows.
 */
package com.galnovio.wonderfie.member.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.member.social.GooglePlusHelper;
import com.galnovio.wonderfie.member.social.TencentHelper;
import com.galnovio.wonderfie.member.social.TwitterHelper;
import com.galnovio.wonderfie.member.social.WeChatShareHelper;
import com.galnovio.wonderfie.member.social.WeiboLogin;
import com.galnovio.wonderfie.member.social.helper.WhatsAppHelper;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiemember.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社会化分享对话框控制
 * <br>
 * 支持多种分享应用 <br>
 * 可分享书籍或照片
 * <br>
 * (Shares listing builder and item handler by start share intent or 3rd apps SDK)
 * <h2>Supported Apps</h2>
 * <h3>Global</h3>
 * Facebook <br>
 * LINE <br>
 * Instagram <br>
 * Twitter <br>
 * whatsapp <br>
 * google+ (disabled)
 * <h3>Mainland</h3>
 * WeChat <br>
 * WeixinMoments <br>
 * Sinaweibo <br>
 * qq <br>
 * Qzone
 */
public final class ShareDialog {

    /**
     * Receives the Facebook share content
     */
    MessageCallback handler;
    /**
     * Current activity
     */
    Activity activity;

    /**
     * Label of the share analytics event (photo or book)
     */
    private String analyticsLabel = "";

    /**
     * Shared content: 0 for a book, 1 for a photo
     */
    int mode = 0;
    String title;
    private String description;
    private String pictureUrl;
    /**
     * For books a web URL given here is swapped in the constructor for a local path, so later
     * shares treat this as a file path.
     */
    String imageSource;
    /**
     * Appended to the description by getShareText.
     */
    String link;
    private String shareTitle;
    private String shareDescription;
    /**
     * Created anew on each show(); ShareItemClickListener dismisses it before acting on a tap.
     */
    Dialog dialog;
    private ListView shareList;
    /**
     * Share items data structure
     */
    private List<Map<String, Object>> items;
    /**
     * Share items display UI
     */
    private SimpleAdapter adapter;
    // 各个社交应用
    private WeiboLogin sinaShare;
    /**
     * Kept so onActivityResult can forward results to it; replaced on every QQ or Qzone tap.
     */
    private TencentHelper qqShare;
    private GooglePlusHelper shareHelper;

    /**
     * Creates a dialog for sharing a local photo
     */
    public static ShareDialog newPhotoShare(MemberLoginBaseActivity act, String path) {
        ShareDialog shareDialog = new ShareDialog(act, path);
        shareDialog.handler = new LoginBitmapHandler(act);
        return shareDialog;
    }

    /**
     * Creates a dialog for sharing a book
     */
    public static ShareDialog newBookShare(MemberLoginBaseActivity act, String title, String desc, String imgUrl, String imagesource, String linkUrl, String albumId) {
        // This handler receives the Bundle that the Facebook branch builds for books.
        ShareDialog shareDialog = new ShareDialog(act, title, desc, imgUrl, imagesource, linkUrl, albumId);
        shareDialog.handler = new LoginBundleHandler(act);
        return shareDialog;
    }

    private ShareDialog(Activity act, String title, String description, String pictureUrl, String imagesource, String link, String albumId) {
        analyticsLabel = WFApp.getInstance().getString(R.string.ga_member_share_book);
        mode = 0;
        activity = act;
        this.title = title;
        this.description = description;
        this.pictureUrl = pictureUrl;
        imageSource = imagesource;
        // A valid web URL is replaced by the local path StoragePaths derives from albumId and that
        // URL; any other string is kept as given.
        if (URLUtil.isValidUrl(imageSource)) {
            imageSource = StoragePaths.getLocalPath(albumId, imageSource);
        }
        this.link = link;
    }

    /**
     * title, description, link and pictureUrl stay null for photo shares.
     */
    private ShareDialog(Activity act, String path) {
        this.analyticsLabel = WFApp.getInstance().getString(R.string.ga_member_share_photo);
        activity = act;
        mode = 1;
        this.imageSource = path;
    }

    /**
     * Builds the share items and shows the dialog
     */
    public final void show() {
        dialog = new Dialog(activity, R.style.share_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.wf_member_share_dialog, null);
        // The dialog is 60% of the screen width, e.g. 648 px on a 1080 px screen, and wraps its
        // content in height.
        dialog.setContentView(view, new ViewGroup.LayoutParams((int) (DeviceUtils.getScreenWidth(activity) * .6),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int[] resourceIds = {R.id.share_item_img, R.id.share_item_name};

        shareList = (ListView) view.findViewById(R.id.share_list);
        shareList.setOnItemClickListener(new ShareItemClickListener(this));

        // Items are built in a local list, then copied into this.items, the list the adapter is
        // bound to, so a reused adapter shows the new entries after notifyDataSetChanged.
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;
        // When WeChat is available, its two entries (chat and group) always lead the list.
        if (MemberAvatar.isWechatAvailable()) {
            if (MemberAvatar.isWechatAvailable()) {
                item = new HashMap<String, Object>();
                item.put("img", R.drawable.share_wechat);
                item.put("name", activity.getString(R.string.wf_member_share_wechat));
                item.put("type", "wechat");
                items.add(item);
                item = new HashMap<String, Object>();
                item.put("img", R.drawable.share_wechat_group);
                item.put("name", activity.getString(R.string.wf_member_share_wechatgroup));
                item.put("type", "wechat_group");
                items.add(item);
            }
        }
        // Region only changes the order: the China targets come first in China and the global ones
        // come first elsewhere.
        boolean isChina = DeviceUtils.isInChina();
        if (isChina) {
            addChinaItems(items);
            addGlobalItems(items);
        } else {
            addGlobalItems(items);
            addChinaItems(items);
        }
        if (this.items == null) {
            this.items = new ArrayList<Map<String, Object>>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        // The adapter is created on the first show only; later calls reuse it over the same
        // this.items list.
        if (adapter == null) {
            adapter = new SimpleAdapter(WFApp.getInstance(), this.items,
                    R.layout.wf_member_share_item, new String[]{"img", "name"}, resourceIds);
        } else {
            adapter.notifyDataSetChanged();
        }
        shareList.setAdapter(adapter);

        Button btn = (Button) view.findViewById(R.id.share_cancel);
        // Cancel button and footer are hidden, so a tap on an item is the only action in the list.
        view.findViewById(R.id.share_footer).setVisibility(View.GONE);
        btn.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * (Item handler start corresponding share intent or 3rd apps SDK by item type)
     *
     * @param which
     */
    public final void onShareItemClick(int which) {
        // which is the tapped list position. The item's type string must match one of the values
        // the add methods set. Every branch, including gplus (which does nothing) and those that
        // end in an alert, falls through to the analytics event.
        Map<String, Object> item = (Map<String, Object>) adapter.getItem(which);
        String type = item.get("type").toString();
        if (type.equals("fb")) {
            // Photo: progress is shown and decoding moves off the UI thread. Book: a Bundle goes
            // straight to the handler.
            if (mode == 1) {
                WFApp.getInstance().showProgress(activity, "", false);
                new Thread(new BitmapLoadTask(this)).start();
            } else {
                Bundle params = new Bundle();
                params.putString("caption", "");
                params.putString("description", getShareText());
                params.putString("picture", pictureUrl);
                params.putString("name", title);
                params.putString("link", link);

                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = params;
                    handler.deliver(msg);
                }
            }
        } else if (type.equals("wechat")) {
            shareToWechat(false);

        } else if (type.equals("wechat_group")) {
            shareToWechat(true);

        } else if (type.equals("gplus")) {
            // （当下禁用）

        } else if (type.equals("line")) {
            // Checked up front so a missing LINE app gives an alert instead of an intent.
            if (!isLineInstalled()) {
                showAlert(activity.getString(R.string.wf_member_share_line_error));
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // An explicit component in LINE's package; if it cannot be started, the
                    // exception below shows the same alert.
                    intent.setClassName("jp.naver.line.android",
                            "jp.naver.line.android.activity.selectchat.SelectChatActivity");
                    if (mode == 1) {
                        Uri uri = localImageUri();
                        if (uri != null) {
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                    } else {
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
                    }
                    activity.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    showAlert(activity.getString(R.string.wf_member_share_line_error));
                }
            }

        } else if (type.equals("sina")) {
            // Weibo needs a login first; WeiboShareHandler continues the share, and the login
            // result arrives through onActivityResult.
            sinaShare = new WeiboLogin();
            sinaShare.login(activity, new WeiboShareHandler(this));

        } else if (type.equals("instagram")) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Offered only for photos; if the Instagram app cannot receive the intent,
                // startActivity throws and the alert is shown.
                intent.setPackage("com.instagram.android");
                if (mode == 1) {
                    Uri uri = localImageUri();
                    if (uri != null) {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                }
                activity.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
                showAlert(activity.getString(R.string.wf_member_share_instagram_error));
            }

        } else if (type.equals("qq")) {
            // A new helper on each tap; it is stored so onActivityResult reaches it.
            qqShare = new TencentHelper();

            if (mode == 1) {
                qqShare.shareImageToQQ(activity, imageSource);

            } else {
                qqShare.shareWebpageToQQ(activity, title, getShareText(), link, pictureUrl);
            }
        } else if (type.equals("qzone")) {
            qqShare = new TencentHelper();
            if (mode == 1) {
                qqShare.shareImageToQzone(activity, imageSource);

            } else {
                qqShare.shareWebpageToQzone(activity, title, getShareText(), link, imageSource);
            }

        } else if (type.equals("twitter")) {
            TwitterHelper twitter = new TwitterHelper();
            // The handler receives the helper so it can post once authorization completes.
            twitter.authorize(activity, new TwitterShareHandler(this, twitter));

        } else if (type.equals("whatsapp")) {
            boolean available;
            // Books share text. Photos need imageSource to be an existing file, and a false result
            // from the helper or a missing file shows the alert.
            if (mode == 0) {
                available = WhatsAppHelper.shareText(activity, getShareText());
            } else {
                File file = new File(imageSource);
                available = file.isFile() && WhatsAppHelper.shareImage(activity, Uri.fromFile(file), "");
            }
            if (!available) {
                showAlert(activity.getString(R.string.wf_member_share_whatsapp_error));
            }
        }
        // 自动统计每个分享页面
        Analytics.getInstance().sendEvent(WFApp.getInstance().getString(R.string.ga_member_share), analyticsLabel, type);

    }

    /**
     * <p>
     * Handles login result. Only web share applications such as sina weibo/qq
     * will go through this method.
     * </P>
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every helper that exists gets the result, whatever the requestCode.
        if (sinaShare != null) {
            sinaShare.onActivityResult(requestCode, resultCode, data);
        }
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode);
        }
        if (qqShare != null) {
            qqShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Facebook and Twitter are added only when available, LINE always, and Instagram only for
     * photos. WhatsApp is added unless the config value is "false" in any letter case, so a
     * missing value leaves it enabled.
     */
    private List<Map<String, Object>> addGlobalItems(List<Map<String, Object>> items) {
        Map<String, Object> item;
        if (MemberAvatar.isFacebookAvailable()) {
            item = new HashMap<String, Object>();
            item.put("img", R.drawable.share_fb);
            item.put("name", activity.getString(R.string.wf_member_share_fb));
            item.put("type", "fb");
            items.add(item);
        }
        item = new HashMap<String, Object>();
        item.put("img", R.drawable.share_line);
        item.put("name", activity.getString(R.string.wf_member_share_line));
        item.put("type", "line");
        items.add(item);

        if (mode == 1) {
            item = new HashMap<String, Object>();
            item.put("img", R.drawable.share_instagram);
            item.put("name", activity.getString(R.string.wf_member_share_instagram));
            item.put("type", "instagram");
            items.add(item);
        }

        if (MemberAvatar.isTwitterAvailable()) {
            item = new HashMap<String, Object>();
            item.put("img", R.drawable.share_twitter);
            item.put("name", activity.getString(R.string.wf_member_share_twitter));
            item.put("type", "twitter");
            items.add(item);
        }

        String enableWhatsApp = ConfigManager.getInstance().getValue("WhatsApp", "enable");
        boolean whatsAppAvailable = !"false".equalsIgnoreCase(enableWhatsApp);
        if (whatsAppAvailable) {
            item = new HashMap<String, Object>();
            item.put("img", R.drawable.share_whatsapp);
            item.put("name", activity.getString(R.string.wf_member_share_whatsapp));
            item.put("type", "whatsapp");
            items.add(item);
        }
        return items;
    }

    private List<Map<String, Object>> addChinaItems(List<Map<String, Object>> items) {
        Map<String, Object> item;
        // Adds Weibo when it is available, then QQ; Qzone follows QQ, and only for book shares.
        if (MemberAvatar.isSinaAvailable()) {
            item = new HashMap<String, Object>();
            item.put("img", R.drawable.share_sina);
            item.put("name", activity.getString(R.string.wf_member_share_sina));
            item.put("type", "sina");
            items.add(item);
        }
        if (MemberAvatar.isQqAvailable()) {
            item = new HashMap<String, Object>();
            item.put("img", R.drawable.share_qq);
            item.put("name", activity.getString(R.string.wf_member_share_qq));
            item.put("type", "qq");
            items.add(item);
            if (mode != 1) {
                item = new HashMap<String, Object>();
                item.put("img", R.drawable.share_qzone);
                item.put("name", activity.getString(R.string.wf_member_share_qzone));
                item.put("type", "qzone");
                items.add(item);
            }
        }

        return items;
    }

    private void shareToWechat(boolean share2Group) {
        WeChatShareHelper helper = new WeChatShareHelper();
        // Books go out as a webpage built from link, title, description and imageSource; photos go
        // out as the image alone.
        if (mode == 0) {
            helper.shareWebpage(activity, share2Group, link, title, description, imageSource);

        } else {
            helper.shareImage(activity, share2Group, imageSource);

        }
    }

    /**
     * @return true if LINE app installed
     */
    private boolean isLineInstalled() {
        boolean b = false;
        // Scans the installed application list for LINE's package name and stops at the first
        // match.
        PackageManager pm = activity.getPackageManager();
        List<ApplicationInfo> list = pm.getInstalledApplications(0);
        for (ApplicationInfo info : list) {
            if (info.packageName.equals("jp.naver.line.android")) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Returns a file Uri for the local image
     */
    private Uri localImageUri() {
        // The path is not checked for existence before it becomes a file Uri.
        String path = imageSource;
        Logger.debug(getClass(), "m_localImage:" + path);
        File file = new File(path);
        return Uri.fromFile(file);
    }

    final String getShareText() {
        // Joins with two spaces, e.g. description "Nice" and link "L" give "Nice  L".
        return description + "  " + link;
    }

    private void showAlert(String message) {
        // The OK button has no listener, so it only closes the alert.
        ActionDialog alert = new ActionDialog(activity);
        alert.setMessage(message);
        alert.setSecondaryButton(android.R.string.ok, null);
        alert.show();
    }

    final void showToast(String textMessage) {
        // Posted to the UI thread so share callbacks on other threads can use it; ToastRunnable
        // also dismisses any progress.
        activity.runOnUiThread(new ToastRunnable(this, textMessage));
    }

    static void showShareSucceeded(ShareDialog shareDialog) {
        shareDialog.showToast(shareDialog.activity.getString(R.string.wf_member_share_succeed));
    }

    static void showShareFailed(ShareDialog shareDialog) {
        shareDialog.showToast(shareDialog.activity.getString(R.string.wf_member_share_failed));
    }

    public final void setShareTitle(String title) {
        this.shareTitle = title;
    }

    public final void setShareDescription(String description) {
        this.shareDescription = description;
    }

    /**
     * Replaces the path after construction, skipping the URL-to-local conversion the book
     * constructor applies.
     */
    public final void setImageSource(String localImage) {
        this.imageSource = localImage;
    }
}
