/*
 * Maps one answer row in FB_RESULT_DETAIL. A row records which form result, group, group iteration
 * and element it belongs to, along with its order. It also holds the stored value, the text, a
 * read-only flag and a temporary answer GUID. Rows for repeated instances of a group differ by
 * iteration.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("FB_RESULT_DETAIL")
public class FormResultDetailData {
    private UUID formResultGuid;
    private int groupId;
    /**
     * Together with groupId and elementId, this locates the answer within its form result.
     */
    private int iteration;
    private int order;
    private UUID guid;
    private int elementId;
    /**
     * Value and text are separate columns and are set independently.
     */
    private String value;
    private String text;
    private boolean readOnly;
    private UUID temporaryAnswerGuid;

    public int getElementId() {
        return elementId;
    }
    public UUID getFormResultGuid() {
        return formResultGuid;
    }
    public int getGroupId() {
        return groupId;
    }

    public UUID getGuid() {
        return guid;
    }
    public int getIteration() {
        return iteration;
    }
    public int getOrder() {
        return order;
    }

    public UUID getTemporaryAnswerGuid() {
        return temporaryAnswerGuid;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
    public boolean isReadOnly() {
        return readOnly;
    }
    @ColumnName("FRD_FEL_ID")
    public void setElementId(int fel_id) {
        this.elementId = fel_id;
    }
    @Indexed
    @ColumnName("FRD_FBR_GUID")
    public void setFormResultGuid(UUID formResultGuid) {
        this.formResultGuid = formResultGuid;
    }

    @ColumnName("FRD_FBG_ID")
    public void setGroupId(int fbg_id) {
        this.groupId = fbg_id;
    }

    @PrimaryKey
    @ColumnName("FRD_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("FRD_FBG_ID_ITERATION")
    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    @ColumnName("FRD_ORDER")
    public void setOrder(int order) {
        this.order = order;
    }

    @ColumnName("FRD_READ_ONLY")
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Stays null unless a GUID is set.
     */
    @ColumnName("FRD_TEMPORARY_ANSWER_GUID")
    public void setTemporaryAnswerGuid(UUID temporaryAnswerGuid) {
        this.temporaryAnswerGuid = temporaryAnswerGuid;
    }

    @ColumnName("FRD_TEXT")
    public void setText(String text) {
        this.text = text;
    }

    @ColumnName("FRD_VALUE")
    public void setValue(String value) {
        this.value = value;
    }
}
