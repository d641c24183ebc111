/*
 * Edits one address lookup answer by hand and turns it into an AddressLookupAnswerValue with
 * coordinates. fetchAddress loads the option's full details when it has links, and
 * setAddressOption stores the result and snapshots it into resultAddress. validateAndSaveAddress
 * compares the edited option with that snapshot to decide whether the old coordinates still hold
 * or a geo-position request is needed. Outcomes come back through the saved and
 * validationTypeString live data, while loading drives the busy state. An AddressLookupValidated
 * event, subscribed in the constructor and dropped in onCleared, can also end the flow.
 */
package com.lanlevia.forms.ui.viewmodels;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.util.CollectionUtils;
import com.lanlevia.R;
import com.lanlevia.common.AddressOption;
import com.lanlevia.common.AddressSearchResult;
import com.lanlevia.common.service.AddressDetailsLookupRequest;
import com.lanlevia.common.service.AddressDetailsLookupResponse;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.core.AddressLookupAnswerValue;
import com.lanlevia.forms.events.AddressLookupValidated;
import com.lanlevia.forms.service.AddressLookupGetGeoPositionRequest;
import com.lanlevia.forms.service.AddressLookupGetGeoPositionResponse;

public class AddressLookupManualEditViewModel extends AndroidViewModel {
    private final ObservableField<AddressOption> addressOption = new ObservableField<>();
    /**
     * Starts true, so the screen shows as busy until fetchAddress or setAddressOption clears it.
     */
    private final ObservableBoolean loading = new ObservableBoolean(true);
    private final MutableLiveData<Boolean> saved = new MutableLiveData<>();
    /**
     * Holds TYPE_EMPTY_VALUE or TYPE_NO_GEOX_GEOY when validateAndSaveAddress rejects the address;
     * the AddressLookupValidated handler sets it back to null.
     */
    private final MutableLiveData<String> validationTypeString = new MutableLiveData<>();  // Validation type status
    /**
     * Postcode override; while it is null, getDisplayPostcode falls back to the option's own
     * postcode.
     */
    private final ObservableField<String> displayPostcode = new ObservableField<>();
    /**
     * Snapshot of the option as last set. validateAndSaveAddress compares against it to detect
     * edits, and getAnswer uses it to tell a cleared line from one that never had a value.
     */
    private AddressOption resultAddress = new AddressOption();

    private final MessageHandler<AddressLookupValidated> addressLookupValidated = new MessageHandler<AddressLookupValidated>() {
        @Override
        public void perform(AddressLookupValidated message) {
            // Only a message of type 1 marks the answer saved, but every message clears the
            // validation status and ends loading.
            if (message.getType() == 1)
                setSaved(true);
            setValidationTypeString(null); // Clear validation status
            setLoading(false);
        }
    };
    private final EventAggregator eventAggregator;

    /**
     * postValue lets callers on any thread set it; observers receive the value later on the main
     * thread, not during this call.
     */
    private void setSaved(boolean value) {
        this.saved.postValue(value);
    }
    //If value is empty and original value is null then return null value
    private String verifyValue (String value, String orginalValue){
        if (value != null && value.isEmpty() && orginalValue == null)
            return null;
        return value;
    }

    public AddressLookupManualEditViewModel(@NonNull Application application, EventAggregator eventAggregator) {
        super(application);
        this.eventAggregator = eventAggregator;
        // The handler stays subscribed for the life of the view model; onCleared removes the same
        // instance.
        eventAggregator.subscribeDefault(AddressLookupValidated.class, addressLookupValidated);
    }

    /**
     * With no option yet, installs an empty one; with an option that has no links, keeps it as it
     * is; otherwise requests its details and replaces it with the first address of an Ok response.
     */
    public void fetchAddress() {
        AddressOption a = addressOption.get();
        // Busy only when there is an option to look up; each branch below clears it again,
        // directly or through setAddressOption.
        setLoading(a != null);

        if (a == null) {
            setAddressOption(new AddressOption());
            return;
        }

        if (CollectionUtils.isEmpty(a.getLinks())) {
            setLoading(false);
            return;
        }

        AddressDetailsLookupRequest addressDetailsLookupRequest = new AddressDetailsLookupRequest(a);
        sendRequest(addressDetailsLookupRequest, (RequestResult<AddressDetailsLookupRequest, AddressDetailsLookupResponse> result) -> {
            // Each level of the response is null-checked; a non-Ok status, a missing list or an
            // empty list all fall through to the toast.
            if (result.getResponse().getAddress() !=null &&
                    result.getResponse().getAddress().getStatus()!=null &&
                    result.getResponse().getAddress().getStatus().equals(AddressSearchResult.SearchStatus.Ok) &&
                    result.getResponse().getAddress().getAddresses()!= null &&
                    result.getResponse().getAddress().getAddresses().size()!=0){
                // Only the first match is used; going through setAddressOption also refreshes the
                // resultAddress snapshot, so this address becomes the baseline for later edits.
                setAddressOption(result.getResponse().getAddress().getAddresses().get(0));
            }
            else {
                Toast.makeText(getApplication(), R.string.address_lookup_manual_no_connection, Toast.LENGTH_LONG).show();
                setLoading(false);
            }
        });
    }

