/*
 * Request message carrying a list of form results and name-value metadata, with a message context
 * drawn from that metadata. Both collections are created once and returned by reference, so
 * callers fill them in place.
 */
package com.lanlevia.forms.messages;

import com.lanlevia.core.configuration.TypeNames;

import com.lanlevia.common.messages.IProvideMessageContext;
import com.lanlevia.core.NameValuePairCollection;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ClientSubmitFormResultRequest implements IProvideMessageContext {
    private final List<ClientFormResultType> formResults = new ArrayList<>();
    private final NameValuePairCollection metadata = new NameValuePairCollection();

    static {
        // Runs once when the class is initialised, registering it under an external type name
        // string.
        TypeNames.register(ClientSubmitFormResultRequest.class,
                "Consilium.TASKMobile.Forms.Messages.ClientSubmitFormResultRequest, Consilium.TASKMobile.Forms.Messages");
    }

    public List<ClientFormResultType> getFormResults() {
        return formResults;
    }

    @Override
    public Hashtable<String, String> getMessageContext() {
        Hashtable<String, String> output = new Hashtable<>();

        // Only the TM-VISITGUID entry is copied, so without it the context comes back empty.
        if(metadata != null && metadata.containsKey("TM-VISITGUID"))
            output.put("TM-VISITGUID", metadata.get("TM-VISITGUID"));

        return output;
    }

    public NameValuePairCollection getMetadata() {
        return metadata;
    }

}
