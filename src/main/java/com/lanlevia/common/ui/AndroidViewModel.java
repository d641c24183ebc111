package com.lanlevia.common.ui;

import android.app.Application;

import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.Response;

/**
 * Base of the app's view models: an androidx AndroidViewModel, which holds the application, and
 * sends its requests through a ServiceHelper.
 */
public class AndroidViewModel extends androidx.lifecycle.AndroidViewModel {
    private final ServiceHelper serviceHelper = new ServiceHelper(false);

    public AndroidViewModel(Application application) {
        super(application);
    }

    protected <TRequest extends Request, TResponse extends Response> void sendRequest(TRequest request, LoadCompleteListener<TRequest, TResponse> callback) {
        serviceHelper.sendRequest(request, callback);
    }
}