    /**
     * Requires an option to be set, since addressOption.get() is dereferenced throughout; success
     * is reported through saved and failure through validationTypeString.
     */
    public void validateAndSaveAddress() {
        setLoading(true);

        // Reset geo positions if search address has changed
        if (!resultAddress.equals(addressOption.get())) {
            addressOption.get().setLatitude(null);
            addressOption.get().setLongitude(null);
            addressOption.get().setManualEdit(true);
        }

        // Coordinates survive only when the option still equals the snapshot, so a non-null
        // latitude here means an unedited address that already has a position, and no request is
        // sent.
        if (addressOption.get().getLatitude() != null) {
            setSaved(true);
            return;
        }

        // An address that is empty is rejected before any request is made.
        if (addressOption.get().isEmpty()){
            setValidationTypeString("TYPE_EMPTY_VALUE");
            return;
        }

        // Geocodes the text from getAdvancedSearchAddress and writes the returned coordinates into
        // the bound option, which is where getAnswer reads them.
        sendRequest(new AddressLookupGetGeoPositionRequest(addressOption.get().getAdvancedSearchAddress()),
                new LoadCompleteListener<AddressLookupGetGeoPositionRequest, AddressLookupGetGeoPositionResponse>() {
                    @Override
                    public void loadComplete(RequestResult<AddressLookupGetGeoPositionRequest, AddressLookupGetGeoPositionResponse> result) {

                        if (result.getResponse().getAddress() != null) {
                            addressOption.get().setLatitude(result.getResponse().getAddress().getLatitude());
                            addressOption.get().setLongitude(result.getResponse().getAddress().getLongitude());
                            setSaved(true);
                        } else
                            setValidationTypeString("TYPE_NO_GEOX_GEOY");
                    }
                });
    }

    public ObservableField<AddressOption> getAddressOption() {
        return addressOption;
    }

    public AddressLookupAnswerValue getAnswer() {
        AddressLookupAnswerValue result = new AddressLookupAnswerValue();
        result.setApartment(addressOption.get().getApartment());
        result.setPropertyName(addressOption.get().getPropertyName());
        result.setAddressLine1(verifyValue(addressOption.get().getAddressLine1(),resultAddress.getAddressLine1()));
        result.setAddressLine2(addressOption.get().getAddressLine2());
        result.setAddressLine3(addressOption.get().getAdminDistrict2());
        result.setAddressLine4(addressOption.get().getAdminDistrict1());
        result.setCountry(addressOption.get().getCountry());
        result.setPostcode(getDisplayPostcode());
        result.setLatitude(addressOption.get().getLatitude());
        result.setLongitude(addressOption.get().getLongitude());
        result.setManualEdit(addressOption.get().isManualEdit());
        return result;
    }

    public String getDisplayPostcode() {
        // An empty string set as the override still wins; only null falls back to the option,
        // which must then be set.
        return displayPostcode.get() != null ? displayPostcode.get() : getAddressOption().get().getPostcode();
    }

    public ObservableBoolean getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getSaved() {
        return saved;
    }

    public MutableLiveData<String> getValidationTypeString() {
        return validationTypeString;
    }

    public boolean hasPostcodeOptions() {
        return !CollectionUtils.isEmpty(getAddressOption().get().getPostCodeOptions());
    }

    @Override
    protected void onCleared() {
        // Removes the handler subscribed in the constructor, so the aggregator stops delivering to
        // this cleared model.
        eventAggregator.unsubscribe(AddressLookupValidated.class, addressLookupValidated);
        super.onCleared();
    }

    /**
     * value must not be null because clone is called on it; resultAddress keeps what clone returns
     * rather than the bound instance, and validateAndSaveAddress compares the bound option against
     * it.
     */
    public void setAddressOption(AddressOption value) {
        this.addressOption.set(value);
        setLoading(false);
        resultAddress = (AddressOption) value.clone();
    }

    public void setDisplayPostcode(String value) {
        this.displayPostcode.set(value);
    }

    public void setLoading(boolean value) {
        this.loading.set(value);
    }

    public void setValidationTypeString(String value) {
        this.validationTypeString.postValue(value);
    }
}
