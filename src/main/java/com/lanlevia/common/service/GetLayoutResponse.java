/*
 * Response carrying the layout chosen by a GetLayoutRequestHandler; it is either the stored layout
 * or the default, and is fixed once constructed.
 */
package com.lanlevia.common.service;

import com.lanlevia.common.ui.MobileLayout;
import com.lanlevia.core.service.Response;

public class GetLayoutResponse extends Response {
    private MobileLayout layout;

    public GetLayoutResponse(MobileLayout layout) {
        setLayout(layout);
    }

    private void setLayout(MobileLayout layout) {
        this.layout = layout;
    }

    public MobileLayout getLayout() {
        return this.layout;
    }
}
