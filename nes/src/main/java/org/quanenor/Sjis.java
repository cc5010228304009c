package org.quanenor;

import java.nio.charset.Charset;

/**
 * Shift_JIS pair to character, for the hex dump's text column.
 */
final class Sjis {
	/**
	 * Looked up once so that each decode in paint reuses the same Charset.
	 */
	private static final Charset MS932 = Charset.forName("MS932");

	/**
	 * Decodes one Shift_JIS pair; a pair that is not valid gives the replacement character.
	 * Runs inside paint, so it never throws.
	 */
	static char toUnicode(int hi, int lo) {
		return new String(new byte[] { (byte) hi, (byte) lo }, MS932).charAt(0);
	}
}
