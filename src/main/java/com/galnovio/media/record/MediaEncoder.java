package com.galnovio.media.record;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.boxes.MovieBox;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.containers.mp4.muxer.PCMMP4MuxerTrack;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Encodes preview frames (and microphone audio) into an MP4 file on its own thread, with jcodec's
 * H.264 encoder. The work is done in Java; the class was a native FFmpeg/x264 encoder before.
 */
public class MediaEncoder {
	
	private OnRecordListener listener;
	
	/** Frames and audio chunks waiting for the encoder thread, in arrival order. */
	private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
	/** Ends the queue: the encoder thread finishes the file when it takes it. */
	private static final Object END = new Object();
	private final AtomicInteger leaveSize = new AtomicInteger();
	private volatile int maxLeaveSize;
	private SeekableByteChannel output;
	private MP4Muxer muxer;
	private MuxerTrack videoTrack;
	private PCMMP4MuxerTrack audioTrack;
	private H264Encoder h264;
	private Picture picture;
	private ByteBuffer encodeBuffer;
	private int width;
	private int height;
	private int fps;
	private int rotation;
	/** The last encoded frame, held until the next one gives its duration. */
	private Packet pending;
	private int frameNo;
	/** The time-lapse speed (1 records in real time) and the next frame period not yet filled. */
	private int speed;
	private long nextSlot;
	private boolean failed;
	
