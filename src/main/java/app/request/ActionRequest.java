package app.request;

/**
 * One call of a component action: the name the component is registered under, the action name
 * and the arguments. A context set without arguments becomes the only argument.
 */
public final class ActionRequest {
    private final String className;
    private final String action;
    private final Object[] args;

    private ActionRequest(Builder builder) {
        this.className = builder.className;
        this.action = builder.action;
        this.args = builder.args == null && builder.context != null ? new Object[]{builder.context} : builder.args;
    }

    public String getClassName() {
        return className;
    }

    public String getAction() {
        return action;
    }

    public Object[] getArgs() {
        return args;
    }

    public static final class Builder {
        private final String className;
        private final String action;
        private Object[] args;
        private Object context;

        public Builder(String className, String action) {
            this.className = className;
            this.action = action;
        }

        public Builder withParams(Object... params) {
            this.args = params;
            return this;
        }

        public Builder setContext(Object context) {
            this.context = context;
            return this;
        }

        public ActionRequest build() {
            return new ActionRequest(this);
        }
    }
}
