// Stand-in for the androidx data-binding runtime, which no registry serves: own code written from
// this app's callers.
package androidx.databinding;

import java.io.Serializable;

/** One observable value; setting a different value notifies the callbacks. */
public class ObservableField<T> extends BaseObservable implements Serializable {
    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
