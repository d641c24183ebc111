/*
 * Shows an Application in the home list, with its name as the header, an empty description, the
 * default app icon and background id -1. getIconPath builds the server thumbnail URL for the
 * application's icon on first use and caches it.
 */
package com.lanlevia.shell.ui;

import android.net.Uri;

import com.lanlevia.shell.Application;
import com.lanlevia.shell.TM5Compatibility;

public class HomeListApplicationItem extends DynamicIconHomeListItem {
  private Application application;
  private String path;

  public HomeListApplicationItem(Application application) {
    super(
            application.getName(),
            "",
            TM5Compatibility.getAppDefaultIcon(),
            -1
    );
    this.application = application;
  }

  public Application getApplication() {
    return application;
  }

  @Override
  public String getIconPath(String baseUrl, int width) {
    // Cached after the first non-null result, so later calls with another baseUrl or width get the
    // first path. A null icon is not cached and returns null each time. Uri.encode escapes the
    // name, so for example a space becomes %20.
    if (path == null) {
      String icon = application.getIcon();
      if (icon == null) return null;
      path = String.format("%s/site/application/thumb?name=%s&width=%s", baseUrl, Uri.encode(icon), width);
    }
    return path;
  }
}
