/*
 * Announces a sign-in by sending a message to the auth output queue. The message holds the current
 * time and the current user, translated together with the user's stored attributes. It is
 * dispatched through the inherited execute as a SendMessageRequest. The user service must already
 * hold a user, because its id and profile are read here.
 */
package com.lanlevia.shell.service;

import messaging.OutboundMessage;

import com.lanlevia.common.messages.ICommonTranslator;
import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.service.BaseRequestHandler;

import java.util.Date;

public class SigninUserRequestHandler extends BaseRequestHandler<SigninUserRequest, SigninUserResponse> {

    private IUserService userService;

    private ICommonTranslator translator;

    public SigninUserRequestHandler(IUserService userService, ICommonTranslator translator) {
        this.userService = userService;
        this.translator = translator;
    }

    @Override
    public SigninUserResponse handle(SigninUserRequest request) {
        com.lanlevia.shell.messages.SigninUserRequest signinUser = new com.lanlevia.shell.messages.SigninUserRequest();
        signinUser.setDate(new Date());
        signinUser.setUser(translator.translate(userService.getUser(), userService.getUserAttributes()));

        OutboundMessage message = new OutboundMessage();
        message.setBody(signinUser);
        message.setUserId(String.valueOf(userService.getUser().getUserID()));
        // In Java source this literal reads \TM\AUTH\OUTPUT, since each doubled backslash is a
        // single character.
        message.setQueueName("\\TM\\AUTH\\OUTPUT");

        // Sent with SyncMode.None, unlike the Up direction used by the attribute update
        // notification.
        execute(new SendMessageRequest(message, SyncMode.None));
        return new SigninUserResponse();
    }

}
