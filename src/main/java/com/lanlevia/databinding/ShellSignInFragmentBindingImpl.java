/*
 * Keeps the sign-in screen's views in step with a SignInViewModel and routes three button clicks
 * to a SignInFragment. Each of the seven observables the view model exposes owns one bit in
 * mDirtyFlags. The fragment and the view model own two more bits, and a full invalidation owns a
 * tenth. onFieldChange and the setters raise these bits and ask for a rebind. executeBindings then
 * takes and clears the bits under the lock and re-reads only the observables whose bits are set,
 * re-registering for their changes. It writes only the view properties that depend on those
 * observables, and two inverse listeners carry typed username and password text back into the view
 * model.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.shell.ui.SignInFragment;
import com.lanlevia.shell.ui.viewmodels.SignInViewModel;

public class ShellSignInFragmentBindingImpl extends ShellSignInFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * These click adapters are created once and reused across rebinds; each rebind only swaps
     * their fragment reference.
     */
    private ForgottenPasswordClickListener mFragmentForgottenPasswordItsAndroidViewViewOnClickListener;
    private LoginClickListener mFragmentLoginItsAndroidViewViewOnClickListener;
    private ReactivateClickListener mFragmentReactivateItsAndroidViewViewOnClickListener;
    /**
     * Bit map: 0x1 isBiometricUp, 0x2 isSignInMode, 0x4 getPassword, 0x8 getForgetPasswordVisible,
     * 0x10 getUsername, 0x20 getActionLoading, 0x40 isBasicAuthentication, 0x80 fragment, 0x100
     * viewModel, 0x200 full invalidation. Higher bits are set only on the local copy inside
     * executeBindings, to record which branch a boolean took. The start value of -1 marks every
     * bit dirty until the constructor's invalidateAll narrows it to 0x200.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Four views are found by id and placed in slots 11 to 14 of the bindings array;
        // mapBindings fills slots 0 to 10 from the layout itself.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.blurredBackground, 11);
        sViewsWithIds.put(R.id.signInLogo, 12);
        sViewsWithIds.put(R.id.broughtToYouByLogo, 13);
        sViewsWithIds.put(R.id.passwordTextViewLabel, 14);
    }

    public ShellSignInFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the size of the bindings array, slots 0 to 14, which the private constructor
        // indexes.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ShellSignInFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable slots, matching cases 0 to 6 of onFieldChange and the
        // indices passed to updateRegistration. The casts are positional, so each index must hold
        // the view type the layout puts in that slot, or a ClassCastException follows.
        super(bindingComponent, root, 7
                , (android.widget.Button) bindings[6]
                , (com.lanlevia.common.ui.controls.LanleViaProgressBar) bindings[8]
                , (android.widget.Button) bindings[9]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.RelativeLayout) bindings[1]
                , (com.lanlevia.common.ui.controls.LanleViaProgressBar) bindings[10]
                , (android.widget.TextView) bindings[7]
                , (android.widget.EditText) bindings[5]
                , (com.google.android.material.textfield.TextInputLayout) bindings[14]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.TextView) bindings[2]
                , (android.widget.EditText) bindings[4]
                , (com.google.android.material.textfield.TextInputLayout) bindings[3]
                );
        // Tags are cleared on the views resolved through the layout; the four views mapped by id
        // are not touched.
        this.signInButton.setTag(null);
        this.progressBar.setTag(null);
        this.registerButton.setTag(null);
        this.userContainer.setTag(null);
        this.passwordProgressBar.setTag(null);
        this.errorText.setTag(null);
        this.passwordEdit.setTag(null);
        this.passwordContainer.setTag(null);
        this.passwordHintText.setTag(null);
        this.userEdit.setTag(null);
        this.userLayout.setTag(null);
        // Tags the root with this binding so a later bind on the same root can find it.
        setRootTag(root);
        // Schedules the first full bind; until it runs, the views show the layout's own values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x200 is set, yet every block in executeBindings that writes to a view
                // includes 0x200 in its mask. A full invalidation therefore refreshes every view
                // property, and it is the only path that attaches the text watchers.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until executeBindings takes the flags, and again whenever a
        // setter or an observable change raises a bit.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 and 51 are the ids this class pairs with the fragment and the view model, the same
        // ids their setters pass to notifyPropertyChanged. A value of the wrong type throws
        // ClassCastException, and any other id changes nothing and returns false.
        if (27 == variableId) {
            setFragment((SignInFragment) variable);
        }
        else if (51 == variableId) {
            setViewModel((SignInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable SignInFragment Fragment) {
        // Null is accepted; the next executeBindings then removes all three click listeners.
        this.fragment = Fragment;
        synchronized(this) {
            // 0x80 on its own skips the view model block, because 0x37f excludes it, and only
            // reassigns the click listeners.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable SignInViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x100 falls in every view model mask from 0x301 to 0x340, so a new view model
            // re-reads and re-registers all seven observables. The click listeners stay as they
            // are, since 0x280 excludes 0x100.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, and each
        // unchecked cast relies on that slot holding the observable type registered there. An
        // unknown slot returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeBiometricUp((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeSignInMode((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangePassword((ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeForgetPasswordVisible((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeUsername((ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeActionLoading((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeBasicAuthentication((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBiometricUp(ObservableBoolean ViewModelBiometricUp, int fieldId) {
        // Only field id 0, the whole-object change an observable reports, raises the bit. Any
        // other id is ignored, and returning true makes the base class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSignInMode(ObservableBoolean ViewModelSignInMode, int fieldId) {
        // Sign-in mode feeds the button text, the visibility of the hint and the user layout, and
        // the register button, so bit 0x2 sits in both the 0x302 and the 0x303 masks.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePassword(ObservableField<java.lang.String> ViewModelPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeForgetPasswordVisible(ObservableBoolean ViewModelForgetPasswordVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUsername(ObservableField<java.lang.String> ViewModelUsername, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 drives the progress bar and the enabled state of two buttons and two edits.
     */
    private boolean onChangeActionLoading(ObservableBoolean ViewModelActionLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 controls five view properties across the password hint and both edits.
     */
    private boolean onChangeBasicAuthentication(ObservableBoolean ViewModelBasicAuthentication, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step. A change that lands while the views
        // are being written raises a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once into locals, so a setter running during the pass cannot mix
        // two objects into one bind.
        SignInFragment fragment = this.fragment;
        SignInViewModel viewModel1 = this.viewModel;
        ForgottenPasswordClickListener forgottenPasswordClickListener;
        LoginClickListener loginClickListener;
        ReactivateClickListener reactivateClickListener;

        // The listeners are rebuilt on a fragment change or a full invalidation, and only when a
        // fragment is present. A null fragment leaves all three listeners null, and the listener
        // block further down then clears the click handlers.
        if ((dirtyFlags & 0x280L) != 0 && fragment != null) {
            // read fragment::forgottenPassword
            if (mFragmentForgottenPasswordItsAndroidViewViewOnClickListener == null) {
                mFragmentForgottenPasswordItsAndroidViewViewOnClickListener = new ForgottenPasswordClickListener();
            }
            forgottenPasswordClickListener = mFragmentForgottenPasswordItsAndroidViewViewOnClickListener.setFragment(fragment);
            // read fragment::login
            if (mFragmentLoginItsAndroidViewViewOnClickListener == null) {
                mFragmentLoginItsAndroidViewViewOnClickListener = new LoginClickListener();
            }
            loginClickListener = mFragmentLoginItsAndroidViewViewOnClickListener.setFragment(fragment);
            // read fragment::reactivate
            if (mFragmentReactivateItsAndroidViewViewOnClickListener == null) {
                mFragmentReactivateItsAndroidViewViewOnClickListener = new ReactivateClickListener();
            }
            reactivateClickListener = mFragmentReactivateItsAndroidViewViewOnClickListener.setFragment(fragment);
        } else {
            reactivateClickListener = null;
            forgottenPasswordClickListener = null;
            loginClickListener = null;
        }
        boolean viewModelBiometricUpGet;
        ObservableBoolean ViewModelBiometricUp;
        boolean notActionLoading;
        java.lang.String signInButtonText;
        boolean viewModelForgetPasswordVisible;
        boolean viewModelSignInMode;
        boolean viewModelActionLoading;
        float passwordLabelPadding;
        java.lang.String usernameText;
        java.lang.String passwordLabelText;
        boolean notSignInMode;
        int passwordLabelGravity;
        boolean viewModelBiometricUp;
        boolean notBiometricUp;
        java.lang.String passwordText;
        boolean viewModelBasicAuthentication;
        // 0x37f covers bits 0x1 to 0x40 plus the view model and full invalidation. A fragment-only
        // change (0x80) skips this block, and the defaults it leaves are never written, because
        // every view-writing mask except 0x280 is then clear.
        if ((dirtyFlags & 0x37fL) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                // read fragment::viewModel.isBiometricUp()
                ViewModelBiometricUp = viewModel1 != null ? viewModel1.isBiometricUp() : null;
                // Moves this binding's observer for slot 0 onto the current observable, or drops
                // it when null, so later changes reach onChangeBiometricUp.
                updateRegistration(0, ViewModelBiometricUp);
                // A missing view model or observable reads as false, which shows the user
                // container and hides the password progress bar.
                viewModelBiometricUpGet = ViewModelBiometricUp != null ? ViewModelBiometricUp.get() : false;
                viewModelBiometricUp = ViewDataBinding.safeUnbox(viewModelBiometricUpGet);
                notBiometricUp = !viewModelBiometricUp;
            } else {
                viewModelBiometricUpGet = false;
                viewModelBiometricUp = false;
                notBiometricUp = false;
                ViewModelBiometricUp = null;
            }
            // 0x1 is part of this mask because the register button's visibility needs sign-in mode
            // whenever the biometric state changes.
            if ((dirtyFlags & 0x303L) != 0) {
                // read fragment::viewModel.isSignInMode()
                ObservableBoolean ViewModelSignInMode = viewModel1 != null ? viewModel1.isSignInMode() : null;
                updateRegistration(1, ViewModelSignInMode);
                viewModelSignInMode = ViewDataBinding.safeUnbox(ViewModelSignInMode != null ? ViewModelSignInMode.get() : false);
                if ((dirtyFlags & 0x302L) != 0) {
                    dirtyFlags |= viewModelSignInMode ? 0x800L : 0x400L;
                }
                if ((dirtyFlags & 0x303L) != 0) {
                    // 0x2000 marks the branch where sign-in mode is true, and it triggers the
                    // re-read of isBiometricUp after this block even when only bit 0x2 was dirty.
                    if (viewModelSignInMode) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x302L) != 0) {
                    // The text is shell_sign_in in sign-in mode and shell_unlock otherwise,
                    // resolved from the button's own resources.
                    signInButtonText = signInButton.getResources().getString(viewModelSignInMode ? R.string.shell_sign_in : R.string.shell_unlock);
                    notSignInMode = !viewModelSignInMode;
                } else {
                    notSignInMode = false;
                    signInButtonText = null;
                }
            } else {
                viewModelSignInMode = false;
                notSignInMode = false;
                signInButtonText = null;
            }
            if ((dirtyFlags & 0x304L) != 0) {
                // read fragment::viewModel.getPassword()
                ObservableField<java.lang.String> ViewModelPassword = viewModel1 != null ? viewModel1.getPassword() : null;
                updateRegistration(2, ViewModelPassword);
                // A null view model or field gives null text, and that null is what gets written
                // into passwordEdit.
                passwordText = ViewModelPassword != null ? ViewModelPassword.get() : null;
            } else {
                passwordText = null;
            }
            if ((dirtyFlags & 0x308L) != 0) {
                // read fragment::viewModel.getForgetPasswordVisible()
                ObservableBoolean ViewModelForgetPasswordVisible = viewModel1 != null ? viewModel1.getForgetPasswordVisible() : null;
                updateRegistration(3, ViewModelForgetPasswordVisible);
                viewModelForgetPasswordVisible = ViewDataBinding.safeUnbox(ViewModelForgetPasswordVisible != null ? ViewModelForgetPasswordVisible.get() : false);
            } else {
                viewModelForgetPasswordVisible = false;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                // read fragment::viewModel.getUsername()
                ObservableField<java.lang.String> ViewModelUsername = viewModel1 != null ? viewModel1.getUsername() : null;
                updateRegistration(4, ViewModelUsername);
                usernameText = ViewModelUsername != null ? ViewModelUsername.get() : null;
            } else {
                usernameText = null;
            }
            if ((dirtyFlags & 0x320L) != 0) {
                // read fragment::viewModel.getActionLoading()
                ObservableBoolean ViewModelActionLoading = viewModel1 != null ? viewModel1.getActionLoading() : null;
                updateRegistration(5, ViewModelActionLoading);
                viewModelActionLoading = ViewDataBinding.safeUnbox(ViewModelActionLoading != null ? ViewModelActionLoading.get() : false);
                notActionLoading = !viewModelActionLoading;
            } else {
                viewModelActionLoading = false;
                notActionLoading = false;
            }
            // Computed once because the branch flags and all three derived label values below
            // depend on the same bits.
            long basicAuthenticationFlags = dirtyFlags & 0x340L;
            if (basicAuthenticationFlags != 0) {
                // read fragment::viewModel.isBasicAuthentication()
                ObservableBoolean ViewModelBasicAuthentication = viewModel1 != null ? viewModel1.isBasicAuthentication() : null;
                updateRegistration(6, ViewModelBasicAuthentication);
                viewModelBasicAuthentication = ViewDataBinding.safeUnbox(ViewModelBasicAuthentication != null ? ViewModelBasicAuthentication.get() : false);
                if (basicAuthenticationFlags != 0) {
                    if (viewModelBasicAuthentication) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                    }
                }
                // read fragment::viewModel.isBasicAuthentication() ? Gravity.START : Gravity.CENTER
                passwordLabelGravity = viewModelBasicAuthentication ? android.view.Gravity.START
                    : android.view.Gravity.CENTER;
                passwordLabelPadding = passwordHintText.getResources().getDimension(viewModelBasicAuthentication ? R.dimen.no_padding
                    : R.dimen.sign_in_label_padding);
                if (viewModelBasicAuthentication) {
                    passwordLabelText = passwordHintText.getResources().getString(R.string.shell_unlock_hint_password);
                } else {
                    passwordLabelText = passwordHintText.getResources().getString(R.string.shell_unlock_hint);
                }
            } else {
                viewModelBasicAuthentication = false;
                passwordLabelText = null;
                passwordLabelGravity = 0;
                passwordLabelPadding = 0f;
            }
        } else {
            viewModelForgetPasswordVisible = false;
            viewModelBasicAuthentication = false;
            notSignInMode = false;
            viewModelActionLoading = false;
            passwordLabelGravity = 0;
            passwordText = null;
            notActionLoading = false;
            viewModelSignInMode = false;
            signInButtonText = null;
            usernameText = null;
            ViewModelBiometricUp = null;
            passwordLabelText = null;
            passwordLabelPadding = 0f;
            viewModelBiometricUpGet = false;
            viewModelBiometricUp = false;
            notBiometricUp = false;
        }
        // the register button also needs isBiometricUp() when only the sign-in mode changed
        if ((dirtyFlags & 0x2000L) != 0) {
            // Worked case: dirty bits 0x2 with sign-in mode true set 0x2000, but the 0x301 block
            // was skipped and left notBiometricUp false. Re-reading here with biometric up false
            // gives notBiometricUp true, so the register button is shown.
            ObservableBoolean biometricUpObservable = viewModel1 != null ? viewModel1.isBiometricUp() : ViewModelBiometricUp;
            updateRegistration(0, biometricUpObservable);
            viewModelBiometricUp = ViewDataBinding.safeUnbox(biometricUpObservable != null ? biometricUpObservable.get() : viewModelBiometricUpGet);
            notBiometricUp = !viewModelBiometricUp;
        }
        long signInModeFlags = dirtyFlags & 0x303L;
        boolean registerButtonVisible;
        if (signInModeFlags != 0) {
            // The register button shows only in sign-in mode while biometric is not up. Sign-in
            // true with biometric false shows it; biometric true, or sign-in mode false, hides it.
            registerButtonVisible = viewModelSignInMode ? notBiometricUp : false;
        } else {
            registerButtonVisible = false;
        }

        // While an action is loading, both buttons and both edits are disabled and the progress
        // bar is shown.
        if ((dirtyFlags & 0x320L) != 0) {
            this.signInButton.setEnabled(notActionLoading);
            BindingUtils.setVisibility(this.progressBar, viewModelActionLoading);
            this.registerButton.setEnabled(notActionLoading);
            this.passwordEdit.setEnabled(notActionLoading);
            this.userEdit.setEnabled(notActionLoading);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            BindingUtils.setOnClickListener(this.signInButton, loginClickListener);
            BindingUtils.setOnClickListener(this.registerButton, reactivateClickListener);
            // errorText serves as the forgotten-password tap target; its visibility comes from
            // getForgetPasswordVisible further down.
            BindingUtils.setOnClickListener(this.errorText, forgottenPasswordClickListener);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signInButton, signInButtonText);
            BindingUtils.setVisibility(this.passwordHintText, notSignInMode);
            // The username layout shows only in sign-in mode, and the password hint only outside
            // it.
            BindingUtils.setVisibility(this.userLayout, viewModelSignInMode);
        }
        if (signInModeFlags != 0) {
            BindingUtils.setVisibility(this.registerButton, registerButtonVisible);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // When biometric is up, the user container is hidden and the password progress bar is
            // shown in its place.
            BindingUtils.setVisibility(this.userContainer, notBiometricUp);
            BindingUtils.setVisibility(this.passwordProgressBar, viewModelBiometricUp);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            BindingUtils.setVisibility(this.errorText, viewModelForgetPasswordVisible);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordEdit, passwordText);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // Both edits are visible only with basic authentication, and the hint label's gravity,
            // padding and text switch on the same flag.
            BindingUtils.setVisibility(this.passwordEdit, viewModelBasicAuthentication);
            this.passwordHintText.setGravity(passwordLabelGravity);
            androidx.databinding.adapters.ViewBindingAdapter.setPadding(this.passwordHintText, passwordLabelPadding);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordHintText, passwordLabelText);
            BindingUtils.setVisibility(this.userEdit, viewModelBasicAuthentication);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // The watchers are attached only on full invalidation. They keep working after a view
            // model swap because the inverse listeners look up this.viewModel at the time of each
            // change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEdit, null, null, null, passwordChangedListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.userEdit, null, null, null, usernameChangedListener);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userEdit, usernameText);
        }
    }
    // Listener Stub Implementations
    public static class ForgottenPasswordClickListener implements View.OnClickListener {
        /**
         * The fragment that receives the click; setFragment replaces it each time the listeners
         * are rebuilt.
         */
        private SignInFragment value;
        public ForgottenPasswordClickListener setFragment(SignInFragment value) {
            this.value = value;
            // Returning null for a null fragment makes executeBindings clear the click listener
            // instead of installing one with no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // value is non-null whenever this adapter is installed, because executeBindings
            // installs only what setFragment returns for a non-null fragment.
            this.value.onForgottenPasswordClicked(arg0);
        }
    }
    public static class LoginClickListener implements View.OnClickListener {
        private SignInFragment value;
        public LoginClickListener setFragment(SignInFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onLoginClicked(arg0);
        }
    }
    public static class ReactivateClickListener implements View.OnClickListener {
        private SignInFragment value;
        public ReactivateClickListener setFragment(SignInFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onReactivateClicked(arg0);
        }
    }
    /**
     * This initializer runs right after the super constructor and before the constructor body, so
     * the listener exists before invalidateAll schedules the first bind that attaches it. On each
     * text change it copies passwordEdit's text into getPassword(). The write is dropped when
     * either the view model or its field is null.
     */
    private androidx.databinding.InverseBindingListener passwordChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPassword()
            final java.lang.String getExceptionallyResolvedIfNull = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordEdit);
            SignInViewModel viewModel = ShellSignInFragmentBindingImpl.this.viewModel;

            if (viewModel != null) {
                ObservableField<java.lang.String> ViewModelPassword = viewModel.getPassword();
                if (ViewModelPassword != null) {
                    ViewModelPassword.set(getExceptionallyResolvedIfNull);
                }
            }
        }
    };
    /**
     * Mirrors passwordChangedListener for userEdit and getUsername(). When the value changes, the
     * set raises bit 0x10 through onChangeUsername, so the next pass writes that text back into
     * userEdit.
     */
    private androidx.databinding.InverseBindingListener usernameChangedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getUsername()
            final java.lang.String getExceptionallyResolvedIfNull = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(userEdit);
            SignInViewModel viewModel = ShellSignInFragmentBindingImpl.this.viewModel;

            if (viewModel != null) {
                ObservableField<java.lang.String> ViewModelUsername = viewModel.getUsername();
                if (ViewModelUsername != null) {
                    ViewModelUsername.set(getExceptionallyResolvedIfNull);
                }
            }
        }
    };
}
