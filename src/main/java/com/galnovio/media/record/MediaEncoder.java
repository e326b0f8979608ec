package com.galnovio.media.record;

public class MediaEncoder {
	
	private OnRecordListener listener;
	
	static {
		// Loads the native library when the class is first used. If the library is missing, this
		// throws UnsatisfiedLinkError.
		System.loadLibrary("HVVideo");
	}
	
	//初始化编码器
	public native int init(int videoWidth, int videoHeight, int fps, String preset, int crf, int sampleRate, int channels, String path, int bitrate);
	//编码视频
	public native void encodeVideo(byte[] data, long timePts);
	//编码音频数据
	public native void encodeAudio(byte[] data, int size);
	//停止
	public native void stop();
	//暂停
	public native void pause(long size);
	//继续
	public native void resume(long size);
	//取消
	public native void cancel();
	//返回CPU的ABI
	public native String getABI();
	//获取剩余空间的大小
	public native int getLeaveSize();
	//获取总共剩余的最大空间
	public native int getMaxLeaveSize();
	
	/**
	 * complete, error and onCancel only forward to the listener; without a listener they do
	 * nothing.
	 */
	public void complete() {
		if (listener != null) listener.onComplete();
	}
	
	public void error(int code, String error) {
		// code is used as an ordinal into ErrorCode, so 0 maps to ERROR_UNKONWN. A code outside
		// 0–8 throws ArrayIndexOutOfBoundsException.
		if (listener != null) listener.onError(ErrorCode.values()[code], error);
	}
	
	public void setOnRecordListener(OnRecordListener listener) {
		this.listener = listener;
	}
	
	public void onCancel() {
		if (listener != null) listener.onCancel();
	}
	
	/**
	 * Order matters because error() maps codes to constants by position. Add new values only at
	 * the end.
	 */
	public enum ErrorCode {
		ERROR_UNKONWN,
		ERROR_NOT_FOUND_FORMAT,
		ERROR_NOT_FOUND_CODEC,
		ERROR_FAILED_ALLOCATE_MEMORY,
		ERROR_FAILED_CREATE_FILE,
		ERROR_FAILED_WRITE_HEADER,
		ERROR_FAILED_ENCODED,
		ERROR_FAILED_WRITE_FRAME,
		ERROR_FAILED_WRITE_TRAILER,
	}
	
	public interface OnRecordListener {
		void onComplete();
		void onCancel();
		void onError(ErrorCode error, String desc);
	}

}
