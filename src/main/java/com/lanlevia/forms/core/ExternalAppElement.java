/*
 * An input element configured with an external app's URL, name and error message. Its responses
 * get an ExternalAppAnswer, whose value is read as an ExternalAppAnswerValue.
 */
package com.lanlevia.forms.core;

public class ExternalAppElement  extends InputElement {
    private String url;
    private String errorMessage;
    private String appName;

    @Override
    public IAnswer createAnswer(ElementResponse response) {
        return new ExternalAppAnswer();
    }

    public String getAppName() { return appName; }
    public String getErrorMessage() { return errorMessage; }
    public String getUrl() { return url; }

    public void setAppName(String appName) { this.appName = appName; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public void setUrl(String url) { this.url = url; }

}
