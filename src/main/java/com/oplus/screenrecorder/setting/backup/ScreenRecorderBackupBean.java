/*
 * Plain mutable holder for nine integer screen recorder settings, read and written through
 * matching getters and setters, with toString printing every field for logging. None of the
 * setters validate or clamp, so any int is accepted and stored as given. The values carry no
 * meaning inside this class, so a caller must agree with whoever reads them on what each number
 * stands for.
 */
package com.oplus.screenrecorder.setting.backup;

public class ScreenRecorderBackupBean {
    private int audioSourceState;
    private int showCameraState;
    private int showTouchPointsState;
    private int videoCustomBitRateState;
    private int videoCustomResolutionState;
    /**
     * Not set by the eight-argument constructor, so it stays 0 unless setVideoEncoding is called
     * afterwards.
     */
    private int videoEncoding;
    private int videoFrameRate;
    private int videoOrientationState;
    private int videoResolutionState;

    public ScreenRecorderBackupBean() {
    }

    /**
     * Fills eight of the nine fields; the parameter order differs from the field declaration
     * order, so callers must match positions carefully, for example the fourth argument lands in
     * videoOrientationState.
     */
    public ScreenRecorderBackupBean(int showCameraState, int showTouchPointsState, int audioSourceState, int videoOrientationState, int videoResolutionState, int videoCustomResolutionState, int videoCustomBitRateState, int videoFrameRate) {
        this.showCameraState = showCameraState;
        this.showTouchPointsState = showTouchPointsState;
        this.audioSourceState = audioSourceState;
        this.videoOrientationState = videoOrientationState;
        this.videoResolutionState = videoResolutionState;
        this.videoCustomResolutionState = videoCustomResolutionState;
        this.videoCustomBitRateState = videoCustomBitRateState;
        this.videoFrameRate = videoFrameRate;
    }

    public int getAudioSourceState() {
        return this.audioSourceState;
    }

    public int getShowCameraState() {
        return this.showCameraState;
    }

    public int getShowTouchPointsState() {
        return this.showTouchPointsState;
    }

    public int getVideoCustomBitRateState() {
        return this.videoCustomBitRateState;
    }

    public int getVideoCustomResolutionState() {
        return this.videoCustomResolutionState;
    }

    public int getVideoEncoding() {
        return this.videoEncoding;
    }

    public int getVideoFrameRate() {
        return this.videoFrameRate;
    }

    public int getVideoOrientationState() {
        return this.videoOrientationState;
    }

    public int getVideoResolutionState() {
        return this.videoResolutionState;
    }

    public void setAudioSourceState(int audioSourceState) {
        this.audioSourceState = audioSourceState;
    }

    public void setShowCameraState(int showCameraState) {
        this.showCameraState = showCameraState;
    }

    public void setShowTouchPointsState(int showTouchPointsState) {
        this.showTouchPointsState = showTouchPointsState;
    }

    public void setVideoCustomBitRateState(int videoCustomBitRateState) {
        this.videoCustomBitRateState = videoCustomBitRateState;
    }

    public void setVideoCustomResolutionState(int videoCustomResolutionState) {
        this.videoCustomResolutionState = videoCustomResolutionState;
    }

    public void setVideoEncoding(int videoEncoding) {
        this.videoEncoding = videoEncoding;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public void setVideoOrientationState(int videoOrientationState) {
        this.videoOrientationState = videoOrientationState;
    }

    public void setVideoResolutionState(int videoResolutionState) {
        this.videoResolutionState = videoResolutionState;
    }

    @Override
    public String toString() {
        // Prints the fields in an order of its own, starting with showTouchPointsState and ending
        // with videoEncoding, not in declaration or constructor order.
        return "ScreenRecorderBackupBean{showTouchPointsState=" + this.showTouchPointsState + ", showCameraState=" + this.showCameraState + ", audioSourceState=" + this.audioSourceState + ", videoOrientationState=" + this.videoOrientationState + ", videoResolutionState=" + this.videoResolutionState + ", videoCustomResolutionState=" + this.videoCustomResolutionState + ", videoCustomBitRateState=" + this.videoCustomBitRateState + ", videoFrameRate=" + this.videoFrameRate + ", videoEncoding=" + this.videoEncoding + '}';
    }
}
