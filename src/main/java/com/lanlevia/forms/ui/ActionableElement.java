/*
 * Base for form element views that react to user actions. When its view is created it inflates the
 * shared basic element layout and fetches the event aggregator from the service locator. It runs
 * operations only while the element is not busy, and asks for confirmation before an answered,
 * editable element is discarded.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.MessageHandler;

public abstract class ActionableElement extends ElementView {

    /**
     * Null until internalCreateView runs, so getEventAggregator returns null before the view
     * exists.
     */
    private EventAggregator eventAggregator;
    protected TextView textView;

    /**
     * Does nothing for read-only elements or when the answer holds no value; otherwise it passes
     * the element reference and cache type to the discard dialog in a bundle.
     */
    protected void confirmDiscardElement() {
        if (getElementResponse().isReadOnly()) return;
        if (getElementResponse().getAnswer().getHasValue()) {
            Bundle bundle = new Bundle();
            bundle.putString("ELEMENT_REFERENCE", getElement().getIdentity().getReference());
            bundle.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());

            ElementDiscardDialogFragment
                    .getInstance(bundle)
                    .showSafely(getHostFragment(), ElementDiscardDialogFragment.TAG);
        }
    }

    /**
     * Executes the specified operation provided that the element is not busy
     */
    protected void execute(MessageHandler<Void> operationToExecuteWhenNotBusy) {
        // A busy element drops the operation rather than queueing it, and the handler always
        // receives null.
        if (isBusy()) return;

        operationToExecuteWhenNotBusy.perform(null);
    }

    @Override
    public EventAggregator getEventAggregator() {
        return eventAggregator;
    }

    @Override
    protected View internalCreateView(Context context) {
        View view = View.inflate(context, R.layout.form_basic_element, null);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);

        return view;
    }
}
