/*
 * Supplies the current user's info as a UserInfoResponse, whose result GetUserInfoRequestHandler
 * checks.
 */
package com.lanlevia.shell.service;

import com.lanlevia.client.entities.UserInfoResponse;

public interface IUserInfoService {
    UserInfoResponse getCurrentUserInfo();
}
