/*
 * Backs an address search screen: query sends a search once the text reaches four characters and
 * publishes the matches, or an error image and message, through items, errorImage, errorMessage
 * and hasError. Each response is checked against the latest searchQuery, so only the answer to the
 * most recent text is shown. setCurrentAddressOption seeds an existing answer that is listed while
 * the query is too short. requestLocation fills latitude and longitude, which later search
 * requests carry. The two request flags are only stored for callers to read and set.
 */
package com.lanlevia.forms.ui.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.AddressOption;
import com.lanlevia.common.AddressSearchResult;
import com.lanlevia.common.service.AddressLookupSearchRequest;
import com.lanlevia.common.service.AddressLookupSearchResponse;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.device.Location;
import com.lanlevia.core.device.LocationProvider;
import com.lanlevia.core.device.LocationStatus;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.core.AddressLookupAnswerValue;

import java.util.ArrayList;
import java.util.List;

public class AddressLookupSearchViewModel extends AndroidViewModel {

    private boolean enableLocationRequested;
    private boolean locationPermissionRequested;
    private LocationProvider locationService;
    /**
     * Both stay null until requestLocation obtains a last known or fresh location; query passes
     * them on as they are, null included.
     */
    private Double latitude;
    private Double longitude;

    /**
     * Backing list for liveItems; it is cleared and refilled in place, and the same instance is
     * posted each time.
     */
    private ArrayList<AddressOption> items = new ArrayList<>();
    private MutableLiveData<List<AddressOption>> liveItems = new MutableLiveData<>();
    private String searchQuery = "";
    private ObservableBoolean loading = new ObservableBoolean();
    private AddressOption currentAddressOption = new AddressOption();
    private ObservableBoolean hasError = new ObservableBoolean(false);
    private ObservableField<Integer> errorImage = new ObservableField<>();
    private ObservableField<String>  errorMessage = new ObservableField<>();

    /**
     * Passed to LocationProvider.requestLocation as its timeout argument.
     */
    private static final int TIMEOUT_TIME = 20;

    public AddressLookupSearchViewModel(@NonNull Application application) {
        super(application);
        resetErrors();
    }

    /**
     * Adds the seeded answer only when setCurrentAddressOption has marked it as the current
     * answer, and clears hasError so the list shows instead of an error.
     */
    private void displayCurrentAnswer() {
        if (currentAddressOption.isCurrentAnswer()) {
            items.add(currentAddressOption);
            hasError.set(false);
        }
        setLiveItems();
    }

    private void resetErrors(){
        setErrors(null,null);
    }

    private void setErrorImage(Integer value) {
        this.errorImage.set(value);
    }

    private void setErrorMessage(String value) {
        this.errorMessage.set(value);
    }

    /**
     * hasError becomes true only when both image and message are non-null; an error then empties
     * and republishes the list so no earlier results show beside it, while two nulls, as from
     * resetErrors, clear the error without touching items.
     */
    private void setErrors(Integer img,String msg){
        setErrorImage(img);
        setErrorMessage(msg);
        setHasError();

        if(getHasError().get()) {
            items.clear();
            setLiveItems();
        }
    }

    private void setHasError() {
        this.hasError.set(getErrorMessage().get() != null && getErrorImage().get() != null);
    }

    private void setLiveItems(){
        liveItems.postValue(items);
    }

    public boolean getEnableLocationRequested() {
        return enableLocationRequested;
    }


    public ObservableField<Integer> getErrorImage(){return errorImage;}

    public ObservableField<String> getErrorMessage(){return errorMessage;}

    public ObservableBoolean getHasError(){ return hasError;}

    public LiveData<List<AddressOption>> getItems() {
        return liveItems;
    }

