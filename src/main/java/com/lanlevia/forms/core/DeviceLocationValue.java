/*
 * Extends LocationValue with an accuracy and a location provider string; accuracy is 0.0 and the
 * provider null until set, and neither setter checks input.
 */
package com.lanlevia.forms.core;

public class DeviceLocationValue extends LocationValue {
	public double getAccuracy() {
		return accuracy;
	}

	public String getLocationProvider() {
		return locationProvider;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setLocationProvider(String locationProvider) {
		this.locationProvider = locationProvider;
	}

	private double accuracy;
	private String locationProvider;
}
