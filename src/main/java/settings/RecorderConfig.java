/*
 * Holds the options of one recording start as mutable fields with setters and some getters. No
 * setter checks or derives anything, so a value is read back exactly as set.
 */
package settings;

/**
 * The parsed start request of one recording (see RecorderEntry.start).
 */
public class RecorderConfig {
    private String entrance;
    private boolean supportsRecording;
    private boolean areaRecord;
    private int duration;
    private boolean forceFloat;
    /**
     * Starts as true, so the thumbnail shows unless a caller turns it off.
     */
    private boolean showThumbnail = true;
    /**
     * Boxed, so it stays null until set, and callers can tell that apart from an explicit false.
     * Unboxing it while unset throws a NullPointerException.
     */
    private Boolean autoStartRecord;

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public void setSupportsRecording(boolean supportsRecording) {
        this.supportsRecording = supportsRecording;
    }

    public boolean isAreaRecord() {
        return areaRecord;
    }

    public void setAreaRecord(boolean areaRecord) {
        this.areaRecord = areaRecord;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isForceFloat() {
        return forceFloat;
    }

    public void setForceFloat(boolean forceFloat) {
        this.forceFloat = forceFloat;
    }

    public boolean isShowThumbnail() {
        return showThumbnail;
    }

    public void setShowThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
    }

    public Boolean getAutoStartRecord() {
        return autoStartRecord;
    }

    public void setAutoStartRecord(Boolean autoStartRecord) {
        this.autoStartRecord = autoStartRecord;
    }
}
