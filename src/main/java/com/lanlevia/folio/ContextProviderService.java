/*
 * Holds one shared NameValueSource behind IContextProviderService; FolioModule binds it as a
 * singleton, so every resolution reads and writes the same provider, which stays null until set.
 */
package com.lanlevia.folio;

import com.lanlevia.common.NameValueSource;
import com.lanlevia.folio.ui.IContextProviderService;

public class ContextProviderService implements IContextProviderService{
	private NameValueSource contextProvider;
	public ContextProviderService(){ }
	
	@Override
	public NameValueSource getContextProvider() {
		return contextProvider;
	}

	@Override
	public void setContextProvider(NameValueSource contextProvider) {
		this.contextProvider = contextProvider;
	}
}
