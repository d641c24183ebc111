/*
 * Contract for one form element's view: create the Android view, then bind it to a response with
 * its fragments, a read-only flag and a cache. It can also be refreshed and respond to selection
 * and long selection.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ui.IFormResponseCache;

public interface IElementView {

    View createView(Context context);
    void refresh();
    ElementResponse getElementResponse();
    void bind(ElementResponse response, CaptureFragmentBase captureFragmentBase, Fragment fragmentToRefresh, boolean readOnly, IFormResponseCache formResponseCashe);
    void select(BaseActivity activity);
    void longSelect(BaseActivity activity);

}
