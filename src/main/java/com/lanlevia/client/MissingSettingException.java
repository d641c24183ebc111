/*
 * IllegalArgumentException subtype that carries a message, such as the missing setting's key.
 */
package com.lanlevia.client;

public class MissingSettingException extends IllegalArgumentException {

    public MissingSettingException(String string) {
        super(string);
    }

}
