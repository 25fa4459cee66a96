/*
 * Pulls encoded output from a MediaCodec and writes it as one track of a shared muxer, with
 * subclasses supplying the tag, logging flags and timestamp check. setMuxer arms the recorder, and
 * start2 and every empty dequeue request another drain pass. run, the Runnable body, waits on lock
 * between passes. Once signal sets stopping, run makes one last drain, writes an end-of-stream
 * sample, releases the codec and handler thread, and reports onStop.
 */
package recorder2;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;

import app.display.TagLogger;

import recorder.MediaMuxerWrapper;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public abstract class BaseRecorder implements Runnable, Muxer {

	/**
	 * Set by setMuxer; drain loops and requestDrain accepts requests only while it is true;
	 * cleared on end of stream, in release and when run exits.
	 */
	protected volatile boolean running;

	/**
	 * Set by signal; makes run do its final drain and stops requestDrain from queuing more passes.
	 */
	protected volatile boolean stopping;

	protected volatile boolean paused;

	/**
	 * Set when drain sees a buffer flagged end of stream.
	 */
	protected volatile boolean endOfStream;
	/**
	 * Guards the flags and pendingCount; run waits on it, and setMuxer, signal and requestDrain
	 * notify it.
	 */
	protected Object lock;
	/**
	 * indicate this recorder is enable or not
	 */
	protected volatile boolean enabled = false;
	/**
	 * index of the muxer track
	 */
	protected int trackIndex = -1;
	protected MediaCodec codec;
	protected MediaMuxerWrapper muxer;
	protected long startTimeUs;
	protected long firstTimeUs;
	protected long mLastTimeUs;
	protected long mElapsedUs;
	/**
	 * Source timestamp of the first frame, the pause time taken out so far, and whether the next
	 * frame after a resume still has to be rebased.
	 */
	protected long mFrameOffsetPts;
	protected long mOffsetPTSUs;
	protected volatile boolean mEnableOffsetAdjust;
	protected TagLogger log;

	protected Context context;
	private HandlerThread thread;

	private Handler handler;

	/**
	 * BufferInfo objects handed back after a negative dequeue and reused by the next drain pass
	 * instead of allocating new ones.
	 */
	private LinkedList<MediaCodec.BufferInfo> bufferPool;

	protected MediaProjection projection;
	/**
	 * Drain passes requested but not yet run; run consumes one per loop.
	 */
	private int pendingCount;

	private MediaCodec.BufferInfo bufferInfo;

	/**
	 * Nulled by stop and after onStop, so every callback is skipped from then on.
	 */
	protected Muxer.Callback listener;


	/**
	 * Starts a dedicated HandlerThread here; only release quits it.
	 */
	public BaseRecorder(Context context, Muxer.Callback listener) {
		this.log = TagLogger.createWithFlag(getTag(), isEnabled());
		this.lock = new Object();
		this.context = context;
		this.bufferPool = new LinkedList<>();
		this.listener = listener;
		this.bufferInfo = new MediaCodec.BufferInfo();
		this.thread = new HandlerThread("BaseRecorder");
		this.thread.start();
		this.handler = new Handler(this.thread.getLooper());
	}

	protected abstract String getTag();
	protected abstract boolean isEnabled();
	protected abstract boolean isVerbose();

	/**
	 * Reports onStop at most once, because the listener is cleared right after.
	 */
	private void notifyStopped() {
		if(listener!=null){
			log.debug("callbackStop");
			listener.onStop();
			listener = null;
		}
	}

	@Override
	public void setMediaProjection(MediaProjection projection) {
		this.projection = projection;
	}

	/**
	 * Must run before start2, because requestDrain accepts passes only while running is true.
	 */
	@Override
	public void setMuxer(MediaMuxerWrapper muxer) {
		this.muxer = muxer;
		synchronized (lock) {
			running = true;
			stopping = false;
			paused = false;
			lock.notifyAll();
		}
	}

	/**
	 * Has effect only on the first call while running. The muxer is notified too, so a drain pass
	 * waiting for the muxer to start wakes and sees stopping.
	 */
	@Override
	public void signal() {
		boolean needNotify = false;
		synchronized (lock) {
			if (running && !stopping) {
				stopping = true;
				lock.notifyAll();
				needNotify = true;
			}
		}
		if (needNotify) {
			synchronized (muxer) {
				muxer.notifyAll();
			}
		}
	}

	/**
	 * Queues the first drain pass; does nothing unless setMuxer has run and no stop is pending.
	 */
	@Override
	public void start2() {
		requestDrain();
	}

	/**
	 * Stops without reporting: the listener is dropped, a running drain loop ends on its own and
	 * releases the codec, an idle recorder is released here.
	 */
	@Override
	public void stop() {
		listener = null;
		if (running) {
			signal();
		} else {
			release();
		}
	}

	public void pauseRecord() {
		paused = true;
	}

	public void resumeRecord() {
		paused = false;
	}

	/**
	 * Drains what the encoder still holds, then the run loop ends and reports onStop.
	 */
	public void stopRecord() {
		signal();
	}

	/**
	 * Tries the named codec first; if creating it by name throws IOException, falls back to any
	 * encoder for the MIME type, whose IOException is passed on.
	 */
	protected MediaCodec createCodec(String codecName, String mimeType) throws IOException {
		MediaCodec codec = null;
		if (codecName != null) {
			try {
				codec = MediaCodec.createByCodecName(codecName);
			} catch (IOException ignored) {
			}
		}
		if (codec == null) {
			codec = MediaCodec.createEncoderByType(mimeType);
		}
		return codec;
	}

	/**
	 * Each pass dequeues with a 10 ms timeout until a negative index or end of stream. Any
	 * negative index, a format change included, returns the BufferInfo to the pool, requests
	 * another pass and ends this one, so run regains control between outputs.
	 */
	protected void drain() {
		while (running) {
			bufferInfo = null;
			if (!bufferPool.isEmpty()) {
				bufferInfo = bufferPool.poll();
			}
			if (bufferInfo == null) {
				bufferInfo = new MediaCodec.BufferInfo();
			}

			int bufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
			if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// should happen before receiving buffers, and should only happen once
				if (trackIndex == -1) {
					MediaFormat newFormat = codec.getOutputFormat();
					onFormatChanged(newFormat);
					trackIndex = muxer.addTrack(newFormat);
				}

				// start() is called on every format change; when it returns false, the pass blocks
				// until the muxer reports started or stopping is set. onReady fires when start()
				// returns true, and also when stopping is already set.
				if (!muxer.start() && !stopping) {
					synchronized (muxer) {
						while (!muxer.isStarted() && !stopping) {
							try {
								if (isVerbose()) {
									log.debug("wait MediaMuxer start");
								}
								muxer.wait();
							} catch (InterruptedException ignored) {
							}
						}
					}
				}

				else {
					if (listener != null) {
						listener.onReady();
					}
				}
			}

			if (bufferIndex >= 0) {
				writeOutput(bufferIndex, bufferInfo);
			}
			else if (bufferIndex < 0) {
				// Cleared before pooling so a reused BufferInfo carries no stale flags.
				bufferInfo.set(0, 0, 0, 0);
				bufferPool.offer(bufferInfo);
				requestDrain();
				break;
			}

			// Reached only for real buffers; once running is false, later requestDrain calls are
			// refused.
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				running = false;
				endOfStream = true;
				break;      // out of while
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Codec config data has its size zeroed, so it is never muxed. Muxer failures go to onError,
	 * and the buffer is released in every case.
	 */
	protected void writeOutput(int bufferIndex, MediaCodec.BufferInfo bufferInfo){
		ByteBuffer buffer = codec.getOutputBuffer(bufferIndex);

		final boolean isConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
		if (isConfig) {
			log.debug("Ignoring BUFFER_FLAG_CODEC_CONFIG");
			bufferInfo.size = 0;
		}

		final int size = bufferInfo.size;
		final boolean eos = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) !=0);
		// An end-of-stream buffer is not written here but still reports its size to the listener.
		if (size != 0 || eos) {
			if (!eos && buffer != null && !isConfig) {

				// A sample with a nonzero timestamp that the subclass rejects is counted and
				// released without being written.
				if (bufferInfo.presentationTimeUs != 0) {
					if (!isTimestampValid(bufferInfo)) {
						if (listener != null) {
							listener.onBytesWritten(size);
						}
						// 释放输出buffer，以便继续使用
						codec.releaseOutputBuffer(bufferIndex, false);
						return;
					}
				}

				// Narrows the buffer to the sample; for example, offset 16 and size 4096 give
				// position 16 and limit 4112.
				buffer.position(bufferInfo.offset);
				buffer.limit(bufferInfo.offset + size);
				if (isVerbose()) {
					log.debug("CaptureFrame onFrameEncoded : " + bufferInfo.presentationTimeUs);
				}
				try {
					muxer.writeSampleData(trackIndex, buffer, bufferInfo);
				} catch (Throwable t) {
					Muxer.Callback callback = listener;
					if (callback != null) {
						callback.onError(t);
					}
				}
			}
			if (listener != null) {
				listener.onBytesWritten(size);
			}
		}
		// 释放输出buffer，以便继续使用
		codec.releaseOutputBuffer(bufferIndex, false);
	}

	/**
	 * Returns false and queues nothing when not running or when stopping; otherwise increments
	 * pendingCount and wakes run.
	 */
	protected boolean requestDrain() {
		boolean result = false;
		synchronized (lock) {
			if (running && !stopping) {
				pendingCount++;
				lock.notifyAll();
				result = true;
			}
		}
		return result;
	}


	/**
	 * Called only for non-config, non-end-of-stream samples with a nonzero timestamp; returning
	 * false drops the sample.
	 */
	protected abstract boolean isTimestampValid(MediaCodec.BufferInfo bufferInfo);

	/**
	 * Hook called with the codec's output format just before the track is added, only while no
	 * track exists yet.
	 */
	protected void onFormatChanged(MediaFormat newFormat) {
	}

	/**
	 * Stops and frees the codec under lock, logging any failure, then quits the handler thread;
	 * getHandler returns null afterwards.
	 */
	protected void release() {
		log.debug("release");
		synchronized (lock) {
			running = false;
			try {
				if (codec != null) {
					codec.stop();
					codec.release();
					codec = null;
				}
			} catch (Throwable e) {
				log.error("release error: " + e.getMessage());
			}
		}
		if (thread != null) {
			thread.quitSafely();
			handler.removeCallbacksAndMessages(null);
			handler = null;
			thread = null;
		}
	}

	@Override
	public void run() {
		// Clears any stopping flag and pending count set earlier, so a signal made before run
		// begins is undone here.
		synchronized (lock) {
			stopping = false;
			pendingCount = 0;
			lock.notifyAll();
		}

		for (; ; ) {
			boolean stopping;
			boolean hasPending;
			// Reads both values and consumes one request in one locked step, so a concurrent
			// requestDrain is not lost.
			synchronized (lock) {
				stopping = this.stopping;
				hasPending = pendingCount > 0;
				if (hasPending) {
					pendingCount--;
				}
			}
			// Final pass: drains what is left, then writes the end-of-stream sample; errors go to
			// onError, and the loop ends either way.
			if (stopping) {
				try {
					drain();
					signalEndOfStream();
				} catch (Throwable e) {
					if (listener != null) {
						listener.onError(e);
					}
				}
				break;      // out of for
			}

			if (!hasPending) {
				// Waits up to 5 s; both a notify and a timeout loop back to recheck stopping and
				// pendingCount.
				synchronized (lock) {
					try {
						lock.wait(5000);
						continue;   // go when notified instead of waiting
					} catch (InterruptedException e) {
						break;      // out of for
					}
				}
			}

			try {
				drain();
			} catch (Throwable e) {
				log.debug("drain error: " + e.getMessage());
				if (listener != null) {
					listener.onError(e);
				}
				break;  // out of for
			}
		}

		// However the loop ended, the recorder is released and onStop is reported under lock.
		synchronized (lock) {
			stopping = true;
			running = false;
			release();
			notifyStopped();
		}
	}

	/**
	 * Writes an empty sample flagged end of stream to the track, if one was added, and resets
	 * trackIndex so a later format change adds a new track.
	 */
	protected void signalEndOfStream() {
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		ByteBuffer buffer = ByteBuffer.allocate(0);
		bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

		log.debug("signalEndOfStream");
		if (trackIndex != -1) {
			try {
				muxer.writeSampleData(trackIndex, buffer, bufferInfo);
			} catch (Throwable e) {
				log.error("signalEndOfStream error: " + e.getMessage());
			}
		}
		trackIndex = -1;
	}
}
