/*
 * Builds the signed-in member's profile screen and reacts to its rows: nickname, avatar, password,
 * storage space, logout, and the album, like, following and follower lists. onActivityCreated
 * wires the clicks and fills in the name, avatar and login icon. It then paints space info cached
 * in the "data" preferences and forces a fresh space request, whose SpaceInfoCallback rewrites
 * that cache. Edits go through one lazily built AccountRequestHandler, with small listener and
 * callback classes that keep a reference back here and call its package-private members. Avatar
 * changes run pick or capture, crop into tempPhotoFile, then upload. Counts are redrawn from
 * UserCountCache on each resume and refreshed off the UI thread.
 */
package com.galnovio.wonderfie.member.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.UserCountCache;
import com.galnovio.wonderfie.member.auth.AccountRequestHandler;
import com.galnovio.wonderfie.member.social.GooglePlusHelper;
import com.galnovio.wonderfie.member.social.InstagramHelper;
import com.galnovio.wonderfie.member.social.SocialLoginManager;
import com.galnovio.wonderfie.member.social.TencentHelper;
import com.galnovio.wonderfie.member.social.TwitterHelper;
import com.galnovio.wonderfie.member.social.WeiboLogin;
import com.galnovio.wonderfie.member.object.Margins;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.payment.gui.WFPaymentActivity;
import com.galnovio.wonderfie.util.BrowserUtil;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.MyImageView;
import com.galnovio.wonderfiemember.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public final class MemberProfileFragment extends BaseFragment implements View.OnClickListener {

	/** 用于保存图片的Uri */
	Uri      photoUri;
	/** 用于显示头像的ImageView控件 */
	MyImageView avatarView;

	/** size显示TextView */
	private TextView spaceUsedText, spaceExpireText;
	/** 已用的大小的进度条ProgressBar */
	private ProgressBar spaceProgress;
	/** 账号ViewGroup */
	private LinearLayout accountLayout;

	/**
	 * Count labels filled by reloadStats from the cached Margins; they keep their previous text
	 * when the cache returns nothing for the user.
	 */
	private TextView photoCountText;
	private TextView followingCountText;
	private TextView followerCountText;
	private TextView albumCountText;
	/**
	 * Rows that open the album, like-list, following and follower screens; onClick tells them
	 * apart only by view id.
	 */
	private View albumView;
	private View likeListView;
	private View followingView;
	private View followerView;

	/**
	 * Crop output file made by createTempPhotoUri; onActivityResult later decodes this same path
	 * for upload, so it must still point at the latest crop target when the crop result comes
	 * back.
	 */
	private File tempPhotoFile;

	@Override
	protected int getLayoutId() {
		return R.layout.member_profile;
	}

	/**
	 * Handles only the space-purchased broadcast subscribed in registerActions. Its
	 * purchase_result extra is parsed as JSON and drawn by updateSpaceInfo without touching the
	 * member_space cache; bad JSON is printed and ignored.
	 */
	@Override
	protected void onActionReceived(Context context, Intent intent) {
		if ("com.galnovio.wonderfie.action.space.purchased".equals(intent.getAction())) {
			String purchaseResult = intent.getExtras().getString("purchase_result");
			try {
				JSONObject object = new JSONObject(purchaseResult);
				updateSpaceInfo(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void registerActions(IntentFilter intentFilter) {
		// Must be the same action string onActionReceived compares against, or a purchase will not
		// redraw the space row.
		this.addAction("com.galnovio.wonderfie.action.space.purchased", intentFilter);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// photoUri is restored from onSaveInstanceState so that, if the fragment is recreated
		// while the camera is open, the crop step still finds the captured image's Uri.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}

		this.avatarView = (MyImageView) this.getView().findViewById(R.id.avatar);
		// Same radius on all four corners, converted from 100dp to pixels for the screen density.
		int width = DensityUtil.dip2px(this.getActivity(), 100.0F);
		avatarView.setCornerRadii(width, width, width, width);

		// 返回
		this.getView().findViewById(R.id.top_back_btn).setOnClickListener(this);
		// 修改昵称
		this.getView().findViewById(R.id.layout_name).setOnClickListener(this);
		// 修改头像
		this.getView().findViewById(R.id.layout_avatar).setOnClickListener(this);
		// 更多
		this.getView().findViewById(R.id.layout_more).setOnClickListener(this);

		// 修改密码
		accountLayout = (LinearLayout) this.getView().findViewById(R.id.layout_account);
		accountLayout.setOnClickListener(this);

		// 购买空间
		this.getView().findViewById(R.id.layout_space).setOnClickListener(this);
		// 注销登录
		this.getView().findViewById(R.id.btn_logout).setOnClickListener(this);

		this.photoCountText = (TextView) this.getView().findViewById(R.id.txt_photo_count);
		this.followingCountText = (TextView) this.getView().findViewById(R.id.txt_following_count);
		this.followerCountText = (TextView) this.getView().findViewById(R.id.txt_follower_count);
		this.albumCountText = (TextView) this.getView().findViewById(R.id.txt_album_count);
		this.albumView = this.getView().findViewById(R.id.layout_photo);
		this.likeListView = this.getView().findViewById(R.id.layout_book);
		this.followingView = this.getView().findViewById(R.id.layout_follow);
		this.followerView = this.getView().findViewById(R.id.layout_follower);
		this.albumView.setOnClickListener(this);
		this.likeListView.setOnClickListener(this);
		this.followingView.setOnClickListener(this);
		this.followerView.setOnClickListener(this);


		// Any exception in the setup below, such as missing member data, is printed and ends the
		// setup there, so later steps like the space request are skipped.
		try {
			// 若是第三方登陆，则不显示更改密码按钮
			if (MemberManager.getInstance().isThirdPartyLogin()) {
				accountLayout.setVisibility(View.GONE);
			}

			// 显示当前用户昵称
			final String nickname = MemberManager.getInstance().getMemInfoField("name");
			setDisplayName(nickname);

			// 显示当前用户头像
			MemberAvatar.loadAvatarIfEmpty(avatarView);


			final ImageView loginTypeIcon = (ImageView) getView().findViewById(R.id.icon_login_type);
			int loginIcon;
			// Case-insensitive match against MemberManager's login types; an unrecognised type
			// falls back to the app's own icon, the same one used for LOGIN_TYPE_SYSTEM.
			String loginType = MemberManager.getInstance().getLoginType();
			if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_SYSTEM)) {
				loginIcon = R.drawable.member_ic_login_swonderfie;
			} else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_FB)) {
				loginIcon = R.drawable.member_ic_login_sfb;
			} else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_GOOGLEPLUS)) {
				loginIcon = R.drawable.member_ic_login_sgplus;
			} else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_QQ)) {
				loginIcon = R.drawable.member_ic_login_sqq;
			} else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_SINA)) {
				loginIcon = R.drawable.member_ic_login_ssina;
			} else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_TWITTER)) {
				loginIcon = R.drawable.member_ic_login_stw;
			} else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_INSTAGRAM)) {
				loginIcon = R.drawable.member_ic_login_sinstagram;
			} else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_WX)) {
				loginIcon = R.drawable.member_ic_login_swechat;
			} else {
				loginIcon = R.drawable.member_ic_login_swonderfie;
			}

			loginTypeIcon.setImageResource(loginIcon);

			spaceUsedText = (TextView) this.getView().findViewById(R.id.text_used);
			spaceExpireText = (TextView) this.getView().findViewById(R.id.text_expire);
			spaceProgress = (ProgressBar) this.getView().findViewById(R.id.progress_used);

			// Shows the used label with an empty value until cached or fresh space info fills it
			// in.
			spaceUsedText.setText(getString(R.string.wf_member_space_used, ""));
			// JSON written by SpaceInfoCallback after the last successful request; drawing it
			// first gives an immediate value while the forced request below is pending.
			String spaceCache = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getString("member_space", "");
			if (!TextUtils.isEmpty(spaceCache)) {
				try {
					JSONObject spaceInfo = new JSONObject(spaceCache);
					updateSpaceInfo(spaceInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LoadRequest spaceRequest = new LoadRequest();
			// Forced so the server is queried even when cached space data exists;
			// SpaceInfoCallback then updates both the cache and the view.
			spaceRequest.setForceReload(true);
			getMemberRequest().load(2014120801, spaceRequest, new SpaceInfoCallback(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws storage use from JSON holding expire, StorageUsed in bytes as a string, and StorageGb.
	 * A parse error is printed, and any labels already set before the error keep their new text.
	 */
	void updateSpaceInfo(JSONObject spaceInfo) {
		synchronized (spaceExpireText) {
			try {
				// 有效期
				String expire = DensityUtil.optString(spaceInfo, "expire", "");
				// The expiry label is set only when the date string does not contain 2099;
				// otherwise it keeps whatever text it already had.
				if (!expire.contains("2099")) {
					spaceExpireText.setText(getString(R.string.wf_member_space_expired, expire));
				}
				// Long.valueOf throws on a non-numeric string, which the catch below absorbs,
				// leaving usage and progress untouched.
				long storageUsed = Long.valueOf(spaceInfo.getString("StorageUsed"));
				double storageGb = spaceInfo.getDouble("StorageGb");


				// 已用空间少了会自动计算转成MGT
				float used_f = storageUsed;
				String uint = "B";
				if (storageUsed > 1024) {
					used_f = used_f / 1024f;
					uint = "K";
					if (used_f > 1024) {
						used_f = used_f / 1024f;
						uint = "M";
					}
					if (used_f > 1024) {
						used_f = used_f / 1024f;
						uint = "G";
					}
				}

				// One decimal place with Locale.US, so the separator is a dot that
				// Float.parseFloat can read back; in a comma locale the parse would throw.
				String used = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)).format(used_f);
				float used_f2 = Float.parseFloat(used);

				// 设置进度
				int progress = (int) (100.0F * storageUsed / (storageGb * 1024.0 * 1024.0 * 1024.0));
				Logger.debug(getClass(), "progress:" + progress);


				// 更新界面
				spaceUsedText.setText(getString(R.string.wf_member_space_used, used_f2 + uint + "/" + storageGb + "G"));

				spaceProgress.setProgress(progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drives the avatar pipeline one step per result; non-OK results are ignored. One code crops
	 * the Uri returned in data, and another crops photoUri, which PhotoChoiceListener stored from
	 * captureImage. Both crop into a fresh temp file, and the third code reads that file back and
	 * uploads it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {


			// Picture
			if (requestCode == 500) {
				// 裁剪
				BrowserUtil.cropImage(getActivity(), data.getData(), createTempPhotoUri());

			} else if (requestCode == 501) {
				// 裁剪
				BrowserUtil.cropImage(getActivity(), photoUri, createTempPhotoUri());

			} else if (requestCode == 503) {
				try {
					// photoUri is cleared once the crop is back. The decoded bitmap is the request
					// payload and also goes to PhotoUploadCallback, which shows it only if the
					// upload succeeds.
					photoUri = null;
					Bitmap photo = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath());

					LoadRequest photoRequest = new LoadRequest(photo);
					photoRequest.setForceReload(true);
					photoRequest.setUseCache(true);
					getMemberRequest().load(2014111805, photoRequest, new PhotoUploadCallback(this, photo));

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Creates a new empty file in the app's external cache directory, stores it in tempPhotoFile
	 * and returns its file Uri as the crop destination. If that directory is null,
	 * File.createTempFile uses the default temp directory; on IOException the method returns null.
	 */
	private Uri createTempPhotoUri() {
		Uri uri = null;
		try {
			tempPhotoFile = null;
			tempPhotoFile = File.createTempFile("345", "", WFApp.getInstance().getExternalCacheDir());
			uri = Uri.fromFile(tempPhotoFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * Dispatches by view id. Dialog rows hand their input to listener classes that call back into
	 * this fragment through getMemberRequest.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back_btn) {
			getActivity().finish();

		} else if (id == R.id.layout_name) {
			ActionDialog dialog = new ActionDialog(getActivity());
			final EditText nameText = new EditText(getActivity());
			String nickname = MemberManager.getInstance().getMemInfoField("name");
			nameText.setText(nickname);
			// Places the cursor after the current nickname.
			nameText.setSelection(nickname.length());

			dialog.setBodyView(nameText);
			dialog.setCancelable(false);
			// OK is the secondary button and cancel the primary; only OK sends the rename through
			// NameChangeListener.
			dialog.setSecondaryButton(android.R.string.ok, new NameChangeListener(this, nameText));
			dialog.setPrimaryButton(android.R.string.cancel, null);
			dialog.show();

		} else if (id == R.id.layout_avatar) {
			String[] items = {getString(R.string.wf_member_selectphoto_fromalbum),
					getString(R.string.wf_member_selectphoto_takephoto)};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.wf_member_head_chg));

			// Item order matters: PhotoChoiceListener treats index 0 as picking from the album and
			// index 1 as taking a photo.
			builder.setItems(items, new PhotoChoiceListener(this, items));
			AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

		} else if (id == R.id.layout_account) {
			// change password
			ActionDialog dialog = new ActionDialog(getActivity());
			dialog.setCancelable(false);

			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.member_profile_password_dialog, null);
			final EditText oldInput = (EditText) contentView.findViewById(R.id.input_old_pwd);
			final EditText newInput = (EditText) contentView.findViewById(R.id.input_new_pwd);
			final EditText confirmInput = (EditText) contentView.findViewById(R.id.input_new_pwd2);
			final TextView errorText = (TextView) contentView.findViewById(R.id.txt_error);
			final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);

			dialog.setBodyView(contentView);
			// PasswordChangeListener receives every view it needs to validate input, show errors,
			// toggle progress and close the dialog.
			dialog.setSecondaryButton(android.R.string.ok, new PasswordChangeListener(this, oldInput, newInput, confirmInput, errorText, progressBar, dialog), false);
			dialog.setPrimaryButton(android.R.string.cancel, null);
			dialog.show();

		} else if (id == R.id.layout_space) {
			showMessageRes(R.string.ga_member_profile_buyspace);
			this.startActivity(null, WFPaymentActivity.class);

		} else if (id == R.id.btn_logout) {
            // 调用退出登录接口
            MemberProfileActivity activity = (MemberProfileActivity) getActivity();
            // Starts signOutInBackground and clears local member state through onLogout. It then
            // removes the provider tokens kept in the shared "data" preferences for the current
            // login type, and finally delivers to ActivityFinisher.
            MessageCallback finishCallback = new ActivityFinisher(this);
            MemberApi.signOutInBackground();
            MemberManager.getInstance().onLogout();
            new SocialLoginManager(activity);
            MessageCallback facebookLogout = new MemberLoginBaseRefreshHandler(activity);
            String loginType = MemberManager.getInstance().getLoginType();
            // Facebook logout goes to MemberLoginBaseRefreshHandler. QQ, Sina, Twitter and
            // Instagram drop their saved token keys, using commit, which writes synchronously
            // before returning.
            if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_FB)) {
                facebookLogout.deliver(null);
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_GOOGLEPLUS)) {
                new GooglePlusHelper();
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_QQ)) {
                new TencentHelper();
                SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                editor.remove("QQ_Token");
                editor.remove("QQ_Expires");
                editor.remove("QQ_OpenId");
                editor.commit();
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_SINA)) {
                new WeiboLogin();
                SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                editor.remove("sina_uid");
                editor.remove("sina_token");
                editor.remove("sina_expiresTime");
                editor.commit();
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_TWITTER)) {
                new TwitterHelper();
                SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                editor.remove("twitter_Token");
                editor.remove("twitter_TokenSecret");
                editor.commit();
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_INSTAGRAM)) {
                new InstagramHelper();
                SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                editor.remove("Instagram_Token");
                editor.commit();
            } else {
                loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_WX);
            }
            finishCallback.deliver(null);
        } else if (id == R.id.layout_follow) {
            // Following, follower and album screens all receive the current user under the same
            // "user" extra key.
            ActivityState activityState = new ActivityState();
            Bundle extras = new Bundle();
            extras.putParcelable("user", User.currentUser());
            activityState.setExtras(extras);
            this.startActivity(activityState, UserFollowingActivity.class);
        } else if (id == R.id.layout_follower) {
            ActivityState activityState = new ActivityState();
            Bundle extras = new Bundle();
            extras.putParcelable("user", User.currentUser());

            activityState.setExtras(extras);
            this.startActivity(activityState, UserFollowerActivity.class);
        } else if (id == R.id.layout_book) {
			// Book and message screens are started by class-name string, so renaming those classes
			// is not caught at compile time.
			this.startActivityByName(null, "com.galnovio.wonderfie.book.gui.BookLikeListActivity");
        } else if (id == R.id.layout_photo) {
			ActivityState photoState = new ActivityState();
			Bundle bundle = new Bundle();
			bundle.putParcelable("user", User.currentUser());
			photoState.setExtras(bundle);
			this.startActivityByName(photoState, "com.galnovio.wonderfie.book.gui.UserAlbumActivity");
        } else if (id == R.id.layout_more) {
			this.startActivityByName(null, "com.galnovio.wonderfiemsg.gui.MsgSettingsActivity");
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume so the counts reflect changes made on the screens this one opens.
		reloadStats();
	}

	/**
	 * Keeps reloadStats from starting a second background refresh while one is running;
	 * RefreshRunnable clears it when done.
	 */
	boolean refreshing = false;

	/**
	 * Fills the four count labels from UserCountCache for the current user number, then starts a
	 * background refresh unless one is running. When that refresh reports new data,
	 * UiRefreshRunnable calls this method again on the UI thread to redraw from the cache.
	 */
	final void reloadStats() {
		String userNbr = MemberManager.getInstance().getUserNbr();

		UserCountCache userCountCache = new UserCountCache();

		// Margins carries four counts as UserCountCache stores them: bottom albums, top followers,
		// left following, right likes.
		// A null result leaves the previous text in place.
		Margins margins = userCountCache.getCounts(userNbr);

        if (margins != null) {
		    photoCountText.setText(String.valueOf(margins.getBottom()));

            albumCountText.setText(String.valueOf(margins.getRight()));
            followerCountText.setText(String.valueOf(margins.getTop()));
            followingCountText.setText(String.valueOf(margins.getLeft()));
        }

		// refresh on a background thread
		if (!refreshing) {
			refreshing = true;
			new Thread(new RefreshRunnable(this)).start();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only photoUri is carried across recreation; onActivityCreated reads it back under the
		// same key.
		outState.putParcelable("photoUri", photoUri);
		super.onSaveInstanceState(outState);
		Logger.debug(this.getClass(), "onSaveInstanceState");
	}

	/**
	 * Builds the AccountRequestHandler with the current activity on first use and reuses it for
	 * the name, password, photo and space requests.
	 */
	final AccountRequestHandler getMemberRequest() {
		if (memberRequest == null) {
			memberRequest = new AccountRequestHandler(this.getActivity());
		}
		return memberRequest;
	}

	/**
	 * Writes the same nickname into both the name and sign labels; NameChangeCallback calls it
	 * after a successful rename.
	 */
	void setDisplayName(String displayName) {
		final String nickname = displayName;
		((TextView) this.getView().findViewById(R.id.nameTxt)).setText(nickname);
		((TextView) this.getView().findViewById(R.id.signTxt)).setText(nickname);
	}

	private AccountRequestHandler memberRequest;
}
