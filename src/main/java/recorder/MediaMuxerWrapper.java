package recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.display.TagLogger;

import recorder2.BaseRecorder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One MP4 muxer shared by the video and audio recorders. It starts once every expected track is
 * added, and recorders waiting for that wait on this object. A zero-size end-of-stream sample
 * marks a track done; the muxer stops when every track is done.
 */
public class MediaMuxerWrapper {
    private final TagLogger log = TagLogger.create("MediaMuxerWrapper");
    private final MediaMuxer muxer;
    private final int trackCount;
    private final RecorderExecutor executor = new RecorderExecutor();
    private int addedTracks;
    private int endedTracks;
    private volatile boolean started;
    private boolean stopped;

    public MediaMuxerWrapper(FileDescriptor fd, int trackCount) throws IOException {
        this.muxer = new MediaMuxer(fd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.trackCount = trackCount;
    }

    public synchronized int addTrack(MediaFormat format) {
        addedTracks++;
        return muxer.addTrack(format);
    }

    /**
     * True only for the call that started the muxer.
     */
    public synchronized boolean start() {
        if (started || stopped || addedTracks < trackCount) {
            return false;
        }
        muxer.start();
        started = true;
        log.debug("start with tracks: " + addedTracks);
        notifyAll();
        return true;
    }

    public boolean isStarted() {
        return started;
    }

    public synchronized void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            if (++endedTracks >= trackCount) {
                stop();
            }
            return;
        }
        if (started && !stopped) {
            muxer.writeSampleData(trackIndex, buffer, info);
        }
    }

    /**
     * Stops (when started) and releases the muxer; later samples are dropped.
     */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        try {
            if (started) {
                muxer.stop();
            }
            muxer.release();
        } catch (Throwable e) {
            log.error("stop error: " + e.getMessage());
        }
        executor.pool.shutdown();
        notifyAll();
    }

    public RecorderExecutor getExecutor() {
        return executor;
    }

    /**
     * Runs the recorders' setup work and their drain loops off the caller's thread.
     */
    public static class RecorderExecutor {
        private final ExecutorService pool = Executors.newCachedThreadPool();

        public void execute(Runnable task) {
            pool.execute(task);
        }

        public void register(BaseRecorder recorder) {
            pool.execute(recorder);
        }
    }
}
