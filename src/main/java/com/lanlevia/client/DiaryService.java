/*
 * Sends queued diary changes to the diary API and reads diary events and reason codes, first
 * checking the shared authentication session. submitDiaryQueue turns each queued operation into
 * one HTTP request and maps its status code to a per-item result that keeps the item guid, batch
 * and type. The two read methods throw NotAuthenticatedException when the session check fails, and
 * they convert the returned JSON arrays into visit entities. All URLs hang off getServiceUrl with
 * the service name api.
 */
package com.lanlevia.client;

import android.net.Uri;

import com.google.gson.JsonParseException;
import com.lanlevia.client.entities.DiaryCode;
import com.lanlevia.client.entities.GetDiaryEventsResponseItem;
import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.DateUtils;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.service.DiaryItemUpdateResult;

import authentication.AuthenticationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DiaryService extends RestClient implements IDiaryService {
    private static final String addApiResource = "%1$s/diary/events/";
    private static final String moveApiResource = "%1$s/diary/events/%2$s/%3$s/dates";
    private static final String updateApiResource = "%1$s/diary/events/%2$s/%3$s";
    private static final String getEventsApiResource = "%1$s/diary/events?resource=%2$s&start=%3$s&end=%4$s";
    private static final String getReasonCodesApiResource = "%1$s/diary/codes";
    /**
     * Not checked for null in the constructor; getDiaryEvents reads the current user's username
     * from it.
     */
    private IUserService userService;

    /**
     * Queried by every public method before any request is sent.
     */
    private AuthenticationSession authService;

    public DiaryService(final ClientContext server,
                        final IUserService userService,
                        final AuthenticationSession authService,
                        final AuthenticationManager authenticationManager) {
        super(server, "api", true, authenticationManager);

        this.userService = userService;
        this.authService = authService;
    }

    /**
     * Maps the session state to a result. Unavailable, or any provider that is a
     * PrimaryServiceContract, gives ServerError, so OK with such a provider still yields
     * ServerError. Any other non-OK result gives Forbidden; otherwise the result is OK.
     */
    private DiaryUpdateOperationResult checkAuthentication() {
        final AuthenticationResponse authenticateResponse = this.authService.getAuthentication();
        if (authenticateResponse.getAuthenticationResult() == AuthenticationResult.Unavailable ||
                authenticateResponse.getProvider() instanceof PrimaryServiceContract) {
            return DiaryUpdateOperationResult.ServerError;
        }

        if (authenticateResponse.getAuthenticationResult() != AuthenticationResult.OK)
            return DiaryUpdateOperationResult.Forbidden;

        return DiaryUpdateOperationResult.OK;
    }

    /**
     * Gives every operation the same result, in input order; used when the session check fails, so
     * no request is sent.
     */
    private void addResults(final List<DiaryQueueOperation> operations,
                            final List<DiaryItemUpdateResult> results,
                            final DiaryUpdateOperationResult result) {
        for (final DiaryQueueOperation operation : operations) {
            final DiaryItemUpdateResult itemResult = new DiaryItemUpdateResult(
                    operation.getItemGuid(),
                    operation.getBatch(),
                    operation.getItemType(),
                    result);

            results.add(itemResult);
        }
    }

    @Override
    public List<DiaryItemUpdateResult> submitDiaryQueue(final List<DiaryQueueOperation> operations) {
        // A null or empty list is rejected rather than returning an empty result.
        if (operations == null || operations.size() == 0)
            throw new IllegalArgumentException("no operations");

        final List<DiaryItemUpdateResult> results = new ArrayList<>(operations.size());

        // If the session check fails, every operation gets that result and nothing is sent.
        // Otherwise the variable is reused as the per-operation result, and both the response path
        // and the catch assign it before it is read.
        DiaryUpdateOperationResult updateOperationResult = checkAuthentication();
        if (updateOperationResult != DiaryUpdateOperationResult.OK) {
            this.addResults(operations, results, updateOperationResult);
            return results;
        }

        for (final DiaryQueueOperation operation : operations) {

            // A fresh builder for each operation; the headers are set here, and the URL and method
            // in the switch.
            final okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Encoding", "UTF-8");

            // Create posts to the collection, Move and RemoveSchedule put to the item's dates
            // resource, Update puts to the item, and Delete deletes it. Item URLs take the
            // provider and item guid: provider p and guid g give .../api/diary/events/p/g/dates
            // for a move.
            switch (operation.getOperation()) {
                case Create:
                    final String createEndpoint = String.format(addApiResource, this.getServiceUrl());
                    final String createPayload = operation.getRequestBody();
                    builder.url(createEndpoint)
                            .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), createPayload));
                    break;
                case Move:
                    final String movePayload = operation.getRequestBody();
                    builder.url(String.format(moveApiResource, this.getServiceUrl(), operation.getProvider(), operation.getItemGuid()))
                            .put(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), movePayload));
                    break;
                case RemoveSchedule: {
                    final String removeScheduleEndpoint =
                            String.format(moveApiResource, this.getServiceUrl(), operation.getProvider(), operation.getItemGuid());
                    final String removeSchedulePayload = operation.getRequestBody();
                    builder.url(removeScheduleEndpoint)
                            .put(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), removeSchedulePayload));
                    break;
                }
                case Update: {
                    final String updateEndpoint = String.format(updateApiResource, this.getServiceUrl(), operation.getProvider(), operation.getItemGuid());
                    final String updatePayload = operation.getRequestBody();
                    builder.url(updateEndpoint)
                            .put(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), updatePayload));
                    break;
                }
                case Delete: 
                    final String deleteEndpoint = String.format(updateApiResource, this.getServiceUrl(), operation.getProvider(), operation.getItemGuid());
                    builder.url(deleteEndpoint)
                            .delete();
                    break;
            }

            // Only the status code is read, so the body is never parsed, and try-with-resources
            // closes the response right after the code is mapped.
            try (final okhttp3.Response response = this.execute(builder)) {
                switch (response.code()) {
                    case 200:
                    case 201:
                    case 204:
                        updateOperationResult = DiaryUpdateOperationResult.OK;
                        break;
                    case 400:
                        updateOperationResult = DiaryUpdateOperationResult.Error;
                        break;
                    case 403:
                        updateOperationResult = DiaryUpdateOperationResult.Forbidden;
                        break;
                    case 500:
                        updateOperationResult = DiaryUpdateOperationResult.ServerError;
                        break;
                    case 409:
                        updateOperationResult = DiaryUpdateOperationResult.Conflict;
                        break;
                    case 410:
                        updateOperationResult = DiaryUpdateOperationResult.Recalled;
                        break;
                    default:
                        // treat any other result code as an unknown error
                        updateOperationResult = DiaryUpdateOperationResult.Error;
                        break;
                }
            } catch (ServiceCallException | IOException e) {
                // A transport or service exception marks only this item as ServerError; the loop
                // carries on with the next operation.
                updateOperationResult = DiaryUpdateOperationResult.ServerError;
            }

            // add result
            final DiaryItemUpdateResult itemResult = new DiaryItemUpdateResult(
                    operation.getItemGuid(),
                    operation.getBatch(),
                    operation.getItemType(),
                    updateOperationResult);
            // Exactly one result per operation, in the same order as the input, whatever happened
            // to earlier items.
            results.add(itemResult);
        }

        return results;
    }

    @Override
    public List<ReasonCode> getReasonCodes() {
        final List<ReasonCode> reasonCodes = new ArrayList<>();

        // Unlike submitDiaryQueue, a failed session check here throws instead of returning
        // results.
        final DiaryUpdateOperationResult authenticationResult = this.checkAuthentication();
        if (authenticationResult != DiaryUpdateOperationResult.OK) {
            throw new NotAuthenticatedException("Unable to authenticate to Diary Service");
        }

        final String codesUrl = String.format(getReasonCodesApiResource, this.getServiceUrl());

        try {
            final Uri codesUri = Uri.parse(codesUrl);
            final DiaryCode[] codes = this.executeGet(codesUri, DiaryCode[].class);

            // A null body gives an empty list.
            if (codes == null)
                return reasonCodes;

            for (final DiaryCode code : codes) {
                ReasonCode reasonCode = new ReasonCode();
                reasonCode.setCode(code.getCode());
                reasonCode.setDescription(code.getDescription());
                reasonCode.setGuid(code.getId());
                // The type is built from provider and event type: provider X and event type Y give
                // DIARY_X_Y.
                reasonCode.setType(String.format("DIARY_%1$s_%2$s", code.getProvider(), code.getEventType()));
                reasonCodes.add(reasonCode);
            }
        } catch (final ServiceCallException serviceCallException) {
            // Any ServiceCallException is replaced by a new one with a fixed message; other
            // exceptions pass through unchanged.
            throw new ServiceCallException("Problem getting reason codes from the Diary Service API");
        }

        return reasonCodes;
    }

    @Override
    public List<DiaryEvent> getDiaryEvents(final Date from, final Date to) {
        final List<DiaryEvent> events = new ArrayList<>();

        final DiaryUpdateOperationResult authenticationResult = this.checkAuthentication();
        if (authenticationResult != DiaryUpdateOperationResult.OK) {
            throw new NotAuthenticatedException("Unable to authenticate to Diary Service");
        }

        try {
            // The resource query parameter is the current user's username, and the range bounds
            // are formatted by DateUtils.formatIsoDate and inserted into the URL as they are.
            final String getTasksUrl = String.format(
                    getEventsApiResource, this.getServiceUrl(),
                    this.userService.getUser().getCredentials().getUsername(),
                    DateUtils.formatIsoDate(from),
                    DateUtils.formatIsoDate(to));
            final Uri tasksUri = Uri.parse(getTasksUrl);
            final GetDiaryEventsResponseItem[] tasks =
                    this.executeGet(tasksUri, GetDiaryEventsResponseItem[].class);

            if (tasks == null)
                return events;

            for (final GetDiaryEventsResponseItem task : tasks) {
                DiaryEvent event = new DiaryEvent();
                event.setGuid(task.getId());
                event.setItemType(task.getEventType());
                event.setReference(task.getReference());
                event.setReasonCode(task.getReasonCode());
                event.setReasonDescription(task.getReasonDescription());
                event.setDescription(task.getDescription());
                event.setContact(task.getContact());
                event.setLocation(task.getLocation());
                event.setPriority(task.getPriority());
                event.setStartDate(task.getWhen().getStart());
                event.setEndDate(task.getWhen().getEnd());
                // The timestamp is the time of this fetch, not a value from the server.
                event.setTimestamp(Calendar.getInstance().getTime());
                event.setProvider(task.getProvider());
                event.setEstimatedDuration(task.getDuration());

                events.add(event);
            }
        } catch (ServiceCallException | JsonParseException e) {
            throw new ServiceCallException("Problem getting items from the Diary Service API");
        }
        return events;
    }
}
