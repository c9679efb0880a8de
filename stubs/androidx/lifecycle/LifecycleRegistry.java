// Stand-in for AndroidX LifecycleRegistry: holds the current state (field mState) and calls the observers'
// @OnLifecycleEvent methods by reflection for each event; a new observer is brought up to the current state.
package androidx.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleRegistry extends Lifecycle {
    /** The current state. */
    public State mState = State.INITIALIZED;
    private final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();

    @Override
    public void addObserver(LifecycleObserver observer) {
        // An observer added twice is kept and called twice here; the library ignores the repeat.
        observers.add(observer);
        if (mState.isAtLeast(State.CREATED)) {
            dispatch(observer, Event.ON_CREATE);
        }
        if (mState.isAtLeast(State.STARTED)) {
            dispatch(observer, Event.ON_START);
        }
    }

    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                mState = State.CREATED;
                break;
            case ON_START:
                mState = State.STARTED;
                break;
        }
        for (LifecycleObserver observer : observers) {
            dispatch(observer, event);
        }
    }

    private static void dispatch(LifecycleObserver observer, Event event) {
        for (Class<?> type = observer.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
                if (annotation != null && annotation.value() == event) {
                    try {
                        method.setAccessible(true);
                        // Called with no arguments, unlike the library, which also takes methods
                        // with a LifecycleOwner parameter.
                        method.invoke(observer);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException("Failed to call observer method", e.getCause());
                    }
                }
            }
        }
    }
}
