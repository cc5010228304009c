/*
 * Loads small ROMs built by Roms.rom into a NESCore with no screen, then uses reflection to reach
 * its private methods and fields. The tests check CPU flags, MMC1 and mapper 185 bank switching,
 * the sprite data port, and Shift_JIS decoding.
 */
package org.quanenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

public class EmulatorRulesTest {
	/**
	 * init, loadROM and reset run in that order, and loadROM must return 0.
	 */
	static NESCore load(byte[] rom) throws Exception {
		NESCore nes = new NESCore(null);
		nes.init();
		assertEquals(0, nes.loadROM(new ByteArrayInputStream(rom)));
		nes.reset();
		return nes;
	}

	/**
	 * Matches on the name only and calls the first declared method that has it. invoke boxes and
	 * unboxes the arguments.
	 */
	static Object call(NESCore nes, String name, Object... args) throws Exception {
		for (Method m : NESCore.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(nes, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void loadsAndAddsSetTheFlags() throws Exception {
		// LDA #$80 PHP PLA STA $01 / CLC LDA #$7F ADC #$01 STA $00 PHP PLA STA $02
		// SEC LDA #$00 SBC #$01 PHP PLA STA $03 / JMP *
		NESCore nes = load(Roms.rom(0, 1, 0xA9, 0x80, 0x08, 0x68, 0x85, 0x01, 0x18, 0xA9, 0x7F, 0x69, 0x01, 0x85, 0x00,
				0x08, 0x68, 0x85, 0x02, 0x38, 0xA9, 0x00, 0xE9, 0x01, 0x08, 0x68, 0x85, 0x03, 0x4C, 0x1C, 0xC0));
		// 500 cycles are run so that the program reaches its closing JMP loop before the stored
		// flags are read.
		call(nes, "cpu_emulate_CPU_cycles", 500);
		assertEquals(0x80, nes.RAM[1] & 0x82); // N set, Z clear
		assertEquals(0x80, nes.RAM[0] & 0xFF);
		assertEquals(0xC0, nes.RAM[2] & 0xC3); // 0x7F + 1: N and V
		assertEquals(0x80, nes.RAM[3] & 0xC3); // 0 - 1 borrows: C clear, N set
	}

	@Test
	public void mapper001SwitchesThe16kBankAt8000() throws Exception {
		NESCore nes = load(Roms.rom(1, 4, 0x4C, 0x00, 0xC0));
		// With four 16K banks, reset maps bank 0 at 0x8000 and the last one, bank 3, at 0xC000, as
		// these reads expect.
		assertEquals(0, call(nes, "mem_read", 0x8000));
		assertEquals(3, call(nes, "mem_read", 0xC010));
		for (int bit = 0; bit < 5; bit++) {
			// Taking (2 >> bit) & 1 for bits 0 to 4 gives the values 0,1,0,0,0, sent low bit
			// first, so the serial register ends at 2. Since 0xE000 & 0x6000 is 0x6000, the write
			// goes to the PRG register. In mode 3 this maps bank 2 at 0x8000 and keeps bank 3 at
			// 0xC000.
			call(nes, "mem_write", 0xE000, (2 >> bit) & 1); // PRG bank 2, one bit a write
		}
		assertEquals(2, call(nes, "mem_read", 0x8000));
		assertEquals(3, call(nes, "mem_read", 0xC010));
		// Bit 7 in 0x80 clears the serial register and forces PRG mode 3, which keeps the last
		// bank at 0xC000.
		call(nes, "mem_write", 0x8000, 0x80); // reset keeps the last bank fixed
		assertEquals(3, call(nes, "mem_read", 0xC010));
	}

	static Object field(NESCore nes, String name) throws Exception {
		Field f = NESCore.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(nes);
	}

	@Test
	public void mapper185DisablesChrUnlessTheLowBitsAreSet() throws Exception {
		// The image is padded to the header, two 16K PRG banks and one 8K CHR bank.
		byte[] rom = Arrays.copyOf(Roms.rom(185, 2, 0x4C, 0x00, 0xC0), 16 + 2 * 0x4000 + 0x2000);
		rom[5] = 1; // one 8K CHR bank
		NESCore nes = load(rom);
		call(nes, "mem_write", 0x8000, 0);
		// assertSame compares array identity. After a 0 write, slot 0 of ppu_map must be the very
		// array VRAM[12].
		assertSame(nes.VRAM[12], ((byte[][]) field(nes, "ppu_map"))[0]);
		call(nes, "mem_write", 0x8000, 1);
		assertNotSame(nes.VRAM[12], ((byte[][]) field(nes, "ppu_map"))[0]);
	}

	@Test
	public void spriteDataPortStepsOneByteAndWrapsAfter255() throws Exception {
		NESCore nes = load(Roms.rom(0, 1, 0x4C, 0x00, 0xC0));
		// The address starts at 0xFF. The write of 7 lands there, and the address then wraps to 0
		// for the write of 9.
		call(nes, "mem_write", 0x2003, 0xFF);
		call(nes, "mem_write", 0x2004, 7);
		call(nes, "mem_write", 0x2004, 9);
		call(nes, "mem_write", 0x2003, 0xFF);
		// Reads also step the address, so the second read returns the byte that wrapped to 0.
		assertEquals(7, call(nes, "mem_read", 0x2004));
		assertEquals(9, call(nes, "mem_read", 0x2004));
	}

	@Test
	public void shiftJisPairDecodesAndABadPairDoesNotThrow() {
		assertEquals('\u3042', Sjis.toUnicode(0x82, 0xA0));
		// 0x81 followed by 0x00 is not a valid pair. The result is U+FFFD, and no exception is
		// thrown.
		assertEquals('\uFFFD', Sjis.toUnicode(0x81, 0x00));
	}
}
