package com.lanlevia.common.ui;

import android.app.Application;

/**
 * Base of the app's view models: an androidx AndroidViewModel, which holds the application.
 */
public class AndroidViewModel extends androidx.lifecycle.AndroidViewModel {

    public AndroidViewModel(Application application) {
        super(application);
    }
}
