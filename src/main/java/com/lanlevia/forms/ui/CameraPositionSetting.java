/*
 * Stores the last map camera target and zoom as JSON under one fixed setting key.
 * getCameraPositionSetting reads it through the SettingStore from the service locator, and save
 * writes it back by running a ConfigurationTask. If the setting is absent or cannot be parsed, an
 * empty instance is returned, with a null target and zoom 0.
 */
package com.lanlevia.forms.ui;

import di.ServiceLocator;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lanlevia.common.service.ConfigurationTask;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.configuration.Setting;

/**
 * Generate a CameraPositionSetting by getCameraPositionSetting().
 * The target and zoom can then be set, and calling save() stores the setting.
 */
public class CameraPositionSetting {

    private static final String CAMERA_SETTING_KEY = "FB.CAMERAPOSITION";
    private LatLng target;
    private float zoom;

    private CameraPositionSetting() {

    }

    public static CameraPositionSetting getCameraPositionSetting() {

        // Holder that tryGet fills with the stored setting when the key exists.
        MutableHolder<Setting> value = new MutableHolder<>();

        SettingStore settings = ServiceLocator.getDefault().getInstance(SettingStore.class);
        // The store is loaded before the lookup so that saved values are available.
        settings.load();

        if (ServiceLocator.getDefault().getInstance(SettingStore.class).tryGet(CAMERA_SETTING_KEY, value)) {
            try {
                return GsonFactory.fromJson(CameraPositionSetting.class, value.getValue().getString());
            } catch (Exception e) {
                return new CameraPositionSetting();
            }
        }

        return new CameraPositionSetting();
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    public void save() {

        // Serializes this whole object, target and zoom, to JSON under the same key that
        // getCameraPositionSetting reads.
        ConfigurationTask task = new ConfigurationTask(CAMERA_SETTING_KEY, GsonFactory.toJson(this));
        task.execute(new Void[]{null});
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        // NaN coordinates or a NaN zoom are ignored and the previous value is kept, so NaN never
        // reaches the saved JSON through this method.
        if (!Double.isNaN(cameraPosition.target.latitude) && !Double.isNaN(cameraPosition.target.longitude)){
            this.target = cameraPosition.target;
        }
        if (!Float.isNaN(cameraPosition.zoom)) {
            this.zoom = cameraPosition.zoom;
        }
    }
}
