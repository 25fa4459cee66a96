/*
 * Extends Muxer with a way to hand the capture a Context.
 */
package audio.capture;

import android.content.Context;

import recorder2.Muxer;

public  interface CaptureCallback extends Muxer {
    void attachContext(Context ctx);

}
