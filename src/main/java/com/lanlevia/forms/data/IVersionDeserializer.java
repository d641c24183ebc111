/*
 * Declares one operation: building a Form from a JSON string.
 */
package com.lanlevia.forms.data;

import com.lanlevia.forms.core.Form;

public interface IVersionDeserializer {
    Form deserialize(String json);
}
