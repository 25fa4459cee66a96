/*
 * Counts recording time in whole seconds on a single-thread scheduled executor and calls its
 * listener each second and every ten seconds. start resets the count and schedules TickTask at a
 * fixed one-second rate. Each run counts a second, calls onTick, then sleeps a second and keeps
 * sleeping while paused; this blocks later runs and freezes the count. stop shuts the executor
 * down, which interrupts the sleep, and drops the listener.
 */
package recorder4;

import app.display.DcsReporter;
import app.display.TagLogger;

import com.oplus.util.OplusHoraeThermalHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RecordTimer {

    private TagLogger logger = TagLogger.create("RecordTimer");
    private TimerCallback listener;
    private TickTask tickTask;
    private volatile int elapsedSeconds;
    private volatile boolean paused;
    private ScheduledExecutorService executor;

    public RecordTimer(TimerCallback listener) {
        this.listener = listener;
    }

    public int getElapsed() {
        return this.elapsedSeconds;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void start() {
        logger.debug("start");
        elapsedSeconds = 0;
        paused = false;
        if (this.executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        if (this.tickTask == null) {
            this.tickTask = new TickTask();
        }
        executor.scheduleAtFixedRate(this.tickTask, 1000, 1000, TimeUnit.MILLISECONDS);
        try {
            // Thermal reporting errors are only logged, so start and stop still complete if it
            // throws.
            DcsReporter.onStartRecordTemperature(OplusHoraeThermalHelper.getInstance()
                    .getCurrentThermal());
        } catch (Exception e) {
            logger.debug("start err:" + e.getMessage());
        }
    }

    public void stop() {
        logger.debug("stop");
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }
        this.listener = null;
        try {
            DcsReporter.onFinishRecordData(OplusHoraeThermalHelper.getInstance()
                            .getCurrentThermal(),
                    String.valueOf(elapsedSeconds));
        } catch (Exception e) {
            logger.debug("stop err:" + e.getMessage());
        }
    }


    public interface TimerCallback {
        void onTick();

        void onTenSecondsElapsed();
    }

    private class TickTask implements Runnable {
        @Override
        public void run() {
            elapsedSeconds++;
            // The listener is read once into a local, so a concurrent stop that nulls the field
            // cannot cause a call on null.
            TimerCallback callback = listener;
            if (callback != null) {
                callback.onTick();
            }
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    // the executor was shut down
                    Thread.currentThread().interrupt();
                    return;
                }
            } while (paused);
            callback = listener;
            // Checked after the sleep; for example, a count of 10 fires onTenSecondsElapsed unless
            // recording has been paused again or stopped.
            if (elapsedSeconds % 10 == 0 && callback != null && !paused) {
                callback.onTenSecondsElapsed();
            }
        }
    }
}
