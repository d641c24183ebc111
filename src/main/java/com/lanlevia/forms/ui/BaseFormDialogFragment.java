/*
 * Base form-editing dialog that marks its response cache as busy while it is open and closes
 * itself after certain activity results or when a CloseFormFinished event arrives. onCreate looks
 * up the cache from the FORM_RESPONSE_CACHE_TYPE_KEY argument, so that argument must be present,
 * and onDismiss clears the busy flag. The event subscription lasts from onStart to onStop. A
 * dismissal requested in onActivityResult is deferred through shouldDismiss and carried out in the
 * next onResume.
 */
package com.lanlevia.forms.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;
import com.lanlevia.forms.events.CloseFormFinished;

public abstract class BaseFormDialogFragment extends DialogFragment
{
    protected IFormResponseCache formResponseCache;
    private boolean shouldDismiss;

    public void deleteElementInstance(String elementReference, int instanceIndex)
    {
        formResponseCache.deleteElementInstance(elementReference, instanceIndex);
    }

    /**
     * Only sets a flag; onResume performs the actual dismiss.
     */
    public void dismissDialogOnResume()
    {
        shouldDismiss = true;
    }

    public IFormResponseCache getFormResponseCache()
    {
        return formResponseCache;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        final int GET_ADDRESS_REQUEST_CODE = 1;
        final int GET_DETAIL_REQUEST_CODE = 2;

        // An address result closes the dialog whatever its result code. A detail result closes it
        // only with RESULT_OK and non-null data, so a cancelled detail request (code 2) leaves the
        // dialog open.
        if (requestCode == GET_ADDRESS_REQUEST_CODE ||
               (requestCode == GET_DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null))
        {
            dismissDialogOnResume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setRetainInstance(false);

        // The cache is chosen by the type passed in the arguments and is set busy until onDismiss.
        formResponseCache = FormResponseCacheManager.getFormResponseCache((FormResponseCacheType)getArguments().getSerializable("FORM_RESPONSE_CACHE_TYPE_KEY"));
        formResponseCache.setBusy(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        formResponseCache.setBusy(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (shouldDismiss)
        {
            dismiss();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The same final handler instance is passed to both subscribe and unsubscribe, so the
        // pairing matches.
        eventAggregator.subscribeDefault(CloseFormFinished.class, handleVisitRecalledEvent);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        eventAggregator.unsubscribe(CloseFormFinished.class, handleVisitRecalledEvent);
    }

    public void setBusy(boolean isBusy)
    {
        formResponseCache.setBusy(isBusy);
    }

    public void updateElementAnswer(String elementReference, Object answer)
    {
        formResponseCache.updateElementAnswer(elementReference, answer, false);
    }

    /**
     * Passes the instance index through to the cache instead of the boolean flag used by the other
     * overload.
     */
    public void updateElementAnswer(String elementReference, Object answer, int elementInstanceIndex)
    {
        formResponseCache.updateElementAnswer(elementReference, answer, elementInstanceIndex);
    }

    /**
     * Dismisses the dialog when a CloseFormFinished event arrives while the fragment is started.
     */
    private final MessageHandler<CloseFormFinished> handleVisitRecalledEvent = new MessageHandler<CloseFormFinished>()
    {
        @Override
        public void perform(CloseFormFinished event)
        {
            dismiss();
        }
    };
}
