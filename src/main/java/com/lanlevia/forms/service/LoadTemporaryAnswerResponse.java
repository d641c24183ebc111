/*
 * Result of loading a temporary answer; the text is null when nothing was found.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class LoadTemporaryAnswerResponse extends Response
{
    private String temporaryAnswer;

    public String getTemporaryAnswer(){ return this.temporaryAnswer; }
    public void setTemporaryAnswer(String value)
    {
        this.temporaryAnswer = value;
    }
}
