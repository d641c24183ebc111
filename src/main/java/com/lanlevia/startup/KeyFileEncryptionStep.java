/*
 * Makes sure the secure store has a usable key before startup continues. A missing store is
 * initialised with a new key, and a store without data gets a key made from the user's password. A
 * store whose key fails to load triggers an encryption dialog. The dialog's
 * KeyFileEncryptionResult event then advances the wizard, purges user files and resets, or goes
 * back a step.
 */
package com.lanlevia.startup;

import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.R;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.secure.SecureStore;
import com.lanlevia.shell.service.KeyFileEncryptionResult;
import com.lanlevia.shell.service.LoginResult;
import com.lanlevia.shell.service.PurgeUserFilesRequest;
import com.lanlevia.shell.service.PurgeUserFilesResponse;
import com.lanlevia.shell.ui.EncryptionDialogFragment;

import di.ServiceLocator;

public class KeyFileEncryptionStep extends BaseStartupStep {

    private StartupActivity activity;
    private FormWizard nextStep;
    private SecureStore secureStorage;
    private CryptoManager keyFileStore; // crypto store
    private EventAggregator eventBus;
    private IUserService userService;

    public KeyFileEncryptionStep(StartupActivity activity) {
        this.activity = activity;
    }

    /**
     * Initialises the secure store and creates a fresh key; used both for a missing store and
     * after the user files are purged.
     */
    private void clearSecureData() {
        secureStorage.initialize();
        keyFileStore.createKey();
    }

    /**
     * The key comes from the signed-in user's password, so getUser must return a user with
     * credentials at this point.
     */
    private void storeCredentials() {
        keyFileStore.createKeyFor(userService.getUser().getCredentials().getPassword());
    }

    /**
     * Subscribes before showing the dialog so its result event is caught. On tablets the fragment
     * is shown as a dialog; otherwise it replaces the startup frame layout, reusing a fragment
     * already tagged "Encryption_Fragment".
     */
    private void showEncryptionDialog() {
        eventBus.subscribeDefault(KeyFileEncryptionResult.class, keyFileResultListener);
        if (UIUtils.isTablet(activity)) {
            EncryptionDialogFragment loginDialog = EncryptionDialogFragment.newInstance();
            loginDialog.setShowsDialog(true);
            loginDialog.show(activity.getSupportFragmentManager(), null);
        } else {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            EncryptionDialogFragment frag = (EncryptionDialogFragment)activity.getSupportFragmentManager().findFragmentByTag("Encryption_Fragment");
            if (frag == null) {
                frag = EncryptionDialogFragment.newInstance();
            }
            ft.replace(R.id.startupActivityFragmentFrameLayout, frag, "Encryption_Fragment");
            ft.commit();
        }
    }

    /**
     * Success advances, DeleteRequired purges the user files and continues in purgeListener, and
     * Cancelled publishes a cancelled login and moves the wizard back; any other value leaves the
     * wizard where it is.
     */
    private MessageHandler<KeyFileEncryptionResult> keyFileResultListener = new MessageHandler<KeyFileEncryptionResult>() {
        @Override
        public void perform(KeyFileEncryptionResult message) {
            if (message == KeyFileEncryptionResult.Success) {
                nextStep.next();
            } else if (message == KeyFileEncryptionResult.DeleteRequired) {
                purgeUserFiles(activity, false, purgeListener);
            } else if (message == KeyFileEncryptionResult.Cancelled) {
                eventBus.publish(LoginResult.class, LoginResult.Cancelled);
                nextStep.previous();
            }
        }
    };

    /**
     * Ignores the result and any exception: the secure data is reset and the wizard advances
     * either way.
     */
    private ResponseCallback<PurgeUserFilesRequest, PurgeUserFilesResponse> purgeListener = new ResponseCallback<PurgeUserFilesRequest, PurgeUserFilesResponse>() {
        @Override
        public void handleProcessAsyncCompleted(PurgeUserFilesResponse result, PurgeUserFilesRequest request, Exception e) {
            clearSecureData();
            nextStep.next();
        }
    };

    @Override
    public void onStepChanged(FormWizard wizard, Direction direction) {
        nextStep = wizard;
        secureStorage = ServiceLocator.getDefault().getInstance(SecureStore.class);
        keyFileStore = ServiceLocator.getDefault().getInstance(CryptoManager.class);
        eventBus = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        userService = ServiceLocator.getDefault().getInstance(IUserService.class);

        if (!secureStorage.exists()) {
            clearSecureData();
            wizard.next();
            return;
        }

        if (!secureStorage.hasData()) {
            storeCredentials();
            wizard.next();
            return;
        }

        if (!keyFileStore.loadKey()) {
            showEncryptionDialog();
        } else {
            wizard.next();
        }
    }
}
