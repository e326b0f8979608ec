/*
 * User profile screen showing a user's photo, name, follow and message buttons, four counters and
 * a BookListFragment2 of their works. On each resume the header is rebuilt from the intent's user,
 * cached follow state and cached counts, and a ProfileLoadTask is started on a new thread. Taps
 * lead to follow toggling, follower and following lists, liked books or chat, and what happens
 * depends on whether the viewer is logged in as this same user.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.view.UserPhotoView;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.FollowChecker;
import com.galnovio.wonderfie.member.api.UserCountCache;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.member.gui.UserFollowerActivity;
import com.galnovio.wonderfie.member.gui.UserFollowingActivity;
import com.galnovio.wonderfie.member.object.Margins;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

/**
 * 用户作品首页
 */
public class UserProfileActivity extends MemberLoginBaseActivity implements
		View.OnClickListener {

	private UserPhotoView photoView;
	private TextView titleText;
	private TextView followButton;
	private View messageButton;
	private TextView followingCountText;
	private TextView followerCountText;
	private TextView likeCountText;
	private TextView bookCountText;

	private View likeListButton;
	private View followingView;
	private View followerView;

	/**
	 * Read from the intent's "user" extra in initViews and used by every later step, so that extra
	 * must be present.
	 */
	User user;

	final void showNetworkError() {
		if (!isFinishing()) {
			Toast.makeText(this, R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
		}
	}

	final void loadAccount() {
		// The follow and message buttons appear only for other users; a logged-out viewer counts
		// as another user here.
		if (!MemberManager.getInstance().isLoggedIn()
				|| !MemberManager.getInstance().getUserNbr().equals(user.getUid())) {
			// 不是本人
			if (new FollowChecker().isFollowing(user.getUid())) {
				// 设置为关注
				followButton.setText(R.string.wf_follow_ing);
				followButton.setBackgroundResource(R.drawable.user_btn_follow);
				messageButton.setVisibility(View.VISIBLE);
			} else {
				// 加关注
				followButton.setText(R.string.wf_follow_add);
				followButton.setBackgroundResource(R.drawable.user_btn_not_follow);
				messageButton.setVisibility(View.GONE);
			}
			followButton.setVisibility(View.VISIBLE);
		} else {
			// 是本人，隐藏按钮
			followButton.setVisibility(View.GONE);
			messageButton.setVisibility(View.GONE);
		}
	}

	final void loadUserStats() {
		UserCountCache countCache = new UserCountCache();
		// The counts come back packed in a Margins: bottom is following, top is followers, left is
		// likes and right is works. With no cached counts, the texts are left as they are.
		Margins stats = countCache.getCounts(user.getUid());
		if (stats != null) {
			followingCountText.setText(String.valueOf(stats.getBottom()));
			followerCountText.setText(String.valueOf(stats.getTop()));
			likeCountText.setText(String.valueOf(stats.getLeft()));
			bookCountText.setText(String.valueOf(stats.getRight()));
		}
	}

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_user_profile);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		user = getIntent().getParcelableExtra("user");

		photoView = (UserPhotoView) findViewById(ViewResIds.photo);
		photoView.setClickable(false);
		titleText = (TextView) findViewById(ViewResIds.user_title);
		followButton = (TextView) findViewById(ViewResIds.follow);
		messageButton = findViewById(ViewResIds.chat);
		followingCountText = (TextView) findViewById(ViewResIds.user_following);
		bookCountText = (TextView) findViewById(ViewResIds.user_works);
		likeCountText = (TextView) findViewById(ViewResIds.user_likes);
		followerCountText = (TextView) findViewById(ViewResIds.user_follower);
		likeListButton = findViewById(ViewResIds.user_menu_loved);
		followingView = findViewById(ViewResIds.user_following_view);
		followerView = findViewById(ViewResIds.user_follower_view);
		followButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		likeListButton.setOnClickListener(this);
		followingView.setOnClickListener(this);
		followerView.setOnClickListener(this);

		// The works fragment is added only on a fresh start; after recreation the fragment manager
		// restores it under "user_album".
		if (savedInstanceState == null) {
			BookListFragment2 bookListFragment = new BookListFragment2();
			getSupportFragmentManager().beginTransaction()
					.replace(ViewResIds.frag_content, bookListFragment, "user_album")
					.commit();
		}
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.bp_act_user_main;
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.wf_member_user_profile);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ViewResIds.follow) {
			// 关注/取消关注按钮
			if (MemberManager.getInstance().isLoggedIn()) {
				// A loading indicator is shown before ProfileFollowTask runs on its own thread.
				// Logged-out viewers get a login prompt instead.
				WFApp.getInstance().showProgress(this,
						getString(R.string.wf_basic_loading), false);
				new Thread(new ProfileFollowTask(this)).start();
			} else {
				showLoginPrompt();
			}
		} else if (id == ViewResIds.user_following_view) {
			// 关注列表
			ActivityState actState = new ActivityState();
			Bundle extras = new Bundle();
			extras.putParcelable("user", user);
			actState.setExtras(extras);
			openActivity(actState, UserFollowingActivity.class);
		} else if (id == ViewResIds.user_follower_view) {
			// 粉丝列表
			ActivityState actState = new ActivityState();
			Bundle extras = new Bundle();
			extras.putParcelable("user", user);
			actState.setExtras(extras);
			openActivity(actState, UserFollowerActivity.class);
		} else if (id == ViewResIds.user_menu_loved) {
			// 喜欢的书
			if (MemberManager.getInstance().isLoggedIn()
					&& MemberManager.getInstance().getUserNbr().equals(user.getUid())) {
				openActivity(null, BookLikeListActivity.class);
			} else {
				ActivityState actState = new ActivityState();
				Bundle extras = new Bundle();
				extras.putParcelable("user", user);
				actState.setExtras(extras);
				openActivity(actState, UserBookLikeListActivity.class);
			}
		} else if (id == ViewResIds.chat) {
			// 私信
			if (MemberManager.getInstance().isLoggedIn()) {
				// Chat opens only for a logged-in viewer on someone else's profile, with the
				// profile's uid as "ChatId", and the activity is started by its class name.
				// Otherwise the tap does nothing.
				if (!MemberManager.getInstance().getUserNbr().equals(user.getUid())) {
					ActivityState actState = new ActivityState();
					Bundle extras = new Bundle();
					extras.putString("ChatId", user.getUid());
					actState.setExtras(extras);
					startActivityByName(actState, "com.galnovio.wonderfiemsg.gui.ChatActivity");
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header is refreshed on every resume, so follow state and counts change after
		// returning from a follow, list or chat screen.
		photoView.setUser(user);
		titleText.setText(user.getName());
		loadAccount();
		loadUserStats();
		new Thread(new ProfileLoadTask(this)).start();
	}

}
