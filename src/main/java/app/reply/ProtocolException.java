package app.reply;

/**
 * ProtocolException: A request or reply that breaks the protocol.
 */
public final class ProtocolException extends Exception
{
	/**
	 * Every caller shown passes a StringTable text as the message.
	 */
	public ProtocolException(final String message)
	{
		super(message);
	} // end constructor
}
