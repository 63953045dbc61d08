// Stand-in for android.arch.lifecycle 1.1.1 (not served here; support 28.0.0 links against it):
// a value with observers, who are told of each new value while they are registered.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {
    private final List<Observer<? super T>> observers = new ArrayList<>();
    private T value;

    /**
     * Ignores owner; real LiveData delivers only while the owner is started and removes the
     * observer once it is destroyed.
     */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (observers.contains(observer)) return;
        observers.add(observer);
        if (observers.size() == 1) onActive();
        if (value != null) observer.onChanged(value);
    }

    public void removeObserver(Observer<? super T> observer) {
        if (observers.remove(observer) && observers.isEmpty()) onInactive();
    }

    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    protected void setValue(T value) {
        this.value = value;
        for (Observer<? super T> observer : new ArrayList<>(observers)) observer.onChanged(value);
    }

    public T getValue() {
        return value;
    }

    public boolean hasActiveObservers() {
        return !observers.isEmpty();
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
