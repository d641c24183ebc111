package com.lanlevia.syncrouter;

/**
 * Callback with no arguments that returns a boxed Boolean, which can be null.
 */
public interface IApplyInboundChangesCallback
{
	Boolean invoke();
}
