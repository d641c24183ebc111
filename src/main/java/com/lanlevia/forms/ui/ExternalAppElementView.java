/*
 * Launches an external app for a form element through an ACTION_VIEW intent whose URL has its
 * placeholders filled from user attributes, the registered context stores and a name-value
 * provider. Before launching, it writes the element's reference, id, app name and error message to
 * a private SharedPreferences file. Inside a FormTaskFragment that is not a variation added as a
 * task, the app is launched at once. Otherwise the form is saved first, and the returned result
 * GUID is added to the same preferences before the launch. If no activity can handle the intent,
 * the external-activity flag is cleared and an unavailable dialog names the app.
 */
package com.lanlevia.forms.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.common.ContextItem;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.NameValueSource;
import com.lanlevia.common.PropertyStore;
import com.lanlevia.common.UserNameValueProvider;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.folio.ui.IContextProviderService;
import com.lanlevia.forms.CaptureContextService;
import com.lanlevia.forms.core.ExternalAppElement;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.core.service.ExternalAppUrlMapper;
import com.lanlevia.shell.entities.UserAttributeCollection;
import com.lanlevia.visits.ui.FormTaskFragment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ExternalAppElementView extends SelectableElementView {

    /**
     * The tracking event is recorded only when startActivity returns normally; an
     * ActivityNotFoundException skips it and propagates to the caller, which handles it.
     */
    private void launchIntent(FragmentActivity activity, Intent intent){
        activity.startActivity(intent);
        crashReporter.trackEvent("FORM_EXTERNAL_APP_EXECUTED");
    }

    /**
     * Fills placeholders in two passes: first against the property stores keyed by mapping type,
     * then against the context provider. User attributes go into the map first; a registry context
     * with the same key replaces that value but keeps the first position, because LinkedHashMap
     * preserves insertion order on re-put.
     */
    private Uri mapInValues(String url) {

        ContextRegistry contextRegistry = ServiceLocator.getDefault().getInstance(ContextRegistry.class);
        IUserService userService = ServiceLocator.getDefault().getInstance(IUserService.class);
        NameValueSource contextProvider = ServiceLocator.getDefault().getInstance(IContextProviderService.class).getContextProvider();
        // Falls back to a UserNameValueProvider when the service supplies none, so the second
        // mapping pass always has a source.
        if(contextProvider == null) contextProvider = new UserNameValueProvider();

        UserAttributeCollection userAttributes = userService.getUserAttributes();

        LinkedHashMap<com.lanlevia.forms.core.MappingType, PropertyStore> stores = new LinkedHashMap<>();

        stores.put(CaptureContextService.USER_ATTRIBUTE_TYPE, userAttributes);

        LinkedHashMap<MappingType, ContextItem> contextItemMap = contextRegistry.getContexts();


        // Holds the map's monitor while iterating, so any code that synchronizes on the same map
        // cannot change it mid-loop and cause a ConcurrentModificationException.
        synchronized (contextItemMap) {
            for (Map.Entry<MappingType, ContextItem> item : contextItemMap.entrySet()) {
                // Only contexts that also implement PropertyStore are used; other ContextItems are
                // skipped.
                if (item.getValue() instanceof PropertyStore) {
                    stores.put(item.getKey(), (PropertyStore) item.getValue());
                }
            }
        }

        // Store values are substituted first, and the provider pass then works on the already
        // updated URL.
        String updatedUrl = ExternalAppUrlMapper.mapInValues(stores, url);
        updatedUrl = ExternalAppUrlMapper.mapInValues(contextProvider, updatedUrl);

        return Uri.parse(updatedUrl);
    }

    @Override
    public void internalSelect(final BaseActivity activity) {

        // A final FragmentActivity alias that the anonymous save callback below captures.
        final FragmentActivity capturedActivity = activity;

        final ExternalAppElement element = (ExternalAppElement) getElement();
        // The values are applied before the launch or the save, so they are already in memory even
        // if the launch later fails.
        final SharedPreferences prefs = activity.getSharedPreferences("ExternalAppPrefsFile", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ELEMENT_REFERENCE", element.getIdentity().getReference());
        editor.putString("EXTERNAL_APP_NAME", element.getAppName());
        editor.putString("ELEMENT_ERROR_MSG", element.getErrorMessage());
        editor.putInt("ELEMENT_ID_KEY", element.getIdentity().getId());
        editor.apply();

        // The URL is mapped once here, so both branches launch the same intent.
        final Intent intent = new Intent(Intent.ACTION_VIEW, mapInValues(element.getUrl())) ;

        if (captureFragment instanceof FormTaskFragment && !((FormTaskFragment) captureFragment).isVariationAddAsTask()) {
            // The flag is raised before startActivity and lowered in the catch, so it stays true
            // only when the launch succeeded.
            BaseApplication.setExternalActivityActive(true);
            try {
                launchIntent(activity, intent);
            } catch (ActivityNotFoundException e) {
                BaseApplication.setExternalActivityActive(false);
                ExternalAppUnavailableDialogFragment.getInstance(element.getAppName()).showSafely(getHostFragment(), ExternalAppUnavailableDialogFragment.TAG);
            }
        } else {
            // Saves the form first and launches only from the callback. The same editor is reused,
            // so the result GUID joins the values already applied above.
            captureFragment.executeSave(true, null, new MessageHandler<UUID>() {
                @Override
                public void perform(UUID resultGuid) {
                    editor.putString("FORM_RESULT_GUID", resultGuid.toString());
                    editor.apply();

                    BaseApplication.setExternalActivityActive(true);
                    // Clears any progress dialog on the captured activity before control passes to
                    // the external app.
                    UIUtils.dismissProgressDialogFragment(capturedActivity);
                    try {
                        launchIntent(capturedActivity, intent);
                    } catch (ActivityNotFoundException e) {
                        BaseApplication.setExternalActivityActive(false);
                        ExternalAppUnavailableDialogFragment.getInstance(element.getAppName()).showSafely(getHostFragment(), ExternalAppUnavailableDialogFragment.TAG);
                    }
                }
            });
        }
    }
}
