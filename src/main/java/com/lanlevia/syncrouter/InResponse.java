package com.lanlevia.syncrouter;

import com.google.gson.annotations.SerializedName;

/**
 * Sync server anchor returned as an in response
 */
public class InResponse {
    /**
     * Accepts either "anchor" or "Anchor" as the JSON key.
     */
    @SerializedName(value="anchor", alternate={"Anchor"})
    public Anchor anchor;
}
