/*
 * Coordinates start and stop requests to an external app through ordered broadcasts, and keeps a
 * persisted request for each visit in the user settings store. start and stop each load the stored
 * settings, add or remove a request, send the matching broadcast if a receiver resolves, then save
 * and sync the settings. Replies arrive on the response actions through receivers that are
 * registered before each send and unregistered after one reply. clearExpired drops requests older
 * than the timeout, and the message helpers classify text by its reserved prefix.
 */
package com.lanlevia.appinterop.guardian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.lanlevia.R;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.IntentResolver;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.NumericElement;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class GuardianManager {
    // Settings keys
    public static final String GUARDIAN_SETTING_KEY = "GN1.GUARDIAN";
    /**
     * Requests dated more than this many days before the time passed to clearExpired are removed.
     */
    public static final int GUARDIAN_SETTING_TIMEOUT_DAYS = 1;

    // Reserved keywords
    public static final String GUARDIAN_START_KEY = SettingsHolder.getSettings().getString(R.string.guardian_start_key);
    public static final String GUARDIAN_END_KEY = SettingsHolder.getSettings().getString(R.string.guardian_end_key);


    // Intent actions
    private static final String START_ACTIVITY_INTENT = "co.uk.guardian24.thirdparty.intents.activity.START";
    private static final String START_ACTIVITY_INTENT_RESPONSE = "co.uk.guardian24.thirdparty.intents.activity.START_RESPONSE";
    private static final String STOP_ACTIVITY_INTENT = "co.uk.guardian24.thirdparty.intents.activity.STOP";
    private static final String STOP_ACTIVITY_INTENT_RESPONSE = "co.uk.guardian24.thirdparty.intents.activity.STOP_RESPONSE";
    private final SettingStore settingStore;
    private final IUserService userService;

    public GuardianManager(SettingStore settingStore, IUserService userService) {
        if (settingStore == null) {
            throw new IllegalArgumentException("settingsManager");
        }

        if (userService == null) {
            throw new IllegalArgumentException("userService");
        }

        this.settingStore = settingStore;
        this.userService = userService;
    }

    private Intent createStartIntent() {
        Intent intent = new Intent();
        intent.setAction(START_ACTIVITY_INTENT);
        return intent;
    }

    /**
     * Works on the given settings object in place, and saves it only when it held at least one
     * request.
     */
    public void clearExpired(Date now, GuardianSettings settings) {
        if (settings.getRequests().size() > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            // Example: if now is 10:00 on the 5th, expire is 10:00 on the 4th, so a request dated
            // 09:59 on the 4th is dropped and one dated 10:01 stays.
            cal.add(Calendar.DAY_OF_MONTH, -GUARDIAN_SETTING_TIMEOUT_DAYS);

            Date expire = cal.getTime();

            // Iterate backwards so removing a request does not skip the next one
            List<GuardianRequest> requests = settings.getRequests();
            for (int i = requests.size() - 1; i >= 0; i--) {
                GuardianRequest r = requests.get(i);

                if (r.getDate().before(expire)) {
                    settings.removeRequest(r);
                }
            }

            settingStore.putUser(GUARDIAN_SETTING_KEY, GsonFactory.toJson(settings));
            settingStore.sync();
        }
    }

    /**
     * Does nothing, not even a save, when no request is stored for the visit; otherwise the
     * request is removed and saved whether or not a receiver was found.
     */
    public void stop(Context context, UUID visitId, boolean showToast) {
        GuardianSettings settings = loadSettings();
        GuardianRequest request = settings.findRequest(visitId);
        if (request == null) {
            return;
        }

        BroadcastReceiver broadcastReceiver = null;
        if (showToast) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int result = intent.getExtras().getInt("result");

                    // Any code other than 1 counts as a failed cancel.
                    if (result != 1) {
                        Toast.makeText(context, SettingsHolder.getSettings().getString(R.string.guardian_cancel_fail_text), Toast.LENGTH_LONG).show();
                    }

                    context.getApplicationContext().unregisterReceiver(this);
                }
            };
            // Registered before the broadcast is sent, so the reply cannot arrive before the
            // listener exists.
            context.getApplicationContext().registerReceiver(broadcastReceiver, new IntentFilter(STOP_ACTIVITY_INTENT_RESPONSE));
        }

        Intent intent = new Intent();
        intent.setAction(STOP_ACTIVITY_INTENT);
        intent.putExtra("id", request.getId());

        // A null result means no receiver resolved: nothing is sent and any toast listener is
        // unregistered.
        intent = IntentResolver.resolveReceiverIntent(context, intent);

        if (intent != null) {
            context.sendOrderedBroadcast(intent, null);
        } else if (broadcastReceiver != null) {
            context.getApplicationContext().unregisterReceiver(broadcastReceiver);
        }

        settings.removeRequest(request);
        settingStore.putUser(GUARDIAN_SETTING_KEY, GsonFactory.toJson(settings));
        settingStore.sync();
    }

    /**
     * Builds a one-question form asking for a whole-number duration of at least 1; the fragment
     * reads the answer as the first asked question.
     */
    public FormResponse createForm() {
        Form form = new Form();

        NumericElement durationElement = new NumericElement();
        durationElement.setText(SettingsHolder.getSettings().getString(R.string.guardian_form_duration_text));
        durationElement.setDecimalPlaces(0);
        durationElement.getIdentity().setReference("Duration");
        durationElement.setMandatory(true);
        durationElement.setMin(1.0);

        form.add(durationElement);

        return new FormResponse(form);
    }

    /**
     * Falls back to new empty settings when nothing is stored or when reading the stored value
     * throws.
     */
    public GuardianSettings loadSettings() {
        MutableHolder<Setting> settingHolder = new MutableHolder<>();
        if (settingStore.tryGet(GUARDIAN_SETTING_KEY, settingHolder)) {
            try {
                return GsonFactory.fromJson(GuardianSettings.class, settingHolder.getValue().getString());
            } catch (Exception ex) {
            }
        }

        return new GuardianSettings();
    }

    public GuardianAction getActionFromMessage(String message) {
        // The message is upper-cased before the prefix test, so a keyword matches only if it is
        // stored in upper case; the start keyword is checked first and wins if both match.
        if (message.toUpperCase().startsWith(GUARDIAN_START_KEY)) {
            return GuardianAction.Start;
        }
        if (message.toUpperCase().startsWith(GUARDIAN_END_KEY)) {
            return GuardianAction.End;
        }

        return GuardianAction.None;
    }

    public boolean isGuardianMessage(String message) {
        return GuardianAction.None != getActionFromMessage(message);
    }

    public boolean isGuardianAvailable(Context context) {
        // True when at least one broadcast receiver is registered for the start action.
        List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(createStartIntent(), 0);
        return list != null && list.size() != 0;
    }

    /**
     * Puts a new request in place of the first one found for the visit, ending the old one first;
     * the result arrives later through resultHandler, which runs only if a reply is received.
     */
    public void start(Context context, UUID visitId, int duration, String text, MessageHandler<GuardianResult> resultHandler) {
        GuardianSettings settings = loadSettings();

        GuardianRequest request = settings.findRequest(visitId);
        if (request == null) {
            // There is no request for this visit yet so create a new one
            String id = UUID.randomUUID().toString().replace("-", "");
            request = new GuardianRequest(id, visitId, new Date());
            settings.addRequest(request);
        } else {
            // Request exists for this visit, so end the previous one and replace it with one with a new ID
            stop(context, visitId, false);
            // stop saved its own copy of the settings; this copy still holds the old request.
            settings.removeRequest(request);

            String id = UUID.randomUUID().toString().replace("-", "");
            request = new GuardianRequest(id, visitId, new Date());
            settings.addRequest(request);
        }

        // Example: content "Site check" becomes "Site check", then a space, the user label from
        // resources, another space and the current user's name.
        text += " " + SettingsHolder.getSettings().getString(R.string.guardian_user_text) + " " + userService.getUser().getName();

        GuardianBroadcastReceiver receiver = new GuardianBroadcastReceiver(visitId, resultHandler);

        // The receiver unregisters itself after the first reply, so it is registered here once per
        // start call.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(START_ACTIVITY_INTENT_RESPONSE));

        Intent intent = createStartIntent();
        intent.putExtra("id", request.getId());
        intent.putExtra("content", text);
        intent.putExtra("duration", duration);



        intent = IntentResolver.resolveReceiverIntent(context, intent);

        if (intent != null) {
            context.sendOrderedBroadcast(intent, null);
        } else {
            // With no resolved receiver, the reply listener is removed and resultHandler is never
            // called, yet the new request is still saved below.
            context.getApplicationContext().unregisterReceiver(receiver);
        }


        // In the replace branch, this save overwrites what stop saved, which is consistent because
        // both copies lack the old request.
        settingStore.putUser(GUARDIAN_SETTING_KEY, GsonFactory.toJson(settings));
        settingStore.sync();
    }
}
