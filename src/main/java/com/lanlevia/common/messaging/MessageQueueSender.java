package com.lanlevia.common.messaging;

import com.lanlevia.common.messaging.entities.MessageData;
import com.lanlevia.common.service.UserService2;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.configuration.TypeNames;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.shell.IMessageSender;

import java.util.List;

import di.ServiceLocator;
import messaging.OutboundMessage;
import outbound.OutboundMessageContext;
import outbound.OutboundMessageHandler;

/**
 * The sync sender: keeps an outbound message as a row of the device's message queue
 * (TM_MESSAGE_QUEUE), in the form MessageQueueClient posts online, and tracks the row so the next
 * sync carries it up. Each registered OutboundMessageHandler then sees the message.
 */
public class MessageQueueSender implements IMessageSender {
    private final IDatabase db;
    private final SyncTracker changeTracker;
    private final UserService2 userService;

    public MessageQueueSender(IDatabase db, SyncTracker changeTracker, UserService2 userService) {
        this.db = db;
        this.changeTracker = changeTracker;
        this.userService = userService;
    }

    @Override
    public void send(OutboundMessage message) {
        MessageData data = new MessageData();
        data.setGuid(message.getMessageGuid());
        data.setQueueName(message.getQueueName());
        data.setApplicationKey(message.getApplicationKey());
        data.setCorrelationGuid(message.getCorrelationId());
        data.setData(GsonFactory.toJson(message.getBody()));
        data.setTypeName(TypeNames.getTypeName(message.getBody().getClass()));
        data.setUserID(userService.getUser().getUserID());
        db.insert(data);

        SyncOperation so = new SyncOperation("TM_MESSAGE_QUEUE", SyncOperation.ChangeType.Insert);
        so.putData("MSG_GUID", data.getGuid());
        so.putData("MSG_USR_ID", data.getUserID());
        so.putData("MSG_QUEUE_NAME", data.getQueueName());
        so.putData("MSG_APP_KEY", data.getApplicationKey());
        so.putData("MSG_CORRELATION_ID", data.getCorrelationGuid());
        so.putData("MSG_TYPE_NAME", data.getTypeName());
        so.putData("MSG_DATA", data.getData());
        so.putData("MSG_FORMAT", data.getFormat());
        so.putData("MSG_COMPRESS", data.isCompressed());
        so.putData("MSG_STATUS", data.getStatus().name());
        so.putData("MSG_STATUS_DATE", data.getStatusDate());
        so.putData("MSG_TIME", data.getTime());
        changeTracker.track(so);

        List<OutboundMessageHandler> handlers = ServiceLocator.getDefault().getAll(OutboundMessageHandler.class);
        for (OutboundMessageHandler handler : handlers) {
            handler.handle(new OutboundMessageContext(message));
        }
    }
}
