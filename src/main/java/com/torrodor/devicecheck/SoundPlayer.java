/*
 * Plays short sound effects through a SoundPool whose playback volume follows the current
 * music-stream volume. Callers first register a sound under their own integer id with loadSound,
 * then play it by that id. The pool is released when the Activity passed to the constructor is
 * destroyed.
 */
package com.torrodor.devicecheck;

import android.app.Activity;
import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 声音播放器，用于播放应用程序中的声音效果，音量按STREAM_MUSIC的当前音量调节。
 */
public final class SoundPlayer {

    private SoundPool soundPool;
    private HashMap soundIds;
    private AudioManager audioManager;
    private Activity activity;

    /**
     * 构造函数，初始化声音播放器。
     * 创建SoundPool实例和音频管理器，配置最大流数和流类型。
     *
     * @param activity 父Activity上下文引用
     */
    public SoundPlayer(Activity activity) {
        this.activity = activity;
        // The music stream is the same stream whose volume playSound reads.
        this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); // 最多可以同时播放4个音频
        this.soundIds = new HashMap();
        this.audioManager = (AudioManager) activity.getSystemService("audio");
        // 父Activity销毁时释放SoundPool
        activity.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity a, Bundle b) {}
                    public void onActivityStarted(Activity a) {}
                    public void onActivityResumed(Activity a) {}
                    public void onActivityPaused(Activity a) {}
                    public void onActivityStopped(Activity a) {}
                    public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                    public void onActivityDestroyed(Activity a) {
                        // The callback is registered on the whole Application and so sees every
                        // Activity's destruction; only the owning Activity triggers the release,
                        // after which the callback removes itself.
                        if (a == SoundPlayer.this.activity) {
                            SoundPlayer.this.soundPool.release();
                            a.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                });
    }

    /**
     * 播放指定ID的声音。
     * 根据当前媒体音量计算播放时的左右声道音量。
     *
     * @param id 通过loadSound登记的声音标识符
     */
    public final void playSound(int id) {
        // An id never passed to loadSound plays nothing.
        if (this.soundIds.containsKey(id)) {
            // 当前媒体音量除以最大量
            float rate =
                    (float) this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                            / (float) this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The arguments after the two volumes are priority 1, loop 0 (play once) and rate 1.0
            // (normal speed).
            this.soundPool.play(
                    ((Integer) this.soundIds.get(id)).intValue(),
                    rate,
                    rate,
                    1,
                    0,
                    1.0F);
        }
    }

    /**
     * 加载声音资源到播放器中。
     * 使用SoundPool加载音频资源并将其关联到指定的ID，
     * 之后可以通过playSound方法播放。
     *
     * @param id 声音资源标识符
     * @param resourceId Android资源ID
     */
    public final void loadSound(int id, int resourceId) {
        // The SoundPool's own sound ID is stored under the caller's id; loading again with the
        // same id replaces the earlier mapping.
        this.soundIds.put(
                id, Integer.valueOf(this.soundPool.load(this.activity, resourceId, 1)));
    }
}
