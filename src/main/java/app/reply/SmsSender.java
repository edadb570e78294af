package app.reply;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import app.core.ServiceNumbers;
import app.core.Logger;
import app.core.Util;
import app.forms.ConfirmAlert;
import app.forms.ErrorAlert;
import app.forms.InfoAlert;
import app.forms.WaitAlert;
import control.DisplayManager;
import control.MyNokiaMIDlet;
import control.PropertyManager;
import control.SettingsManager;
import app.text.StringTable;

/**
 * SmsSender: Sends an SMS to a textport.
 */
public final class SmsSender extends Thread
{
	// Connection to a textport
	private MessageConnection connection;

	// Request message
	private Request request;

	// Show the outcome as an alert over the current form
	private boolean alertOnError;

	// The connection address
	private String address;

	// Busy flag
	private static boolean busy = false;

	/**
	 * Create a new SmsSender for the given request.
	 */
	private SmsSender(final Request req, final boolean alertOnError)
	{
		// Set the message to send and the service address
		request = req;
		this.alertOnError = alertOnError;
		// The number is looked up once, when the sender is built, so a later network change does
		// not affect this request.
		address = "sms://" + ServiceNumbers.getNumber() + ":0";
	} // end SmsSender()

	/**
	 * Send the request and show the outcome.
	 */
	public final void run()
	{
		// Holding the MIDlet lock for the whole send keeps it apart from reply handling in
		// ReplyReceiver and from cancel().
		synchronized (MyNokiaMIDlet.getInstance())
		{
			// Check for SMSC availability
			if (!PropertyManager.isSmscAvailable())
			{
				if (request instanceof EncodedReply)
				{
					if (alertOnError)
					{
						final ErrorAlert error = new ErrorAlert(
								StringTable.get(81),
								StringTable.get(17),
								null, AlertType.ERROR);
						DisplayManager.getInstance().pushAlertOverForm(error, null);
					}
					else
					{
						DisplayManager.getInstance().pushAlert(
								new InfoAlert(StringTable.get(17)));
					} // end if
				}
				else if (request instanceof UnsubscribeRequest)
				{
					DisplayManager.getInstance().pushAlert(
							new InfoAlert(StringTable.get(22)));
				} // end if

				return;
			} // end if

			// Synchronizing on a new Object gives no exclusion; only the outer lock orders the
			// steps.
			synchronized (new Object())
			{
				// Open a SMS message connection
				try
				{
					connection = (MessageConnection) Connector.open(address);
				} catch (IOException ioe)
				{
					// Show the error
					handleError(ioe);
					return;
				} // end try
			} // end synchronized

			final TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			sms.setPayloadText(request.buildMessageText());

			try
			{
				// Show the alert
				if (request instanceof EncodedReply)
				{
					DisplayManager.getInstance().push(new WaitAlert(this, 0));
				}
				else if (request instanceof UnsubscribeRequest)
				{
					DisplayManager.getInstance().push(new WaitAlert(this, 1));
				} // end if

				// The wait alert pushed just before is popped on success and on every caught error
				// below.
				connection.send(sms);

				// Remove the alert
				DisplayManager.getInstance().pop();
			} catch (final InterruptedIOException iioe)
			{
				// Remove the alert and show a message
				DisplayManager.getInstance().pop();

				// Timeouts get their own messages, 15 or 20, apart from other I/O failures.
				if (iioe != null)
				{
					if (request instanceof EncodedReply)
					{
						if (alertOnError)
						{
							final ErrorAlert error = new ErrorAlert(
									StringTable.get(81),
									StringTable.get(15),
									null, AlertType.ERROR);
							DisplayManager.getInstance().pushAlertOverForm(error, null);
						}
						else
						{
							DisplayManager.getInstance().pushAlert(
									new InfoAlert(StringTable.get(15)));
						} // end if
					}
					else if (request instanceof UnsubscribeRequest)
					{
						DisplayManager.getInstance().pushAlert(
								new InfoAlert(StringTable.get(20)));
					} // end if
				} // end if

				Util.closeConnection(connection);
				return;
			} catch (final IOException ioe)
			{
				// Remove the alert and show a message
				DisplayManager.getInstance().pop();
				handleError(ioe);
				Util.closeConnection(connection);
				return;
			} catch (final SecurityException se)
			{
				// Remove the alert and show a message
				DisplayManager.getInstance().pop();

				if (se != null)
				{
					if (request instanceof EncodedReply)
					{
						if (alertOnError)
						{
							final ErrorAlert error = new ErrorAlert(
									StringTable.get(81),
									StringTable.get(18),
									null, AlertType.ERROR);
							DisplayManager.getInstance().pushAlertOverForm(error, null);
						}
						else
						{
							DisplayManager.getInstance().pushAlert(
									new InfoAlert(StringTable.get(18)));
						} // end if
					}
					else if (request instanceof UnsubscribeRequest)
					{
						DisplayManager.getInstance().pushAlert(
								new InfoAlert(StringTable.get(23)));
					} // end if
				} // end if

				Util.closeConnection(connection);
				return;
			} // end try

			// Show an alert
			if (request instanceof EncodedReply)
			{
				if (alertOnError)
				{
					final ErrorAlert info = new ErrorAlert(StringTable.get(81),
							StringTable.get(19),
							null, AlertType.CONFIRMATION);
					// The confirmation alert closes by itself after 1500 ms.
					info.setTimeout(1500);
					DisplayManager.getInstance().pushAlertOverForm(info, null);
				}
				else
				{
					DisplayManager.getInstance().pushAlert(new ConfirmAlert(0));
				} // end if

				Logger.getInstance().info(this.getClass().getName(), "run()", "Query subscription message sent");
			}
			else if (request instanceof UnsubscribeRequest)
			{
				DisplayManager.getInstance().pushAlert(new ConfirmAlert(1));
				Logger.getInstance().info(this.getClass().getName(), "run()", "Query unsubscription message sent");
			} // end if

			// Start the waiting timeout
			if (request instanceof EncodedReply)
			{
				// The reply timeout starts only after a successful send; ReplyReceiver stops it
				// with -1 when a reply arrives.
				SettingsManager.getInstance().setTimeoutStarted(Util.currentTimeMillis());
			} // end if

			// Close the connection
			Util.closeConnection(connection);
		} // end synchronized(MyNokiaMIDlet.getInstance())
	} // end run()

