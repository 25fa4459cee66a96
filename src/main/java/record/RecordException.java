/*
 * Carries a recording error code and an optional cause. It does not extend Throwable, so it cannot
 * be thrown and is passed around as a plain value.
 */
package record;

public class RecordException {
    private ErrorCode code;
    /**
     * Stays null when the one-argument constructor is used, so callers of getCause must handle
     * null.
     */
    private Throwable cause;

    public enum ErrorCode {
        LACK_PERMISSIONS,
        CREATE_FILE_ERROR,
        RECORD_IN_CALL,
        SDCARD_SPACE_INSUFFICIENT,
        SPACE_INSUFFICIENT,
        OUT_SDCARD_FORMAT_LIMIT,
        MEDIA_INJECT,
        SAVE_FILE_ERROR,
        RECORD_ERROR,
        QUICK_FINISH,
        CODEC_ERR
    }

    public RecordException(ErrorCode errorCode) {
        this.code = errorCode;
    }

    public RecordException(ErrorCode errorCode, Throwable th) {
        this.code = errorCode;
        this.cause = th;
    }

    public Throwable getCause() {
        return this.cause;
    }

    public ErrorCode getCode() {
        return this.code;
    }
}
