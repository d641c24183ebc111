/*
 * Base activity for form screens. It fetches the FORM response cache in onCreate, and in
 * onActivityResult it clears the cache's busy flag and stores answers returned by text, numeric or
 * list element activities. elementReference is marked @State so that it survives activity
 * recreation through the generated state saver.
 */
package com.lanlevia.forms.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evernote.android.state.State;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;

import di.ServiceLocator;

import java.io.Serializable;

public abstract class BaseFormActivity extends BaseActivity
{
    private IFormResponseCache formResponseCache;

    @State
    String elementReference;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The cache stays null when no default ServiceLocator existed in onCreate. In that case
        // results are ignored entirely and the busy flag is not touched.
        if (formResponseCache == null)
        {
            return;
        }

        // Busy is cleared for every result, including a cancelled one, before resultCode is
        // checked.
        formResponseCache.setBusy(false);

        if (resultCode == RESULT_OK)
        {
            if (data != null)
            {
                // The element kind comes from an extra, not from requestCode. Values outside the
                // three listed cases are ignored.
                final int interactionType = data.getIntExtra("START_ACTIVITY_REQUEST_CODE", 0);
                switch(interactionType){
                    case FormHelper.TEXT_ELEMENT_REQUEST_CODE:
                    case FormHelper.NUMERIC_ELEMENT_REQUEST_CODE:
                    case FormHelper.LIST_ELEMENT_REQUEST_CODE:
                        // This local variable shadows the @State field of the same name.
                        String elementReference = data.getStringExtra("ELEMENT_REFERENCE");
                        Serializable answer = data.getSerializableExtra("ANSWER_TEXT");
                        formResponseCache.updateElementAnswer(elementReference, answer, true);
                        break;
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a default locator the cache lookup is skipped, leaving formResponseCache null.
        if (ServiceLocator.getDefault() != null)
        {
            formResponseCache = FormResponseCacheManager.getFormResponseCache(FormResponseCacheType.FORM);
        }
    }
}
