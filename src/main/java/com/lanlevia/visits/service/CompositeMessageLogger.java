/*
 * Links outbound messages to the visit they concern. Bodies that offer a message context with a
 * non-null TM-VISITGUID value get a message log row tied to the job header table. That row is then
 * queued as a sync insert with the same column values. Any other body is ignored.
 */
package com.lanlevia.visits.service;

import messaging.OutboundMessage;
import outbound.OutboundMessageContext;
import outbound.OutboundMessageHandler;

import di.ServiceLocator;

import com.lanlevia.common.messages.IProvideMessageContext;
import com.lanlevia.common.messaging.entities.EntityMessageLog;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;

import java.util.Hashtable;
import java.util.UUID;

public class CompositeMessageLogger implements OutboundMessageHandler {
	private IDatabase db;
	private SyncTracker changeTracker;

	public CompositeMessageLogger(IDatabase db, SyncTracker changeTracker) {
		this.db = db;
		this.changeTracker = changeTracker;
	}

	@Override
	public void handle(OutboundMessageContext args) {
		// Throws for a null context, message or body before anything is read.
		checkArguments(args);

		OutboundMessage message = args.getMessage();

		if (!bodyHasContext(message.getBody()))
			return;

		IProvideMessageContext provideMessageContext = (IProvideMessageContext) message.getBody();

		Hashtable<String, String> messageContext = provideMessageContext.getMessageContext();

		if (messageContext == null || !messageContext.containsKey("TM-VISITGUID") || messageContext.get("TM-VISITGUID") == null) {
			return;
		}

		// UUID.fromString below throws if this value is not a well-formed UUID, and then nothing
		// is inserted or tracked.
		String visitGuid = messageContext.get("TM-VISITGUID").toString();
		EntityMessageLog messageLog = new EntityMessageLog();

		messageLog.setGuid(UUID.randomUUID());
		// The current user is resolved through the service locator on each call, not injected.
		messageLog.setUserID((ServiceLocator.getDefault().getInstance(IUserService.class)).getUser().getUserID());
		messageLog.setEntityTable("JM_JOB_HEADER");
		messageLog.setEntityGuid(UUID.fromString(visitGuid));
		messageLog.setMessageGuid(message.getMessageGuid());

		// Insert comes first, so the sync operation records the same GUID as the stored row.
		db.insert(messageLog);
		trackChange(messageLog);
	}

	private void trackChange(EntityMessageLog messageLog) {
		SyncOperation so = new SyncOperation("TM_ENTITY_MESSAGE_LOG", SyncOperation.ChangeType.Insert);
		so.putData("CMM_GUID", messageLog.getGuid());
		so.putData("CMM_USR_ID", messageLog.getUserID());
		// The date comes from the log entity itself; handle never sets it.
		so.putData("CMM_DATE", messageLog.getDate());
		so.putData("CMM_ENTITY_TABLE", messageLog.getEntityTable());
		so.putData("CMM_ENTITY_GUID", messageLog.getEntityGuid());
		so.putData("CMM_MSG_GUID", messageLog.getMessageGuid());

		changeTracker.track(so);
	}

	private void checkArguments(OutboundMessageContext args) {
		if (args == null)
			throw new IllegalArgumentException("args");
		if (args.getMessage() == null)
			throw new IllegalArgumentException("message");
		if (args.getMessage().getBody() == null)
			throw new IllegalArgumentException("body");
	}

	private boolean bodyHasContext(Object message) {
		return message instanceof IProvideMessageContext;
	}

}
