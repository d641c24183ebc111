/*
 * Keeps the activation user-detail form in step with an ActivationUserDetailViewModel and an
 * ActivationUserDetailFragment. It covers field text, per-field error messages, loading state,
 * device ID visibility and the two button clicks. Model changes come in through onFieldChange,
 * setFragment and setViewModel, which only set bits in dirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits and updates only the views whose masks match.
 * User edits flow the other way through one InverseBindingListener per text field, which writes
 * into the current ActivationUserDetailsObservable. The fragment is reached only through three
 * listener holders that are created once and re-pointed whenever the fragment changes.
 */
package com.lanlevia.databinding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.shell.ui.ActivationUserDetailFragment;
import com.lanlevia.shell.ui.ActivationUserDetailsObservable;
import com.lanlevia.shell.ui.viewmodels.ActivationUserDetailViewModel;

/**
 * Binding for the user-detail layout that holds the views absent from ActivationUserDetailBinding
 * and the bit bookkeeping that decides which views a rebind touches.
 */
public class ActivationUserDetailLayoutBindingImpl extends ActivationUserDetailBinding{

    /**
     * Stays null because the layout has no included layouts; it is passed unchanged to
     * mapBindings.
     */
    @Nullable
    private static final IncludedLayouts includes;
    /**
     * Maps the ids of views found by id rather than by tag to their slots in the bindings array;
     * the static block fills it.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Each view field below is cast from a fixed slot of the bindings array in the private
     * constructor, so a slot number must match the view's position in the layout.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextInputLayout deviceIdLayout;
    @NonNull
    private final TextInputLayout forenameLayout;
    @NonNull
    private final TextInputLayout surnameLayout;
    @NonNull
    private final TextInputLayout jobTitleLayout;
    @NonNull
    private final TextInputLayout emailLayout;
    @NonNull
    private final TextInputLayout phoneNumberLayout;
    /**
     * Shown and hidden together with progressBar from the loading flag.
     */
    @NonNull
    private final FrameLayout loadingOverlay;
    @NonNull
    private final LanleViaProgressBar progressBar;
    @NonNull
    private final TextInputLayout usernameLayout;
    @NonNull
    private final TextInputLayout passwordLayout;
    @NonNull
    private final TextInputLayout passwordConfirmationLayout;
    // listeners
    private ActivateClickListener activateClickListener;
    /**
     * Created on the first rebind that has a fragment and then reused, so re-pointing it at a new
     * fragment costs no allocation.
     */
    private NextClickListener nextClickListener;
    /**
     * Attached only to usernameEditText, together with usernameWatcher, in the same setTextWatcher
     * call.
     */
    private FragmentTextWatcher textWatcher;

