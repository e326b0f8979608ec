/*
 * Handles PanoramaActivity's UI messages by reading and writing its fields directly. Message 1
 * shows the result bitmap and starts stitching, 3 and 4 return to preview (3 also offers retry or
 * cancel), 5 stops keeping the screen on, and 6 finishes the activity while capture is finalizing.
 */
package com.torrodor.gui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.torrodor.dialog.AlertPopup;
import com.torrodor.lib.PrefsStore;
import com.galnovio.gw.R;

final class PanoramaHandler extends Handler
{
    final PanoramaActivity activity;
    PanoramaHandler(PanoramaActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        Log.e("", "mylog handleMessage");
        switch(msg.what)
        {
            default:
                break;
            case 6:
                // Ignored unless finalizing is set, so a message 6 handled after retryCapture has
                // cleared the flag does nothing.
                if(activity.finalizing)
                {
                    if((activity.voicePlayer != null)
                            && (!PrefsStore.getShutterSound(activity)))
                    {
                        activity.voicePlayer.playSound(7);
                    }
                    activity.processing = false;
                    if(activity.mosaic != null)
                    {
                        activity.mosaic.c();
                    }
                    activity.finish();
                }
                break;
            case 5:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 4:
                // Clearing processing first lets resetCapture and onResume start work again; the
                // preview restarts only if the activity is not paused.
                activity.processing = false;
                activity.showPreviewUi();
                if(!activity.paused)
                {
                    activity.startPreview();
                }
                break;
            case 3:
                activity.processing = false;
                activity.showPreviewUi();
                if(!activity.paused)
                {
                    activity.startPreview();
                }
                if(activity.resultDialog == null)
                {
                    activity.resultDialog = new AlertPopup(activity, R.layout.gw_alert_popup);
                    activity.resultDialog.setRotation(activity.screenRotation);
                    // Yes runs RefreshTask and Cancel runs FinishTask.
                    activity.resultDialog.show(activity.getString(R.string.Panorama), activity.getString(R.string.Stitch_fail_retry), activity
                                               .getString(android.R.string.yes), new RefreshTask(activity), activity.getString(R.string.Cancel), new FinishTask(activity));
                }
                break;
            case 1:
                activity.processing = false;
                // A null bitmap still shows the result layout, and stitching starts anyway;
                // beginStitch sets processing back to true.
                Bitmap bitmap = (Bitmap)msg.obj;
                if(bitmap != null)
                {
                    activity.resultImage.setImageBitmap(bitmap);
                }
                activity.resultLayout.setVisibility(View.VISIBLE);
                activity.finalProgressBar.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.beginStitch();
                break;
        }
        // Runs after every message, so a pause that came while a thread was running takes effect
        // once processing is cleared; after message 1, beginStitch has already set it again.
        activity.pauseMosaicing();
    }
}
