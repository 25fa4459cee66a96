/*
 * Turns an action bit or mask into a log label for the scheduler's messages by testing bits in a
 * fixed order and appending only the first match.
 */
package recorder4;

public abstract class RecordActions {
    public static String describe(int action) {
        StringBuilder sb = new StringBuilder();
        if ((action & 1) != 0) {
            sb.append("construct|");
        } else if ((action & 2) != 0) {
            sb.append("permission_check|");
        } else if ((action & 4) != 0) {
            sb.append("init_recorder|");
        } else if ((action & 8) != 0) {
            sb.append("create_new_file|");
        } else if ((action & 16) != 0) {
            sb.append("start_record|");
        } else if ((action & 32) != 0) {
            sb.append("recording|");
        } else if ((action & 64) != 0) {
            sb.append("pause|");
        } else if ((action & 128) != 0) {
            sb.append("stop_record|");
        } else if ((action & 512) != 0) {
            sb.append("finish|");
        } else if ((action & 256) != 0) {
            sb.append("save_record_file|");
        } else if ((action & 1024) != 0) {
            sb.append("error_occurred|");
        } else {
            sb.append("empty");
        }
        return sb.toString();
    }
}
