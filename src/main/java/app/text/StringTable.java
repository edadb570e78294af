/*
 * Holds every user-visible text in one array, indexed by a fixed number, and hands them out by
 * that number. Callers use get(int) for plain texts and get(int, String[]) for texts with numbered
 * placeholders such as "{0}". That second method fills each placeholder through replace(), which
 * can also be called on its own. The table never changes at run time and holds no other state, so
 * any thread can call these methods in any order.
 */
package app.text;

/**
 * StringTable: the texts of every screen, command and alert, by number.
 */
public final class StringTable
{
	// The texts, indexed by id; unused ids are empty
	private static final String[] texts = {
		/* 0 */ "Select Subscribe to have the service's replies sent to this phone by text message, "
			+ "and Unsubscribe to stop them. Replies are kept under Messages, newest first; "
			+ "open one to read it, or see its details or delete it.",
		/* 1 */ "Please wait...",
		/* 2 */ "",
		/* 3 */ "The received message is not valid.",
		/* 4 */ "Delete this message?",
		/* 5 */ "An error occurred.",
		/* 6 */ "There are no messages.",
		/* 7 */ "Message deleted.",
		/* 8 */ "",
		/* 9 */ "",
		/* 10 */ "The reminder could not be set.",
		/* 11 */ "You will be reminded later.",
		/* 12 */ "Sending the subscription request...",
		/* 13 */ "Sending the unsubscription request...",
		/* 14 */ "The link could not be opened.",
		/* 15 */ "Sending the subscription request timed out.",
		/* 16 */ "The subscription request could not be made: the device id is not available.",
		/* 17 */ "The subscription request could not be sent. Check the message centre number.",
		/* 18 */ "Sending the subscription request was not allowed.",
		/* 19 */ "Subscription request sent.",
		/* 20 */ "Sending the unsubscription request timed out.",
		/* 21 */ "The unsubscription request could not be made: the device id is not available.",
		/* 22 */ "The unsubscription request could not be sent. Check the message centre number.",
		/* 23 */ "Sending the unsubscription request was not allowed.",
		/* 24 */ "Unsubscription request sent.",
		/* 25 */ "Unsubscribe from the service?",
		/* 26 */ "A request is still waiting for its reply. Please try again later.",
		/* 27 */ "Clear the stored number?",
		/* 28 */ "The stored number is not the service number.",
		/* 29 */ "Number saved.",
		/* 30 */ "Number cleared.",
		/* 31 */ "Save",
		/* 32 */ "Edit number",
		/* 33 */ "Clear number",
		/* 34 */ "Number",
		/* 35 */ "The subscription request is sent to {0}.",
		/* 36 */ "The unsubscription request is sent to {0}.",
		/* 37 */ "Send",
		/* 38 */ "Delete",
		/* 39 */ "Details",
		/* 40 */ "Open",
		/* 41 */ "No thanks",
		/* 42 */ "Remind me later",
		/* 43 */ "The service sends its replies to this phone by text message. "
			+ "Subscribing and unsubscribing each send one text message to the service number.",
		/* 44 */ "About the service",
		/* 45 */ "Status code",
		/* 46 */ "Received",
		/* 47 */ "Time",
		/* 48 */ "Status",
		/* 49 */ "Instructions",
		/* 50 */ "Messages ({0})",
		/* 51 */ "Mobile site",
		/* 52 */ "Subscribe",
		/* 53 */ "Subscription failed",
		/* 54 */ "Subscribed",
		/* 55 */ "Backup",
		/* 56 */ "Unsubscribe",
		/* 57 */ "Unsubscription failed",
		/* 58 */ "Unsubscribed",
		/* 59 */ "Tips for your phone, sent to you by text message.",
		/* 60 */ "Get the most out of your phone.",
		/* 61 */ "Learn a new feature of your phone every week.",
		/* 62 */ "Hints and shortcuts for everyday use.",
		/* 63 */ "Keep up with news about your phone.",
		/* 64 */ "Discover what your phone can do.",
		/* 65 */ "Short tips, straight to your inbox.",
		/* 66 */ "Make your phone work for you.",
		/* 67 */ "Useful advice for your phone, free of charge.",
		/* 68 */ "Your phone, explained one tip at a time.",
		/* 69 */ "",
		/* 70 */ "",
		/* 71 */ "",
		/* 72 */ "",
		/* 73 */ "",
		/* 74 */ "Subscribe to receive the service's messages on this phone. Select Send to send the request.",
		/* 75 */ "Your subscription could not be completed. Please try again later.",
		/* 76 */ "You are now subscribed to the service.",
		/* 77 */ "Your unsubscription could not be completed.",
		/* 78 */ "You are now unsubscribed from the service.",
		/* 79 */ "Messages",
		/* 80 */ "Message details",
		/* 81 */ "SMS Service",
		/* 82 */ "Welcome",
		/* 83 */ "Welcome to the SMS service.",
		/* 84 */ "Subscribe now to receive the service's messages. Subscribing sends one text message.",
		/* 85 */ "Welcome! The service is now available on your network.",
		/* 86 */ "Subscribe now to receive the service's messages. Your operator may charge for the text message.",
		/* 87 */ "More information",
		/* 88 */ "Back",
		/* 89 */ "Cancel",
		/* 90 */ "DD/MM/YYYY",
		/* 91 */ "Exit",
		/* 92 */ "am",
		/* 93 */ "pm",
		/* 94 */ "Instructions",
		/* 95 */ "Cancel",
		/* 96 */ "OK",
		/* 97 */ "Info",
		/* 98 */ "Select",
		/* 99 */ "hh:mm",
		/* 100 */ "Yes"
	};

