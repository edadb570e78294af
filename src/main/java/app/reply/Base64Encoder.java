package app.reply;

/**
 * Base64Encoder: The protocol's Base64 encoding (standard alphabet, with padding).
 */
public final class Base64Encoder
{
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * This class cannot be instantiated!
	 */
	private Base64Encoder()
	{
	} // end constructor

	/**
	 * Empty input gives an empty string. Every three bytes become four characters. Example: 5
	 * bytes make 2 groups, so 8 characters, and the last group ends with one '='.
	 */
	public static String encode(final byte[] data)
	{
		final StringBuffer b = new StringBuffer();

		for (int i = 0; i < data.length; i += 3)
		{
			// Up to three bytes make a 24-bit group of four characters
			int n = (data[i] & 0xFF) << 16;
			if (i + 1 < data.length)
			{
				n |= (data[i + 1] & 0xFF) << 8;
			} // end if
			if (i + 2 < data.length)
			{
				n |= data[i + 2] & 0xFF;
			} // end if

			b.append(ALPHABET.charAt(n >> 18 & 63));
			b.append(ALPHABET.charAt(n >> 12 & 63));
			// Missing bytes were left as zero in n, so their characters are written as '=' rather
			// than encoded as 'A'.
			b.append(i + 1 < data.length ? ALPHABET.charAt(n >> 6 & 63) : '=');
			b.append(i + 2 < data.length ? ALPHABET.charAt(n & 63) : '=');
		} // end for

		return b.toString();
	} // end encode()

	/**
	 * Decode the text; throws IllegalArgumentException when it is not Base64.
	 */
	public static byte[] decode(final String text)
	{
		if (text.length() % 4 != 0)
		{
			throw new IllegalArgumentException(text);
		} // end if

		// Three bytes for every four characters, minus one for each trailing '='. Example: 8
		// characters ending in "==" give 6 - 2 = 4 bytes.
		int length = text.length() / 4 * 3;
		if (text.endsWith("="))
		{
			length--;
		} // end if
		if (text.endsWith("=="))
		{
			length--;
		} // end if

		final byte[] data = new byte[length];
		for (int i = 0, j = 0; i < text.length(); i += 4)
		{
			int n = 0;
			for (int k = 0; k < 4; k++)
			{
				final char c = text.charAt(i + k);
				final int v = ALPHABET.indexOf(c);
				// '=' is accepted only in the last group of four. Anywhere else it is not Base64.
				if (v == -1 && !(c == '=' && i + 4 == text.length()))
				{
					throw new IllegalArgumentException(text);
				} // end if
				// A '=' adds six zero bits.
				n = n << 6 | (v == -1 ? 0 : v);
			} // end for

			// Stops at length, so padding positions write no bytes.
			for (int k = 16; k >= 0 && j < length; k -= 8)
			{
				data[j++] = (byte) (n >> k);
			} // end for
		} // end for

		return data;
	} // end decode()
}
