package recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.audiopolicy.AudioPolicy;
import android.os.SystemClock;
import android.view.Display;
import android.view.Surface;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's parts of the device for a recording: the screen mirrored into an encoder's input
 * surface, the system audio service taking playback-capture policies, audio arriving at the
 * real-time rate, and the media decoder that reads a saved recording back.
 */
public final class ScreenHost {
    /** Audio source of every AudioRecord read (MIC = 1, playback capture = REMOTE_SUBMIX 8). */
    public static final List<Integer> audioSources = new CopyOnWriteArrayList<>();

    public static void audioInRealTime() {
        audioSources.clear();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (!audioSources.contains(record.getAudioSource())) {
                    audioSources.add(record.getAudioSource());
                }
                try {
                    Thread.sleep(size * 1000L / (record.getSampleRate() * record.getChannelCount() * 2));
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
    }

    /** The screen goes off as on a phone: the display first, then the system's SCREEN_OFF broadcast. */
    public static void screenOff(Context context) {
        Shadows.shadowOf(context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY))
                .setState(Display.STATE_OFF);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    }

    /** An encoder whose input surface receives the mirrored screen, a frame every 33 ms. */
    @Implements(MediaCodec.class)
    public static class ShadowScreenEncoder extends ShadowMediaCodec {
        /** The format the latest surface-input (video) encoder was configured with. */
        public static volatile MediaFormat videoFormat;
        private volatile Surface input;
        private volatile boolean running;
        private volatile boolean suspended;
        private boolean async;

        @Implementation
        protected Surface createInputSurface() {
            videoFormat = getInputFormat();
            input = new Surface(new SurfaceTexture(false));
            return input;
        }

        @Override
        @Implementation
        protected void native_setCallback(MediaCodec.Callback callback) {
            async = callback != null;
            super.native_setCallback(callback);
        }

        @Override
        @Implementation
        protected void native_start() {
            super.native_start();
            if (input != null) {
                running = true;
                new Thread(this::mirror, "ScreenHost").start();
            }
        }

        /** "drop-input-frames" suspends the surface input, as a device encoder does. */
        @Implementation
        protected void setParameters(String[] keys, Object[] values) {
            for (int i = 0; i < keys.length; i++) {
                if (MediaCodec.PARAMETER_KEY_SUSPEND.equals(keys[i])) {
                    suspended = ((Integer) values[i]) != 0;
                }
            }
        }

        @Implementation
        protected void native_stop() {
            running = false;
        }

        @Implementation
        protected void native_release() {
            running = false;
        }

        /**
         * A free input slot: dequeued, or in async mode the one offered or any other free one, as
         * a device encoder's surface queue has several.
         */
        @SuppressWarnings("unchecked")
        private Integer freeInput() throws ReflectiveOperationException {
            if (!async) {
                int index = native_dequeueInputBuffer(33000);
                return index >= 0 ? index : null;
            }
            List<Integer> offered = (List<Integer>) field("inputBuffersPendingQueuing");
            Integer free = ((Queue<Integer>) field("inputBuffersPendingDequeue")).poll();
            if (free != null) {
                offered.add(free);
            }
            return offered.isEmpty() ? null : offered.get(0);
        }

        private Object field(String name) throws ReflectiveOperationException {
            Field field = ShadowMediaCodec.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(this);
        }

        private void mirror() {
            while (running) {
                try {
                    Thread.sleep(33);
                    Integer index = suspended ? null : freeInput();
                    if (index != null && running) {
                        native_queueInputBuffer(index, 0, 64, SystemClock.elapsedRealtimeNanos() / 1000, 0);
                    }
                } catch (Throwable e) {
                    running = false;
                }
            }
        }
    }

    /**
     * The muxer of a recording's file: after the samples, at stop, it writes the video track's index (width, height,
     * frame count) at the file's end, as an MP4 muxer writes its index, for the decoder to read back.
     */
    @Implements(MediaMuxer.class)
    public static class ShadowRecordingMuxer extends ShadowMediaMuxer {
        private static final int INDEX = 0x76696478; // "vidx"
        private static final Map<Long, FileDescriptor> files = new ConcurrentHashMap<>();
        /** Per muxer: video track, width, height, frames written. */
        private static final Map<Long, int[]> videos = new ConcurrentHashMap<>();

        @Implementation
        protected static long nativeSetup(FileDescriptor fd, int format) throws IOException {
            long muxer = ShadowMediaMuxer.nativeSetup(fd, format);
            files.put(muxer, fd);
            return muxer;
        }

        @Implementation
        protected static int nativeAddTrack(long muxer, String[] keys, Object[] values) {
            int track = ShadowMediaMuxer.nativeAddTrack(muxer, keys, values);
            List<String> names = Arrays.asList(keys);
            if (String.valueOf(values[names.indexOf(MediaFormat.KEY_MIME)]).startsWith("video/")) {
                videos.put(muxer, new int[]{track, (Integer) values[names.indexOf(MediaFormat.KEY_WIDTH)],
                        (Integer) values[names.indexOf(MediaFormat.KEY_HEIGHT)], 0});
            }
            return track;
        }

        @Implementation
        protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer buffer, int offset, int size,
                long presentationTimeUs, int flags) {
            ShadowMediaMuxer.nativeWriteSampleData(muxer, track, buffer, offset, size, presentationTimeUs, flags);
            int[] video = videos.get(muxer);
            if (video != null && video[0] == track && (flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                video[3]++;
            }
        }

        @Implementation
        protected static void nativeStop(long muxer) {
            int[] video = videos.remove(muxer);
            FileDescriptor fd = files.remove(muxer);
            if (video != null) {
                try {
                    new FileOutputStream(fd).write(ByteBuffer.allocate(16).putInt(INDEX).putInt(video[1])
                            .putInt(video[2]).putInt(video[3]).array());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            ShadowMediaMuxer.nativeStop(muxer);
        }

        /** The video index {width, height, frames} at the end of the file, or null. */
        static int[] index(String path) {
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                if (file.length() < 16) {
                    return null;
                }
                file.seek(file.length() - 16);
                return file.readInt() == INDEX ? new int[]{file.readInt(), file.readInt(), file.readInt()} : null;
            } catch (IOException e) {
                return null;
            }
        }
    }

    /**
     * The device's media decoder for a file the host's muxer wrote: the video's frame count and rotation (the muxer
     * is given no orientation hint: 0), and its frames as plain bitmaps of the video's size.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class ShadowRecordingRetriever {
        private int[] video;

        @Implementation
        protected void setDataSource(String path) {
            video = ShadowRecordingMuxer.index(path);
            if (video == null) {
                throw new IllegalArgumentException("setDataSource failed: " + path);
            }
        }

        @Implementation
        protected String extractMetadata(int key) {
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT:
                    return String.valueOf(video[2]);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                    return "0";
                default:
                    return null;
            }
        }

        @Implementation
        protected Bitmap getFrameAtIndex(int index, MediaMetadataRetriever.BitmapParams params) {
            if (index < 0 || index >= video[2]) {
                throw new IllegalArgumentException("No frame " + index + " of " + video[2]);
            }
            return Bitmap.createBitmap(video[0], video[1], params.getPreferredConfig());
        }
    }

    /** The system audio service: takes the recorder's playback-capture policy. */
    @Implements(AudioManager.class)
    public static class ShadowAudioPolicyService extends ShadowAudioManager {
        @Implementation
        protected static int registerAudioPolicyStatic(AudioPolicy policy) {
            policy.setRegistration("screen-capture");
            return AudioManager.SUCCESS;
        }
    }
}