	/**
	 * This class cannot be instantiated!
	 */
	private StringTable()
	{
	} // end constructor

	/**
	 * Return the text by id.
	 */
	public static String get(final int id)
	{
		// The id is used directly as the array index, so any id below 0 or above 100 throws
		// ArrayIndexOutOfBoundsException rather than returning a default text.
		return texts[id];
	} // end get(int)

	/**
	 * Return the text by id, with {0}, {1}, ... replaced by the arguments.
	 */
	public static String get(final int id, final String[] args)
	{
		// The text is looked up with the same bounds rule as get(int); the placeholders are then
		// filled one argument at a time.
		String s = texts[id];

		// Arguments are filled in order, so args[0] goes into "{0}" first; for example get(50,
		// {"2"}) gives "Messages (2)". A placeholder with no matching argument stays in the text
		// as it is.
		for (int i = 0; i < args.length; i++)
		{
			// The placeholder string is built from the loop index, so with three arguments the
			// loop searches for "{0}", "{1}" and "{2}" in turn.
			s = replace(s, "{" + i + "}", args[i]);
		} // end for

		// When args is empty the loop does nothing and the stored text comes back unchanged.
		return s;
	} // end get(int, String[])

	/**
	 * Replace every occurrence of 'from' in the text by 'to'.
	 */
	public static String replace(final String text, final String from, final String to)
	{
		// The result is built piece by piece: each stretch of text before a match, followed by the
		// replacement.
		final StringBuffer b = new StringBuffer();
		int i = 0;
		int j;

		// The search for the next match starts at i, which is always just past the previous match,
		// so text that was already replaced is never scanned again.
		while ((j = text.indexOf(from, i)) != -1)
		{
			b.append(text.substring(i, j)).append(to);
			// For example, replace("a{0}b{0}", "{0}", "x") first finds a match at 1 and appends
			// "ax", moving i to 4. It then finds a match at 5 and appends "bx", moving i to 8.
			i = j + from.length();
		} // end while

		// The text after the last match is appended at the end. With no match at all, this is the
		// whole text.
		return b.append(text.substring(i)).toString();
	} // end replace()
}
