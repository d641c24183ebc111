/*
 * Client for the administration auth web service that changes passwords and authenticates users,
 * built on SoapJsonClient. Both calls first put credentials on the inherited authentication
 * manager, then make a named service call. Neither call throws on failure; each turns the failure
 * into a response object. HTTP 401 means bad credentials, and other errors mean the service is
 * unavailable. The device given at construction supplies the name and id sent with each
 * authentication request.
 */
package com.lanlevia.client;

import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.client.messages.ChangePasswordRequest;
import com.lanlevia.client.messages.OnlineAuthenticationRequest;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.shell.service.ChangePasswordResponse;
import com.lanlevia.shell.service.ChangePasswordResult;

import authentication.AuthenticationManager;

public class AuthWebService extends SoapJsonClient implements SecondaryServiceContract {
    /**
     * Required; its name and id go into every Authenticate request.
     */
    private final ExternalApp device;

    public AuthWebService(
            ClientContext context,
            final ExternalApp device,
            final AuthenticationManager auth) {
        super(context, "administration/authws.asmx", true, auth);

        if (device == null)
            throw new IllegalArgumentException("device");
        this.device = device;

        this.setTimeout(15000);
    }

    @Override
    public ChangePasswordResponse changePassword(String username, String newPassword, String oldPassword) {
        // The manager is given the old password for this call; the new one travels only in the
        // request body.
        authenticationManager.setCredentials(new Credentials(username, oldPassword));

        // Created up front so the catch blocks always have a response to mark when the call
        // throws.
        ChangePasswordResponse response = new ChangePasswordResponse();
        try {
            response = callServiceWithRequest("ChangePassword", ChangePasswordResponse.class, new ChangePasswordRequest(oldPassword, newPassword));
        } catch (ServiceCallException ex) {
            response.setResult(ChangePasswordResult.Failed);
            // A 500 leaves the result as Failed, 401 maps to IncorrectPassword, and every other
            // status maps to Unavailable.
            if (ex.getStatusCode() == 500) {
                // PasswordReset failed
            } else if (ex.getStatusCode() == 401) {
                // Username or password invalid
                response.setResult(ChangePasswordResult.IncorrectPassword);
            } else if (ex.getStatusCode() != 401) {
                response.setResult(ChangePasswordResult.Unavailable);
            } else {
                response.setMessage(ex.getMessage());
            }
        } catch (Exception ex) {
            // Errors other than service-call failures carry no status code, so they are reported
            // as Unavailable with their message.
            response.setResult(ChangePasswordResult.Unavailable);
            response.setMessage(ex.getMessage());
        }

        return response;
    }

    @Override
    public AuthenticationResponse authenticate(String username, String password) {
        Credentials credentials = new Credentials(username, password);
        authenticationManager.setCredentials(credentials);

        OnlineAuthenticationRequest request = new OnlineAuthenticationRequest(username, device.getName(), device.getId());
        try {
            AuthenticationResponse response = callServiceWithRequest("Authenticate", AuthenticationResponse.class, request);
            // Attaches this client as the provider, matching the responses built in the catch
            // blocks.
            response.setProvider(this);
            return response;
        } catch (ServiceCallException ex) {
            // Only 401 counts as rejected credentials; any other status is reported as
            // Unavailable.
            if (ex.getStatusCode() == 401) {
                // Username or password invalid
                return new AuthenticationResponse(this, AuthenticationResult.Failed, ex.getMessage());
            } else {
                // cannot connect or other error
                return new AuthenticationResponse(this, AuthenticationResult.Unavailable, ex.getMessage());
            }
        } catch (Exception ex) {
            return new AuthenticationResponse(this, AuthenticationResult.Unavailable, ex.getMessage());
        }
    }
}
