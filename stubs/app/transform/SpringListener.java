// Stand-in for the maker's spring animation library: start, end and cancel of a spring's motion.
package app.transform;

public interface SpringListener {
    void onSpringStart(SpringEvent event);

    void onSpringEnd(SpringEvent event);

    void onSpringCancel(SpringEvent event);
}
