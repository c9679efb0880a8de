// Stand-in for AndroidX LifecycleObserver: marker for classes with @OnLifecycleEvent methods.
package androidx.lifecycle;

public interface LifecycleObserver {
}