    /**
     * Pushes device ID edits back into the model by walking viewModel, then getUserDetails(), then
     * get(). If any link is null the edit is dropped with no error. The setter fires a property
     * change that returns through onObservableChanged, so the next rebind writes the same text
     * back into deviceIdEditText.
     */
    private InverseBindingListener deviceIdWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The EditText text is read as a String at the moment of the change, not when the
            // binding was made.
            String deviceIdString = TextViewBindingAdapter.getTextString(deviceIdEditText);
            ActivationUserDetailViewModel viewModel = ActivationUserDetailLayoutBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<ActivationUserDetailsObservable> userDetails = viewModel.getUserDetails();
                if (userDetails != null) {
                    ActivationUserDetailsObservable userDetailsObservable = userDetails.get();
                    if (userDetailsObservable != null) {
                        userDetailsObservable.setDeviceID(deviceIdString);
                    }
                }
            }
        }
    };

    /**
     * Same null-guarded chain as deviceIdWatcher; the email text reaches the model only while a
     * view model with a non-null details value is bound.
     */
    private InverseBindingListener emailWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String emailString = TextViewBindingAdapter.getTextString(emailEditText);
            ActivationUserDetailViewModel viewModel = ActivationUserDetailLayoutBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<ActivationUserDetailsObservable> userDetails = viewModel.getUserDetails();
                if (userDetails != null) {
                    ActivationUserDetailsObservable userDetailsObservable = userDetails.get();
                    if (userDetailsObservable != null) {
                        userDetailsObservable.setEmail(emailString);
                    }
                }
            }
        }
    };

    /**
     * Same chain as deviceIdWatcher, writing through setForename; edits made before setViewModel
     * is called are not stored.
     */
    private InverseBindingListener forenameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String forenameString = TextViewBindingAdapter.getTextString(forenameEditText);
            ActivationUserDetailViewModel viewModel = ActivationUserDetailLayoutBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<ActivationUserDetailsObservable> userDetails = viewModel.getUserDetails();
                if (userDetails != null) {
                    ActivationUserDetailsObservable userDetailsObservable = userDetails.get();
                    if (userDetailsObservable != null) {
                        userDetailsObservable.setForename(forenameString);
                    }
                }
            }
        }
    };

    /**
     * Same chain as deviceIdWatcher, writing through setJobTitle.
     */
    private InverseBindingListener jobTitleWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String jobTitleString = TextViewBindingAdapter.getTextString(jobTitleEditText);
            ActivationUserDetailViewModel viewModel = ActivationUserDetailLayoutBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<ActivationUserDetailsObservable> userDetails = viewModel.getUserDetails();
                if (userDetails != null) {
                    ActivationUserDetailsObservable userDetailsObservable = userDetails.get();
                    if (userDetailsObservable != null) {
                        userDetailsObservable.setJobTitle(jobTitleString);
                    }
                }
            }
        }
    };

    /**
     * Same chain as deviceIdWatcher, writing through setPassword; the resulting property change
     * sets bit 0x400, which rewrites passwordEditText.
     */
    private InverseBindingListener passwordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String passwordString = TextViewBindingAdapter.getTextString(passwordEditText);
            ActivationUserDetailViewModel viewModel = ActivationUserDetailLayoutBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<ActivationUserDetailsObservable> userDetails = viewModel.getUserDetails();
                if (userDetails != null) {
                    ActivationUserDetailsObservable userDetailsObservable = userDetails.get();
                    if (userDetailsObservable != null) {
                        userDetailsObservable.setPassword(passwordString);
                    }
                }
            }
        }
    };
    /**
     * Same chain as deviceIdWatcher, writing through setPasswordConfirmation; the resulting change
     * sets bit 0x1000.
     */
    private InverseBindingListener passwordConfirmationWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String passwordConfirmationString = TextViewBindingAdapter.getTextString(passwordConfirmationEditText);
            ActivationUserDetailViewModel viewModel = ActivationUserDetailLayoutBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<ActivationUserDetailsObservable> userDetails = viewModel.getUserDetails();
                if (userDetails != null) {
                    ActivationUserDetailsObservable userDetailsObservable = userDetails.get();
                    if (userDetailsObservable != null) {
                        userDetailsObservable.setPasswordConfirmation(passwordConfirmationString);
                    }
                }
            }
        }
    };

    /**
     * Same chain as deviceIdWatcher, writing through setPhoneNumber; the resulting change sets bit
     * 0x400000.
     */
    private InverseBindingListener phoneNumberWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String phoneNumberString = TextViewBindingAdapter.getTextString(phoneNumberEditText);
            ActivationUserDetailViewModel viewModel = ActivationUserDetailLayoutBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<ActivationUserDetailsObservable> userDetails = viewModel.getUserDetails();
                if (userDetails != null) {
                    ActivationUserDetailsObservable userDetailsObservable = userDetails.get();
                    if (userDetailsObservable != null) {
                        userDetailsObservable.setPhoneNumber(phoneNumberString);
                    }
                }
            }
        }
    };

    /**
     * Same chain as deviceIdWatcher, writing through setSurname.
     */
    private InverseBindingListener surnameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String surnameString = TextViewBindingAdapter.getTextString(surnameEditText);
            ActivationUserDetailViewModel viewModel = ActivationUserDetailLayoutBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<ActivationUserDetailsObservable> userDetails = viewModel.getUserDetails();
                if (userDetails != null) {
                    ActivationUserDetailsObservable userDetailsObservable = userDetails.get();
                    if (userDetailsObservable != null) {
                        userDetailsObservable.setSurname(surnameString);
                    }
                }
            }
        }
    };

    /**
     * Same chain as deviceIdWatcher, writing through setUsername. Unlike the others, it is
     * attached in the fragment block of executeBindings because it shares a watcher call with the
     * fragment callback.
     */
    private InverseBindingListener usernameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String usernameString = TextViewBindingAdapter.getTextString(usernameEditText);
            ActivationUserDetailViewModel viewModel = ActivationUserDetailLayoutBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<ActivationUserDetailsObservable> userDetails = viewModel.getUserDetails();
                if (userDetails != null) {
                    ActivationUserDetailsObservable userDetailsObservable = userDetails.get();
                    if (userDetailsObservable != null) {
                        userDetailsObservable.setUsername(usernameString);
                    }
                }
            }
        }
    };

    /* Dirty flags: 0x1 viewModel.loading, 0x2 viewModel.userDetails value,
       0x4 viewModel.userDetails, 0x8 fragment, 0x10 viewModel,
       0x20..0x400000 single userDetails properties, 0x800000 full rebind. */
    private long dirtyFlags = -1L;


    /**
     * mapBindings walks the view tree under root and fills a 25-slot array, indexes 0 to 24.
     * Tagged views land in their own slots, and the two views named in viewsWithIds land in slots
     * 23 and 24.
     */
    public ActivationUserDetailLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, includes, viewsWithIds));
    }

    /**
     * The 3 is the number of observable slots this binding watches: 0 for the loading field, 1 for
     * the details value and 2 for the details field. These match the cases of onFieldChange. The
     * casts must follow the parameter order of the base constructor, so reordering either side
     * mislinks views.
     */
    private ActivationUserDetailLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
                , (Button) bindings[20]
                , (TextView) bindings[23]
                , (EditText) bindings[2]
                , (EditText) bindings[17]
                , (ViewFlipper) bindings[24]
                , (EditText) bindings[11]
                , (EditText) bindings[15]
                , (Button) bindings[7]
                , (EditText) bindings[6]
                , (EditText) bindings[9]
                , (EditText) bindings[19]
                , (EditText) bindings[13]
                , (EditText) bindings[4]
        );
        // Each setTag(null) removes the tag the layout used to locate the view, once the view has
        // been mapped into its slot.
        this.button.setTag(null);
        this.deviceIdEditText.setTag(null);
        this.emailEditText.setTag(null);
        this.forenameEditText.setTag(null);
        this.jobTitleEditText.setTag(null);
        // Slot 0 is the root view passed to mapBindings.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.deviceIdLayout = (TextInputLayout) bindings[1];
        this.deviceIdLayout.setTag(null);
        this.forenameLayout = (TextInputLayout) bindings[10];
        this.forenameLayout.setTag(null);
        this.surnameLayout = (TextInputLayout) bindings[12];
        this.surnameLayout.setTag(null);
        this.jobTitleLayout = (TextInputLayout) bindings[14];
        this.jobTitleLayout.setTag(null);
        this.emailLayout = (TextInputLayout) bindings[16];
        this.emailLayout.setTag(null);
        this.phoneNumberLayout = (TextInputLayout) bindings[18];
        this.phoneNumberLayout.setTag(null);
        this.loadingOverlay = (FrameLayout) bindings[21];
        this.loadingOverlay.setTag(null);
        this.progressBar = (LanleViaProgressBar) bindings[22];
        this.progressBar.setTag(null);
        this.usernameLayout = (TextInputLayout) bindings[3];
        this.usernameLayout.setTag(null);
        this.passwordLayout = (TextInputLayout) bindings[5];
        this.passwordLayout.setTag(null);
        this.passwordConfirmationLayout = (TextInputLayout) bindings[8];
        this.passwordConfirmationLayout.setTag(null);
        this.submitButton.setTag(null);
        this.passwordEditText.setTag(null);
        this.passwordConfirmationEditText.setTag(null);
        this.phoneNumberEditText.setTag(null);
        this.surnameEditText.setTag(null);
        this.usernameEditText.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Replaces the all-ones starting value of dirtyFlags with the full-rebind bit and
        // schedules the first executeBindings, so every view gets its initial value.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that guards every write of dirtyFlags, so a bit set by a
        // listener on another thread is seen.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false, so the caller can tell that this binding declares no such
        // variable.
        boolean variableSet = true;
        // 27: fragment variable
        if (27 == variableId) {
            setFragment((ActivationUserDetailFragment) variable);
        }
        // 51: viewModel variable
        else if (51 == variableId) {
            setViewModel((ActivationUserDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, because every mask tested in executeBindings includes
                // 0x800000, so the other bits would add nothing.
                dirtyFlags = 0x800000L;
        }
        // Only schedules the work; the views change when executeBindings runs.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. Returning true
        // marks a rebind as needed, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onLoadingChanged((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onObservableChanged((ActivationUserDetailsObservable) object, fieldId);
            case 2 :
                return onUserDetailsChanged((ObservableField<ActivationUserDetailsObservable>) object, fieldId);
        }
        return false;
    }
    private boolean onLoadingChanged(ObservableField<Boolean> ObservableLoading, int fieldId) {
        // fieldId 0 is the whole-object notification that ObservableField.set sends, so any new
        // loading value sets bit 0x1.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onObservableChanged(ActivationUserDetailsObservable ActivationUserDetailsObservable, int fieldId) {
        // A whole-object notification sets 0x2, which every details mask contains, so all fourteen
        // properties are re-read. Each named property id sets a single bit instead: fieldId 8, for
        // example, sets 0x80000, and only the email error message is refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
            // deviceIDErrorMessage
            else if (fieldId == 6) {
                synchronized (this) {
                        dirtyFlags |= 0x20L;
                }
                return true;
            }
            // deviceID
            else if (fieldId == 5) {
                synchronized (this) {
                        dirtyFlags |= 0x40L;
                }
                return true;
            }
            // usernameErrorMessage
            else if (fieldId == 49) {
                synchronized (this) {
                        dirtyFlags |= 0x80L;
                }
                return true;
            }
            // username
            else if (fieldId == 48) {
                synchronized (this) {
                        dirtyFlags |= 0x100L;
                }
                return true;
            }
            // passwordErrorMessage
            else if (fieldId == 36) {
                synchronized (this) {
                        dirtyFlags |= 0x200L;
                }
                return true;
            }
            // password
            else if (fieldId == 33) {
                synchronized (this) {
                        dirtyFlags |= 0x400L;
                }
                return true;
            }
            // passwordConfirmationErrorMessage
            else if (fieldId == 35) {
                synchronized (this) {
                        dirtyFlags |= 0x800L;
                }
                return true;
            }
            // passwordConfirmation
            else if (fieldId == 34) {
                synchronized (this) {
                        dirtyFlags |= 0x1000L;
                }
                return true;
            }
            // forenameErrorMessage
            else if (fieldId == 14) {
                synchronized (this) {
                        dirtyFlags |= 0x2000L;
                }
                return true;
            }
            // forename
            else if (fieldId == 13) {
                synchronized (this) {
                        dirtyFlags |= 0x4000L;
                }
                return true;
            }
            // surnameErrorMessage
            else if (fieldId == 44) {
                synchronized (this) {
                        dirtyFlags |= 0x8000L;
                }
                return true;
            }
            // surname
            else if (fieldId == 43) {
                synchronized (this) {
                        dirtyFlags |= 0x10000L;
                }
                return true;
            }
            // jobTitleErrorMessage
            else if (fieldId == 23) {
                synchronized (this) {
                        dirtyFlags |= 0x20000L;
                }
                return true;
            }
            // jobTitle
            else if (fieldId == 22) {
                synchronized (this) {
                        dirtyFlags |= 0x40000L;
                }
                return true;
            }
            // emailErrorMessage
            else if (fieldId == 8) {
                synchronized (this) {
                        dirtyFlags |= 0x80000L;
                }
                return true;
            }
            // email
            else if (fieldId == 7) {
                synchronized (this) {
                        dirtyFlags |= 0x100000L;
                }
                return true;
            }
            // phoneNumberErrorMessage
            else if (fieldId == 38) {
                synchronized (this) {
                        dirtyFlags |= 0x200000L;
                }
                return true;
            }
            // phoneNumber
            else if (fieldId == 37) {
                synchronized (this) {
                        dirtyFlags |= 0x400000L;
                }
                return true;
            }
        // A property id with no branch above causes no rebind.
        return false;
    }
    /**
     * Bit 0x4 means a different details object was set into the field. Every details mask includes
     * 0x4, so the next pass re-registers the inner observable and re-reads every property.
     */
    private boolean onUserDetailsChanged(ObservableField<ActivationUserDetailsObservable> ObservableUserDetails, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setFragment(@Nullable ActivationUserDetailFragment fragment) {
        // The field is stored before the bit is set, so the pass that sees 0x8 also sees the new
        // fragment.
        this.fragment = fragment;
        synchronized (this) {
                dirtyFlags |= 0x8L;
        }
        // Tells listeners on this binding that the fragment variable changed; id 27 is the same id
        // that setVariable routes here.
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ActivationUserDetailViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
                dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(51);
        // requestRebind only schedules executeBindings; it does not update views itself.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the bits and clears them under the lock. A change that arrives
        // during this pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ActivationUserDetailFragment fragment = this.fragment;
        ActivationUserDetailViewModel viewModel = this.viewModel;
        // Non-zero only for a fragment change (0x8) or a full rebind (0x800000); it gates both the
        // listener setup and the listener attachment below.
        long fragmentFlags = dirtyFlags & 0x800008L;
        ActivateClickListener fragmentActivateClicked = null;
        FragmentTextWatcher fragmentAfterTextChanged = null;
        NextClickListener fragmentNextClicked = null;
        boolean viewModelDeviceIDVisible = false;
        boolean viewModelLoading = false;
        boolean notViewModelLoading = false;
        String viewModelUserDetailsForename = null;
        String viewModelUserDetailsEmailErrorMessage = null;
        String viewModelUserDetailsPhoneNumberErrorMessage = null;
        String viewModelUserDetailsForenameErrorMessage = null;
        String viewModelUserDetailsDeviceIDErrorMessage = null;
        String viewModelUserDetailsJobTitleErrorMessage = null;
        String viewModelUserDetailsSurname = null;
        String viewModelUserDetailsPasswordErrorMessage = null;
        String viewModelUserDetailsEmail = null;
        String viewModelUserDetailsPasswordConfirmationErrorMessage = null;
        String viewModelUserDetailsPasswordConfirmation = null;
        String viewModelUserDetailsJobTitle = null;
        String viewModelUserDetailsUsernameErrorMessage = null;
        String viewModelUserDetailsPassword = null;
        String viewModelUserDetailsUsername = null;
        String viewModelUserDetailsDeviceID = null;
        String viewModelUserDetailsSurnameErrorMessage = null;
        String viewModelUserDetailsPhoneNumber = null;

        // With a null fragment this block is skipped, so the three locals stay null and the
        // buttons and the username watcher get null callbacks below.
        if (fragmentFlags != 0 && fragment != null) {
            if (activateClickListener == null) {
                activateClickListener = new ActivateClickListener();
            }
            // setFragment returns the same holder when the fragment is non-null, so the same
            // listener instance stays attached across fragment changes.
            fragmentActivateClicked = activateClickListener.setFragment(fragment);
            if (textWatcher == null) {
                textWatcher = new FragmentTextWatcher();
            }
            fragmentAfterTextChanged = textWatcher.setFragment(fragment);
            if (nextClickListener == null) {
                nextClickListener = new NextClickListener();
            }
            fragmentNextClicked = nextClickListener.setFragment(fragment);
        }

        // 0xfffff7 is every bit except the fragment bit, so a fragment-only change reads nothing
        // from the model. Example: a new email error sets 0x80000. That bit passes this test,
        // fails 0x800011 so loading is not re-read, and passes 0xfffff6 so the details are
        // fetched.
        if ((dirtyFlags & 0xfffff7L) != 0) {
            // Runs for a loading change (0x1), a view model change (0x10) or a full rebind.
            if ((dirtyFlags & 0x800011L) != 0) {
                ObservableField<Boolean> viewModelLoadingField = null;
                if (viewModel != null) {
                    viewModelLoadingField = viewModel.getLoading();
                }
                // Moves the slot-0 listener onto the current loading field; passing null drops the
                // old registration.
                updateRegistration(0, viewModelLoadingField);
                // safeUnbox turns a null or missing value into false, so an unset loading field
                // leaves the form enabled.
                viewModelLoading = ViewDataBinding.safeUnbox(viewModelLoadingField != null ? viewModelLoadingField.get() : null);
                notViewModelLoading = !viewModelLoading;
            }
            // isDeviceIDVisible is not observed, so it is re-read only when the view model is
            // replaced or on a full rebind.
            if ((dirtyFlags & 0x800010L) != 0 && viewModel != null) {
                viewModelDeviceIDVisible = viewModel.isDeviceIDVisible();
            }
            // 0xfffff6 leaves out the loading and fragment bits; those changes alone skip the
            // details reads.
            if ((dirtyFlags & 0xfffff6L) != 0) {
                ObservableField<ActivationUserDetailsObservable> viewModelUserDetailsField = null;
                if (viewModel != null) {
                    viewModelUserDetailsField = viewModel.getUserDetails();
                }
                // The outer field is registered first, so replacing its value sets 0x4 and the
                // inner registration below follows the new object.
                updateRegistration(2, viewModelUserDetailsField);
                ActivationUserDetailsObservable viewModelUserDetails = null;
                if (viewModelUserDetailsField != null) {
                    viewModelUserDetails = viewModelUserDetailsField.get();
                }
                // Watches the current details object in slot 1; a null value removes the old
                // registration.
                updateRegistration(1, viewModelUserDetails);
                // When the details are null, every string stays null. The setText and
                // setErrorMessage calls below still run under their masks, so they pass null to
                // the views.
                if (viewModelUserDetails != null) {
                    // Each property mask is 0x800016 plus the property's own bit. For the email
                    // error message that is 0x800016 | 0x80000 = 0x880016, so it is re-read on a
                    // full rebind, a view model change, a details replacement, a whole-object
                    // change or its own change.
                    if ((dirtyFlags & 0x880016L) != 0) {
                        viewModelUserDetailsEmailErrorMessage = viewModelUserDetails.getEmailErrorMessage();
                    }
                    if ((dirtyFlags & 0xa00016L) != 0) {
                        viewModelUserDetailsPhoneNumberErrorMessage = viewModelUserDetails.getPhoneNumberErrorMessage();
                    }
                    if ((dirtyFlags & 0x802016L) != 0) {
                        viewModelUserDetailsForenameErrorMessage = viewModelUserDetails.getForenameErrorMessage();
                    }
                    if ((dirtyFlags & 0x800036L) != 0) {
                        viewModelUserDetailsDeviceIDErrorMessage = viewModelUserDetails.getDeviceIDErrorMessage();
                    }
                    if ((dirtyFlags & 0x820016L) != 0) {
                        viewModelUserDetailsJobTitleErrorMessage = viewModelUserDetails.getJobTitleErrorMessage();
                    }
                    if ((dirtyFlags & 0x810016L) != 0) {
                        viewModelUserDetailsSurname = viewModelUserDetails.getSurname();
                    }
                    if ((dirtyFlags & 0x800216L) != 0) {
                        viewModelUserDetailsPasswordErrorMessage = viewModelUserDetails.getPasswordErrorMessage();
                    }
                    if ((dirtyFlags & 0x900016L) != 0) {
                        viewModelUserDetailsEmail = viewModelUserDetails.getEmail();
                    }
                    if ((dirtyFlags & 0x800816L) != 0) {
                        viewModelUserDetailsPasswordConfirmationErrorMessage = viewModelUserDetails.getPasswordConfirmationErrorMessage();
                    }
                    if ((dirtyFlags & 0x801016L) != 0) {
                        viewModelUserDetailsPasswordConfirmation = viewModelUserDetails.getPasswordConfirmation();
                    }
                    if ((dirtyFlags & 0x840016L) != 0) {
                        viewModelUserDetailsJobTitle = viewModelUserDetails.getJobTitle();
                    }
                    if ((dirtyFlags & 0x800096L) != 0) {
                        viewModelUserDetailsUsernameErrorMessage = viewModelUserDetails.getUsernameErrorMessage();
                    }
                    if ((dirtyFlags & 0x800416L) != 0) {
                        viewModelUserDetailsPassword = viewModelUserDetails.getPassword();
                    }
                    if ((dirtyFlags & 0x800116L) != 0) {
                        viewModelUserDetailsUsername = viewModelUserDetails.getUsername();
                    }
                    if ((dirtyFlags & 0x800056L) != 0) {
                        viewModelUserDetailsDeviceID = viewModelUserDetails.getDeviceID();
                    }
                    if ((dirtyFlags & 0x808016L) != 0) {
                        viewModelUserDetailsSurnameErrorMessage = viewModelUserDetails.getSurnameErrorMessage();
                    }
                    if ((dirtyFlags & 0xc00016L) != 0) {
                        viewModelUserDetailsPhoneNumber = viewModelUserDetails.getPhoneNumber();
                    }
                    if ((dirtyFlags & 0x804016L) != 0) {
                        viewModelUserDetailsForename = viewModelUserDetails.getForename();
                    }
                }
            }
        }

        // Buttons and the username watcher are re-set only when the fragment changes or on a full
        // rebind; model changes leave them alone.
        if (fragmentFlags != 0) {
            BindingUtils.setOnClickListener(this.button, fragmentActivateClicked);
            BindingUtils.setOnClickListener(this.submitButton, fragmentNextClicked);
            // usernameEditText gets both the fragment's afterTextChanged and the inverse listener in
            // one call. A second setTextWatcher call for this view would replace the first.
            TextViewBindingAdapter.setTextWatcher(this.usernameEditText, null, null, fragmentAfterTextChanged, usernameWatcher);
        }
        // 0x800056 is 0x800016 plus the deviceID bit 0x40; the deviceID error bit 0x20 drives the
        // error message instead.
        if ((dirtyFlags & 0x800056L) != 0) {
            TextViewBindingAdapter.setText(this.deviceIdEditText, viewModelUserDetailsDeviceID);
        }
        // The inverse listeners are final in effect and never change, so they are attached only on
        // a full rebind. usernameEditText is left out here because its watcher also carries the
        // fragment callback.
        if ((dirtyFlags & 0x800000L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.deviceIdEditText, null, null, null, deviceIdWatcher);
            TextViewBindingAdapter.setTextWatcher(this.emailEditText, null, null, null, emailWatcher);
            TextViewBindingAdapter.setTextWatcher(this.forenameEditText, null, null, null, forenameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.jobTitleEditText, null, null, null, jobTitleWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordEditText, null, null, null, passwordWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordConfirmationEditText, null, null, null, passwordConfirmationWatcher);
            TextViewBindingAdapter.setTextWatcher(this.phoneNumberEditText, null, null, null, phoneNumberWatcher);
            TextViewBindingAdapter.setTextWatcher(this.surnameEditText, null, null, null, surnameWatcher);
        }
        // The email text follows bit 0x100000. The email error message has its own bit, so an
        // error change does not rewrite the text.
        if ((dirtyFlags & 0x900016L) != 0) {
            TextViewBindingAdapter.setText(this.emailEditText, viewModelUserDetailsEmail);
        }
        if ((dirtyFlags & 0x804016L) != 0) {
            TextViewBindingAdapter.setText(this.forenameEditText, viewModelUserDetailsForename);
        }
        if ((dirtyFlags & 0x840016L) != 0) {
            TextViewBindingAdapter.setText(this.jobTitleEditText, viewModelUserDetailsJobTitle);
        }
        // Runs under the same mask as the isDeviceIDVisible read, so the value used here is always
        // freshly read and never the default false left by a skipped read.
        if ((dirtyFlags & 0x800010L) != 0) {
            BindingUtils.setVisibility(this.deviceIdLayout, viewModelDeviceIDVisible);
        }
        if ((dirtyFlags & 0x800036L) != 0) {
            BindingUtils.setErrorMessage(this.deviceIdLayout, viewModelUserDetailsDeviceIDErrorMessage);
        }
        // While loading, these six layouts are disabled and the overlay and progress bar are
        // shown; otherwise the reverse.
        if ((dirtyFlags & 0x800011L) != 0) {
            this.forenameLayout.setEnabled(notViewModelLoading);
            this.surnameLayout.setEnabled(notViewModelLoading);
            this.jobTitleLayout.setEnabled(notViewModelLoading);
            this.emailLayout.setEnabled(notViewModelLoading);
            this.phoneNumberLayout.setEnabled(notViewModelLoading);
            BindingUtils.setVisibility(this.loadingOverlay, viewModelLoading);
            BindingUtils.setVisibility(this.progressBar, viewModelLoading);
            this.passwordConfirmationLayout.setEnabled(notViewModelLoading);
        }
        // Error messages go to the TextInputLayout wrappers, not to the EditTexts; a null message
        // is passed through as it stands.
        if ((dirtyFlags & 0x802016L) != 0) {
            BindingUtils.setErrorMessage(this.forenameLayout, viewModelUserDetailsForenameErrorMessage);
        }
        if ((dirtyFlags & 0x808016L) != 0) {
            BindingUtils.setErrorMessage(this.surnameLayout, viewModelUserDetailsSurnameErrorMessage);
        }
        if ((dirtyFlags & 0x820016L) != 0) {
            BindingUtils.setErrorMessage(this.jobTitleLayout, viewModelUserDetailsJobTitleErrorMessage);
        }
        if ((dirtyFlags & 0x880016L) != 0) {
            BindingUtils.setErrorMessage(this.emailLayout, viewModelUserDetailsEmailErrorMessage);
        }
        if ((dirtyFlags & 0xa00016L) != 0) {
            BindingUtils.setErrorMessage(this.phoneNumberLayout, viewModelUserDetailsPhoneNumberErrorMessage);
        }
        if ((dirtyFlags & 0x800096L) != 0) {
            BindingUtils.setErrorMessage(this.usernameLayout, viewModelUserDetailsUsernameErrorMessage);
        }
        if ((dirtyFlags & 0x800216L) != 0) {
            BindingUtils.setErrorMessage(this.passwordLayout, viewModelUserDetailsPasswordErrorMessage);
        }
        if ((dirtyFlags & 0x800816L) != 0) {
            BindingUtils.setErrorMessage(this.passwordConfirmationLayout, viewModelUserDetailsPasswordConfirmationErrorMessage);
        }
        // Writing the password text here also follows the round trip from passwordWatcher, since
        // that listener's setter sets bit 0x400.
        if ((dirtyFlags & 0x800416L) != 0) {
            TextViewBindingAdapter.setText(this.passwordEditText, viewModelUserDetailsPassword);
        }
        if ((dirtyFlags & 0x801016L) != 0) {
            TextViewBindingAdapter.setText(this.passwordConfirmationEditText, viewModelUserDetailsPasswordConfirmation);
        }
        if ((dirtyFlags & 0xc00016L) != 0) {
            TextViewBindingAdapter.setText(this.phoneNumberEditText, viewModelUserDetailsPhoneNumber);
        }
        if ((dirtyFlags & 0x810016L) != 0) {
            TextViewBindingAdapter.setText(this.surnameEditText, viewModelUserDetailsSurname);
        }
        // usernameEditText is updated last, but the order among these independent views does not
        // affect the result.
        if ((dirtyFlags & 0x800116L) != 0) {
            TextViewBindingAdapter.setText(this.usernameEditText, viewModelUserDetailsUsername);
        }
    }
    /**
     * Holds the current fragment for the activate button. onClick calls the fragment without a
     * null check; it is only attached when setFragment returned this, which needs a non-null
     * fragment.
     */
    public static class ActivateClickListener implements android.view.View.OnClickListener{
        private ActivationUserDetailFragment fragment;

        public ActivateClickListener setFragment(ActivationUserDetailFragment fragment) {
            this.fragment = fragment;
            // Returning null for a null fragment makes the caller clear the button's listener
            // instead of attaching one with nothing to call.
            return this.fragment == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            fragment.onActivateClicked(arg0);
        }
    }
    /**
     * Same holder pattern as ActivateClickListener, routing clicks on submitButton to
     * onNextClicked.
     */
    public static class NextClickListener implements android.view.View.OnClickListener{
        private ActivationUserDetailFragment fragment;

        public NextClickListener setFragment(ActivationUserDetailFragment fragment) {
            this.fragment = fragment;
            return this.fragment == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            fragment.onNextClicked(arg0);
        }
    }
    /**
     * Forwards afterTextChanged to the fragment. It is attached only to usernameEditText.
     */
    public static class FragmentTextWatcher implements TextViewBindingAdapter.AfterTextChanged{
        private ActivationUserDetailFragment fragment;

        /**
         * Same contract as the click holders: it returns this only when a fragment is set, so the
         * watcher never forwards to a null fragment through this binding.
         */
        public FragmentTextWatcher setFragment(ActivationUserDetailFragment fragment) {
            this.fragment = fragment;
            return this.fragment == null ? null : this;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Receives the same Editable the EditText reports, after usernameWatcher has been
            // attached alongside it.
            fragment.afterTextChanged(editable);
        }
    }
    static {
        // Only activationTitle and flipper are found by id; their slots 23 and 24 are the two
        // highest in the 25-slot array.
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.activationTitle, 23);
        viewsWithIds.put(R.id.flipper, 24);
    }
}
