// Stand-in for the androidx data-binding runtime, which no registry serves: own code written from
// this app's callers.
package androidx.databinding;

import java.io.Serializable;

/** An observable boolean; setting a different value notifies the callbacks. */
public class ObservableBoolean extends BaseObservable implements Serializable {
    private boolean mValue;

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
