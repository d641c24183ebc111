/*
 * Empty response returned once the version has been registered.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

public class RegisterApplicationVersionResponse extends Response {

}
