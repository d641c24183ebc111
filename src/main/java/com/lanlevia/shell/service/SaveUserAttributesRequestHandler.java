/*
 * Saves a batch of the current user's attributes locally and queues a sync operation for each row
 * change. A row with no guid is inserted, unless its value is blank. A dirty row with a guid is
 * updated, or deleted when its value has become blank. If any row was written, a user-update
 * notification with the refreshed identity and job title is sent to QUEUE after the loop.
 */
package com.lanlevia.shell.service;

import com.lanlevia.common.messages.ICommonTranslator;
import com.lanlevia.common.messages.UserInfoType;
import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.common.service.UserProfile;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.shell.data.UserAttributeData;
import com.lanlevia.shell.entities.UserAttributeCollection;
import com.lanlevia.shell.messages.UpdateUserNotification;

import messaging.OutboundMessage;

import java.util.Iterator;
import java.util.UUID;

public class SaveUserAttributesRequestHandler extends
        DatabaseRequestHandler<SaveUserAttributesRequest, SaveUserAttributesRequestResponse> {

    private final SyncTracker changeTracker;

    private final IUserService userService;

    private ICommonTranslator commonTranslator;

    // queue the user update notification is sent to
    private static String QUEUE = "\\TM-ADMIN\\INPUT";

    public SaveUserAttributesRequestHandler(IDatabase db, SyncTracker changeTracker, IUserService userService,
            ICommonTranslator commonTranslator) {
        super(db);

        this.changeTracker = changeTracker;
        this.userService = userService;
        this.commonTranslator = commonTranslator;
    }

    /**
     * Removes the row locally and queues a delete sync that carries only its guid.
     */
    private void deleteAttribute(UserAttributeData attribute) {
        db.delete(attribute);

        SyncOperation operation = new SyncOperation("TM_USER_ATTRIBUTE", SyncOperation.ChangeType.Delete);
        operation.putData("USA_GUID", attribute.getGuid());
        changeTracker.track(operation);
    }

    /**
     * Returns false and writes nothing for a blank value. Otherwise it assigns a new guid, inserts
     * the row and queues an insert sync with all four columns, and returns true.
     */
    private boolean insertAttribute(UserAttributeData attribute) {
        if (StringUtils.isBlank(attribute.getValue())) {
            return false;
        }
        attribute.setGuid(UUID.randomUUID());
        db.insert(attribute);

        SyncOperation operation = new SyncOperation("TM_USER_ATTRIBUTE", SyncOperation.ChangeType.Insert);
        operation.putData("USA_GUID", attribute.getGuid());
        operation.putData("USA_USR_ID", attribute.getUserId());
        operation.putData("USA_UAD_ATTRIBUTE_NAME", attribute.getAttributeName());
        operation.putData("USA_VALUE", attribute.getValue());

        changeTracker.track(operation);

        return true;
    }

    /**
     * Reads the attributes back through the user service, so the identity includes the rows just
     * saved. It is sent with SyncMode.Up through the inherited execute.
     */
    private void sendUpdateUserNotificationMessage() {
        UserProfile user = userService.getUser();

        UserInfoType userInfo = new UserInfoType();
        userInfo.setIdentity(commonTranslator.translate(user, userService.getUserAttributes()));
        userInfo.setJobTitle(user.getJobTitle());

        UpdateUserNotification messageContent = new UpdateUserNotification(userInfo);

        OutboundMessage message = new OutboundMessage();
        message.setBody(messageContent);
        message.setUserId(String.valueOf(user.getUserID()));
        message.setQueueName(QUEUE);

        execute(new SendMessageRequest(message, SyncMode.Up));
    }

    /**
     * A blank value turns the update into a delete. Otherwise only the guid and the new value go
     * into the update sync.
     */
    private void updateAttribute(UserAttributeData attribute) {
        if (StringUtils.isBlank(attribute.getValue())) {
            deleteAttribute(attribute);
        } else {
            db.update(attribute);

            SyncOperation operation = new SyncOperation("TM_USER_ATTRIBUTE", SyncOperation.ChangeType.Update);
            operation.putData("USA_GUID", attribute.getGuid());
            operation.putData("USA_VALUE", attribute.getValue());

            changeTracker.track(operation);
        }
    }

    /**
     * Example: a new blank row is skipped, a new "x" row is inserted and sets isDirty, and a clean
     * existing row is left alone, so one notification is sent. Rows with a guid that are not dirty
     * are never written.
     */
    @Override
    protected SaveUserAttributesRequestResponse handleRequest(SaveUserAttributesRequest request) {
        // Loop through attributes
        boolean isDirty = false;
        UserAttributeCollection attributes = request.getAttribute();
        Iterator<UserAttributeData> iter = attributes.iterator();
        while (iter.hasNext()) {
            UserAttributeData data = iter.next();

            // Every row is stamped with the current user's id, which needs a user to be set in the
            // user service.
            data.setUserId(userService.getUser().getUserID());

            if (data.getGuid() == null) {
                boolean hasChange = insertAttribute(data);
                // Once isDirty is true it stays true, so a later skipped insert cannot clear it.
                if (!isDirty) {
                    isDirty = hasChange;
                }
            } else if (data.isDirty()) {
                // Counts as a change even when updateAttribute ends up deleting the row.
                isDirty = true;
                updateAttribute(data);
            }
        }

        // Sent at most once per request, and only after all rows have been written.
        if (isDirty) {
            sendUpdateUserNotificationMessage();
        }

        return new SaveUserAttributesRequestResponse();
    }
}
