package com.lanlevia.core.device;

import android.content.Context;
import android.content.Intent;

/**
 * Describes another app by package, name, id, label and version.
 */
public interface ExternalApp {
    String getVersion();

    String getPackage();

    String getName();

    String getId();

    String getLabel();

    boolean matches(Context context, Intent intent);

    void setPackageName(String expectedPackageName);
}
