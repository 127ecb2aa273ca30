/*
 * Times work on the wall clock from construction: lap records tagged timestamps in call order, and
 * stop logs the total with every lap at debug level and returns the total.
 */
package com.tortevio.aquarius.utils.log;

import java.util.LinkedList;

public class StopWatch {
    private final LogBase logger;
    private final String msg;
    private final LinkedList<Lap> laps = new LinkedList<>();
    private final long start;

    public StopWatch(LogBase logger, String msg) {
        this.msg = msg;
        this.logger = logger;
        this.start = System.currentTimeMillis();
    }

    public void lap(String tag) {
        this.laps.add(new Lap(tag));
    }

    public long stop() {
        long dur = System.currentTimeMillis() - start;
        StringBuilder sb = new StringBuilder(String.format("StopWatch: %s in %dms", this.msg, dur));
        long prev = start;
        for (Lap lap : laps) {
            // Each lap shows its offset from start and its gap from the previous lap; start 1000
            // with laps at 1030 and 1100 gives @ 30 (Δ30) and @ 100 (Δ70).
            sb.append(String.format("%n - %s @ %d (Δ%d)ms", lap.tag, lap.time - start,
                    lap.time - prev));
            prev = lap.time;
        }

        logger.d(sb.toString());
        return dur;
    }

    private class Lap {
        private final long time = System.currentTimeMillis();
        private final String tag;

        private Lap(String tag) {
            this.tag = tag;
        }
    }
}