    /**
     * The provider is looked up on each call; the last known location applies at once, and the
     * asynchronous request overwrites it only when it finishes with OK and a non-null location, so
     * any other outcome keeps the earlier values.
     */
    public void requestLocation(){
        locationService = ServiceLocator.getDefault().getInstance(LocationProvider.class);

        if(locationService.getLastLocation()!= null) {
            this.latitude = locationService.getLastLocation().getLatitude();
            this.longitude = locationService.getLastLocation().getLongitude();
        }

        locationService.requestLocation(TIMEOUT_TIME, new LocationProvider.LocationCallback() {
            @Override
            public void onFinished(LocationStatus status, Location location) {
                if (status == LocationStatus.OK
                        && location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        });
    }

    public boolean getLocationPermissionRequested() {
        return locationPermissionRequested;
    }

    public ObservableBoolean isLoading() {
        return loading;
    }

    public void query(String text) {
        // Repeating the current text does nothing, so the same search is not sent twice in a row.
        if (text.equals(searchQuery)) {
            return;
        }

        // searchQuery changes before the length check, so even a short text makes responses to
        // earlier, longer queries stale.
        searchQuery = text;
        // Below four characters no request is sent: "ab1" only shows the seeded answer, while
        // "ab12" searches.
        if (text.length() < 4) {
            items.clear();
            displayCurrentAnswer();
            setLoading(false);
            setLiveItems();
            return;
        }

        setLoading(true);
        AddressLookupSearchRequest request = new AddressLookupSearchRequest(text, latitude, longitude );
        sendRequest(request, new LoadCompleteListener<AddressLookupSearchRequest, AddressLookupSearchResponse>() {
            @Override
            public void loadComplete(RequestResult<AddressLookupSearchRequest, AddressLookupSearchResponse> result) {
                // Drops any response whose text is not the latest; typing "mill" then "mills"
                // discards the "mill" response, and loading stays on until the "mills" one
                // arrives.
                if (!result.getRequest().getSearchText().equals(searchQuery)) {
                    return;
                }
                AddressLookupSearchResponse response = result.getResponse();
                setLoading(false);

                // Clears the array list content
                items.clear();

                AddressSearchResult.SearchStatus searchStatus = response.getAddress().getStatus();

                // NoConnection and SearchConfigurationError replace the list with their error
                // through setErrors, and Ok with no addresses counts as the no-results error.
                switch (searchStatus) {
                    case NoConnection:
                        setErrors(R.drawable.ic_no_connection, getApplication().getString(R.string.no_connection_message));
                        return;

                    case SearchConfigurationError:
                        setErrors(R.drawable.ic_mag_warning,getApplication().getString(R.string.api_configuration_error_message));
                        return;

                    case Ok:
                        if(response.getAddress().getAddresses().size()==0) {
                            setErrors(R.drawable.ic_no_results, getApplication().getString(R.string.address_lookup_no_results_message));
                            return;
                        }

                        // Errors are cleared before the matches are posted, so hasError is already
                        // false when the list arrives; the seeded current answer is not added to
                        // these results.
                        resetErrors();
                        items.addAll(result.getResponse().getAddress().getAddresses());
                        setLiveItems();
                        break;
                }
            }

        });
    }

    public void setCurrentAddressOption(AddressLookupAnswerValue value) {
        if (!currentAddressOption.isEmpty()) {
            return;
        }

        currentAddressOption.setApartment(value.getApartment());
        currentAddressOption.setPropertyName(value.getPropertyName());
        currentAddressOption.setAddressLine1(value.getAddressLine1());
        currentAddressOption.setAddressLine2(value.getAddressLine2());
        currentAddressOption.setAdminDistrict2(value.getAddressLine3());
        currentAddressOption.setAdminDistrict1(value.getAddressLine4());
        currentAddressOption.setCountry(value.getCountry());
        currentAddressOption.setPostcode(value.getPostcode());
        // This flag is what lets displayCurrentAnswer add the option to items.
        currentAddressOption.setCurrentAnswer(true);
        currentAddressOption.setManualEdit(value.isManualEdit());
        displayCurrentAnswer();
    }

    public void setEnableLocationRequested(boolean value) {
        enableLocationRequested = value;
    }

    public void setLoading(boolean value) {
        this.loading.set(value);
    }

    public void setLocationPermissionRequested(boolean value) {
        locationPermissionRequested = value;
    }
}
