package app.request;

/**
 * Outcome of one action call: 0 is success, negative codes tell what failed; -1 until a call sets
 * it.
 */
public final class CallResult<T> {
    private int code = -1;
    private T value;

    public void setCode(int code) {
        this.code = code;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public boolean hasValue() {
        return value != null;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
