/*
 * Binds the manual address edit screen's views to an AddressLookupManualEditViewModel and an
 * AddressLookupManualEditFragment in both directions. Setters and observable-change callbacks only
 * OR bits into dirtyFlags and request a rebind. executeBindings later takes and clears those bits,
 * then pushes view model values into the edit texts, visibilities and click listeners, refreshing
 * only the groups whose bits are set. In the other direction, eight InverseBindingListener
 * watchers copy edited text back into the AddressOption held by the view model, or into its
 * display postcode. Two nested listener classes forward clicks to whichever fragment the last bind
 * pass gave them.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lanlevia.R;
import com.lanlevia.common.AddressOption;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.forms.ui.AddressLookupManualEditFragment;
import com.lanlevia.forms.ui.viewmodels.AddressLookupManualEditViewModel;

public class AddressLookupManualEditFragmentBindingImpl extends AddressLookupManualEditBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  @Nullable
  private static final SparseIntArray viewIdToIndex;
  static {
    // Views that have an id but no binding tag get fixed slots at the top of the 15-slot array:
    // the toolbar at 13 and the postcode input layout at 14. The other slots are filled from the
    // layout's binding tags.
    viewIdToIndex = new SparseIntArray();
    viewIdToIndex.put(R.id.toolbar, 13);
    viewIdToIndex.put(R.id.postcodeTextInputLayout, 14);
  }
  // views
  @NonNull
  private final ConstraintLayout rootLayout;
  /**
   * Kept in this class rather than the base class and filled from slots 0 and 12 in the
   * constructor; the progress bar is only touched by the loading visibility group.
   */
  @NonNull
  private final LanleViaProgressBar progressBar;
  // variables
  private AddressLookupManualEditFragmentBindingImpl.PostcodeOptionsClickListener postcodeOptionsListener;
  private AddressLookupManualEditFragmentBindingImpl.SaveAddressClickListener saveAddressListener;
  /**
   * Each watcher is installed once, on a full rebind, and writes one input's edited text back into
   * the view model side.
   */
  private InverseBindingListener addressLine1Watcher;

  private InverseBindingListener addressLine2Watcher;
  private InverseBindingListener adminDistrict1Watcher;
  private InverseBindingListener adminDistrict2Watcher;
  private InverseBindingListener apartmentWatcher;
  private InverseBindingListener countryWatcher;
  private InverseBindingListener postcodeWatcher;
  private InverseBindingListener propertyNameWatcher;
  // dirty flag
  private  long dirtyFlags = -1;
  public AddressLookupManualEditFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree and fills a 15-entry array, using binding tags and
    // viewIdToIndex. INCLUDES is null because this layout includes no other layouts.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, INCLUDES, viewIdToIndex));
  }
  private AddressLookupManualEditFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 is the number of observables this binding can watch: local field 0 is the address option
    // field and 1 is the loading flag, matching the cases in onFieldChange. The view arguments
    // must follow the base class constructor's parameter order.
    super(bindingComponent, root, 2
        , (EditText) bindings[4]
        , (EditText) bindings[5]
        , (EditText) bindings[7]
        , (EditText) bindings[6]
        , (EditText) bindings[2]
        , (EditText) bindings[8]
        , (FloatingActionButton) bindings[11]
        , (EditText) bindings[9]
        , (TextInputLayout) bindings[14]
        , (EditText) bindings[3]
        , (ScrollView) bindings[1]
        , (ImageView) bindings[10]
        , (View) bindings[13]
        );
    // Reads line1Input and stores the text as addressLine1. This only happens when the view model,
    // its address option field and the AddressOption that field holds are all non-null; any null
    // link drops the edit silently.
    this.addressLine1Watcher = new InverseBindingListener() {
      @Override
      public void onChange() {
        // Inverse of viewModel.getAddressOption().addressLine1
        String addressLine1Value = TextViewBindingAdapter.getTextString(line1Input);
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.getAddressOption()
        ObservableField<AddressOption> viewModelAddressOption = null;
        // viewModel.getAddressOption() != null
        boolean viewModelAddressOptionJavaLangObjectNull = false;
        // viewModel
        AddressLookupManualEditViewModel viewModel = AddressLookupManualEditFragmentBindingImpl.this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModelAddressOption = viewModel.getAddressOption();

          viewModelAddressOptionJavaLangObjectNull = (viewModelAddressOption) != (null);
          if (viewModelAddressOptionJavaLangObjectNull) {
            AddressOption addressOption = viewModelAddressOption.get();
            if (addressOption != null) {
              // Changes the held object in place; set is not called on the ObservableField again.
              addressOption.setAddressLine1(((java.lang.String) addressLine1Value));
            }
          }
        }
      }
    };
    // Same null chain as addressLine1Watcher, copying line2Input's text into addressLine2.
    this.addressLine2Watcher = new InverseBindingListener() {
      @Override
      public void onChange() {
        // Inverse of viewModel.getAddressOption().addressLine2
        String addressLine2Value = TextViewBindingAdapter.getTextString(line2Input);
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.getAddressOption()
        ObservableField<AddressOption> viewModelAddressOption = null;
        // viewModel.getAddressOption() != null
        boolean viewModelAddressOptionJavaLangObjectNull = false;
        // viewModel
        AddressLookupManualEditViewModel viewModel = AddressLookupManualEditFragmentBindingImpl.this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModelAddressOption = viewModel.getAddressOption();

          viewModelAddressOptionJavaLangObjectNull = (viewModelAddressOption) != (null);
          if (viewModelAddressOptionJavaLangObjectNull) {
            AddressOption addressOption = viewModelAddressOption.get();
            if (addressOption != null) {
              addressOption.setAddressLine2(((java.lang.String) addressLine2Value));
            }
          }
        }
      }
    };
    // Same null chain, copying cityInput's text into adminDistrict1.
    this.adminDistrict1Watcher = new InverseBindingListener() {
      @Override
      public void onChange() {
        // Inverse of viewModel.getAddressOption().adminDistrict1
        String adminDistrict1Value = TextViewBindingAdapter.getTextString(cityInput);
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.getAddressOption()
        ObservableField<AddressOption> viewModelAddressOption = null;
        // viewModel.getAddressOption() != null
        boolean viewModelAddressOptionJavaLangObjectNull = false;
        // viewModel
        AddressLookupManualEditViewModel viewModel = AddressLookupManualEditFragmentBindingImpl.this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModelAddressOption = viewModel.getAddressOption();

          viewModelAddressOptionJavaLangObjectNull = (viewModelAddressOption) != (null);
          if (viewModelAddressOptionJavaLangObjectNull) {
            AddressOption addressOption = viewModelAddressOption.get();
            if (addressOption != null) {
              addressOption.setAdminDistrict1(((java.lang.String) adminDistrict1Value));
            }
          }
        }
      }
    };
    // Same null chain, copying countyInput's text into adminDistrict2.
    this.adminDistrict2Watcher = new InverseBindingListener() {
      @Override
      public void onChange() {
        // Inverse of viewModel.getAddressOption().adminDistrict2
        String adminDistrict2Value = TextViewBindingAdapter.getTextString(countyInput);
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.getAddressOption()
        ObservableField<AddressOption> viewModelAddressOption = null;
        // viewModel.getAddressOption() != null
        boolean viewModelAddressOptionJavaLangObjectNull = false;
        // viewModel
        AddressLookupManualEditViewModel viewModel = AddressLookupManualEditFragmentBindingImpl.this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModelAddressOption = viewModel.getAddressOption();

          viewModelAddressOptionJavaLangObjectNull = (viewModelAddressOption) != (null);
          if (viewModelAddressOptionJavaLangObjectNull) {
            AddressOption addressOption = viewModelAddressOption.get();
            if (addressOption != null) {
              addressOption.setAdminDistrict2(((java.lang.String) adminDistrict2Value));
            }
          }
        }
      }
    };
    // Same null chain, copying postcodeInput's text into the AddressOption's apartment.
    this.apartmentWatcher = new InverseBindingListener() {
      @Override
      public void onChange() {
        // Inverse of viewModel.getAddressOption().apartment
        String apartmentValue = TextViewBindingAdapter.getTextString(postcodeInput);
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.getAddressOption()
        ObservableField<AddressOption> viewModelAddressOption = null;
        // viewModel.getAddressOption() != null
        boolean viewModelAddressOptionJavaLangObjectNull = false;
        // viewModel
        AddressLookupManualEditViewModel viewModel = AddressLookupManualEditFragmentBindingImpl.this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModelAddressOption = viewModel.getAddressOption();

          viewModelAddressOptionJavaLangObjectNull = (viewModelAddressOption) != (null);
          if (viewModelAddressOptionJavaLangObjectNull) {
            AddressOption addressOption = viewModelAddressOption.get();
            if (addressOption != null) {
              addressOption.setApartment(((java.lang.String) apartmentValue));
            }
          }
        }
      }
    };
    // Same null chain, copying countryInput's text into country.
    this.countryWatcher = new InverseBindingListener() {
      @Override
      public void onChange() {
        // Inverse of viewModel.getAddressOption().country
        String countryValue = TextViewBindingAdapter.getTextString(countryInput);
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.getAddressOption()
        ObservableField<AddressOption> viewModelAddressOption = null;
        // viewModel.getAddressOption() != null
        boolean viewModelAddressOptionJavaLangObjectNull = false;
        // viewModel
        AddressLookupManualEditViewModel viewModel = AddressLookupManualEditFragmentBindingImpl.this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModelAddressOption = viewModel.getAddressOption();

          viewModelAddressOptionJavaLangObjectNull = (viewModelAddressOption) != (null);
          if (viewModelAddressOptionJavaLangObjectNull) {
            AddressOption addressOption = viewModelAddressOption.get();
            if (addressOption != null) {
              addressOption.setCountry(((java.lang.String) countryValue));
            }
          }
        }
      }
    };
    // Reads notesInput and passes the text to setDisplayPostcode on the view model. Only a null
    // view model stops it; no AddressOption is involved.
    this.postcodeWatcher = new InverseBindingListener() {
      @Override
      public void onChange() {
        // Inverse of viewModel.displayPostcode
        String postcodeValue = TextViewBindingAdapter.getTextString(notesInput);
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        AddressLookupManualEditViewModel viewModel = AddressLookupManualEditFragmentBindingImpl.this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.setDisplayPostcode(((java.lang.String) postcodeValue));
        }
      }
    };
    // Same null chain, copying referenceInput's text into propertyName.
    this.propertyNameWatcher = new InverseBindingListener() {
      @Override
      public void onChange() {
        // Inverse of viewModel.getAddressOption().propertyName
        String propertyNameValue = TextViewBindingAdapter.getTextString(referenceInput);
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.getAddressOption()
        ObservableField<AddressOption> viewModelAddressOption = null;
        // viewModel.getAddressOption() != null
        boolean viewModelAddressOptionJavaLangObjectNull = false;
        // viewModel
        AddressLookupManualEditViewModel viewModel = AddressLookupManualEditFragmentBindingImpl.this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModelAddressOption = viewModel.getAddressOption();

          viewModelAddressOptionJavaLangObjectNull = (viewModelAddressOption) != (null);
          if (viewModelAddressOptionJavaLangObjectNull) {
            AddressOption addressOption = viewModelAddressOption.get();
            if (addressOption != null) {
              addressOption.setPropertyName(((java.lang.String) propertyNameValue));
            }
          }
        }
      }
    };
    // Clears the binding tags that mapBindings used to find these views, so the views' tags are
    // free again. setRootTag then stores this binding on the root.
    this.line1Input.setTag(null);
    this.line2Input.setTag(null);
    this.cityInput.setTag(null);
    this.countyInput.setTag(null);
    this.postcodeInput.setTag(null);
    this.countryInput.setTag(null);
    this.saveButton.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.progressBar = (LanleViaProgressBar) bindings[12];
    this.progressBar.setTag(null);
    this.notesInput.setTag(null);
    this.referenceInput.setTag(null);
    this.formScrollView.setTag(null);
    this.logoImage.setTag(null);
    setRootTag(root);
    // Sets the full-rebind bit, so the first pass fills every view and installs the text watchers.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns instead of ORing because 0x10 is in every mask tested in executeBindings, so all
      // groups run. It is also the only bit that installs the text watchers.
      dirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any unconsumed bit counts as pending, including a bit set by a field change.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 27 and 51 are the ids the two setters also pass to notifyPropertyChanged. Any other id
    // changes nothing and returns false.
    if (27 == variableId) {
      setFragment((AddressLookupManualEditFragment) variable);
    }
    else if (51 == variableId) {
      setViewModel((AddressLookupManualEditViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setFragment(@Nullable AddressLookupManualEditFragment Fragment) {
    this.fragment = Fragment;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(27);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable AddressLookupManualEditViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(51);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids are the slots passed to updateRegistration in executeBindings: 0 for the
    // address option field and 1 for the loading flag. Returning true tells the base class a
    // rebind is needed; an unknown slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeAddressOption((ObservableField<com.lanlevia.common.AddressOption>) object, fieldId);
      case 1 :
        return onChangeLoading((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeAddressOption(ObservableField<com.lanlevia.common.AddressOption> AddressOption, int fieldId) {
    // fieldId 0 is the library's id for a change to the whole observable. Any other property id is
    // ignored and nothing is marked.
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeLoading(ObservableBoolean Loading, int fieldId) {
    // Same rule as onChangeAddressOption, setting the loading bit 0x2 instead.
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  /**
   * Bits in dirtyFlags are 0x1 address option changed, 0x2 loading changed, 0x4 fragment set, 0x8
   * view model set and 0x10 full rebind. Each view group below runs when any bit of its mask is
   * set. For example, after setViewModel alone the flags are 0x8: 0x8 & 0x19 and 0x8 & 0x1a are
   * non-zero, so the text and visibility groups run, but 0x8 & 0x14 is zero, so the click
   * listeners are left alone.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reads and clears the bits under the same lock the setters use. A change that arrives during
    // the pass therefore sets bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

        // localize variables for thread safety
        // fragment
        com.lanlevia.forms.ui.AddressLookupManualEditFragment fragment = this.fragment;
        // loadingValueBoolean1
        boolean loadingValueBoolean1 = false;
        // addressOptionAdminDistrict2
        String addressOptionAdminDistrict2 = null;
        // addressOptionAddressLine2
        String addressOptionAddressLine2 = null;
        // addressOptionCountry
        String addressOptionCountry = null;
        // viewModel.getAddressOption().addressLine1
        String addressOptionAddressLine1 = null;
        // viewModel.getAddressOption().apartment
        String addressOptionApartment = null;
        // viewModel.getAddressOption().adminDistrict1
        String addressOptionAdminDistrict1 = null;
        // viewModel.getLoading() != null ? viewModel.getLoading().get() : false
        boolean viewModelLoadingJavaLangObjectNullViewModelLoadingGetBoolean1 = false;
        // callbackPrimitiveFacade
        PostcodeOptionsClickListener callbackPrimitiveFacade = null;
        // callbackPrimitiveFacade1
        SaveAddressClickListener callbackPrimitiveFacade1 = null;
        // viewModel
        com.lanlevia.forms.ui.viewmodels.AddressLookupManualEditViewModel viewModel = this.viewModel;
        // loadingValue
        boolean loadingValue = false;
        // addressOptionPropertyName
        String addressOptionPropertyName = null;
        // viewModel.getAddressOption()
        ObservableField<AddressOption> viewModelAddressOption = null;
        // viewModel.getAddressOption().get()
        AddressOption addressOption = null;
        // viewModel.hasPostcodeOptions()
        boolean postcodeMatches = false;
        // viewModel.getDisplayPostcode()
        String postcode = null;
        // viewModel.getLoading()
        androidx.databinding.ObservableBoolean viewModelLoading = null;

        // Runs only when there is a fragment. With a null fragment both callbacks stay null, and
        // null is what gets passed to setOnClickListener below.
        if ((dirtyFlags & 0x14L) != 0 && fragment != null) {
                // read fragment
                if (postcodeOptionsListener == null) {
                    postcodeOptionsListener = new PostcodeOptionsClickListener();
                }
                callbackPrimitiveFacade = postcodeOptionsListener.setFragment(fragment);
                if (saveAddressListener == null) {
                    saveAddressListener = new SaveAddressClickListener();
                }
                callbackPrimitiveFacade1 = saveAddressListener.setFragment(fragment);
        }
        // 0x1b covers every bit except the fragment bit, so a fragment-only change skips all view
        // model reads.
        if ((dirtyFlags & 0x1bL) != 0) {

                if ((dirtyFlags & 0x18L) != 0) {
                        // viewModel.hasPostcodeOptions() before unboxing
                        boolean viewModelHasPostcodeOptions = false;
                        if (viewModel != null) {
                            // read viewModel.hasPostcodeOptions()
                            viewModelHasPostcodeOptions = viewModel.hasPostcodeOptions();
                            // read viewModel.getDisplayPostcode()
                            postcode = viewModel.getDisplayPostcode();
                        }
                        // With a null view model, postcodeMatches stays false and postcode stays
                        // null.
                        postcodeMatches = ViewDataBinding.safeUnbox(viewModelHasPostcodeOptions);
                }
                if ((dirtyFlags & 0x19L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getAddressOption()
                            viewModelAddressOption = viewModel.getAddressOption();
                        }


                        // Registering slot 0 again on each such pass moves the watch to whatever
                        // field object the view model returns now, not the one it returned before.
                        updateRegistration(0, viewModelAddressOption);


                        if (viewModelAddressOption != null) {
                            // read viewModel.getAddressOption().get()
                            addressOption = viewModelAddressOption.get();
                        }
                        // If the view model, its field or the held option is null, every string
                        // stays null and null is written to the inputs.
                        if (addressOption != null) {
                            // read viewModel.getAddressOption().get().getAdminDistrict1()
                            addressOptionAdminDistrict1 = addressOption.getAdminDistrict1();
                            // read viewModel.getAddressOption().get().getAddressLine2()
                            addressOptionAddressLine2 = addressOption.getAddressLine2();
                            // read viewModel.getAddressOption().get().getPropertyName()
                            addressOptionPropertyName = addressOption.getPropertyName();
                            // read viewModel.getAddressOption().get().getApartment()
                            addressOptionApartment = addressOption.getApartment();
                            // read viewModel.getAddressOption().get().getAdminDistrict2()
                            addressOptionAdminDistrict2 = addressOption.getAdminDistrict2();
                            // read viewModel.getAddressOption().get().getCountry()
                            addressOptionCountry = addressOption.getCountry();
                            // read viewModel.getAddressOption().get().getAddressLine1()
                            addressOptionAddressLine1 = addressOption.getAddressLine1();
                        }
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.getLoading()
                            viewModelLoading = viewModel.getLoading();
                        }


                        // Slot 1 is re-registered the same way, so onChangeLoading follows the
                        // current loading flag.
                        updateRegistration(1, viewModelLoading);


                        // read viewModel.getLoading() != null ? viewModel.getLoading().get() : false
                        viewModelLoadingJavaLangObjectNullViewModelLoadingGetBoolean1 = (viewModelLoading) != (null) ? viewModelLoading.get() : false;


                        // A null loading flag counts as false. Then loadingValue is false and
                        // loadingValueBoolean1 is true, so the save button and scroll view get
                        // true and the progress bar gets false.
                        loadingValue = ViewDataBinding.safeUnbox(viewModelLoadingJavaLangObjectNullViewModelLoadingGetBoolean1);
                        loadingValueBoolean1 = !(loadingValue);
                }
        }
        // Writes the address option into seven inputs. postcodeInput shows apartment and
        // referenceInput shows propertyName, mirroring the watchers that write them back.
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.line1Input, addressOptionAddressLine1);
            TextViewBindingAdapter.setText(this.line2Input, addressOptionAddressLine2);
            TextViewBindingAdapter.setText(this.cityInput, addressOptionAdminDistrict1);
            TextViewBindingAdapter.setText(this.countyInput, addressOptionAdminDistrict2);
            TextViewBindingAdapter.setText(this.postcodeInput, addressOptionApartment);
            TextViewBindingAdapter.setText(this.countryInput, addressOptionCountry);
            TextViewBindingAdapter.setText(this.referenceInput, addressOptionPropertyName);
        }
        // Only a full rebind reaches this block, so the watchers are attached once and stay in
        // place through later partial passes.
        if ((dirtyFlags & 0x10L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.line1Input, null, null, null, addressLine1Watcher);
            TextViewBindingAdapter.setTextWatcher(this.line2Input, null, null, null, addressLine2Watcher);
            TextViewBindingAdapter.setTextWatcher(this.cityInput, null, null, null, adminDistrict1Watcher);
            TextViewBindingAdapter.setTextWatcher(this.countyInput, null, null, null, adminDistrict2Watcher);
            TextViewBindingAdapter.setTextWatcher(this.postcodeInput, null, null, null, apartmentWatcher);
            TextViewBindingAdapter.setTextWatcher(this.countryInput, null, null, null, countryWatcher);
            TextViewBindingAdapter.setTextWatcher(this.notesInput, null, null, null, postcodeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.referenceInput, null, null, null, propertyNameWatcher);
        }
        // Save clicks go through saveButton, and postcode-option clicks go through logoImage.
        if ((dirtyFlags & 0x14L) != 0) {

            BindingUtils.setOnClickListener(this.saveButton, callbackPrimitiveFacade1);
            BindingUtils.setOnClickListener(this.logoImage, callbackPrimitiveFacade);
        }
        // The progress bar gets loadingValue, while the save button and form scroll view get its
        // negation, so they switch opposite to each other.
        if ((dirtyFlags & 0x1aL) != 0) {

            BindingUtils.setVisibility(this.saveButton, loadingValueBoolean1);
            BindingUtils.setVisibility(this.progressBar, loadingValue);
            BindingUtils.setVisibility(this.formScrollView, loadingValueBoolean1);
        }
        // notesInput shows the view model's display postcode, and logoImage's visibility follows
        // hasPostcodeOptions.
        if ((dirtyFlags & 0x18L) != 0) {

            TextViewBindingAdapter.setText(this.notesInput, postcode);
            BindingUtils.setVisibility(this.logoImage, postcodeMatches);
        }
  }
  // Listener Stub Implementations
  public static class PostcodeOptionsClickListener implements android.view.View.OnClickListener{
    /**
     * Replaced on every bind pass that sees the fragment bit.
     */
    private com.lanlevia.forms.ui.AddressLookupManualEditFragment fragment;

    /**
     * Returns null for a null fragment so the view is handed no listener, rather than one whose
     * onClick would dereference null.
     */
    public PostcodeOptionsClickListener setFragment(com.lanlevia.forms.ui.AddressLookupManualEditFragment fragment) {
      this.fragment = fragment;
      return fragment == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Forwards the clicked view to onPostcodeOptionsClicked on the current fragment.
      this.fragment.onPostcodeOptionsClicked(arg0);
    }
  }
  public static class SaveAddressClickListener implements android.view.View.OnClickListener{
    private com.lanlevia.forms.ui.AddressLookupManualEditFragment fragment;

    /**
     * Same null rule as PostcodeOptionsClickListener.setFragment.
     */
    public SaveAddressClickListener setFragment(com.lanlevia.forms.ui.AddressLookupManualEditFragment fragment) {
      this.fragment = fragment;
      return fragment == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Forwards the clicked view to onSaveAddressClicked on the current fragment.
      this.fragment.onSaveAddressClicked(arg0);
    }
  }
}
