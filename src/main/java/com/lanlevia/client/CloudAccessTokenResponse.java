/*
 * Gson-mapped token endpoint reply. The SerializedName annotations bind snake_case JSON fields
 * such as access_token and expires_in, while error has no annotation and binds by its field name.
 * succeeded looks only at error to tell a failed reply from a good one.
 */
package com.lanlevia.client;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class CloudAccessTokenResponse {
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("id_token")
    private String tokenId;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    private String error;

    @SerializedName("error_description")
    private String errorDescription;

    @SerializedName("error_uri")
    private Uri errorUri;

    public String getAccessToken() {
        return accessToken;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public Uri getErrorUri() {
        return errorUri;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setErrorUri(Uri errorUri) {
        this.errorUri = errorUri;
    }

    /**
     * The int argument widens into the long field, so values above Integer.MAX_VALUE can only
     * arrive through Gson and not through this setter.
     */
    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Success means only that no error field was present, so a reply without an error and also
     * without an access token still counts as success.
     */
    public boolean succeeded() {
        return error == null;
    }
}
