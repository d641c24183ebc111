/*
 * Rewrites the query string of an external app URI by treating each parameter's value as a
 * reference name and replacing it with a looked-up value; unmatched parameters keep their original
 * value. One overload looks names up in a NameValueSource, the other in a chain of property
 * stores. Both rebuild the URI from scheme, authority and path, then append parameters in the
 * order the URI lists them.
 */
package com.lanlevia.forms.core.service;

import android.net.Uri;

import com.lanlevia.common.NameValueSource;
import com.lanlevia.common.PropertyStore;
import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.core.PropertyDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExternalAppUrlMapper
{
  private static Uri.Builder initUriBuilder(Uri fromUri)
  {
    // Only scheme, authority and path are copied, so the original query and fragment are dropped
    // and the callers rebuild the query.
    Uri.Builder uriBuilder = new Uri.Builder();
    uriBuilder.scheme(fromUri.getScheme());
    uriBuilder.authority(fromUri.getAuthority());
    uriBuilder.path(fromUri.getPath());
    
    return uriBuilder;
  }
  
  public static String mapInValues(NameValueSource from, String queryUri)
  {
    Uri originalUri = Uri.parse(queryUri);
    Uri.Builder uriBuilder = initUriBuilder(originalUri);
    // Android gives each parameter name once and getQueryParameter returns its first value, so a
    // name repeated in the URI comes out as one parameter.
    for (String queryParamName : originalUri.getQueryParameterNames())
    {
      String referenceName = originalUri.getQueryParameter(queryParamName);
      boolean matchedReference = false;
      for (NameValuePair nameValuePair : from.get()) {
        // Names match case-insensitively and the first matching pair wins: for ?id=CustomerRef and
        // a pair (customerref, 42) the result carries ?id=42.
        if (nameValuePair.getKey().equalsIgnoreCase(referenceName))
        {
          uriBuilder.appendQueryParameter(queryParamName, nameValuePair.getValue());
          matchedReference = true;
          break;
        }
      }
      if (!matchedReference) {
        uriBuilder.appendQueryParameter(queryParamName, originalUri.getQueryParameter(queryParamName));
      }
    }
    return uriBuilder.toString();
  }
  
  public static String mapInValues(LinkedHashMap<MappingType, PropertyStore> stores, String queryUri)
  {
    LinkedHashMap<String, String> valueStore = new LinkedHashMap();
    
    Uri originalUri = Uri.parse(queryUri);
    for (String parameterName : originalUri.getQueryParameterNames())
    {
      String sourceRef = originalUri.getQueryParameter(parameterName);
      // Every store is tried in map order and put overwrites, so when several stores hold the same
      // reference the last store in the map wins.
      for (Map.Entry<MappingType, PropertyStore> detail : stores.entrySet())
      {
        PropertyStore store = (PropertyStore)detail.getValue();
        MutableHolder<PropertyDefinition> value = new MutableHolder();
        if (store.getPropertyValue(sourceRef, value)) {
          // The holder's value is cast to ValuedPropertyDefinition, so a store that reports a hit
          // must fill the holder with that type.
          valueStore.put(sourceRef, ((ValuedPropertyDefinition)value.getValue()).getValue());
        }
      }
    }
    // The rebuild runs only after all lookups are done, appending parameters in the URI's own
    // order.
    Uri.Builder uriBuilder = initUriBuilder(originalUri);
    for (String parameterName : originalUri.getQueryParameterNames())
    {
      String referenceName = originalUri.getQueryParameter(parameterName);
      if (valueStore.containsKey(referenceName)) {
        uriBuilder.appendQueryParameter(parameterName, (String)valueStore.get(referenceName));
      } else {
        uriBuilder.appendQueryParameter(parameterName, originalUri.getQueryParameter(parameterName));
      }
    }
    return uriBuilder.toString();
  }
}
