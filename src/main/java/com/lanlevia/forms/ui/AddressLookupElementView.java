/*
 * Shows an address lookup answer in a form. With no answer it shows a prompt; otherwise it shows
 * the address text and a small map pinned at the answer's coordinates. On the first bind the map
 * height is set directly, and later binds animate it between zero and the expanded size when a
 * location appears or disappears. The map is initialised once per view and cached in its tag.
 * Tapping the map, when editable, opens the lookup dialog with the current answer, and a long tap
 * goes to the discard confirmation.
 */
package com.lanlevia.forms.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.MapUtils;
import com.lanlevia.forms.core.AddressLookupAnswerValue;
import com.lanlevia.forms.core.ElementResponse;

public class AddressLookupElementView extends SelectableElementView {

    private static final int ANIMATION_DURATION = 400;
    /**
     * Static, so shared by every instance; it is overwritten from a dimension resource each time a
     * view is created.
     */
    private static int expandedHeight;
    private TextView formAddressLookupElementTextView;
    private TextView formAddressLookupDisplayText;
    private MapView formAddressLookupMapView;
    private boolean hasAnswer;
    /**
     * Set to the target state as soon as an animation starts. Each bind checks it to decide
     * whether the map must animate open.
     */
    private boolean mapVisible;
    /**
     * True until the first bind, which sizes the map without animation.
     */
    private boolean initialBind = true;

