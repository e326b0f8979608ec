/*
 * Turns SCO audio state broadcasts into calls on the helper's listener. Connected calls onStart,
 * disconnected calls onPause, error calls onStop, and connecting does nothing.
 */
package com.torrodor.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Detect the status of BT audio device connection and notify callback.
 */
final class ScoStateReceiver extends BroadcastReceiver {
  final AudioRouteHelper audioHelper;
  
  ScoStateReceiver(AudioRouteHelper helper){
  	audioHelper = helper;
  }

  @Override
  public final void onReceive(final Context paramContext, final Intent paramIntent) {
    // The default of -1 equals SCO_AUDIO_STATE_ERROR, so an intent without the extra is handled as
    // an error and triggers onStop.
    int extraData = paramIntent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
    
    if (AudioManager.SCO_AUDIO_STATE_CONNECTED == extraData) {
      // Unregistering here means this receiver reports events only up to the first connect, so
      // onPause and onStop can arrive only before it.
      audioHelper.context.unregisterReceiver(this);
      if(audioHelper.listener!=null) audioHelper.listener.onStart();
    }else if(AudioManager.SCO_AUDIO_STATE_CONNECTING == extraData){
    	if(audioHelper.listener!=null) {}
    }else if(AudioManager.SCO_AUDIO_STATE_DISCONNECTED == extraData){
    	if(audioHelper.listener!=null) audioHelper.listener.onPause();
    }else if(AudioManager.SCO_AUDIO_STATE_ERROR == extraData){
    	if(audioHelper.listener!=null) audioHelper.listener.onStop();
    }
  }
}
