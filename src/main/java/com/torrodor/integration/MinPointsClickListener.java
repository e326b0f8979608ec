package com.torrodor.integration;

import android.view.View;
import android.widget.Toast;

import com.galnovio.gw.R;

/**
 * 關鍵點彈窗的確認按鈕監聽器。
 *
 * 至少需要兩個關鍵點才會繼續並關閉彈窗，否則顯示提示訊息。
 */
final class MinPointsClickListener implements View.OnClickListener {
    private final Main main;

    MinPointsClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        // At least two key points are needed. With zero or one, a toast shows and the popup stays
        // open.
        if (main.movePoints.size() > 1) {
            // This is set before dismiss() so PopupDismissListener sees a confirmed close and
            // skips resetMoveState.
            main.pointsConfirmed = true;
            Main.showTimeLapsePopup(main);
            main.movePopup.dismiss();
        } else {
            Toast.makeText(main, R.string.gw_move_fast_video_point_less_2, Toast.LENGTH_SHORT).show();
        }
    }
}
