/*
 * Contract a track recorder gives its owner: attach muxer and projection, start draining, signal
 * or stop, and receive progress callbacks.
 */
package recorder2;

import android.media.projection.MediaProjection;

import recorder.MediaMuxerWrapper;

public interface Muxer {

	void setMuxer(MediaMuxerWrapper muxer);

	void setMediaProjection(MediaProjection projection);


	void start2();


	void signal();

	void stop();

	public interface Callback {
		void onReady();
	
		void onError(Throwable e);
	
		void onBytesWritten(long size);
		void onStop();
	}
}
