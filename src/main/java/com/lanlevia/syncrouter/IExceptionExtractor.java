package com.lanlevia.syncrouter;

/**
 * Turns an exception into text; ClientRouter stores it as the trace.
 */
public interface IExceptionExtractor
{
	String extract(Exception ex);
}
