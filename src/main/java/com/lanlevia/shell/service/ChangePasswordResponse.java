/*
 * Carries a ChangePasswordResult and an optional message. getResult resolves the enum lazily: if
 * none was set, it maps the int field by ordinal and caches the result.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

/**
 * A response for a change password request.
 */
public class ChangePasswordResponse extends Response
{

    private String message;

    public ChangePasswordResponse()
    {

    }

    public String getMessage()
    {
        return message;
    }

    public ChangePasswordResult getResult()
    {
        if (changePasswordResult == null)
        {
            // The int field starts at 0, so an unset response reports Ok (values()[0]). A value of
            // 2 would give PasswordComplexityFailure; an out-of-range value throws.
            changePasswordResult = ChangePasswordResult.values()[result];
        }
        return changePasswordResult;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setResult(ChangePasswordResult result)
    {
        this.changePasswordResult = result;
    }

    private ChangePasswordResult changePasswordResult;
    private int result = 0;

    public ChangePasswordResponse(ChangePasswordResult result)
    {
        this.changePasswordResult = result;
    }

    public ChangePasswordResponse(ChangePasswordResult result, String message)
    {
        this(result);
        this.message = message;
    }

}
