/*
 * Turns gesture key codes into dock commands, listener callbacks and a self-timer capture. Keys
 * 501–504 arrive through handle501..handle504, which either release a key whose flag is set or
 * feed handleKeyEvent with action -1. handleAction feeds key 700 with an action code.
 * handleKeyEvent keeps a small key stack whose shape decides when CANCEL is written to the remote
 * client, when onEvent fires and which key is released. releaseKey clears flags, reports onKey and
 * can re-enter handleKeyEvent with action -10. startCountdown shoots at once or hands this
 * controller to a CaptureCountdownTimer2, and reset or cancelAll stops that timer.
 */
package com.torrodor.camera;

import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleDockManager;
import com.torrodor.device2.DeviceInfo;

import java.util.Stack;

public final class CameraGestureController {
	/**
	 * Runs the delayed ModeSelectTask posts made for keys 501–504.
	 */
	private Handler handler = new Handler();

	private BleDockManager host; // Dock master control.

	private CountDownTimer countDownTimer;

	StickFaceView stickFaceView = null;

	StickFaceSurfaceView stickFaceSurfaceView = null;

	private CameraView cameraView = null;

	private int level = 0; // Countdown level, ie. the seconds to countdown

	int countdown; // Current second to countdown

	private boolean running = false; // A countdown & fire task is running or not.

	private CameraEventListener listener = null;

	Handler mainHandler = new Handler();

	public CameraGestureController(BleDockManager host, CameraView cameraView,
			StickFaceView stickFaceView,
			StickFaceSurfaceView stickFaceSurfaceView) {
		this.host = host;
		this.cameraView = cameraView;
		this.stickFaceView = stickFaceView;
		this.stickFaceSurfaceView = stickFaceSurfaceView;
	}

	/**
	 * Index 0 holds the oldest pending key and peek() the newest. No transition below adds a key
	 * when three or more are held.
	 */
	private Stack<Integer> keyStack = new Stack<Integer>();

	/**
	 * The stack transition runs first; the dock or mode work in the switch at the end then runs
	 * for every call, whatever the stack did.
	 */
	private void handleKeyEvent(int key, int action) {
		boolean shouldTrigger = false; // When action popped, it will be 700 key,
										// do trigger
		if (keyStack.isEmpty()) {
			// A 700 is never pushed onto an empty stack, so an action with nothing pending only
			// drives the dock switch below.
			if (key != 700) {
				keyStack.push(key);
			}
		} else if (keyStack.contains(key)) {
			// Repeat of a held 501–504 key. If 600 is on top, CANCEL is sent and 600 is dropped.
			// If the stack is [key, 700], a fresh round starts with this key alone.
			if (key == 501 || key == 502 || key == 503 || key == 504) {
				if (keyStack.peek() == 600) {
					if (host.getRemoteClient() != null
							&& host.getRemoteClient().connected) {
						host.getRemoteClient().writeData(BleCommands.CANCEL);
					}
					keyStack.pop();
				} else if (keyStack.size() == 2 && keyStack.peek() == 700) {
					keyStack.clear();
					keyStack.push(key);
				}
			} else {

				// Pending for action
				if (keyStack.size() == 2 && keyStack.get(0) == 600
						&& (keyStack.get(1) == 700)) {
					// Restarts from [600, 700] into [600].
					if (key == 600) {
						keyStack.clear();
						keyStack.push(key);
					}
				} else if (keyStack.size() == 2
						&& keyStack.get(0) == 600
						&& (keyStack.get(1) == 501 || keyStack.get(1) == 502
								|| keyStack.get(1) == 503 || keyStack.get(1) == 504)) {

					// From [600, 50x], the 50x key is released as pending, the bottom 600 is
					// removed and 600 is pushed again. For example, [600, 502] becomes [502, 600].
					if (key == 600) {
						releaseKey(keyStack.peek(), true);
						keyStack.remove(0);
						keyStack.push(key);
					}

				}
			}
		} else if (keyStack.size() == 1) {
			// With one key held, a key within 4 of it replaces it (501 then 503 gives [503]). A
			// farther key stacks above it (501 then 600 gives [501, 600]), and a 700 on top sets
			// shouldTrigger.
			if (Math.abs(keyStack.peek() - key) < 5) {
				releaseKey(keyStack.pop(), true);
				keyStack.push(key);
			} else {
				releaseKey(keyStack.peek(), true);
				keyStack.push(key);
				if (keyStack.peek() == 700) {
					// 700 stays on the stack; only the trigger fires here.
					shouldTrigger = true;
				}
			}
		} else if (keyStack.size() == 2) {

			// [50x, 600] plus 700: releasing 600 sends CANCEL if the remote client is connected,
			// and the stack becomes [50x, 600, 700] with a trigger.
			if ((keyStack.get(0) == 501 || keyStack.get(0) == 502
					|| keyStack.get(0) == 503 || keyStack.get(0) == 504)
					&& keyStack.get(1) == 600 && key == 700) {

				releaseKey(keyStack.peek(), true);
				keyStack.push(key);
				if (keyStack.peek() == 700) {
					shouldTrigger = true;
				}

			} else if ((keyStack.get(0) == 501 || keyStack.get(0) == 502
					|| keyStack.get(0) == 503 || keyStack.get(0) == 504)
					&& keyStack.get(1) == 600
					&& (key == 501 || key == 502 || key == 503 || key == 504)) {

				// [50x, 600] plus another 50x key cancels the remote action and starts over with
				// the new key.
				if (host.getRemoteClient() != null
						&& host.getRemoteClient().connected) {
					host.getRemoteClient().writeData(BleCommands.CANCEL);
				}
				keyStack.clear(); // Begin a new round
				keyStack.push(key);

			} else if (keyStack.get(0) == 600
					&& (keyStack.get(1) == 501 || keyStack.get(1) == 502
							|| keyStack.get(1) == 503 || keyStack.get(1) == 504)
					&& key == 700) {

				// [600, 50x] plus 700 releases the 50x key and ends as [600, 50x, 700] with a
				// trigger.
				releaseKey(keyStack.peek(), true);
				keyStack.push(key);
				if (keyStack.peek() == 700) {
					shouldTrigger = true;
				}

			} else if (((keyStack.get(0) == 501 || keyStack.get(0) == 502
					|| keyStack.get(0) == 503 || keyStack.get(0) == 504) && keyStack
					.get(1) == 700)
					&& key == 600) {

				// [50x, 700] plus 600 drops everything and keeps only 600.
				keyStack.clear(); // Cancel one
				keyStack.push(key);

			} else if (keyStack.get(0) == 600 || keyStack.get(1) == 700
					&& key == 501 || key == 502 || key == 503 || key == 504) {

				// Because && binds tighter than ||, this branch runs when the bottom is 600, when
				// the top is 700 and the key is 501, or when the key is 502, 503 or 504.
				keyStack.clear();
				keyStack.push(key);
			}

		} else if (keyStack.size() >= 3) {

		}

		// Only a 700 pushed on top of the stack sets shouldTrigger.
		if (shouldTrigger && listener != null && action != 10) {
			// Action 10 does not trigger onEvent.
			listener.onEvent();
		}

		switch (key) {
		case 700:
			// Actions 70–75 choose opposite dock directions for the front and back cameras, e.g.
			// 70 moves up with the front camera and down with the back one. Action 78 sends
			// CAPTURE, and any other action does nothing here.
			switch (action) {
			case 70:
				if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					host.getDockClient().moveUp();
				} else {
					host.getDockClient().moveDown();
				}
				break;

			case 71:
				if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					host.getDockClient().moveDown();
				} else {
					host.getDockClient().moveUp();
				}
				break;

			case 72:
				if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					host.getDockClient().moveLeft();
				} else {
					host.getDockClient().moveRight();
				}
				break;

