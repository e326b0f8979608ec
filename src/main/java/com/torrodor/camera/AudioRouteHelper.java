/*
 * Routes audio through the system AudioManager between the speaker, a communication mode and a
 * Bluetooth SCO link, and reports SCO link changes to a CaptureStateListener through a
 * ScoStateReceiver. The constructor fetches the AudioManager once. isBluetoothScoReady uses it
 * directly, and every other method does nothing when it is null. registerScoReceiver has to run
 * before startSco so the receiver can see the connected state. Both endScoIfOn and releaseAudio
 * finish by restoring normal mode with the speakerphone on.
 */
package com.torrodor.camera;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

public final class AudioRouteHelper {
	/**
	 * Stays null when the context returns no audio service, and most methods check for that before
	 * acting.
	 */
	private AudioManager audioManager = null;
	/**
	 * ScoStateReceiver reads this to unregister itself once SCO connects.
	 */
	Context context;
	/**
	 * May be null; ScoStateReceiver checks it before every callback.
	 */
	CaptureStateListener listener;

	@SuppressWarnings("deprecation")
	public AudioRouteHelper(Context context, CaptureStateListener listener){
		this.context = context;
		audioManager = (AudioManager) context
 				.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;
		
		if(audioManager != null){
			boolean bta2dp = audioManager.isBluetoothA2dpOn();
	        boolean sp = audioManager.isSpeakerphoneOn();
	        boolean wire = audioManager.isWiredHeadsetOn();
	         if(bta2dp==false && sp==false && wire==false){
		     }
		}
	}
    
    /**
     * Puts audio back in normal mode with the speakerphone on; it runs as the last step of SCO
     * teardown.
     */
    private void resetAudioMode(){
    	if(audioManager != null){
    		audioManager.setMode(AudioManager.MODE_NORMAL);
    		audioManager.setSpeakerphoneOn(true);
    	}
    }
	
    @SuppressWarnings("deprecation")
	public final void setBluetoothSco(boolean on) {
    	if(audioManager != null){
    		audioManager.setBluetoothScoOn(on);
    	}
    }
	
    /**
     * True only when SCO can be used outside a call and A2DP output is on at the same time.
     */
    public final boolean isBluetoothScoReady() {
        return audioManager.isBluetoothScoAvailableOffCall()
                && audioManager.isBluetoothA2dpOn();
    }
    
    public final void stopSco() {
    	if(audioManager != null) audioManager.stopBluetoothSco();
    }
    
    public final void startSco() {
    	if(audioManager != null){
	    	try{
	    		audioManager.startBluetoothSco();
	   		} catch (NullPointerException e1) {
	   		} 
    	}
    }
    
    /**
     * Acts only while SCO routing is on: it clears the routing flag, stops the link, then restores
     * speaker output.
     */
    public final void endScoIfOn() {
    	if(audioManager != null){
	    	if (audioManager.isBluetoothScoOn()) {
	            audioManager.setBluetoothScoOn(false);
	            audioManager.stopBluetoothSco();
	            resetAudioMode();
	        }
    	}
    }
	
    /**
     * Unlike endScoIfOn, this runs all three steps unconditionally, whether or not SCO is on.
     */
    public final void releaseAudio(){
		setBluetoothSco(false);
		stopSco();
		resetAudioMode();
    }
    
    public final void registerScoReceiver(){
    	// Each call registers a new receiver, which unregisters itself only when it sees the
    	// connected state.
    	if(audioManager != null) context.registerReceiver(new ScoStateReceiver(this), new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
    }
      
	/**
	 * Turns the speakerphone off, then selects MODE_IN_COMMUNICATION from Honeycomb on, which is
	 * where that mode exists, and MODE_IN_CALL on older releases.
	 */
	public final void setCallAudioMode() {
		if(audioManager != null){
			audioManager.setSpeakerphoneOn(false);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	        }else{
	        	audioManager.setMode(AudioManager.MODE_IN_CALL);
	        }
		}
	}
}
