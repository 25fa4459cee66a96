package requests;

/**
 * A routed request: the path (uri string) it was built with.
 */
public class BaseRequest {
    private final String path;

    public BaseRequest(BaseRequest.Builder builder) {
        this.path = builder.path;
    }

    public final String getPath() {
        return this.path;
    }

    public static class Builder {
        private final String path;

        public Builder(String path) {
            this.path = path;
        }
    }
}
