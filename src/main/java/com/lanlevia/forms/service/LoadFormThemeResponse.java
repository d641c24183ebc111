/*
 * Maps each loaded theme guid to its ThemeDetails; unknown guids have no entry, and the form
 * handler adds its default theme to this same map.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.ui.ThemeDetails;

import java.util.Map;
import java.util.UUID;

public class LoadFormThemeResponse extends Response {
    private final Map<UUID, ThemeDetails> themes;

    public LoadFormThemeResponse(Map<UUID, ThemeDetails> themes) {
        this.themes = themes;
    }

    public Map<UUID, ThemeDetails> getThemes() {
        return themes;
    }
}
