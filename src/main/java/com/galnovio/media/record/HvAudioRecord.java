/*
 * Captures stereo 16-bit PCM from the microphone on a background thread and hands each buffer to a
 * listener. start() spawns a RecordLoop only when no thread is active; pause() clears the flag and
 * the thread reference so the loop exits, then stops the recorder. stop() also releases the
 * recorder and drops it.
 */
package com.galnovio.media.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class HvAudioRecord {
	/**
	 * Set to null by stop() after release; RecordLoop skips reading while it is null.
	 */
	AudioRecord audioRecord;
	/**
	 * Volatile because RecordLoop compares it with its own thread on every pass; null means no
	 * loop should run.
	 */
	private volatile Thread recordThread;
	OnAudioRecordListener listener;
	volatile boolean recording = false;
	int bufferSize;
	byte[] buffer;
	
	public HvAudioRecord(int sampleRate) {
		// Each read fills at most this minimum stereo 16-bit size, while the recorder itself gets
		// ten times as much so more audio can wait between reads.
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		buffer = new byte[bufferSize];
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 10);
	}
	
	public boolean isRecording() {
		return recording;
	}
	
	public void pause() {
		// Clearing recordThread makes the old loop see it is no longer current, so a read still in
		// progress is not passed on.
		if (recordThread != null) {
			recording = false;
			recordThread = null;
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setOnRecordListener(OnAudioRecordListener listener) {
		this.listener = listener;
	}
	
	public void start() {
		// A second start() while a loop is active does nothing.
		if (recordThread == null) {
			recording = true;
			recordThread = new Thread(new RecordLoop(this));
			recordThread.start();
		}
	}
	
	public void stop() {
		pause();
		// A repeated stop() finds audioRecord null and does nothing more.
		if (audioRecord != null) {
			try {
				audioRecord.stop();
				audioRecord.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			audioRecord = null;
		}
	}
	
	public interface OnAudioRecordListener {
		void onRecord(byte[] audioData, int size);
	}
	
	/**
	 * Reads from the recorder while recording and passes a copy of each buffer to the listener.
	 */
	static final class RecordLoop implements Runnable {
		
		final HvAudioRecord owner;
		
		private RecordLoop(HvAudioRecord owner) {
			this.owner = owner;
		}
		
		public final void run() {
			if (owner.audioRecord != null) {
				try {
					// Called once per loop, so each start() after pause() restarts capture.
					owner.audioRecord.startRecording();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			// The loop polls the flag and keeps reading until pause() or stop() clears it, or until
			// a later start() hands recording to a newer thread.
			while (owner.recording && owner.recordThread == Thread.currentThread()) {
				if (owner.audioRecord != null) {
					try {
						int size = owner.audioRecord.read(owner.buffer, 0, owner.bufferSize);
						// Copied because the next read overwrites the shared buffer while the
						// listener may still hold the array; only the first size bytes are fresh.
						byte[] readAudio = owner.buffer.clone();
						if (owner.listener != null && owner.recordThread == Thread.currentThread()) owner.listener.onRecord(readAudio, size);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
}