    /**
     * Animates the view's layout height from 'from' to 'to' over 400 ms, for example 0 to
     * expandedHeight to reveal the map. mapVisible changes at once, before the animation ends.
     */
    private void animateMapView(final View view, int from, int to, boolean resultingMapVisibility) {
        ValueAnimator mapViewValueAnimator = ValueAnimator.ofInt(from, to);
        mapViewValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator mapViewValueAnimator) {
                int mapValue = (Integer) mapViewValueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = mapValue;
                view.setLayoutParams(layoutParams);
            }
        });
        mapViewValueAnimator.setDuration(ANIMATION_DURATION).start();

        mapVisible = resultingMapVisibility;
    }

    private void applyColors() {
        FormThemeHelper.setTextColor(themeDetails, formAddressLookupElementTextView);
        FormThemeHelper.setTextColor(themeDetails, formAddressLookupDisplayText);
    }

    /**
     * Casts the answer value without a null check, so callers must already know the answer has a
     * value.
     */
    private boolean hasValidLocation() {
        return ((AddressLookupAnswerValue) getElementResponse().getAnswer().getValue()).getHasLatLong();
    }

    /**
     * The tag holds state. Null means the map was never requested, a placeholder means getMapAsync
     * is pending, and a GoogleMap means it is ready and only the pin is refreshed.
     */
    private void setMapView(final MapView formAddressLookupMapView) {
        if (formAddressLookupMapView.getTag() != null) {
            if (formAddressLookupMapView.getTag() instanceof GoogleMap) {
                showPinLocation(formAddressLookupMapView, (GoogleMap) formAddressLookupMapView.getTag());
            }
        } else {
            // assign a temporary tag to the map view so the async task is not called twice
            formAddressLookupMapView.setTag(new Object());
            // MapView needs onCreate before getMapAsync; an empty bundle is passed because there
            // is no saved map state.
            formAddressLookupMapView.onCreate(new Bundle());
            formAddressLookupMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    formAddressLookupMapView.setTag(googleMap);
                    // Taps open the lookup only when editable. Long taps always call longSelect,
                    // whose discard confirmation itself ignores read-only elements.
                    MapUtils.setupMap(googleMap, new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            if (!getElementResponse().isReadOnly()) {
                                internalSelect(getBaseActivity());
                            }
                        }
                    }, new GoogleMap.OnMapLongClickListener() {
                        @Override
                        public void onMapLongClick(LatLng latLng) {
                            longSelect(getBaseActivity());
                        }
                    });
                    // show pin location after map has been initialised
                    showPinLocation(formAddressLookupMapView, googleMap);
                }
            });
        }
    }

    private void showPinLocation(final MapView formAddressLookupMapView, final GoogleMap googleMap) {
        // Posted to the current thread's looper, so the pin reflects the answer as it is when the
        // runnable runs, not when it was queued.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Old markers are cleared first, so an answer without coordinates leaves an empty
                // map.
                googleMap.clear();
                if (!hasValidLocation()) return;
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                double lat = ((AddressLookupAnswerValue) getElementResponse().getAnswer().getValue()).getLatitude();
                double lng = ((AddressLookupAnswerValue) getElementResponse().getAnswer().getValue()).getLongitude();
                LatLng latLng = new LatLng(lat, lng);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                MapUtils.createNewMarker(lat, lng, 0, formAddressLookupMapView, googleMap);
            }
        });
    }

    @Override
    protected void internalBind(ElementResponse response) {
        applyColors();
        hasAnswer = response.getAnswer().getHasValue();
        if (!hasAnswer) {
            formAddressLookupMapView.setVisibility(View.GONE);
            formAddressLookupDisplayText.setVisibility(View.GONE);
            formAddressLookupElementTextView.setVisibility(View.VISIBLE);
            // An unanswered bind also ends the initial state. A later answer with a location then
            // animates the map open from 0 instead of snapping to full size.
            initialBind = false;
            mapVisible = false;
            return;
        }

        formAddressLookupDisplayText.setText(response.getAnswer().getDisplayValue());
        formAddressLookupDisplayText.setVisibility(View.VISIBLE);
        formAddressLookupElementTextView.setVisibility(View.GONE);

        // There are three outcomes. A first bind with a location sets full height at once, and a
        // later bind with the map collapsed animates 0 to expandedHeight. A bind without a
        // location collapses the map and clears mapVisible.
        if (hasValidLocation()) {
            formAddressLookupMapView.setVisibility(View.VISIBLE);
            setMapView(formAddressLookupMapView);

            if (initialBind) {
                ViewGroup.LayoutParams layoutParams = formAddressLookupMapView.getLayoutParams();
                layoutParams.height = expandedHeight;
                formAddressLookupMapView.setLayoutParams(layoutParams);
                initialBind = false;
                mapVisible = true;
            } else if (!mapVisible) {
                animateMapView(formAddressLookupMapView, 0, expandedHeight, true);
            }
        } else {
            animateMapView(formAddressLookupMapView, expandedHeight, 0, false);
            formAddressLookupMapView.setVisibility(View.GONE);
        }

    }

    @Override
    protected View internalCreateView(Context context) {
        View result = View.inflate(context, R.layout.form_address_lookup_element, null);

        // Read again for every created view, replacing the shared static value.
        expandedHeight = context.getResources().getDimensionPixelSize(R.dimen.address_lookup_element_map_size);

        formAddressLookupElementTextView = result.findViewById(R.id.formAddressLookupElementTextView);
        formAddressLookupDisplayText = result.findViewById(R.id.formAddressLookupDisplayText);
        formAddressLookupMapView = result.findViewById(R.id.formAddressLookupMapView);

        return result;
    }

    @Override
    public void internalSelect(BaseActivity baseActivity) {
        // Null when the element has no answer value; the bundle then omits ANSWER_TEXT.
        AddressLookupAnswerValue addressLookupAnswerValue = getElementResponse().getAnswer().getValue() == null
                ? null
                : (AddressLookupAnswerValue) getElementResponse().getAnswer().getValue();

        final String elementReference = getElement().getIdentity().getReference();

        Bundle bundle = new Bundle();
        bundle.putString("ELEMENT_REFERENCE", elementReference);
        if (addressLookupAnswerValue != null) {
            bundle.putSerializable("ANSWER_TEXT", addressLookupAnswerValue);
        }
        bundle.putString("TITLE", getElementResponse().getDisplayQuestionText());
        bundle.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());

        AddressLookupDialogFragment
                .createInstance(bundle)
                .showSafely(getHostFragment(), AddressLookupDialogFragment.TAG);
    }

    @Override
    public void longSelect(BaseActivity baseActivity) {
        confirmDiscardElement();
    }

}
