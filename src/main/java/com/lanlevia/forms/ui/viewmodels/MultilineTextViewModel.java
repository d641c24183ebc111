/*
 * Backs a multiline text editor whose draft answer is stored per element response.
 * loadTemporaryAnswer fetches any stored draft; if one exists, it fills multilineText, records it
 * as currentSavedAnswer and sets previousAnswerLoaded. saveTemporaryAnswer sends a draft only when
 * it differs from currentSavedAnswer and records it once the request completes. Setting or loading
 * text posts the text length to cursorPosition so the view can place the cursor at the end.
 */
package com.lanlevia.forms.ui.viewmodels;

import android.app.Application;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.SingleLiveEvent;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.service.DeleteTemporaryAnswerRequest;
import com.lanlevia.forms.service.LoadTemporaryAnswerRequest;
import com.lanlevia.forms.service.LoadTemporaryAnswerResponse;
import com.lanlevia.forms.service.SaveTemporaryAnswerRequest;
import com.lanlevia.forms.service.SaveTemporaryAnswerResponse;

import java.util.UUID;

public class MultilineTextViewModel extends AndroidViewModel {
    private ObservableField<String> multilineText = new ObservableField<>();
    private ObservableBoolean previousAnswerLoaded = new ObservableBoolean();
    private ObservableBoolean isEnabled = new ObservableBoolean();
    private SingleLiveEvent<Integer> cursorPosition = new SingleLiveEvent<>();
    /**
     * Last text known to be stored, used to skip saves of unchanged text; null until a load finds
     * a draft or a save completes.
     */
    private String currentSavedAnswer;
    /**
     * Taken from the ServiceLocator when the view model is built.
     */
    protected EventAggregator eventAggregator;

    public MultilineTextViewModel(@NonNull Application application) {
        super(application);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
    }

    public void deleteTemporaryAnswer(UUID elementResponseGuid) {
        // The listener is null, so the delete's outcome is not handled here.
        sendRequest(new DeleteTemporaryAnswerRequest(elementResponseGuid), null);
    }

    public SingleLiveEvent<Integer> getCursorPosition() {
        return cursorPosition;
    }

    public ObservableBoolean getIsEnabled() {
        return isEnabled;
    }

    public ObservableField<String> getMultilineText() {
        return multilineText;
    }

    public ObservableBoolean getPreviousAnswerLoaded() {
        return previousAnswerLoaded;
    }

    public void loadTemporaryAnswer(UUID elementResponseGuid) {
        sendRequest(new LoadTemporaryAnswerRequest(elementResponseGuid), new LoadCompleteListener<LoadTemporaryAnswerRequest, LoadTemporaryAnswerResponse>() {
            @Override
            public void loadComplete(RequestResult<LoadTemporaryAnswerRequest, LoadTemporaryAnswerResponse> result) {

                if (result.getResponse().getTemporaryAnswer() == null) {

                    // Without a stored draft the current text stays, and the cursor moves to its
                    // end only if the text is non-empty; for "abc" it posts 3, and for null or ""
                    // it posts nothing.
                    if (getMultilineText().get() != null && getMultilineText().get().length() > 0) {
                        cursorPosition.postValue(getMultilineText().get().length());
                    }
                    return;
                }

                // setMultilineText already posts the length, so on this path the cursor position
                // is posted twice with the same value.
                MultilineTextViewModel.this.setMultilineText(result.getResponse().getTemporaryAnswer());

                // Read back from the field so currentSavedAnswer matches exactly what the editor
                // holds.
                currentSavedAnswer = MultilineTextViewModel.this.multilineText.get();
                previousAnswerLoaded.set(true);

                cursorPosition.postValue(getMultilineText().get().length());
            }
        });
    }

    public void saveTemporaryAnswer(final String temporaryAnswer, UUID elementResponseGuid) {
        // temporaryAnswer must not be null, since equals is called on it; saving "abc" again after
        // "abc" is recorded sends nothing.
        if (temporaryAnswer.equals(currentSavedAnswer)) {
            return;
        }

        sendRequest(new SaveTemporaryAnswerRequest(elementResponseGuid, temporaryAnswer), new LoadCompleteListener<SaveTemporaryAnswerRequest, SaveTemporaryAnswerResponse>() {
            @Override
            public void loadComplete(RequestResult<SaveTemporaryAnswerRequest, SaveTemporaryAnswerResponse> result) {
                // Recorded only when the request completes, without checking the response, so a
                // repeat of the same text sent before then makes another request.
                currentSavedAnswer = temporaryAnswer;
            }
        });
    }

    public void setIsEnabled(Boolean isEnabled) {
        // A null Boolean throws NullPointerException when unboxed here.
        this.isEnabled.set(isEnabled);
    }

    public void setMultilineText(String multilineText) {
        this.multilineText.set(multilineText);
        // multilineText must be non-null, because its length is read right after it is set.
        cursorPosition.postValue(getMultilineText().get().length());
    }

    public void setPreviousAnswerLoaded(Boolean previousAnswerLoaded) {
        // A null Boolean throws NullPointerException when unboxed here.
        this.previousAnswerLoaded.set(previousAnswerLoaded);
    }
}
