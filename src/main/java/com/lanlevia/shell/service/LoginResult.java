/*
 * Outcomes a login can report; LoginRequestHandler produces all of them except Cancelled.
 */
package com.lanlevia.shell.service;

public enum LoginResult {
	IncorrectPwd,
	NoNetwork,
	OK,
	ForceChangePwd,
	Cancelled,
	PwdReset,
	IncorrectDevice,
	MissingUser
}
