package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.dialog.DropDownMenu;
import com.galnovio.wonderfie.member.MemberManager;

final class BookExploreDetailMenuItemClickListener implements AdapterView.OnItemClickListener {
    final DropDownMenu popup;
    final BookExploreDetailActivity activity;

    BookExploreDetailMenuItemClickListener(BookExploreDetailActivity activity, DropDownMenu popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the first item, the abuse report, has an action. It asks for login first when no
        // member is logged in.
        if (position == 0) {
            if (!MemberManager.getInstance().isLoggedIn()) {
                this.activity.showLoginPrompt();
            } else {
                this.activity.reportAbuse();
            }
        }
        // The menu closes for every item, handled or not.
        this.popup.dismiss();
    }
}
