/*
 * An image view that shows a user's avatar and opens that user's profile screen when tapped. The
 * constructor sets a 100 dp image size and creates a default drawable and an image loader on first
 * use, both held in static fields that all instances share. bindUser picks the image source: the
 * signed-in user goes through MemberAvatar, any other user has their photo string loaded through
 * the shared loader, and a missing user or empty photo falls back to the default drawable. onClick
 * works from the user stored by the last bind.
 */
package com.galnovio.wonderfie.book.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.gui.UserProfileActivity;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.gui.MemberProfileActivity;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.MyImageView;
import com.galnovio.wonderfiebook.R;

public class UserPhotoView extends MyImageView implements View.OnClickListener {

	private User user;
	/**
	 * Static and shared. The first view constructed loads it from its own context's resources, and
	 * later views reuse that same drawable.
	 */
	private static Drawable defaultPhoto;
	/**
	 * Also static. It is built after defaultPhoto, so it always receives a non-null placeholder
	 * drawable.
	 */
	private static ImageDisplayer photoLoader;
	private Context context;
	
	public UserPhotoView(Context context) {
		this(context , null);
	}
	public UserPhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public UserPhotoView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		float t1 = 100.0F;
		// Converts 100 dp to pixels for the current screen density before it is passed to
		// setImageSize.
		int t2 = DensityUtil.dip2px(context, t1);
		setImageSize(t2);
		if(defaultPhoto == null)
		defaultPhoto = context.getResources().getDrawable(R.drawable.basic_ic_user_default_photo);
		if(photoLoader == null)
		photoLoader = new ImageDisplayer(StoragePaths.getImageCachePath(), defaultPhoto, (byte) 0);
		setOnClickListener(this);
	}
	
	
	public final void setUser(User user) {
		// Binds with no callback, so the photo load reports to nobody.
		this.bindUser(user, null);
	}

	public final void bindUser(User user, MessageCallback messageCallback) {
		this.user = user;
		MemberManager memberManager = MemberManager.getInstance();
		String str = memberManager.getUserNbr();
		// Users are matched by comparing their uid with MemberManager's user number. A null user
		// skips this branch and ends up with the default drawable.
		if(this.user != null && this.user.getUid().equals(str)){
			//当前用户
			MemberAvatar.loadAvatar(this);
		}else{
			String str2 = "";
	    	if (user != null) {
	    		str2 = user.getPhoto();
			}
	    	// The callback is passed on only when a real photo load starts. The default-drawable
	    	// branch never invokes it.
	    	if (photoLoader != null && !TextUtils.isEmpty(str2)) {
	    		photoLoader.displayWithCallbacks(str2, this, messageCallback, null);
			}else{
				this.setImageDrawable(defaultPhoto);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Taps do nothing until a user is bound, and also do nothing when ActivityStack has no top
		// activity.
		if(this.user != null){
			ActivityStack activityStack = ActivityStack.getInstance();
			BaseActivity baseActivity = activityStack.getTopActivity();
			if(baseActivity != null){
				//判断是否点击的单效头像，若是跳到个人设置界面
				MemberManager memberManager = MemberManager.getInstance();
				String str = memberManager.getUserNbr();
				// The signed-in user opens MemberProfileActivity with no extras. Any other user is
				// put into the extras as a Parcelable under "user" for UserProfileActivity.
				if(this.user.getUid().equals(str)){
					baseActivity.openActivity(null, MemberProfileActivity.class);
				}else{
					Bundle bundle = new Bundle();
					bundle.putParcelable("user", this.user);
			        ActivityState activityState = new ActivityState();
			        activityState.setExtras(bundle);
			        baseActivity.openActivity(activityState, UserProfileActivity.class);
				}
			}
		}
	}
}
