/*
 * Contract for a capture screen that is set up with a container, previous and parent responses,
 * its fragment, a finished callback and group context. It can then be refreshed to a reference,
 * validated and checked for dirty state, and moved forward. It also exposes its title, its
 * selected element and its current responses, and can start activities for a result, show a busy
 * state and finish.
 */
package com.lanlevia.forms.ui;

import android.content.Intent;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IElementContainer;

import java.util.List;

public interface ICaptureView {
    void setup(IElementContainer container, List<ElementResponse> previousResponses, List<ElementResponse> parentResponses, CaptureFragmentBase captureFragment, MessageHandler<Void> finishedAction, GroupElementResponse groupElementResponse, GroupInstanceResponse gir);
    void refresh(String reference);
    boolean validate();
    String getSelectedElementReference();
    void setSelectedElementReference(String reference);
    boolean isDirty();
    boolean isElementDirty();
    boolean isValid();
    MessageHandler<Void> getFinishedAction();
    boolean isEof();
    String getTitle();
    void resetResponses();
    void startActivityForResult(Intent intent, int requestCode);
    void finish();
    void toggleBusy(boolean show);
    List<ElementResponse> getCurrentResponses();
    List<ElementResponse> getParentResponses();
    void forward(boolean validate);
}
