/*
 * Receives each scheduled recording step and any recording error.
 */
package recorder4;

import record.RecordException;

public interface ActionListener {
    void onActionScheduled(int action);

    void onErrorOccurred(RecordException recordException);
}