			case 73:
				if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					host.getDockClient().moveRight();
				} else {
					host.getDockClient().moveLeft();
				}
				break;

			case 74:
				if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					host.getDockClient().zoomIn();
				} else {
					host.getDockClient().zoomOut();
				}
				break;

			case 75:
				if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					host.getDockClient().zoomOut();
				} else {
					host.getDockClient().zoomIn();
				}
				break;

			case 78: // Take picture
				host.getDockClient().sendSimple(BleCommands.CAPTURE);
				break;
			}
			break;

		case 501:
		case 502:
		case 503:
		case 504:
			// Auto-exposure is locked only for one manufacturer, matched by name without regard to
			// case.
			if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")) {
				cameraView.lockAutoExposure();
			}

			if (listener != null) {
				listener.onKeyAction(key, action);
			}

			// Each call posts a new ModeSelectTask to run 700 ms later with this key, and nothing
			// here removes earlier posts.
			handler.postDelayed(new ModeSelectTask(this, key), 700);

			break;
		}
	}

	/**
	 * Each handle50x call leaves the other three flags false. onLongPress sets flag504, so the
	 * next handle504 releases that key instead of entering it again.
	 */
	boolean flag501 = false;

	boolean flag502 = false;

	boolean flag503 = false;

	boolean flag504 = false;

	/**
	 * Clears the key's flag, with 600 also writing CANCEL when the remote client is connected,
	 * then reports onKey. A pending release never touches the stack, because callers that pass
	 * true push or pop themselves.
	 */
	private void releaseKey(int key, boolean isPending) {
		switch (key) {
		case 501:
			flag501 = false;
			break;
		case 502:
			flag502 = false;
			break;
		case 503:
			flag503 = false;
			break;
		case 504:
			flag504 = false;
			break;
		case 600:
			if (host.getRemoteClient() != null
					&& host.getRemoteClient().connected) {
				host.getRemoteClient().writeData(BleCommands.CANCEL);
			}
			break;
		case 700:
			break;
		}

		if (listener != null) {
			listener.onKey(key);
		}

		if (keyStack.isEmpty()) {
			return;
		}

		if (keyStack.size() == 1) {

			if (isPending) {
				// Do nothing. Keep pending.

			} else if (keyStack.peek() == key) {

				keyStack.pop(); // Shift this one if & only if not pending
			}

		} else if (keyStack.size() == 2) {
			if (isPending) {

				// Do nothing

			} else if (keyStack.get(0) == 600
					&& (keyStack.get(1) == 501 || keyStack.get(1) == 502
							|| keyStack.get(1) == 503 || keyStack.get(1) == 504)) {

				keyStack.pop();

			} else {
				// For example, releasing from [501, 700] pops both keys. 501 is then handled again
				// with action -10 on an empty stack, so it is pushed back as [501], and its
				// onKeyAction and ModeSelectTask run again.
				keyStack.pop();
				// Re-handle the key below as a new one.
				key = keyStack.pop();
				handleKeyEvent(key, -10);
			}
		} else if (keyStack.size() == 3) {
			if (isPending) {

				// Do nothing

			} else if (keyStack.peek() == key) {

				// For example, releasing 700 from [501, 600, 700] leaves [501, 600]. The
				// re-handled 600 matches no transition, so the stack stays as it is.
				keyStack.pop(); // Shift after up
				key = keyStack.peek();
				handleKeyEvent(key, -10);
			}
		}
	}

	/**
	 * Tells the countdown listener the countdown was cancelled, then clears the countdown state.
	 */
	void finishCallback(CountdownListener callback) {
		if (callback != null) {
			callback.onCountdownCancelled();
		}
		reset();
	}

	void reset() {

		countdown = 0;

		running = false;

		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

	}

	public void setLevel(int level) {
		this.level = level;
	}
	public void setStickFaceSurfaceView(StickFaceSurfaceView stickFaceSurfaceView) {
		this.stickFaceSurfaceView = stickFaceSurfaceView;
	}
	public void setStickFaceView(StickFaceView stickFaceView) {
		this.stickFaceView = stickFaceView;
	}
	
	/**
	 * Ignored while recording. With level 0 the picture is taken at once. A second call during a
	 * running countdown cancels it and shoots immediately. Any RuntimeException is logged and not
	 * rethrown.
	 */
	public void startCountdown(CountdownListener listener) {
		
		if(cameraView.recording){
			return;
		}
		
		/**
		 * Take the picture at once if no level set.
		 */
		try {
			if (level == 0) {
				cameraView.takePicture();
				return;
			}

			if (running == true) { // Stop timers and take picture!
				finishCallback(listener);
				cameraView.takePicture();
				return;
			}

			listener.onCountdownFinished();

			running = true;

			countdown = level;

			// The timer runs for level seconds plus 5%. For example, level 3 gives 3000 + 150 =
			// 3150 ms.
			int delay = level * 1000;
			int interval = level * 50;

			countDownTimer = new CaptureCountdownTimer2(
					CameraGestureController.this, delay + interval, listener,cameraView)
					.start();
		} catch (RuntimeException e) {
			Log.e("CameraGestureController",
					new StringBuilder("error:").append(e.toString()).toString(), e);
		}
	}

	public void setListener(CameraEventListener listener) {
		this.listener = listener;
	}

	/**
	 * If this key's flag is set, the same gesture releases the key without pending. Otherwise the
	 * key enters the stack logic with action -1. handle502..handle504 follow the same pattern.
	 */
	public void handle501() {
		if (flag501) {
			releaseKey(501, false);
		} else {
			handleKeyEvent(501, -1);
		}
		flag502 = false;
		flag503 = false;
		flag504 = false;
	}

	public void handle502() {
		if (flag502) {
			releaseKey(502, false);
		} else {
			handleKeyEvent(502, -1);
		}
		flag501 = false;
		flag503 = false;
		flag504 = false;
	}

	public void handle503() {
		if (flag503) {
			releaseKey(503, false);
		} else {
			handleKeyEvent(503, -1);
		}
		flag501 = false;
		flag502 = false;
		flag504 = false;
	}

	public void handle504() {
		if (flag504) {
			releaseKey(504, false);
		} else {
			handleKeyEvent(504, -1);
		}
		flag501 = false;
		flag502 = false;
		flag503 = false;
	}

	public void handleAction(int action) {

		handleKeyEvent(700, action);
	}

    public boolean hasPendingKey() {

	return flag501 || flag502 || flag503 || flag504;

    }

    public void clearFlags() {

	flag501 = false;
	flag502 = false;
	flag503 = false;
	flag504 = false;

    }

	/**
	 * Marks 504 as held and puts both face views, when present, into mode 11.
	 */
	public void onLongPress() {

		clearFlags();
		flag504 = true;

		if (stickFaceView != null) {
			stickFaceView.setMode(11);
		}

		if (stickFaceSurfaceView != null) {
			stickFaceSurfaceView.setMode(11);
		}

	}

	public void clearKeyStack() {
		if (keyStack != null && !keyStack.isEmpty()) {
			keyStack.clear();
		}
	}

	/**
	 * Drops pending keys and stops any countdown. The 501–504 flags are left unchanged.
	 */
	public void cancelAll() {
		clearKeyStack();
		reset();
	}
}
