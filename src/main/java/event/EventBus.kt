package event

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's event bus. A listener gets only the events of the types it registered for, on the main
 * looper: at once when the event is posted there, through the main handler when it is posted from
 * another thread (binder callbacks, work threads).
 */
class EventBus private constructor() {
    private val listeners = ConcurrentHashMap<RecordEventType, CopyOnWriteArrayList<EventListener>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(type: RecordEventType, listener: EventListener) {
        listeners.getOrPut(type) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun unregister(type: RecordEventType, listener: EventListener) {
        listeners[type]?.remove(listener)
    }

    fun post(event: RecordEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event)
        } else {
            mainHandler.post { dispatch(event) }
        }
    }

    private fun dispatch(event: RecordEvent) {
        listeners[event.type]?.forEach { it.onEvent(event) }
    }

    companion object {
        @get:JvmName("bus")
        val instance = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance

        @JvmStatic
        fun get(): EventBus = instance
    }
}
