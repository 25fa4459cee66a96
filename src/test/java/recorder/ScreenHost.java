package recorder;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.audiopolicy.AudioPolicy;
import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's parts of the device for a recording: the screen mirrored into an encoder's input
 * surface, the system audio service taking playback-capture policies, and audio arriving at the
 * real-time rate.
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
