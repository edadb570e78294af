package app.reply;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import app.core.Logger;
import app.core.Util;
import app.forms.ResultForm;
import control.DisplayManager;
import control.MyNokiaMIDlet;
import control.SettingsManager;
import app.text.StringTable;

/**
 * ReplyReceiver: Handle incoming messages.
 */
public final class ReplyReceiver extends Thread implements MessageListener
{
	private MessageConnection connection;
	private int pendingCount;
	private boolean stopped;
	private boolean notByUser;

	/**
	 * Construct a receiver object listening for incoming messages
	 * on the given address.
	 */
	public ReplyReceiver(final String address, final boolean notByUser)
	{
		// Initialize the message receiving thread (server component)
		this.notByUser = notByUser;
		try
		{
			// Open the message connection
			connection = (MessageConnection) Connector.open(address);
			connection.setMessageListener(this);
		} catch (final IOException ioe)
		{
			Logger.getInstance().fatal(this.getClass().getName(), "ReplyMessageReceiver()", ioe.getMessage());
		} // end try
	} // end constructor

	public final void run()
	{
		// pendingCount is decremented under the lock, as addPending increments it; only this
		// thread decrements it, so a count read above zero stays above zero until then.
		Logger.getInstance().debug(this.getClass().getName(), "run()", "'ReplyMessageReceiver' started");

		// Start an eternal loop
		while (!stopped)
		{
			synchronized (this)
			{
				// wait() returns on a notify from addPending or shutdown; the loop then checks
				// stopped and pendingCount again.
				if (pendingCount == 0)
				{
					try
					{
						wait();
					} catch (final InterruptedException e)
					{
						Logger.getInstance().error(this.getClass().getName(), "run()", e.getMessage());
					} // end try
				} // end if
			} // end synchronized (this)

			if (pendingCount > 0)
			{
				synchronized (this)
				{
					pendingCount--;
				} // end synchronized (this)
				Message msg = null;

				// Read the incoming message
				try
				{
					msg = connection.receive();
				} catch (final IOException ioe)
				{
					Logger.getInstance().error(this.getClass().getName(), "run()", ioe.getMessage());
					continue;
				} // end try

				if (msg instanceof TextMessage)
				{
					// Parse the text of the message
					final TextMessage sms = (TextMessage) msg;

					// Stop the waiting timeout
					SettingsManager.getInstance().setTimeoutStarted(-1L);

					// The parse, dispatch and display run under the MIDlet lock, which
					// SmsSender.run also holds, so a send and a reply are never handled at once.
					synchronized (MyNokiaMIDlet.getInstance())
					{
						ReplyMessage reply = null;

						// Parse the incoming SMS
						try
						{
							reply = ReplyMessage.parse(sms.getPayloadText(), sms.getAddress());
							if (reply instanceof SubscribeMessage)
							{
								Logger.getInstance().info(this.getClass().getName(), "run()", "Reply subscription message received");
							}
							else if (reply instanceof UnsubscribeMessage)
							{
								Logger.getInstance().info(this.getClass().getName(), "run()", "Reply unsubscription message received");
							} // end if
						} catch (final ProtocolException e)
						{
							final Alert alert = new Alert(StringTable.get(81), e.getMessage(), null,
									AlertType.ERROR);

							// Replace the previous alert
							if (DisplayManager.getInstance().peek() instanceof Alert)
							{
								DisplayManager.getInstance().pop();
							} // end if

							// Display the alert
							DisplayManager.getInstance().pushAlert(alert);
							// The message count was already consumed, so an unparsable message is
							// dropped.
							continue;
						} // end try

						// Store the ReplyMessage
						ReplyStore.getInstance().addReply(reply);

						// Show the response, otherwise drop the message
						if (MyNokiaMIDlet.getInstance().isRunning())
						{
							final ResultForm resultForm;
							if (this.notByUser)
							{
								resultForm = new ResultForm(reply, 2);
							}
							else
							{
								resultForm = new ResultForm(reply, 1);
							} // end if

							// A second result queues behind the one already shown instead of
							// covering it.
							if (!(DisplayManager.getInstance().peek() instanceof ResultForm))
							{
								DisplayManager.getInstance().push(resultForm);
							}
							else
							{
								DisplayManager.getInstance().queueDisplayable(resultForm);
							} // end if
						} // end if
					} // end synchronized(MyNokiaMIDlet.getInstance())
				} // end if
			} // end if
		} // end while
	} // end run()

	/**
	 * Handle an incoming message.
	 */
	public final void notifyIncomingMessage(final MessageConnection conn)
	{
		// Add an entry to the pending queue
		if (conn == connection)
		{
			addPending();
		} // end if
	} // end notifyIncomingMessage()

	/**
	 * Stop the receiver and close the message connection.
	 */
	public final synchronized void shutdown()
	{
		// Stop the service
		stopped = true;
		// Waking the waiting thread lets run() see stopped and leave its loop.
		notifyAll();

		// Close the message connection
		Util.closeConnection(connection);
		Logger.getInstance().debug(this.getClass().getName(), "stop()", "'ReplyMessageReceiver' stopped");
	} // end shutdown()

	/**
	 * Add a new message to the pending queue.
	 */
	private synchronized void addPending()
	{
		pendingCount++;
		notifyAll();
	} // end addPending()
}
