/*
 * Builds a SubmitFormActivityRequest from a capture request and sends it as an OutboundMessage
 * through SendMessageRequest, using the request's application key and queue. The message holds the
 * current user translated by the common translator, the activity time shifted by
 * getCurrentUtcTime, the metadata as name-value pairs, and the form identity. An empty form
 * reference is filled in by running a GetFormReferencesRequest for the form ID. handle always
 * returns an empty response, so callers learn nothing about delivery.
 */
package com.lanlevia.forms.service;

import messaging.OutboundMessage;

import android.annotation.SuppressLint;

import com.lanlevia.common.messages.ICommonTranslator;
import com.lanlevia.common.messages.NameValuePairType;
import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.forms.messages.FormActivityType;
import com.lanlevia.forms.messages.FormIdentityType;
import com.lanlevia.forms.messages.SubmitFormActivityRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CaptureFormActivityRequestHandler
        extends BaseRequestHandler<CaptureFormActivityRequest, CaptureFormActivityResponse>
{
    private final IUserService userService;
    private final ICommonTranslator commonTranslator;

    public CaptureFormActivityRequestHandler(IUserService userService, ICommonTranslator commonTranslator)
    {
        if (userService == null)
        {
            throw new IllegalArgumentException("userService");
        }

        if (commonTranslator == null)
        {
            throw new IllegalArgumentException("commonTranslator");
        }

        this.userService = userService;
        this.commonTranslator = commonTranslator;
    }

    private List<NameValuePairType> createMetadata(NameValuePairCollection metadata)
    {
        // Null or empty metadata gives null rather than an empty list.
        if (metadata != null && metadata.size() != 0)
        {
            List<NameValuePairType> nameValuePairs = new ArrayList<NameValuePairType>();

            for (NameValuePair nameValuePair : metadata)
            {
                nameValuePairs.add(new NameValuePairType(nameValuePair.getKey(), nameValuePair.getValue()));
            }

            return nameValuePairs;
        }

        return null;
    }

    @SuppressLint("SimpleDateFormat")
	private static Date getCurrentUtcTime(Date dateTime)
    {
        // Formats the instant as UTC text, then parses that text in the default time zone. This
        // gives a Date whose local wall-clock reading equals the UTC time. Example: with the
        // device at UTC+2 and a time of 12:00 local (10:00 UTC), the text reads 10:00:00.000 and
        // parses as 10:00 local, two hours earlier. A parse failure returns null. Both formats use
        // the same pattern and default locale, so the month name round-trips.
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss.SSS");
        dateFormatLocal.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss.SSS");

        Date date = null;
        try
        {
            date = dateFormatUTC.parse(dateFormatLocal.format(dateTime));
        }
        catch (Exception e)
        {
        }

        return date;
    }

    private void sendRequest(CaptureFormActivityRequest request)
    {
        OutboundMessage message = new OutboundMessage(this.toSubmitFormActivityRequest(request));
        message.setApplicationKey(request.getApplicationKey());
        message.setQueueName(request.getQueue());

        this.execute(new SendMessageRequest(message));
    }

    private SubmitFormActivityRequest toSubmitFormActivityRequest(CaptureFormActivityRequest request)
    {

        SubmitFormActivityRequest submitFormActivityRequest = new SubmitFormActivityRequest();

        submitFormActivityRequest.setUser(this.commonTranslator.translate(this.userService.getUser(), null));
        submitFormActivityRequest.setActivity(new FormActivityType(getCurrentUtcTime(request.getDate()), request.getLogType()));
        submitFormActivityRequest.setMetadata(createMetadata(request.getMetadata()));
        submitFormActivityRequest.setFormId(request.getFormID());
        submitFormActivityRequest.setFormResultGuid(request.getFormResult());

        String formReference = request.getFormReference();

        // Looks up the reference with a one-element ID list and takes the first entry. get(0)
        // throws IndexOutOfBoundsException if the lookup returns no forms.
        if (StringUtils.isEmpty(formReference))
        {
            GetFormReferencesRequest formReferenceMapRequest = new GetFormReferencesRequest(Arrays.asList(request.getFormID()));
            GetFormReferencesResponse formReferenceMapResponse = this.execute(formReferenceMapRequest);
            formReference = formReferenceMapResponse.getForms().get(0);
        }

        submitFormActivityRequest.setFormIdentity(new FormIdentityType(formReference, 0));
        return submitFormActivityRequest;
    }

    @Override
    public CaptureFormActivityResponse handle(CaptureFormActivityRequest request)
    {
        this.sendRequest(request);

        return new CaptureFormActivityResponse();
    }
}
