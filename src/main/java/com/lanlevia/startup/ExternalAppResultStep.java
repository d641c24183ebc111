/*
 * Takes a result that an external app left in a private preferences file, saves it against its
 * form result and moves the wizard on. onStepChanged reads and clears the stored values and turns
 * the stored URL into an answer string or an error. It then dispatches a save request whose
 * callback shows a toast. The fields externalAppName, resultMessage and formResult carry values
 * from onStepChanged to that callback.
 */
package com.lanlevia.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevia.R;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringResources;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.RequestDispatcherAdapter;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.core.ExternalAppAnswer;
import com.lanlevia.forms.core.ExternalAppAnswerValue;
import com.lanlevia.forms.service.SaveExternalAppFormResponseRequest;
import com.lanlevia.forms.service.SaveExternalAppFormResponseResponse;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import di.ServiceLocator;

public class ExternalAppResultStep extends BaseStartupStep {

    private AppCompatActivity activity;
    private String externalAppName;
    private String resultMessage;
    /**
     * Set to null for an error result and to the answer string for a success; a URL path with
     * neither prefix keeps the value already held, which starts out empty.
     */
    private String formResult = "";

    public ExternalAppResultStep(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The success text, formatted with externalAppName, replaces the stored message only when the
     * save reports an update and the result was not an error; otherwise the toast shows the
     * ELEMENT_ERROR_MSG value, which may be empty.
     */
    private void showResultToast(boolean wasUpdated) {
         if (wasUpdated && formResult != null){
            StringResources settingsHolder = SettingsHolder.getSettings();
            this.resultMessage = String.format(settingsHolder.getString(R.string.external_app_startup_success_message), externalAppName);
        }
        Toast toast = Toast.makeText(activity.getApplicationContext(), resultMessage, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Example: a success with no answer mappings records RESULT as SUCCESSFUL and MAPPINGS as NO;
     * a failure records only RESULT, as FAILED.
     */
    private void logExternalAppResult(boolean cancelled, boolean hasMappings) {
        EventTracker tracker = ServiceLocator.getDefault().getInstance(EventTracker.class);
        Map<String, String> properties = new HashMap();
        properties.put("FORM_EXTERNAL_APP_RESULT", cancelled? "FAILED": "SUCCESSFUL");
        if (!cancelled) {
            properties.put("FORM_EXTERNAL_APP_MAPPINGS", hasMappings? "YES": "NO");
        }
        tracker.trackEventWithProperties("FORM_EXTERNAL_APP_RESULT_RECEIVED", properties);
    }

    @Override
    public void onStepChanged(FormWizard wizard, Direction direction) {
        SharedPreferences prefs = activity.getSharedPreferences("ExternalAppPrefsFile", Context.MODE_PRIVATE);

        boolean prefsEmpty = prefs.getAll().isEmpty();

        if (prefsEmpty) {
        // Nothing stored from an external app, nothing to process
            wizard.next();
            return;
        }

        String externalAppUrl = prefs.getString("EXTERNAL_APP_URL", null);
        String strFormResultsGuid = prefs.getString("FORM_RESULT_GUID", "");

        // A missing URL or an empty GUID still clears the file, so the same incomplete entry is
        // not read again.
        if (externalAppUrl==null || StringUtils.isEmpty(strFormResultsGuid)) {
            // URL is not found or FormResultsGuid is not found or empty, nothing to process
            FormHelper.clearSharedPrefs(prefs);

            wizard.next();
            return;
        }

        int elementIdValue = prefs.getInt("ELEMENT_ID_KEY",0);
        externalAppName = prefs.getString("EXTERNAL_APP_NAME", "");
        resultMessage = prefs.getString("ELEMENT_ERROR_MSG", "");

        // The file is cleared before the URL is parsed, so even a malformed URL is processed only
        // this once.
        FormHelper.clearSharedPrefs(prefs);

        URI uri = null;
        try{
            uri = new URI(externalAppUrl);

        } catch (URISyntaxException ue){
            // a malformed URL leaves uri null and is handled as an error
        }

        // check if result is an error

        if (uri == null || uri.getPath().startsWith("/error")) {
            // error
            formResult = null;
            logExternalAppResult(true, false);
        }

        // A success wraps the URI in an answer value, serialises it into formResult and logs
        // whether it yielded any answers.
        if (uri != null && uri.getPath().startsWith("/success")) {

            ExternalAppAnswerValue externalAppAns = new ExternalAppAnswerValue();
            externalAppAns.setAnswerValue(uri);
            externalAppAns.setIsAppKilled(true);

            ExternalAppAnswer externalAppAnswer = new ExternalAppAnswer();
            externalAppAnswer.setValue(externalAppAns);

            formResult = externalAppAnswer.getAsString();
            logExternalAppResult(false, !externalAppAns.getAnswers().isEmpty());
        }

        // UUID.fromString throws for a GUID that is not in UUID form, and the cast succeeds only
        // if the registered dispatcher is a RequestDispatcherAdapter.
        SaveExternalAppFormResponseRequest request = new SaveExternalAppFormResponseRequest(UUID.fromString(strFormResultsGuid), elementIdValue, formResult);
        RequestDispatcherAdapter dispatcher = (RequestDispatcherAdapter) ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
        dispatcher.dispatch(request, new ResponseCallback<SaveExternalAppFormResponseRequest, SaveExternalAppFormResponseResponse>() {
            @Override
            public void handleProcessAsyncCompleted(SaveExternalAppFormResponseResponse result, SaveExternalAppFormResponseRequest request, Exception e) {
                ExternalAppResultStep.this.showResultToast(e == null && result != null && result.isUpdated());
            }
        });

        // next is called here rather than from the callback, so the wizard does not wait for the
        // save.
        wizard.next();
    }
}
