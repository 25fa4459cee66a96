/*
 * Mixes two 16-bit little-endian PCM buffers by averaging each pair of samples into a copy of the
 * first buffer.
 */
package audio.capture;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * simple mixing
 */
abstract class PcmMixer {
    public static byte[] mix(byte[] src1, byte[] src2) {
        // Both inputs are copied to src1's length, so a shorter src2 is padded with zeros and a
        // longer one is truncated.
        byte[][] streams = new byte[][]{Arrays.copyOf(src1,src1.length),Arrays.copyOf(src2,src1.length)};
        byte[] result = streams[0];
        if (result == null) return null;
        for (byte[] stream : streams) {
            if (stream == null || stream.length != result.length)
                return null;
        }
        int depth = 2;
        // With an odd length, the trailing byte keeps the value copied from src1.
        int sampleCount = result.length / depth;
        short[][] samples = (short[][]) Array.newInstance(short.class, streams.length, sampleCount);
        // convert the pcm data 16 bits into a short to fill the sample array
        for (int i = 0; i < samples.length; ++i)
            for (int j = 0; j < sampleCount; ++j)
                samples[i][j] = (short) ((streams[i][j * 2] & 0xff) |
                        (streams[i][j * 2 + 1] & 0xff) << 8);
        short[] mixed = new short[sampleCount];
        for (int i = 0; i < sampleCount; ++i) {
            int sum = 0;
            for (short[] sample : samples) sum += sample[i];
            // Summing in an int avoids overflow: e.g. 30000 and 20000 give 50000, and 25000 is
            // stored.
            mixed[i] = (short) (sum / streams.length);
        }
        for (int i = 0; i < sampleCount; ++i) {
            int beg = i * 2;
            result[beg] = (byte) (mixed[i] & 0xff);
            result[beg + 1] = (byte) ((mixed[i] & 0xff00) >> 8);
        }
        return result;
    }
}
