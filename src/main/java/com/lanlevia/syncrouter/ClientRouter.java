/*
 * Client-side sync router that adds anchor storage and sync settings to the queues, change handler
 * and log held by Router. Outbound changes are selected from the server anchor in anchor storage
 * and capped at the payload size from the settings. The server anchor is saved back through the
 * same storage. A failed transaction is recorded as a new INSERT transaction for
 * SY_STAT_CLIENT_EXCEPTION, queued on the outbound queue like any other change.
 */
package com.lanlevia.syncrouter;

import com.lanlevia.syncrouter.storage.IAnchorStorage;
import com.lanlevia.syncrouter.storage.IChangeHandler;
import com.lanlevia.syncrouter.storage.IInboundQueue;
import com.lanlevia.syncrouter.storage.IOutboundQueue;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class ClientRouter extends Router
{
	private final IAnchorStorage anchorStorage;
	private final ISyncSettings syncSettings;
	private IExceptionExtractor exceptionExtractor;

	public ClientRouter(IAnchorStorage anchorStorage,
						IOutboundQueue outboundQueue,
						IInboundQueue inboundQueue,
						IChangeHandler changeHandler,
						ISyncLog syncLog,
						IExceptionExtractor exceptionExtractor,
						ISyncSettings syncSettings)
	{
		super(outboundQueue,
				inboundQueue,
				changeHandler,
				syncLog);

		this.anchorStorage = anchorStorage;
		this.exceptionExtractor = exceptionExtractor;
		this.syncSettings = syncSettings;
	}

	/**
	 * Builds text in the form yyyy-MM-ddTHH:mm:ss.SSS from the default Calendar, so it uses the
	 * device's time zone; the year is not padded.
	 */
	private String formatDate(Date date)
	{
		String formattedDate = "";

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		formattedDate = formattedDate + calendar.get(Calendar.YEAR) + "-";
		// Calendar months start at 0, hence the +1: January becomes 1 and prints as "01".
		formattedDate = formattedDate + formatString(calendar.get(Calendar.MONTH) + 1) + "-";
		formattedDate = formattedDate + formatString(calendar.get(Calendar.DAY_OF_MONTH)) + "T";

		formattedDate = formattedDate + formatString(calendar.get(Calendar.HOUR_OF_DAY)) + ":";
		formattedDate = formattedDate + formatString(calendar.get(Calendar.MINUTE)) + ":";
		formattedDate = formattedDate + formatString(calendar.get(Calendar.SECOND)) + ".";

		// Milliseconds are padded to three digits: 5 becomes "005" and 123 stays "123".
		final int millis = calendar.get(Calendar.MILLISECOND);
		formattedDate = formattedDate + (millis < 10 ? "00" : (millis < 100 ? "0" : "")) + millis;

		return formattedDate;
	}

	/**
	 * Pads a one-character value with a leading zero: 7 becomes "07" and 12 stays "12".
	 */
	private String formatString(int val)
	{
		String finalString = "";

		if ((val + "").length() >= 2)
		{
			finalString = val + "";
		}
		else
		{
			finalString = "0" + val;
		}

		return finalString;
	}

	@Override
	protected void fail(final String subId,
						final int userId,
						final long chunk,
						final Transaction tranWrapper,
						final Exception ex)
	{
		// Both arguments are required; a null throws IllegalArgumentException naming the missing
		// argument.
		if (tranWrapper == null) throw new IllegalArgumentException("transaction");
		if (ex == null) throw new IllegalArgumentException("ex");

		// A new transaction is built; only the failed transaction's obqid and GUID are copied into
		// it.
		final Transaction tran = new Transaction();
		tran.setTable("SY_STAT_CLIENT_EXCEPTION");
		tran.setPriority(1);
		tran.setTxntype("INSERT");

		// Field names and values are parallel vectors, so the Nth value fills the Nth field and
		// both must keep the same order and length.
		final Vector fields = new Vector();
		fields.addElement("EXC_OBQ_ID");
		fields.addElement("EXC_TXN_GUID");
		fields.addElement("EXC_SUB_ID");
		fields.addElement("EXC_USR_ID");
		fields.addElement("EXC_TIME");
		fields.addElement("EXC_TYPE_NAME");
		fields.addElement("EXC_MESSAGE");
		fields.addElement("EXC_STACK_TRACE");

		tran.setFn(fields);

		final Vector values = new Vector();

		values.addElement(String.valueOf(tranWrapper.getObqid()));
		values.addElement(tranWrapper.getTxnguid());
		values.addElement(subId);
		values.addElement(String.valueOf(userId));
		// Time the failure is recorded, not the time of the failed transaction.
		values.addElement(this.formatDate(new Date()));
		values.addElement(ex.getClass().getName());

		final String message = ex.getMessage();
		// A null message or null trace is replaced by fixed text, so every column gets a value.
		values.addElement((message == null) ? "No Exception Message" : message);

		String trace = this.exceptionExtractor.extract(ex);
		if (trace == null) trace = "No Stack Trace";

		values.addElement(trace);

		tran.setFv(values);

		this.storeOutgoingChange(tran);
	}

	protected IAnchorStorage getAnchorStorage()
	{
		return this.anchorStorage;
	}

	/**
	 * Returns the stored client anchor.
	 * @return Anchor containing the current serialize change index
	 */
	public Anchor getClientAnchor()
	{
		// Loads both anchors from storage on every call and returns only the client one.
		final Anchors anchors = this.anchorStorage.load();
		return anchors.getClient();
	}

	/**
	 * Returns the outbound changes for the subscription, starting from the stored server anchor
	 * and limited to the configured maximum payload size.
	 */
	public OutboundChanges getOutboundChanges(Subscription subscription, int userId)
	{
		// Starts from the stored server anchor and caps the batch at the configured payload byte
		// count; Router's overload selects the changes.
		Anchor serverAnchor = this.getAnchorStorage().load().getServer();

		return getOutboundChanges(
						subscription,
						serverAnchor,
						userId,
						syncSettings.getMaxPayloadByteCount());
	}

	/**
	 * Cleans out the outbound queue of all of the outbound chunks up to the given
	 * anchor value.
	 */
	public void purgeOutboundChanges(Subscription subscription, Anchor anchor)
	{
		// The outbound queue does the purge for this subscription up to the given anchor.
		this.getOutboundQueue().purgeTransactions(subscription, anchor);
	}

	/**
	 * Persists the given anchor as the server anchor.
	 * @param anchor Anchor containing the current serialize change index
	 */
	public void saveServerAnchor(Anchor anchor)
	{
		this.anchorStorage.saveServerAnchor(anchor);
	}

	/**
	 * Adds nothing to Router's behaviour beyond calling the parent.
	 */
	@Override
	public Anchor storeIncomingChanges(final Subscription subscription,
									   final Anchor toAnchor,
									   final Vector transactions)
	{
		return super.storeIncomingChanges(subscription,
				toAnchor,
				transactions);
	}

	public void storeOutgoingChange(Transaction tran)
	{
		this.getOutboundQueue().saveTransaction(tran);
	}
}
