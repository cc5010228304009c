package org.quanenor;

import java.io.ByteArrayOutputStream;

/** Builds iNES images in memory: the header, 16K PRG banks, code at 0x8000 of the last bank. */
class Roms {
	/**
	 * Header byte 4 is the PRG bank count, byte 5 the CHR count (0), and bytes 6 and 7 carry the
	 * mapper's low and high nibbles in their top 4 bits.
	 */
	static byte[] rom(int mapper, int banks, int... code) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('N');
		out.write('E');
		out.write('S');
		out.write(0x1a);
		out.write(banks);
		out.write(0);
		out.write((mapper & 0x0F) << 4);
		out.write(mapper & 0xF0);
		out.write(new byte[8], 0, 8);
		for (int b = 0; b < banks; b++) {
			byte[] bank = new byte[0x4000];
			// Filling each bank with its index lets a test read which bank is mapped at an
			// address.
			java.util.Arrays.fill(bank, (byte) b);
			if (b == banks - 1) {
				for (int i = 0; i < code.length; i++) {
					bank[i] = (byte) code[i];
				}
				// NMI, RESET and IRQ all point at the code's start in the last bank (0xC000).
				for (int v = 0x3FFA; v < 0x4000; v += 2) {
					bank[v] = 0x00;
					bank[v + 1] = (byte) 0xC0;
				}
			}
			out.write(bank, 0, bank.length);
		}
		return out.toByteArray();
	}
}
