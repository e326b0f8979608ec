/*
 * Handles the forced space request from onActivityCreated. On success it stores the JSON under
 * member_space in the "data" preferences, where onActivityCreated reads it on the next visit, then
 * draws it with updateSpaceInfo. On failure it only shows a toast with the message.
 */
package com.galnovio.wonderfie.member.gui;

import android.content.Context;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

import org.json.JSONObject;

final class SpaceInfoCallback implements LoadCallback {
    SpaceInfoCallback(MemberProfileFragment fragment) {
        this.profileFragment = fragment;
    }

    final MemberProfileFragment profileFragment;

    @Override
    public void onLoaded(LoadResult result) {
        // isFailed() true is handled as failure: only the message is shown and the cache is left
        // alone.
        if (result.isFailed()) {
            if (profileFragment.getActivity() != null) {
                Toast.makeText(profileFragment.getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The result data is cast straight to JSONObject, so this request must deliver that
            // type.
            JSONObject spaceInfo = (JSONObject) result.getData();

            // 更新缓存
            WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                    .putString("member_space", spaceInfo.toString())
                    .commit();

            profileFragment.updateSpaceInfo(spaceInfo);
        }
    }
}
