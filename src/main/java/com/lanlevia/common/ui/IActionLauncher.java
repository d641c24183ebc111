/*
 * Callbacks for launching folios and forms by id, reporting external launches and launch errors,
 * and supplying a Context.
 */
package com.lanlevia.common.ui;

import android.content.Context;

public interface IActionLauncher {
    void externalActionLaunched();
    void launchFolio(String folioId);
    void launchForm(String formId);
    void showLaunchError();
    Context getContext();
}
