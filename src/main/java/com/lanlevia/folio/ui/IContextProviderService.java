/*
 * Holds a NameValueSource context provider that callers can read and replace.
 */
package com.lanlevia.folio.ui;

import com.lanlevia.common.NameValueSource;

public interface IContextProviderService {
    NameValueSource getContextProvider();
    void setContextProvider(NameValueSource contextProvider);
}
