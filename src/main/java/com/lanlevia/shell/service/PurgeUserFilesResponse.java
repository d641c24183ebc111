/*
 * Empty response that only marks the purge request as handled.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

public class PurgeUserFilesResponse extends Response {	
}
