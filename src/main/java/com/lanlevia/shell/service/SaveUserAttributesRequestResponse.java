/*
 * Empty response returned after the attributes have been saved.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

public class SaveUserAttributesRequestResponse extends Response {

}
