// Stand-in for the maker's spring animation library: holds the springs of one object and sends their events.
package app.transform;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpringManager {
    static final int START = 0;
    static final int UPDATE = 1;
    static final int END = 2;
    static final int CANCEL = 3;
    private final List<Spring> springs = new ArrayList<>();
    private final Map<SpringObserver, List<Spring>> observers = new LinkedHashMap<>();
    private final Map<SpringListener, List<Spring>> listeners = new LinkedHashMap<>();

    public static SpringManager create(Context context) {
        return new SpringManager();
    }

    public static SpringManager getInstance(Context context) {
        return create(context);
    }

    public void addSpring(Spring spring) {
        spring.manager = this;
        springs.add(spring);
    }

    public void addObserver(SpringObserver observer, Spring... springs) {
        observers.put(observer, List.of(springs));
    }

    public void addListener(SpringListener listener, Spring... springs) {
        listeners.put(listener, List.of(springs));
    }

    public void stopAnimations() {
        for (Spring spring : new ArrayList<>(springs)) {
            spring.cancel();
        }
    }

    public void cancelAnimations(String reason) {
        Log.d("SpringManager", "cancelAnimations: " + reason);
        stopAnimations();
    }

    public void release() {
        stopAnimations();
        for (Spring spring : springs) {
            spring.manager = null;
        }
        springs.clear();
        observers.clear();
        listeners.clear();
    }

    /**
     * The object has come to rest: the position springs that released it end.
     */
    void onRest() {
        for (Spring spring : new ArrayList<>(springs)) {
            if (spring instanceof PositionSpring) {
                ((PositionSpring) spring).onRest();
            }
        }
    }

    void dispatch(Spring spring, int what, SpringEvent event) {
        if (what == UPDATE) {
            for (Map.Entry<SpringObserver, List<Spring>> entry : new ArrayList<>(observers.entrySet())) {
                if (entry.getValue().contains(spring)) {
                    entry.getKey().onSpringUpdate(event);
                }
            }
            return;
        }
        for (Map.Entry<SpringListener, List<Spring>> entry : new ArrayList<>(listeners.entrySet())) {
            if (entry.getValue().contains(spring)) {
                if (what == START) {
                    entry.getKey().onSpringStart(event);
                } else if (what == END) {
                    entry.getKey().onSpringEnd(event);
                } else {
                    entry.getKey().onSpringCancel(event);
                }
            }
        }
    }
}
