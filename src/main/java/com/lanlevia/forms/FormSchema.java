/*
 * Tells the DbSchema base which persisted classes belong to the forms feature: the base calls
 * internalGetClasses with a list, and this override appends eleven data classes covering forms,
 * versions, results with their details, documents and metadata, default documents, themes,
 * temporary answers, result actions and auto references.
 */
package com.lanlevia.forms;

import com.lanlevia.core.data.DbSchema;
import com.lanlevia.forms.data.FormAutoReference;
import com.lanlevia.forms.data.FormData;
import com.lanlevia.forms.data.FormDefaultDocumentData;
import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.data.FormResultData;
import com.lanlevia.forms.data.FormResultDetailData;
import com.lanlevia.forms.data.FormResultDocumentData;
import com.lanlevia.forms.data.FormResultMetadataData;
import com.lanlevia.forms.data.FormTemporaryAnswerData;
import com.lanlevia.forms.data.FormThemeData;
import com.lanlevia.forms.data.FormVersionData;

import java.util.List;

public class FormSchema extends DbSchema {
    /**
     * Adds to the list it is handed rather than building a new one, so entries the caller already
     * placed there are kept.
     */
    @Override
    protected void internalGetClasses(List<Class<?>> list) {
        list.add(FormData.class);
        list.add(FormVersionData.class);
        list.add(FormResultData.class);
        list.add(FormResultDetailData.class);
        list.add(FormResultDocumentData.class);
        list.add(FormResultMetadataData.class);
        list.add(FormDefaultDocumentData.class);
        list.add(FormThemeData.class);
        list.add(FormTemporaryAnswerData.class);
        list.add(FormResultActionData.class);
        list.add(FormAutoReference.class);
    }
}
