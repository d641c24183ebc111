/*
 * Looks up addresses matching a place description, up to a given count, and may throw IOException.
 */
package com.lanlevia.visits.service;

import android.location.Address;

import java.io.IOException;
import java.util.List;

public interface IGeoCoder {
  List<Address> getFromLocationName(String description, int maxResults) throws IOException;
}
