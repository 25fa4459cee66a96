/*
 * Adds a list of details to a recording error; getDetails returns the same list reference the
 * constructor received.
 */
package record;

import java.util.ArrayList;

public class RecordListException extends RecordException {
    private ArrayList details;

    public RecordListException(RecordException.ErrorCode code, Throwable throwable, ArrayList arrayList) {
        super(code, throwable);
        this.details = arrayList;
    }

    public ArrayList getDetails() {
        return this.details;
    }
}
