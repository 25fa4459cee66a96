package meta;

/**
 * The uri a route lookup is made with.
 */
public class PostCard {
    private final String uri;

    public PostCard(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return this.uri;
    }
}
