package com.lanlevia.common.messages;

import java.util.Hashtable;

public interface IProvideMessageContext
{
    /**
     * @return the message context key/value pairs
     */
    Hashtable<String, String> getMessageContext();
}
