package com.lanlevia.common.messaging;

import com.lanlevia.common.messaging.entities.MessageData;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.configuration.TypeNames;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.Column;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.shell.IMessageSender;

import java.util.List;

import di.ServiceLocator;
import messaging.OutboundMessage;
import outbound.OutboundMessageContext;
import outbound.OutboundMessageHandler;

/**
 * The device's outgoing message queue: each message becomes a TM_MESSAGE_QUEUE row, tracked as a
 * sync insert so the next sync carries it to the server, and is shown to the outbound message
 * handlers. The body is stored as the online sender sends it: JSON with its type name.
 */
public class MessageQueue implements IMessageSender {
    private final IDatabase db;
    private final SyncTracker tracker;
    private final IUserService userService;

    public MessageQueue(IDatabase db, SyncTracker tracker, IUserService userService) {
        this.db = db;
        this.tracker = tracker;
        this.userService = userService;
    }

    @Override
    public void send(OutboundMessage message) {
        MessageData data = new MessageData();
        data.setGuid(message.getMessageGuid());
        data.setCorrelationGuid(message.getCorrelationId());
        data.setApplicationKey(message.getApplicationKey());
        data.setQueueName(message.getQueueName());
        data.setUserID(userService.getUser().getUserID());
        data.setData(GsonFactory.toJson(message.getBody()));
        data.setTypeName(TypeNames.getTypeName(message.getBody().getClass()));
        db.insert(data);

        TableMapping mapping = db.getMapping(MessageData.class);
        SyncOperation insert = new SyncOperation(mapping.getTableName(), SyncOperation.ChangeType.Insert);
        try {
            // The sync takes the change's first value as the row's key.
            insert.putData(mapping.getPk().getName(), mapping.getPk().getValue(data));
            for (Column column : mapping.getColumns()) {
                insert.putData(column.getName(), column.getValue(data));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        tracker.track(insert);

        List<OutboundMessageHandler> handlers = ServiceLocator.getDefault().getAll(OutboundMessageHandler.class);
        for (OutboundMessageHandler handler : handlers) {
            handler.handle(new OutboundMessageContext(message));
        }
    }
}
