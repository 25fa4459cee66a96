// Stand-in for the maker's spring animation library: each frame of a spring's motion.
package app.transform;

public interface SpringObserver {
    void onSpringUpdate(SpringEvent event);
}
