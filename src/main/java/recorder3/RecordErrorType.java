package recorder3;

/**
 * States the session reports to the view without ending it: a call blocks the start, or the file
 * reached the FAT size limit.
 */
public enum RecordErrorType {
    IN_CALL,
    PHONE_FAT_LIMIT
}
