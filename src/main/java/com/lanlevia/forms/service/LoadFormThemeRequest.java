/*
 * Request listing the theme guids to load; its handler rejects a null or empty list, so callers
 * only send one when guids exist.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.List;
import java.util.UUID;

public class LoadFormThemeRequest extends Request {

    private final List<UUID> themeDetailGuids;


    public LoadFormThemeRequest(List<UUID> themeDetailGuids) {
        this.themeDetailGuids = themeDetailGuids;
    }

    public List<UUID> getThemeDetailGuids() {
        return themeDetailGuids;
    }
}
