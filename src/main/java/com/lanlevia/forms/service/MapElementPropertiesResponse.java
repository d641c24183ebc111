/*
 * Empty result of mapping element properties; it only signals that the call finished.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class MapElementPropertiesResponse extends Response
{
}
