/*
 * Counts calls to add: each call is timestamped under this object's lock, and startCalculate
 * launches an FpsSampler thread that turns those times into cur, max and min until stopCalculate
 * clears the volatile flag.
 */
package com.galnovio.media.tools;

import java.util.ArrayList;
import java.util.List;

public class DataCollect {

    private long fps = 0;
    int max = 0;
    /**
     * Starts at Integer.MAX_VALUE so the first sample always lowers it; until then getMin returns
     * that value.
     */
    int min = 0x7FFFFFFF;
    int cur = 0;
    /** timestamps */
    List<Long> timestamps = new ArrayList<Long>();
    volatile boolean calculating = false;

    public void add() {
        synchronized (this) {
            fps++;
            timestamps.add(System.currentTimeMillis());
        }
    }

    public int getCur() {
        return cur;
    }

    public long getFps() {
        return fps;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void startCalculate() {
        // 根据时间戳查找最近1秒的个数
        calculating = true;
        new Thread(new FpsSampler(this)).start();
    }

    public void stopCalculate() {
        calculating = false;
    }
}