	/**
	 * Send a message to the selected port.
	 */
	public static void send(final Request request, final boolean alertOnError)
	{
		if (request == null)
		{
			return;
		} // end if

		// Start the sender thread
		new SmsSender(request, alertOnError).start();
	} // end send()

	/**
	 * Close the sms connection and clear the busy flag.
	 */
	public final void cancel()
	{
		// This waits for the MIDlet lock, so a cancel during send() runs only after run() has
		// returned.
		synchronized (MyNokiaMIDlet.getInstance())
		{
			synchronized (new Object())
			{
				if (connection != null)
				{
					try
					{
						connection.close();
						connection.setMessageListener(null);
						// The busy flag is cleared whether or not the close succeeds.
						setBusy(false);
					} catch (final IOException ioe)
					{
						setBusy(false);
					} // end try
				} // end if
			} // end synchronized
		} // end synchronized(MyNokiaMIDlet.getInstance())
	} // end cancel()

	/**
	 * Set the flag.
	 */
	public static synchronized void setBusy(final boolean busy)
	{
		SmsSender.busy = busy;
	} // end setBusy

	/**
	 * Returns the flag value.
	 */
	public static synchronized boolean isBusy()
	{
		return busy;
	} // end isBusy()

	private void handleError(final IOException ioe)
	{
		// Connection failures show messages 17 or 22, the same texts shown when no SMSC is
		// available.
		if (ioe == null)
		{
			return;
		} // end if

		// Show a message
		if (request instanceof EncodedReply)
		{
			if (alertOnError)
			{
				final ErrorAlert error = new ErrorAlert(StringTable.get(81),
						StringTable.get(17),
						null, AlertType.ERROR);
				DisplayManager.getInstance().pushAlertOverForm(error, null);
			}
			else
			{
				DisplayManager.getInstance().pushAlert(
						new InfoAlert(StringTable.get(17)));
			} // end if
		}
		else if (request instanceof UnsubscribeRequest)
		{
			DisplayManager.getInstance().pushAlert(
					new InfoAlert(StringTable.get(22)));
		} // end if
	} // end handleError
}
