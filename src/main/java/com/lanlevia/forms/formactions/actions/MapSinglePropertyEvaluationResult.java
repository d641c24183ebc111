/*
 * Carries an evaluated single-property mapping from evaluation to execution: the named property
 * with its joined value, the kind of destination it is written to, and the record saved afterwards
 * for duplicate detection. The three fields are set only in the constructor.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;

public class MapSinglePropertyEvaluationResult extends ActionEvaluationResult {

    private ValuedPropertyDefinition value;
    private MappingType mappingType;
    /**
     * Compared with stored records during evaluation and saved during execution.
     */
    private FormResultActionData formResultAction;

    public MapSinglePropertyEvaluationResult(ValuedPropertyDefinition value, MappingType mappingType, FormResultActionData formResultAction) {
        this.value = value;
        this.mappingType = mappingType;
        this.formResultAction = formResultAction;
    }

    public FormResultActionData getFormResultAction() {
        return formResultAction;
    }

    public MappingType getMappingType() {
        return mappingType;
    }

    public ValuedPropertyDefinition getValue() {
        return value;
    }

}
