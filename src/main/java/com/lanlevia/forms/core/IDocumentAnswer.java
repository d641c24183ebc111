/*
 * Answer contract that carries a settable document count and a UUID key.
 */
package com.lanlevia.forms.core;

import java.util.UUID;

public interface IDocumentAnswer
{	
	int getDocumentCount();
	
	void setDocumentCount(int value);
	
	UUID getKey();

	void setKey(UUID value);
}
