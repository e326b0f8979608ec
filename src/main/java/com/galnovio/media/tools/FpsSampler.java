/*
 * Samples the recent rate of DataCollect.add calls every 400 ms while the collector's calculating
 * flag stays true. Each pass holds the collector's lock, so add blocks briefly. It counts the
 * entries within one second of the newest timestamp into cur, updates max and min, and trims older
 * entries.
 */
package com.galnovio.media.tools;

final class FpsSampler implements Runnable {

    final DataCollect collect;

    FpsSampler(DataCollect collect) {
        this.collect = collect;
    }

    @Override
    public final void run() {
        while (collect.calculating) {
            synchronized (collect) {
                try {
                    int len = collect.timestamps.size();
                    // 数量太少的时候不取样
                    if (len >= 5) {
                        long curTime = collect.timestamps.get(len - 1);
                        boolean finished = false;
                        // Walks from newest to oldest. The first entry more than 1000 ms older
                        // than the newest sets cur = len - i - 1: for example, len 40 and i 9 give
                        // 30. That entry and all older ones are then removed, leaving 30. If no
                        // entry is that old, nothing changes.
                        for (int i = len - 2; i >= 0; i--) {
                            if (finished) {
                                collect.timestamps.remove(i);
                                continue;
                            }
                            long pretime = collect.timestamps.get(i);
                            // 取1秒的最近时间戳
                            if (curTime - pretime > 1000) {
                                // 计算数量
                                collect.cur = len - i - 1;
                                if (collect.cur > collect.max) {
                                    collect.max = collect.cur;
                                }
                                if (collect.cur < collect.min) {
                                    collect.min = collect.cur;
                                }
                                finished = true;
                                collect.timestamps.remove(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception drops all timestamps, so sampling restarts from an empty list.
                    collect.timestamps.clear();
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
