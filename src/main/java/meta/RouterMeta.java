package meta;

/**
 * A registered route: its uri and the name of the class it opens.
 */
public class RouterMeta {
    private final String uri;
    private final String className;

    public RouterMeta(String uri, String className) {
        this.uri = uri;
        this.className = className;
    }

    public String getUri() {
        return this.uri;
    }

    /**
     * The target class, or null when it can't be loaded.
     */
    public Class getTargetClass() {
        try {
            return Class.forName(this.className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
