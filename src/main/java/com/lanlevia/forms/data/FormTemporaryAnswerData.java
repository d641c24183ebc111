/*
 * Maps a row of FB_TEMPORARY_ANSWER: a single answer string keyed by its own UUID, with the column
 * names set on the setters.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("FB_TEMPORARY_ANSWER")
public class FormTemporaryAnswerData {
    private String temporaryAnswer;
    private UUID temporaryAnswerGuid;

    public FormTemporaryAnswerData() {
    }

    public String getTemporaryAnswer() {
        return this.temporaryAnswer;
    }

    public UUID getTemporaryAnswerGuid() {
        return this.temporaryAnswerGuid;
    }

    @ColumnName("FTA_TEMPORARY_ANSWER")
    public void setTemporaryAnswer(String param) {
        this.temporaryAnswer = param;
    }

    /**
     * The answer GUID is the row's primary key; this class maps no other column that links the
     * answer to a form or result.
     */
    @ColumnName("FTA_TEMPORARY_ANSWER_GUID")
    @PrimaryKey
    public void setTemporaryAnswerGuid(UUID param) {
        this.temporaryAnswerGuid = param;
    }
}