	//初始化编码器
	/**
	 * Opens path as an H.264 MP4 of videoWidth x videoHeight at fps, rotated by rotation degrees on
	 * playback, with a 16-bit PCM track of sampleRate and channels when audioSource is 1 (the
	 * microphone). A higher audioSource is the speed of a time-lapse, recorded without sound: the
	 * video plays that many times faster than it was recorded. Returns 1 when ready, else 0 after
	 * error().
	 */
	public int init(int fps, int videoWidth, int videoHeight, String preset, int rotation, int sampleRate, int channels, String path, int audioSource) {
		this.fps = fps;
		width = videoWidth;
		height = videoHeight;
		this.rotation = rotation;
		speed = Math.max(1, audioSource);
		nextSlot = 0;
		try {
			output = NIOUtils.writableChannel(new File(path));
		} catch (IOException e) {
			error(ErrorCode.ERROR_FAILED_CREATE_FILE.ordinal(), e.toString());
			return 0;
		}
		try {
			muxer = MP4Muxer.createMP4MuxerToChannel(output);
		} catch (IOException e) {
			NIOUtils.closeQuietly(output);
			error(ErrorCode.ERROR_FAILED_WRITE_HEADER.ordinal(), e.toString());
			return 0;
		}
		videoTrack = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(
				new Size(videoWidth, videoHeight), ColorSpace.YUV420J));
		audioTrack = audioSource == 1
				? muxer.addPCMAudioTrack(new AudioFormat(sampleRate, 16, channels, true, false)) : null;
		h264 = H264Encoder.createH264Encoder();
		// The x264 presets trade speed for quality; the motion search range is this encoder's
		// matching knob (16 is its own default).
		if ("ultrafast".equals(preset)) {
			h264.setMotionSearchRange(0);
		} else if ("superfast".equals(preset)) {
			h264.setMotionSearchRange(4);
		} else if ("veryfast".equals(preset)) {
			h264.setMotionSearchRange(8);
		} else if ("faster".equals(preset)) {
			h264.setMotionSearchRange(12);
		}
		picture = Picture.create(videoWidth, videoHeight, ColorSpace.YUV420J);
		encodeBuffer = ByteBuffer.allocate(h264.estimateBufferSize(picture));
		pending = null;
		frameNo = 0;
		failed = false;
		leaveSize.set(0);
		maxLeaveSize = 0;
		queue.clear();
		new Thread(new EncodeLoop(), "MediaEncoder").start();
		return 1;
	}
	//编码视频
	/**
	 * Queues one NV21 preview frame (width x height luma, then interleaved V/U at half size);
	 * timePts is its time in milliseconds from the start.
	 */
	public void encodeVideo(byte[] data, long timePts) {
		// A time-lapse keeps the first frame of each frame period of the sped-up video and dates
		// it at that period's start, e.g. at speed 5 and 20 fps one frame for every 250 ms.
		if (speed > 1) {
			long slot = timePts * fps / (1000L * speed);
			if (slot < nextSlot) return;
			nextSlot = slot + 1;
			timePts = slot * 1000L / fps;
		}
		int waiting = leaveSize.incrementAndGet();
		if (waiting > maxLeaveSize) maxLeaveSize = waiting;
		queue.add(new VideoFrame(data, timePts));
	}
	//编码音频数据
	/**
	 * Queues the first size bytes of data, 16-bit PCM as HvAudioRecord reads it; dropped when init
	 * added no audio track.
	 */
	public void encodeAudio(byte[] data, int size) {
		if (size > 0) queue.add(ByteBuffer.wrap(data, 0, size));
	}
	//停止
	/**
	 * Lets the encoder thread encode what is queued, then write the file's header and call
	 * complete().
	 */
	public void stop() {
		queue.add(END);
	}
	//返回CPU的ABI
	public String getABI() {
		return System.getProperty("os.arch");
	}
	//获取总共剩余的最大空间
	/**
	 * The most frames that were ever waiting to be encoded at once during this recording.
	 */
	public int getMaxLeaveSize() {
		return maxLeaveSize;
	}
	
	private void encodeFrame(VideoFrame frame) {
		nv21ToPicture(frame.data);
		ByteBuffer encoded;
		boolean keyFrame;
		try {
			encodeBuffer.clear();
			VideoEncoder.EncodedFrame result = h264.encodeFrame(picture, encodeBuffer);
			encoded = NIOUtils.clone(result.getData());
			keyFrame = result.isKeyFrame();
		} catch (RuntimeException e) {
			failed = true;
			error(ErrorCode.ERROR_FAILED_ENCODED.ordinal(), e.toString());
			return;
		}
		if (pending != null) {
			pending.setDuration(frame.pts - pending.getPts());
			writePending();
		}
		pending = Packet.createPacket(encoded, frame.pts, 1000, 0, frameNo++,
				keyFrame ? Packet.FrameType.KEY : Packet.FrameType.INTER, null);
	}
	
	private void writePending() {
		try {
			videoTrack.addFrame(pending);
		} catch (IOException e) {
			failed = true;
			error(ErrorCode.ERROR_FAILED_WRITE_FRAME.ordinal(), e.toString());
		}
	}
	
	private void writeAudio(ByteBuffer samples) {
		try {
			audioTrack.addSamples(samples);
		} catch (IOException e) {
			failed = true;
			error(ErrorCode.ERROR_FAILED_WRITE_FRAME.ordinal(), e.toString());
		}
	}
	
	private void finish() {
		try {
			if (!failed) {
				if (pending != null) {
					// The last frame lasts one frame period.
					pending.setDuration(1000 / fps);
					writePending();
				}
				if (!failed) {
					MovieBox movie = muxer.finalizeHeader();
					int[] matrix = movie.getVideoTrack().getTrackHeader().getMatrix();
					System.arraycopy(rotationMatrix(rotation), 0, matrix, 0, 9);
					muxer.storeHeader(movie);
				}
			}
		} catch (Exception e) {
			failed = true;
			error(ErrorCode.ERROR_FAILED_WRITE_TRAILER.ordinal(), e.toString());
		} finally {
			NIOUtils.closeQuietly(output);
		}
		if (!failed) complete();
	}
	
	/** The track matrix (16.16 fixed point, w 2.30) that turns the picture by degrees clockwise. */
	private static int[] rotationMatrix(int degrees) {
		int one = 0x10000;
		switch ((degrees % 360 + 360) % 360) {
		case 90:
			return new int[] { 0, one, 0, -one, 0, 0, 0, 0, 0x40000000 };
		case 180:
			return new int[] { -one, 0, 0, 0, -one, 0, 0, 0, 0x40000000 };
		case 270:
			return new int[] { 0, -one, 0, one, 0, 0, 0, 0, 0x40000000 };
		default:
			return new int[] { one, 0, 0, 0, one, 0, 0, 0, 0x40000000 };
		}
	}
	
	/** NV21 into the YUV420J picture, whose samples are stored minus 128. */
	private void nv21ToPicture(byte[] data) {
		byte[] y = picture.getPlaneData(0);
		byte[] u = picture.getPlaneData(1);
		byte[] v = picture.getPlaneData(2);
		int lumaSize = width * height;
		for (int i = 0; i < lumaSize; i++) {
			y[i] = (byte) ((data[i] & 0xff) - 128);
		}
		for (int i = 0, len = lumaSize / 4; i < len; i++) {
			v[i] = (byte) ((data[lumaSize + 2 * i] & 0xff) - 128);
			u[i] = (byte) ((data[lumaSize + 2 * i + 1] & 0xff) - 128);
		}
	}
	
	private static final class VideoFrame {
		final byte[] data;
		final long pts;
		
		VideoFrame(byte[] data, long pts) {
			this.data = data;
			this.pts = pts;
		}
	}
	
	/**
	 * Takes the queue in order until stop() ends it; after a failure the rest is dropped.
	 */
	private final class EncodeLoop implements Runnable {
		@Override
		public void run() {
			while (true) {
				Object item;
				try {
					item = queue.take();
				} catch (InterruptedException e) {
					return;
				}
				if (item == END) {
					finish();
					return;
				}
				if (item instanceof VideoFrame) {
					leaveSize.decrementAndGet();
					if (!failed) encodeFrame((VideoFrame) item);
				} else if (!failed && audioTrack != null) {
					writeAudio((ByteBuffer) item);
				}
			}
		}
	}
	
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
