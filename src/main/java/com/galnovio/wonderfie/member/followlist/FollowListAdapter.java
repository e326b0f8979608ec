/*
 * Backs a list of users whose rows show a photo, a name and a follow button. Rows are recycled
 * through FollowItemHolder tags. Every follow button uses this adapter as its click listener and
 * finds its User in the button's tag. followedIds, filled from FollowChecker in the constructor
 * and again in reloadFollowedIds, decides each button's label and colors. A click from a logged-in
 * member starts FollowToggleTask on a new thread; other members get the activity's login prompt.
 */
package com.galnovio.wonderfie.member.followlist;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.FollowChecker;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.MyImageView;
import com.galnovio.wonderfiemember.R;

import java.lang.ref.SoftReference;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FollowListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * activityRef.get() returns null once the activity has been reclaimed. onClick checks for this
	 * before using it.
	 */
	private SoftReference<MemberLoginBaseActivity> activityRef;
	private List<User> users;
	private Drawable placeholderDrawable;
	private ImageDisplayer imageLoader;
	/**
	 * These are the ids the member follows. The field is package-private because FollowToggleTask
	 * updates it, on the UI thread, once its worker thread has the answer.
	 */
	Set<String> followedIds;
	public FollowListAdapter(MemberLoginBaseActivity activity, List<User> users) {
		this.activityRef = new SoftReference<MemberLoginBaseActivity>(activity);
		this.users = users;
		placeholderDrawable = activity.getResources().getDrawable(R.drawable.basic_ic_user_default_photo);
		// Images with no photo URL, and images still loading, fall back to the same placeholder
		// drawable.
		imageLoader = new ImageDisplayer(StoragePaths.getBasePath(), placeholderDrawable, (byte) 0);
		followedIds = new LinkedHashSet<String>(new FollowChecker().listFollowNbrs());
	}
	/**
	 * The button's tag must already hold its User. A uid found in followedIds gets the following
	 * label and colors; any other uid gets the add label.
	 */
	final void bindFollowButton(TextView btnFollow) {
		User u = (User) btnFollow.getTag();
		if (u != null) {
			if (followedIds.contains(u.getUid())) {
				btnFollow.setText(R.string.wf_follow_ing);
				btnFollow.setTextColor(activityRef.get().getResources().getColor(R.color.user_list_follow_text));
				btnFollow.setBackgroundResource(R.drawable.user_list_btn_follow);
			} else {
				btnFollow.setText(R.string.wf_follow_add);
				btnFollow.setTextColor(activityRef.get().getResources().getColor(R.color.user_list_not_follow_text));
				btnFollow.setBackgroundResource(R.drawable.user_list_btn_not_follow);
			}
		}
		// A logged-in member's own row hides the button, because getUserNbr equals that row's uid.
		if (MemberManager.getInstance().isLoggedIn() 
				&& MemberManager.getInstance().getUserNbr().equals(u.getUid())) {
			btnFollow.setVisibility(View.GONE);
		} else {
			btnFollow.setVisibility(View.VISIBLE);
		}
	}
	public final void reloadFollowedIds() {
		// Rows already drawn keep their old labels until getView binds them again, for example
		// after notifyDataSetChanged.
		followedIds = new LinkedHashSet<String>(new FollowChecker().listFollowNbrs());
	}
	@Override
	public final int getCount() {
		return users != null ? users.size() : 0;
	}
	@Override
	public final Object getItem(int arg0) {
		return users != null ? users.get(arg0) : null;
	}
	@Override
	public final long getItemId(int arg0) {
		// Every row reports id 0, so the list has no stable item ids.
		return 0;
	}
	@Override
	public final View getView(int arg0, View convertView, ViewGroup arg2) {
		FollowItemHolder holder = null;
		User user = users.get(arg0);
		// Only new rows are inflated and given the 24 dp corner radius and the click listener.
		// Recycled rows reuse their holder.
		if (convertView == null) {
			holder = new FollowItemHolder((byte) 0);
			convertView = LayoutInflater.from(activityRef.get()).inflate(R.layout.member_user_list_item, arg2, false);
			holder.photo = (MyImageView) convertView.findViewById(R.id.member_user_item_photo);
			holder.nameView = (TextView) convertView.findViewById(R.id.member_user_item_name);
			int radius = DensityUtil.dpToPx(activityRef.get(), 24.0F);
			holder.photo.setCornerRadii(radius, radius, radius, radius);
			holder.followButton = (TextView) convertView.findViewById(R.id.member_user_item_follow);
			holder.followButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (FollowItemHolder) convertView.getTag();
		}
		holder.nameView.setText(user.getName());
		String userNbr = MemberManager.getInstance().getUserNbr();
		// The member's own row takes its avatar from MemberAvatar instead of the user's photo URL.
		if (user.getUid().equals(userNbr)) {
			MemberAvatar.loadAvatar(holder.photo);
		} else {
			String photoUrl = "";
			if (user != null) {
				photoUrl = user.getPhoto();
			}
			// A null or empty URL shows the placeholder, which also replaces a photo left behind
			// in a recycled row.
			if (imageLoader != null && !TextUtils.isEmpty(photoUrl)) {
				imageLoader.displayWithCallbacks(photoUrl, holder.photo, null, null);
			} else {
				holder.photo.setImageDrawable(placeholderDrawable);
			}
		}
		// The tag must be set before bindFollowButton, which reads the User back from it.
		holder.followButton.setTag(user);
		bindFollowButton(holder.followButton);
		return convertView;
	}
	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.member_user_item_follow) {
			final User user = (User) v.getTag();
			if (user != null) {
				MemberLoginBaseActivity activity = activityRef.get();
				TextView btnFollow = (TextView) v;
				if (activity != null) {
					if (MemberManager.getInstance().isLoggedIn()) {
						// The progress dialog stays up until FollowToggleDoneTask dismisses it on
						// the UI thread.
						WFApp.getInstance().showProgress(activity, activity.getString(R.string.wf_basic_loading), false);
						new Thread(new FollowToggleTask(this, user, activity, btnFollow)).start();
					} else {
						activity.showLoginPrompt();
					}
				}
			}
		}
	}
}
