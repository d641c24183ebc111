/*
 * Callbacks for an address search: one for a chosen address option, one for an add-address click.
 */
package com.lanlevia.forms.ui;

import android.view.View;

import com.lanlevia.common.AddressOption;

public interface IAddressLookupSearchListenersContext {
    public void onAddressSelected(AddressOption addressOption);
    public void onAddAddressClicked(View view);
}
