// Stands in for the maker's statistics SDK parameters: the package and version the events are sent for.
package stat;

public final class StatParams {
    final String packageName;
    final String version;

    private StatParams(Builder builder) {
        this.packageName = builder.packageName;
        this.version = builder.version;
    }

    public static final class Builder {
        private String packageName;
        private String version;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public StatParams build() {
            return new StatParams(this);
        }
    }
}
