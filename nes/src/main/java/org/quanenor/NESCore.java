/*
 * Emulates an NES. A 6502 interpreter, a scanline-based picture processor, two joypads and an iNES
 * cartridge loader share one object, and a Mapper changes banks through the public cpu_set_bank(),
 * ppu_set_bank() and mirroring calls. After init(), loadROM() and reset(), each _run() call runs
 * emulate_frame(). For each of 262 lines, emulate_frame() runs a 116-cycle CPU slice and a mapper
 * HSync call, and it draws a scanline on the first 240. CPU reads and writes go through mem_read()
 * and mem_write(), which turn accesses to $2000-$3FFF and $4000-$4017 into PPU, sprite-DMA and
 * joypad actions. Each drawn line is built as palette indexes in line_buf and converted to ARGB in
 * gui.fb by setPixels().
 */
package org.quanenor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One NES core: 6502 CPU, PPU scanline renderer, joypads 1 and 2 and iNES loading. emulate_frame()
 * advances one video frame and writes ARGB pixels into gui.fb through setPixels().
 */
public final class NESCore extends Thread {

	// emulator stuff
	public int frame_skip;
	/**
	 * frame_count is increased by every startFrame() call and, together with frame_skip, decides
	 * which frames are drawn. last_frame is the frame_count at which the current 60-frame timing
	 * window began; endFrame() moves it on by 60.
	 */
	public int frame_count;
	public int last_frame;
	/**
	 * Increased once per emulate_frame() call, after the visible lines have run.
	 */
	public int debugcnt = 0;
	/**
	 * Millisecond timestamp that endFrame() takes at the start of each 60-frame window.
	 */
	private long last_time;

	// joy pad current key
	int key_up1;
	/**
	 * Joypad 1 keys. Each field holds 1 while its button is pressed; buttons() treats any other
	 * value as released.
	 */
	int key_down1;
	int key_left1;
	int key_right1;
	int key_a1;
	int key_b1;
	int key_select1;
	int key_start1;
	/**
	 * Joypad 2 keys, packed the same way by joy_read_pad2().
	 */
	int key_up2, key_down2, key_left2, key_right2, key_a2, key_b2, key_select2, key_start2;

	// fps counter
	long start = System.currentTimeMillis();
	/**
	 * start is set when the first drawn frame ends (while sum is still 0). interval is the number
	 * of milliseconds from then to the latest drawn frame, and sum counts drawn frames.
	 */
	long interval = 0;
	long sum = 0;

	// name and version
	private final static String VERSION = "050714 NES";

	/**
	 * 64 ARGB colours; the 6-bit colour number a game stores in palette RAM selects one of them.
	 */
	private final int[] nes_palette;

	/**
	 * 64 ARGB colours indexed by palette-RAM address. Entries 0-31 follow the game's palette
	 * writes through setPalette(), and setPixels() looks up every line_buf byte here.
	 */
	private final int[] cur_palette;

	// request codes
	public final static int REQUEST_RESET = 1, REQUEST_STOP = 2, REQUEST_LOAD = 3, REQUEST_SAVE = 4;

	// reference to main driving loop
	private final Screen gui;

	// current mapper being used
	private Mapper mapper;
	/**
	 * iNES mapper number built from header bytes 6 and 7 and passed to Mapper.createMapper().
	 */
	public int mapper_no;
	/**
	 * When true, render_bg() and render_spr() pass each pattern address they fetch to
	 * mapper.latch().
	 */
	public boolean latch_mapper;

	// CRC of ROM
	public int crc;
	/**
	 * Lookup table for the reflected CRC-32 with polynomial 0xEDB88320. The constructor fills it
	 * and update_crc() uses it.
	 */
	private final int[] crc_table;

	/**
	 * Builds both palettes and the CRC table and keeps the Screen whose fb array receives pixels.
	 * Memories are allocated later by init(), which must run before reset() because reset() uses
	 * cpu_map and ppu_map.
	 */
	public NESCore(Screen g) {
		// NES palette as ARGB
		nes_palette = new int[0x40];
		nes_palette[0x00] = -8882056;
		nes_palette[0x01] = -14679888;
		nes_palette[0x02] = -14155592;
		nes_palette[0x03] = -10481504;
		nes_palette[0x04] = -6807432;
		nes_palette[0x05] = -5238736;
		nes_palette[0x06] = -6279168;
		nes_palette[0x07] = -8896512;
		nes_palette[0x08] = -12036096;
		nes_palette[0x09] = -13080576;
		nes_palette[0x0A] = -13079552;
		nes_palette[0x0B] = -13606848;
		nes_palette[0x0C] = -13610880;
		nes_palette[0x0D] = -16777216;
		nes_palette[0x0E] = -16777216;
		nes_palette[0x0F] = -16777216;
		nes_palette[0x10] = -5197648;
		nes_palette[0x11] = -12558088;
		nes_palette[0x12] = -12566273;
		nes_palette[0x13] = -7323408;
		nes_palette[0x14] = -2604864;
		nes_palette[0x15] = -2604960;
		nes_palette[0x16] = -2076672;
		nes_palette[0x17] = -4165632;
		nes_palette[0x18] = -7829504;
		nes_palette[0x19] = -11493376;
		nes_palette[0x1A] = -12015600;
		nes_palette[0x1B] = -12017560;
		nes_palette[0x1C] = -12545856;
		nes_palette[0x1D] = -16777216;
		nes_palette[0x1E] = -16777216;
		nes_palette[0x1F] = -16777216;
		nes_palette[0x20] = -1513240;
		nes_palette[0x21] = -10444545;
		nes_palette[0x22] = -11501313;
		nes_palette[0x23] = -6262529;
		nes_palette[0x24] = -1023745;
		nes_palette[0x25] = -40784;
		nes_palette[0x26] = -34768;
		nes_palette[0x27] = -24576;
		nes_palette[0x28] = -1519584;
		nes_palette[0x29] = -6756352;
		nes_palette[0x2A] = -9375680;
		nes_palette[0x2B] = -9379696;
		nes_palette[0x2C] = -10432288;
		nes_palette[0x2D] = -8882056;
		nes_palette[0x2E] = -16777216;
		nes_palette[0x2F] = -16777216;
		nes_palette[0x30] = -1;
		nes_palette[0x31] = -7286529;
		nes_palette[0x32] = -6244097;
		nes_palette[0x33] = -4148993;
		nes_palette[0x34] = -2051841;
		nes_palette[0x35] = -18200;
		nes_palette[0x36] = -14152;
		nes_palette[0x37] = -10080;
		nes_palette[0x38] = -3952;
		nes_palette[0x39] = -3608448;
		nes_palette[0x3A] = -6229856;
		nes_palette[0x3B] = -6225976;
		nes_palette[0x3C] = -6225936;
		nes_palette[0x3D] = -6250336;
		nes_palette[0x3E] = -16777216;
		nes_palette[0x3F] = -16777216;

		// cur_palette starts as a copy of nes_palette with the alpha byte forced to 0xFF, so index
		// n shows colour n until the game writes its own palette.
		cur_palette = new int[0x40];
		for (int i = 0; i < 0x40; i++) {
			int col = nes_palette[i];
			cur_palette[i] = 0xFF000000 | col;
		}

		// init structures and pointers
		gui = g;

		// set default options
		frame_skip = 1;

		// CRC-32 init
		crc_table = new int[256];
		// Each entry is its byte value after eight shift steps; whenever the low bit is 1, the
		// shifted value is xored with the polynomial.
		for (int n = 0; n < 256; n++) {
			int c = n;
			int k = 8;
			while (--k >= 0) {
				if ((c & 1) != 0) {
					c = 0xedb88320 ^ (c >>> 1);
				}
				else {
					c = (c >>> 1);
				}
			}
			crc_table[n] = c;
		}
	}

	/**
	 * Mirroring types decoded from iNES flag byte 6 and turned into nametable pages by
	 * ppu_set_mirroring(int).
	 */
	public static final int MIRROR_HORIZ = 0;
	public static final int MIRROR_VERT = 1;
	public static final int MIRROR_FOUR_SCREEN = 2;

	/**
	 * Reads one CPU-space byte as 0-255. Some reads also change state: $2002 clears VBlank and the
	 * write toggle, $2004 and $2007 advance their pointers, and $4016/$4017 shift out the next
	 * joypad bit.
	 */
	private final int mem_read(int address) {
		// The top three address bits select an 8K region. For example, $2002 >> 13 = 1 (PPU
		// registers) and $C000 >> 13 = 6 (a ROM page).
		switch (address >> 13) {
		case 0: // RAM read
			// The 2K RAM repeats four times over $0000-$1FFF, so $0801 reads the same byte as
			// $0001.
			return RAM[address & 0x7FF] & 255;
		case 1: // memory mapped IO read (0x2000-0x3FFF)
			// Only the low three bits select the register, so $2000-$2007 repeat up to $3FFF; for
			// example, $3FFA reads as $2002. Registers 0, 5 and 6 read back 0.
			switch (address & 7) {
			case 1:
				return PPU_R1;
			case 2: // read PPU status
				// Clearing the toggle makes the next $2005 or $2006 write count as the first of a
				// pair.
				toggle_2005_2006 = false;			// reset write toggle on status read
				int ret = PPU_R2;
				// Bit 7 is returned once and then dropped, so a game polling $2002 sees VBlank
				// only on the first read after ppu_start_vblank().
				PPU_R2 &= 0x7F;	// clear VBlank flag
				return ret;
			case 3: // read spr_ram_rw_ptr (Sprite Address)
				return spr_ram_rw_ptr;
			case 4: // read spr_ram (Sprite IO)
				// The read also advances the pointer, which wraps from 255 to 0.
				int en = spr_ram[spr_ram_rw_ptr];
				spr_ram_rw_ptr = (spr_ram_rw_ptr + 1) & 0xFF;
				return en;
			case 7: // read PPU (Video IO)
				// The address is taken before the increment of 1 or 32 that $2000 bit 2 selects.
				int ppu_cur_addr = loopy_v;
				loopy_v += ppu_addr_inc;
				// Addresses from $3000 up return palette RAM at once, indexed by the low five
				// bits; for example, $3F11 gives pal_ram[0x11].
				if (ppu_cur_addr >= 0x3000) {
					return pal_ram[ppu_cur_addr & 0x1F];
				}
				else {
					// reads below the palette are delayed by one access
					int tmp_delay_save_value = read_2007_buffer;
					// Example: after $2006 sets $2400, the first read returns the old buffer and
					// loads the byte at $2400; the second read returns that byte and loads $2401.
					read_2007_buffer = ppu_read_vram(ppu_cur_addr);
					return tmp_delay_save_value;
				}
			default:
				return 0;
			}
		case 2: // memory mapped IO (0x4000 - 0x5FFF)
			// $4018-$5FFF is served entirely by the mapper.
			if (address >= 0x4018) {
				return mapper.MemoryReadLow(address);
			}
			else {
				// Masking with 0x1F folds $4015, $4016 and $4017 to 0x15, 0x16 and 0x17.
				switch (address & 0x1F) {
				case 0x15: // APU status
					// Returns bit 6 only while both top bits of frame_irq_enabled are clear, the
					// same test that lets emulate_frame() raise the frame IRQ; otherwise the read
					// gives 0.
					if ((frame_irq_enabled & 0xC0) == 0) return 64;
					break;
				case 0x16: // joy1
					return joy_read_pad1();
				case 0x17: // joy2
					return joy_read_pad2();
				}
				break;
			}
		case 3: // read SRAM
			// $6000-$7FFF, 8K of save RAM.
			return SRAM[address & 0x1FFF] & 255;
		default: // read CPU memory (masked)
			// $8000-$FFFF come from the ROM pages placed in cpu_map[4..7]; each byte is masked to
			// 0-255.
			return cpu_map[address >> 13][address & 0x1FFF] & 255;
		}
		// Reached by $4000-$4017 registers that have no read handler, and by the $4015 case when
		// its test fails; both read as 0.
		return 0;
	}

	/**
	 * Little-endian word read: the byte at address is the low half and the byte at address+1 the
	 * high half. For example, 0x34 at $FFFC and 0x12 at $FFFD give 0x1234. Both bytes go through
	 * mem_read(), so any register side effects happen twice.
	 */
	private final int mem_readw(int address) {
		int val = mem_read(address);
		return val | mem_read(address + 1) << 8;
	}

	/**
	 * Stores one byte, expected to be 0-255. RAM and SRAM are written directly, PPU and I/O
	 * register writes update rendering and input state, and writes to $8000-$FFFF are passed only
	 * to the mapper.
	 */
	private final void mem_write(int address, int value) {
		switch (address >> 13) {
		case 0:// write RAM
			RAM[address & 0x7FF] = (byte)value;
			break;
		case 1: // memory mapped IO (0x2000-0x3FFF)
			switch (address & 7) {
			case 0:
				// write PPU_R0 (Control Register)
				PPU_R0 = value;
				// Bit 4 places the background pattern table at $1000 or $0000, and bit 3 does the
				// same for sprites ((value & 8) << 9 is 0x1000). Each setter marks the newly
				// selected 256 patterns dirty when its table changes.
				ppu_set_bg_pattern_table_addr((value & 0x10) << 8);
				ppu_set_spr_pattern_table_addr((value & 8) << 9);
				// With bit 2 set, each $2007 access moves 32 bytes, one nametable row of tiles;
				// otherwise it moves 1 byte.
				ppu_addr_inc = ((value & 4) != 0) ? 32 : 1;
				// The two nametable-select bits go into bits 10-11 of loopy_t; for example, value
				// 3 sets both.
				loopy_t = loopy_t & 0xF3FF | (value & 3) << 10;
				break;
			case 1:
				// write PPU_R1 (Mask Register)
				PPU_R1 = value;
				if (((PPU_R1 ^ value) & 0xE0) != 0) {
					ppu_rgb();
				}
				break;
			case 2:
				// R2 is read only
				break;
			case 3:
				// write spr_ram_rw_ptr (Sprite Address)
				spr_ram_rw_ptr = value;
				break;
			case 4:
				// write spr_ram (Sprite IO)
				spr_ram[spr_ram_rw_ptr] = value;
				// Each write advances the pointer and wraps at 256, so 256 consecutive writes fill
				// all of sprite RAM.
				spr_ram_rw_ptr = (spr_ram_rw_ptr + 1) & 0xFF;
				break;
			case 5:
				// write scroll register, first write is X, second is Y
				if ((toggle_2005_2006 = !toggle_2005_2006)) {
					// The assignment above flips the toggle and tests its new value, so the first
					// write of a pair sees true. That first write puts coarse X (value >> 3) in
					// loopy_t bits 0-4, and its low three bits become fine X.
					loopy_t = loopy_t & 0xFFE0 | (value & 0xF8) >> 3;
					loopy_x = (value & 7);
				}
				else {
					// On the second write, the mask 0x8C1F keeps coarse X, the nametable bits and
					// bit 15. Coarse Y goes to bits 5-9 and fine Y to bits 12-14; for example,
					// value 0x2B gives coarse Y 5 (0x0A0) and fine Y 3 (0x3000).
					loopy_t = loopy_t & 0x8C1F | (value & 0xF8) << 2 | (value & 7) << 12;
				}
				break;
			case 6:
				// write VRAM address, high byte first
				if ((toggle_2005_2006 = !toggle_2005_2006)) {
					// The first write puts the low six bits into bits 8-13 and clears everything
					// else above bit 7.
					loopy_t = loopy_t & 0xFF |(value & 0x3F) << 8;
				}
				else {
					// The second write sets the low byte and copies loopy_t into loopy_v, the
					// address that $2007 uses.
					loopy_t = loopy_t & 0xFF00 | value;
					loopy_v = loopy_t;
				}
				break;
			case 7:
				// write PPU (Video IO)
				int ppu_cur_addr = loopy_v;
				// The address is captured before the increment, so this write goes to the old
				// address.
				loopy_v += ppu_addr_inc;
				if (ppu_cur_addr >= 0x3F00) {
					// Colour numbers are kept to six bits so they stay inside the 64-entry
					// nes_palette.
					value &= 0x3F;
					// Any address whose low four bits are 0, such as $3F00 or $3F10, writes both
					// entry 0 and entry 0x10, so those two entries hold one colour.
					if ((ppu_cur_addr & 0xF) == 0) {
						ppu_set_palette(0, value);
						ppu_set_palette(0x10, value);
					}
					else {
						ppu_set_palette(ppu_cur_addr & 0x1F, value);
					}
				}
				else if (ppu_cur_addr >= 0x2000) {
					// For example, $3400 becomes $2400, which is slot 9, offset 0 of ppu_map.
					ppu_cur_addr &= 0x2FFF;	// $3000-$3EFF mirrors $2000-$2EFF
					ppu_map[ppu_cur_addr >> 10][ppu_cur_addr & 0x3FF] = (byte)value;
				}
				else {
					// A pattern-table write marks tile ppu_cur_addr >> 4 (16 bytes per tile) so
					// its cached lines are rebuilt before their next use; for example, $1234 marks
					// pattern 0x123.
					ppu_map[ppu_cur_addr >> 10][ppu_cur_addr & 0x3FF] = (byte)value;
					patdirty[ppu_cur_addr >> 4] = true;
				}
				break;
			default:
				break;
			}
			break;
		case 2: // memory mapped IO (0x4000 - 0x5FFF)
			// Same split as on the read side: addresses from $4018 belong to the mapper.
			if (address >= 0x4018) {
				mapper.MemoryWriteLow(address, value);
			}
			else {
				switch (address & 0x1F) {
				case 0x14:
					// write to sprite DMA
					byte[] tmp = cpu_map[value >> 5];
					int tmpaddr = (value & 0x1F) << 8;
					for (int i = 0; i < 256; i++) spr_ram[i] = tmp[tmpaddr + i] & 255;
					break;
				case 0x16:
					// joy strobe
					if ((value & 1) == 0) {
						// A write with bit 0 clear restarts the bit sequence of both pads at
						// button A.
						joy_reset();
					}
					break;
				case 0x17:
					// The whole byte is kept, but only bits 6 and 7 are tested: by emulate_frame()
					// and by the $4015 read.
					frame_irq_enabled = value;
					break;
				}
			}
			break;
		case 3: // write SRAM
			SRAM[address & 0x1FFF] = (byte)value;
			// The byte is stored first and the mapper is told of the write afterwards.
			mapper.MemoryWriteSaveRAM(address, value);
			break;
		default: // call mapper write (cpu_map must be modified from mapper)
			// The core does not store ROM writes; only the mapper receives the address and value.
			mapper.MemoryWrite(address, value);
			break;
		}
	}

	//--------------------------------------------------------------------
	// CPU
	//--------------------------------------------------------------------

	private static final int INT_CYCLES = 7;

	// 2K bytes internal RAM
	public byte[] RAM;

	// 8K bytes Save RAM
	public byte[] SRAM;

	// CPU address space in 8K pages
	public byte[][] cpu_map;

	// cycles left to run
	private int cycles_pending;

	// CPU flags and registers
	private int A;
	/**
	 * A, X, Y, S, PC and P hold current values only between cpu_emulate_CPU_cycles() calls. During
	 * a call the CPU works on local copies and writes them back at the end.
	 */
	private int X;
	private int Y;
	private int S;
	/**
	 * PC is a full 16-bit address; P is the packed status byte that makeP() builds.
	 */
	private int PC, P;

	// 1K pages: 0-7 pattern tables, 8-11 nametables, 12 filled with 0xFF
	public byte[][] VRAM;

	/**
	 * Twelve 1K slots covering PPU $0000-$2FFF: slots 0-7 are pattern tables and 8-11 are
	 * nametables. Each slot points at a VRAM or VROM page, so a bank or mirroring change only
	 * swaps references.
	 */
	private byte[][] ppu_map; // current PPU 1K page map

	// PPU globals

	private int[] spr_ram;			// 256 bytes sprite memory
	/**
	 * Holds the raw 6-bit colour numbers as written; entries 0 and 0x10 are written together.
	 */
	private int[] pal_ram;         	// 32 bytes of palette data

	// PPU memory mapped registers
	private int PPU_R0;            	// $2000
	/**
	 * Bit 3 enables the background and bit 4 the sprites; if either is set, the scroll address
	 * advances each line.
	 */
	public int PPU_R1;            	// $2001
	/**
	 * Bit 7 is VBlank, bit 6 sprite 0 hit and bit 5 sprite overflow.
	 */
	private int PPU_R2;               // $2002

	// pattern table address select (bit 4-3 of R0)
	private int bg_pattern_table_addr;
	/**
	 * Each holds either 0 or 0x1000.
	 */
	private int spr_pattern_table_addr;

	// VRAM address increment (bit 2 of R0)
	private int ppu_addr_inc;

	// write toggle shared by $2005 and $2006
	private boolean toggle_2005_2006;

	/**
	 * Pending VRAM address written through $2000, $2005 and $2006: bits 0-4 coarse X, 5-9 coarse
	 * Y, 10-11 nametable, 12-14 fine Y. It is copied into loopy_v at the start of each frame, and
	 * its horizontal part at the start of each line.
	 */
	private int loopy_t;
	/**
	 * Live VRAM address. $2007 accesses use it, and render_bg() takes the tile row and fine Y from
	 * it.
	 */
	private int loopy_v;
	/**
	 * Fine X scroll, 0-7. line_buf is filled from tile boundaries, and setPixels() starts reading
	 * it at this offset.
	 */
	private int loopy_x;

	private int spr_ram_rw_ptr;       // next spr_ram entry to read or write

	private int read_2007_buffer;     // buffered return value for $2007 read
	/**
	 * Line number 0-261 within the frame. ppu_start_frame() resets it and it advances after each
	 * visible line.
	 */
	private int current_frame_line;   // for renderer to know what to render

	/**
	 * Whether the current frame is drawn, chosen by startFrame() to implement frame skipping.
	 */
	public boolean render_frame;

	public String Err;

	/**
	 * One line of palette indexes 0-31. Thirty-three tiles fill 264 bytes, and a sprite at X 255
	 * with scroll 7 reaches index 269.
	 */
	private byte[] line_buf;

	// pattern cache - one int per tile line, 4 bits per pixel
	private int[] patpix ;
	/**
	 * patpix holds 8 ints per pattern for 512 patterns (both 4K tables), indexed by pattern * 8 +
	 * line. A patdirty flag set means the pattern's cache must be rebuilt from ppu_map before it
	 * is used.
	 */
	private boolean[] patdirty ;      // 1 entry per pattern

	/**
	 * For each line of sprite 0 (up to 16), records whether the last drawn frame found a sprite 0
	 * hit there; norender_spr() reuses these flags on skipped frames.
	 */
	private boolean[] sprite_hit;

	// optimization arrays
	private byte[] zero_array;           // memset to zero using System.arraycopy()
	/**
	 * Source arrays that are copied over line_buf and patdirty to clear or set many entries with
	 * one System.arraycopy() call.
	 */
	private boolean[] true_array;        // same for setting flags to true

	/**
	 * CPU cycles given to each of the 262 lines.
	 */
	private static final int CYCLES_PER_LINE = 116;

	/**
	 * Last value written to $4017. reset() sets 0xFF, which keeps the frame IRQ off until a write
	 * clears bits 6 and 7.
	 */
	private int frame_irq_enabled;

	// used internally by loadROM()
	private byte[][] ROM;
	/**
	 * ROM holds 8K pages and VROM 1K pages. Bank calls and saved states refer to pages by their
	 * index in these arrays.
	 */
	private byte[][] VROM;
	/**
	 * Bank counts taken directly from iNES header bytes 4 and 5.
	 */
	public int num_16k_ROM_banks;
	public int num_8k_VROM_banks;
	public int mirroring;
	/**
	 * When has_trainer is set, loadROM() stops and returns -2.
	 */
	private boolean has_SRAM, has_trainer;

	/**
	 * Pending request code that _run() consumes; param holds the value passed with it.
	 */
	private int request;
	private int param;

	int keycode;

	// 2K RAM, 8K SRAM (save data)
	private final void cpu_init() {

		// Entries 1 and 2 of cpu_map stay null because $2000-$5FFF are handled by code in
		// mem_read() and mem_write(); entries 4-7 are filled by cpu_set_bank().
		RAM = new byte[ 0x800 ];
		SRAM = new byte[ 0x2000 ];
		cpu_map = new byte[8][];
		cpu_map[0] = RAM;
		cpu_map[3] = SRAM;
	}

	/**
	 * Puts the CPU in its power-on state and loads PC from the reset vector, so ROM must already
	 * be mapped at $E000-$FFFF.
	 */
	private final void cpu_reset() {
		cycles_pending = 0;
		Y = X = A = 0;
		// The stack starts at $01FF and grows downward through RAM $0100-$01FF.
		S = 0xFF;
		// Only the interrupt-disable flag is set, so cpu_IRQ() does nothing until the game clears
		// it.
		P = 0x04;

		PC = mem_readw( 0xFFFC );	// reset vector
	}

	/**
	 * Maps an 8K ROM page into an 8K slot (4-7 cover $8000-$FFFF). The page number wraps to the
	 * ROM size; for example, two 16K banks give 4 pages, so page 5 selects page 1.
	 */
	public final void cpu_set_bank( int bank, int page ) {
		cpu_map[bank] = ROM[ page % (num_16k_ROM_banks << 1) ];
	}

	public final void cpu_IRQ() {
		if((P & 0x04) == 0)  {                         // only if interrupts are enabled
			RAM[ 0x100 + S ] = (byte)( PC >> 8 );
			S = ( S - 1 ) & 0xFF;
			RAM[ 0x100 + S ] = (byte)PC;
			S = ( S - 1 ) & 0xFF;
			// 0xEF clears bit 4 in the pushed copy; BRK and PHP push that bit set.
			RAM[ 0x100 + S ] = (byte)(P & 0xEF);
			S = ( S - 1 ) & 0xFF;
			PC = mem_readw( 0xFFFE );
			P |= 0x04;				// disable interrupts

			// The cycles come off cycles_pending, so they shorten the next CPU run, not the one
			// already finished.
			cycles_pending -= INT_CYCLES;
		}

	}

	private final void cpu_NMI() {
		RAM[ 0x100 + S ] = (byte)( PC >> 8 );
		S = ( S - 1 ) & 0xFF;
		RAM[ 0x100 + S ] = (byte)PC;
		S = ( S - 1 ) & 0xFF;
		RAM[ 0x100 + S ] = (byte)(P & 0xEF);
		S = ( S - 1 ) & 0xFF;
		PC = mem_readw( 0xFFFA );
		cycles_pending -= INT_CYCLES;
	}

	/**
	 * Runs instructions until the requested cycles plus the carried balance are used up. The last
	 * instruction may overshoot, and the zero or negative remainder is carried in cycles_pending;
	 * for example, asking for 116 after an overshoot of 3 runs 113.
	 */
	private final void cpu_emulate_CPU_cycles(final int cycles) {

		int cycles_left = cycles + cycles_pending;

		// Registers stay in locals for the whole run. Anything that reads the fields, such as the
		// interrupts or state saving, has to happen between runs.
		int a = A;
		int x = X;
		int y = Y;
		int s = S;
		int p = P;
		// flags are kept unpacked while running, makeP() packs them again
		int p_carry = p & 1;
		int p_overflow = p << 1;
		int p_nz = p & 0x82 ^ 2 | ( p & 2 ) << 30;

		int mem_addr, tmp, tmp2;

		// The outer loop restarts at the current PC after the slow path below has run one
		// instruction, and reloads the page.
		while (true) {
			// The fast path works on the 8K page that holds PC: bank is PC >> 13 and oppc the
			// offset, so opcode and operand fetches index the page array directly instead of
			// calling mem_read().
			int bank = PC >> 13;
			int oppc = PC & 0x1FFF;      // offset inside the current 8K page
			// oldPC keeps the offset of the instruction being run, so the exception handler can
			// restart it from its first byte.
			int oldPC = 0;

			try {
				// The inner loop stays on opmap until a jump, call, return or BRK changes page. A
				// fetch past either end of the page throws ArrayIndexOutOfBoundsException, which
				// hands that instruction to the slow path.
				byte[] opmap = cpu_map[bank];
				while( cycles_left > 0 ) {
					oldPC = oppc;
					int opc = opmap[ oppc++ ] & 255;

					switch( opc ) {
					case 0x00: // BRK
						// oppc already points one past the opcode, so BRK pushes the address two
						// past it and the byte after BRK is skipped on return.
						tmp = ( bank << 13 ) + oppc + 1;
						RAM[ 0x100 + s ] = (byte)( tmp >> 8 );
						s = ( s - 1 ) & 0xFF;
						RAM[ 0x100 + s ] = (byte)tmp;
						s = ( s - 1 ) & 0xFF;
						RAM[ 0x100 + s ] = (byte)( makeP(p, p_carry, p_overflow, p_nz) | 0x10 );
						s = ( s - 1 ) & 0xFF;
						tmp = mem_readw( 0xFFFE );
						// Every control transfer recomputes bank and reloads opmap, so later
						// fetches use the new page.
						opmap = cpu_map[ bank = tmp >> 13 ];
						oppc = tmp & 0x1FFF;
						p |= 0x14;
						cycles_left -= INT_CYCLES;
						break;
					case 0x01: // ORA (zp,x)
						// (zp,x): the operand plus X wraps within 0-255, and the two RAM bytes
						// there form the pointer. For example, operand 0xF0 with X = 0x20 reads
						// the pointer at $0010.
						tmp = ( opmap[ oppc++ ] & 255 ) + x & 255;
						a = p_nz = a | mem_read( RAM[ tmp ] & 0xFF | ( RAM[ tmp + 1 ] & 0xFF ) << 8 );
						cycles_left -= 2;
						break;
					case 0x05: // ORA zp
						// Zero-page addresses lie in RAM, so they are read from the RAM array
						// without mem_read().
						a = p_nz = a | RAM[ opmap[ oppc++ ] & 255 ] & 0xFF;
						cycles_left -= 3;
						break;
					case 0x06: // ASL zp
						tmp = opmap[ oppc++ ] & 255;
						tmp2 = RAM[ tmp ] & 255;
						// The shifted value is masked to 8 bits before it becomes p_nz, and the
						// old bit 7 becomes carry; for example, 0x81 gives 0x02 with C = 1.
						p_nz = ( tmp2 << 1 ) & 0xFF;
						p_carry = tmp2 >> 7 & 1;
						RAM[ tmp ] = (byte)p_nz;
						cycles_left -= 5;
						break;
					case 0x08: // PHP
						// PHP pushes the packed flags with bit 4 set.
						RAM[ 0x100 + s ] = (byte)( makeP(p, p_carry, p_overflow, p_nz) | 0x10 );
						s = ( s - 1 ) & 0xFF;
						cycles_left -= 3;
						break;
					case 0x09: // ORA #
						a = p_nz = a | opmap[ oppc++ ] & 255;
						cycles_left -= 4;
						break;
					case 0x0A: // ASL A
						p_nz = ( a << 1 ) & 0xFF;
						p_carry = a >> 7 & 1;
						a = p_nz;
						cycles_left -= 2;
						break;
					case 0x0D: // ORA abs
						// Absolute operands are fetched low byte first; for example, bytes 0x02
						// and 0x20 give $2002.
						mem_addr = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						a = p_nz = a | mem_read( mem_addr );
						cycles_left -= 4;
						break;
					case 0x0E: // ASL abs
						mem_addr = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp = mem_read( mem_addr );
						p_nz = ( tmp << 1 ) & 0xFF;
						p_carry = tmp >> 7 & 1;
						mem_write( mem_addr, p_nz );
						cycles_left -= 6;
						break;
					case 0x10: // BPL
						// The offset is read without & 255, so the byte stays signed and 0xFE
						// moves back 2. A target outside this page makes the next fetch throw, and
						// the slow path continues from there.
						tmp = opmap[ oppc++ ];
						// N is bit 7 of p_nz.
						if( ( p_nz & 0x80 ) == 0 ) {
							oppc += tmp;
							cycles_left -= 3;
						}
						else {
							cycles_left -= 2;
						}
						break;
					case 0x11: // ORA (zp),y
						tmp = opmap[ oppc++ ] & 255;
						// (zp),y: the pointer comes from two zero-page bytes and then Y is added
						// to it.
						a = p_nz = a | mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
						cycles_left -= 4;
						break;
					case 0x15: // ORA zp,x
						a = p_nz = a | RAM[ ( opmap[ oppc++ ] & 255 ) + x & 255 ] & 0xFF;
						cycles_left -= 4;
						break;
					case 0x16: // ASL zp,x
						mem_addr = ( opmap[ oppc++ ] & 255 ) + x & 255;
						tmp2 = RAM[ mem_addr ] & 0xFF;
						p_nz = ( tmp2 << 1 ) & 0xFF;
						p_carry = tmp2 >> 7 & 1;
						RAM[ mem_addr ] = (byte)p_nz;
						cycles_left -= 6;
						break;
					case 0x18: // CLC
						p_carry = 0;
						cycles_left -= 2;
						break;
					case 0x19: // ORA abs,y
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						// The indexed sum is kept to 16 bits, so $FFFF plus 1 reads $0000.
						a = p_nz = a | mem_read( tmp + y & 0xFFFF );
						cycles_left -= 6;
						break;
					case 0x1D: // ORA abs,x
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						a = p_nz = a | mem_read( tmp + x & 0xFFFF );
						cycles_left -= 5;
						break;
					case 0x1E: // ASL abs,x
						tmp = ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + x & 0xFFFF;
						tmp2 = mem_read( tmp );
						p_nz = ( tmp2 << 1 ) & 0xFF;
						p_carry = tmp2 >> 7 & 1;
						mem_write( tmp, p_nz );
						cycles_left -= 6;
						break;
					case 0x20: // JSR abs
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						// push address of the last byte of this instruction
						mem_addr = ( bank << 13 ) + oppc - 1;
						// The high byte is pushed first, so RTS pops the low byte and then the
						// high byte.
						RAM[ 0x100 + s ] = (byte)( mem_addr >> 8 );
						s = ( s - 1 ) & 0xFF;
						RAM[ 0x100 + s ] = (byte)mem_addr;
						s = ( s - 1 ) & 0xFF;
						opmap = cpu_map[ bank = tmp >> 13 ];
						oppc = tmp & 0x1FFF;
						cycles_left -= 6;
						break;
					case 0x21: // AND (zp,x)
						tmp = ( opmap[ oppc++ ] & 255 ) + x & 255;
						a = p_nz = a & mem_read( RAM[ tmp ] & 0xFF | ( RAM[ tmp + 1 ] & 0xFF ) << 8 );
						cycles_left -= 2;
						break;
					case 0x24: // BIT zp
						p_nz = RAM[ opmap[ oppc++ ] & 255 ] & 255;
						// BIT copies bit 6 of the memory value into V (bit 7 of p_overflow) and
						// keeps the value itself in p_nz for N.
						p_overflow = p_nz << 1;
						if ( ( a & p_nz ) == 0 ) p_nz |= 0xFFFFFE00;   // keeps N but marks the result as zero
						cycles_left -= 3;
						break;
					case 0x25: // AND zp
						a = p_nz = a & ( RAM[ opmap[ oppc++ ] & 255 ] & 255 );
						cycles_left -= 3;
						break;
					case 0x26: // ROL zp
						tmp = opmap[ oppc++ ] & 255;
						tmp2 = RAM[ tmp ] & 255;
						p_nz = ( tmp2 << 1 ) & 0xFF | p_carry;
						p_carry = tmp2 >> 7 & 1;
						RAM[ tmp ] = (byte)p_nz;
						cycles_left -= 5;
						break;
					case 0x28: // PLP
						s = ( s + 1 ) & 0xFF;
						// PLP reloads p and unpacks it the same way as on entry to the method.
						p = RAM[ 0x100 + s ] & 255;
						p_carry = p & 1;
						p_overflow = p << 1;
						p_nz = p & 0x82 ^ 2 | ( p & 2 ) << 30;
						cycles_left -= 4;
						break;
					case 0x29: // AND #
						a = p_nz = a & ( opmap[ oppc++ ] & 255 );
						cycles_left -= 4;
						break;
					case 0x2A: // ROL A
						p_nz = ( a << 1 ) & 0xFF | p_carry;
						p_carry = a >> 7 & 1;
						a = p_nz;
						cycles_left -= 2;
						break;
					case 0x2C: // BIT abs
						p_nz = mem_read( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 );
						p_overflow = p_nz << 1;
						if ( ( a & p_nz ) == 0 ) p_nz |= 0xFFFFFE00;
						cycles_left -= 4;
						break;
					case 0x2D: // AND abs
						a = p_nz = a & mem_read( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 );
						cycles_left -= 4;
						break;
					case 0x2E: // ROL abs
						mem_addr = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = mem_read( mem_addr );
						p_nz = ( tmp2 << 1 ) & 0xFF | p_carry;
						p_carry = tmp2 >> 7 & 1;
						mem_write( mem_addr, p_nz );
						cycles_left -= 6;
						break;
					case 0x30: // BMI
						tmp = opmap[ oppc++ ];
						if( ( p_nz & 0x80 ) != 0 ) {
							oppc += tmp;
							cycles_left -= 3;
						}
						else {
							cycles_left -= 2;
						}
						break;
					case 0x31: // AND (zp),y
						tmp = opmap[ oppc++ ] & 255;
						a = p_nz = a & mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
						cycles_left -= 4;
						break;
					case 0x35: // AND zp,x
						a = p_nz = a & ( RAM[ ( opmap[ oppc++ ] & 255 ) + x & 255 ] & 255 );
						cycles_left -= 4;
						break;
					case 0x36: // ROL zp,x
						mem_addr = ( opmap[ oppc++ ] & 255 ) + x & 255;
						tmp = RAM[ mem_addr ] & 255;
						p_nz = (( tmp << 1 ) & 0xFF ) | p_carry;
						p_carry = tmp >> 7 & 1;
						RAM[ mem_addr ] = (byte)p_nz;
						cycles_left -= 6;
						break;
					case 0x38: // SEC
						p_carry = 1;
						cycles_left -= 2;
						break;
					case 0x39: // AND abs,y
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						a = p_nz = a & mem_read( tmp + y & 0xFFFF );
						cycles_left -= 6;
						break;
					case 0x3D: // AND abs,x
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						a = p_nz = a & mem_read( tmp + x & 0xFFFF );
						cycles_left -= 5;
						break;
					case 0x3E: // ROL abs,x
						tmp = ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + x & 0xFFFF;
						tmp2 = mem_read( tmp );
						p_nz = ( tmp2 << 1 ) & 0xFF | p_carry;
						p_carry = tmp2 >> 7 & 1;
						mem_write( tmp, p_nz );
						cycles_left -= 6;
						break;
					case 0x40: // RTI
						s = ( s + 1 ) & 0xFF;
						p = RAM[ 0x100 + s ] & 255;
						p_carry = p & 1;
						p_overflow = p << 1;
						p_nz = p & 0x82 ^ 2 | ( p & 2 ) << 30;
						s = ( s + 1 ) & 0xFF;
						tmp = RAM[ 0x100 + s ] & 255;
						s = ( s + 1 ) & 0xFF;
						tmp2 = RAM[ 0x100 + s ] & 255;
						// The popped high byte gives page and offset directly: bank is high >> 5
						// and the offset is low + ((high & 0x1F) << 8). For example, $C5 and $10
						// give bank 6, offset $0510.
						oppc = tmp + ( ( tmp2 & 0x1F ) << 8 );
						opmap = cpu_map[ bank = tmp2 >> 5 ];
						cycles_left -= 6;
						break;
					case 0x41: // EOR (zp,x)
						tmp = ( opmap[ oppc++ ] & 255 ) + x & 255;
						a = p_nz = a ^ mem_read( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 );
						cycles_left -= 2;
						break;
					case 0x45: // EOR zp
						a = p_nz = a ^ RAM[ opmap[ oppc++ ] & 255 ] & 255;
						cycles_left -= 3;
						break;
					case 0x46: // LSR zp
						tmp = opmap[ oppc++ ] & 255;
						tmp2 = RAM[ tmp ] & 255;
						p_nz = tmp2 >> 1;
						p_carry = tmp2 & 1;
						RAM[ tmp ] = (byte)p_nz;
						cycles_left -= 5;
						break;
					case 0x48: // PHA
						RAM[ 0x100 + s ] = (byte)a;
						s = ( s - 1 ) & 0xFF;
						cycles_left -= 3;
						break;
					case 0x49: // EOR #
						a = p_nz = a ^ opmap[ oppc++ ] & 255;
						cycles_left -= 4;
						break;
					case 0x4A: // LSR A
						p_nz = a >> 1;
						p_carry = a & 1;
						a = p_nz;
						cycles_left -= 2;
						break;
					case 0x4C: // JMP abs
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						opmap = cpu_map[ bank = tmp >> 13 ];
						oppc = tmp & 0x1FFF;
						cycles_left -= 3;
						break;
					case 0x4D: // EOR abs
						a = p_nz = a ^ mem_read( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 );
						cycles_left -= 4;
						break;
					case 0x4E: // LSR abs
						mem_addr = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp = mem_read( mem_addr );
						p_nz = tmp >> 1;
						p_carry = tmp & 1;
						mem_write( mem_addr, p_nz );
						cycles_left -= 6;
						break;
					case 0x50: // BVC
						tmp = opmap[ oppc++ ];
						if( ( p_overflow & 0x80 ) == 0 ) {
							oppc += tmp;
							cycles_left -= 3;
						}
						else {
							cycles_left -= 2;
						}
						break;
					case 0x51: // EOR (zp),y
						tmp = opmap[ oppc++ ] & 255;
						a = p_nz = a ^ mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
						cycles_left -= 4;
						break;
					case 0x55: // EOR zp,x
						a = p_nz = a ^ RAM[ ( opmap[ oppc++ ] & 255 ) + x & 255 ] & 255;
						cycles_left -= 4;
						break;
					case 0x56: // LSR zp,x
						mem_addr = ( opmap[ oppc++ ] & 255 ) + x & 255;
						tmp = RAM[ mem_addr ] & 255;
						p_nz = tmp >> 1;
						p_carry = tmp & 1;
						RAM[ mem_addr ] = (byte)p_nz;
						cycles_left -= 6;
						break;
					case 0x58: // CLI
						p &= ~0x04;
						cycles_left -= 2;
						break;
					case 0x59: // EOR abs,y
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						a = p_nz = a ^ mem_read( tmp + y & 0xFFFF );
						cycles_left -= 6;
						break;
					case 0x5D: // EOR abs,x
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						a = p_nz = a ^ mem_read( tmp + x & 0xFFFF );
						cycles_left -= 5;
						break;
					case 0x5E: // LSR abs,x
						tmp = ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + x & 0xFFFF;
						p_nz = mem_read( tmp );
						p_carry = p_nz & 1;
						p_nz = p_nz >> 1;
						mem_write( tmp, p_nz );
						cycles_left -= 6;
						break;
					case 0x60: // RTS
						s = ( s + 1 ) & 0xFF;
						tmp = RAM[ 0x100 + s ] & 255;
						s = ( s + 1 ) & 0xFF;
						tmp2 = RAM[ 0x100 + s ] & 255;
						// RTS does the same but adds 1, because JSR pushed the return address
						// minus one.
						oppc = tmp + ( ( ( tmp2 & 0x1F ) << 8 ) + 1 );
						opmap = cpu_map[ bank = tmp2 >> 5 ];
						cycles_left -= 6;
						break;
					case 0x61: // ADC (zp,x)
						tmp = ( opmap[ oppc++ ] & 255 ) + x & 255;
						tmp2 = mem_read( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 );
						// ADC: the 9-bit sum gives carry in bit 8. V is bit 7 of (result ^ a) &
						// (result ^ operand), which is set when both inputs share a sign the
						// result lacks; for example, 0x50 + 0x50 = 0xA0 sets V and clears C.
						tmp = a + tmp2 + p_carry;
						p_carry = tmp >> 8 & 1;
						p_overflow = ( tmp ^ a ) & ( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 2;
						break;
					case 0x65: // ADC zp
						tmp = RAM[ opmap[ oppc++ ] & 255 ] & 255;
						tmp2 = a + tmp + p_carry;
						p_carry = tmp2 >> 8 & 1;
						p_overflow = ( tmp2 ^ a ) & ( tmp2 ^ tmp );
						a = p_nz = tmp2 & 0xFF;
						cycles_left -= 3;
						break;
					case 0x66: // ROR zp
						tmp = opmap[ oppc++ ] & 255;
						tmp2 = RAM[ tmp ] & 255;
						p_nz = ( tmp2 >> 1 ) | ( p_carry << 7 );
						p_carry = tmp2 & 1;
						RAM[ tmp ] = (byte)p_nz;
						cycles_left -= 5;
						break;
					case 0x68: // PLA
						s = ( s + 1 ) & 0xFF;
						p_nz = RAM[ 0x100 + s ] & 0xFF;
						a = p_nz;
						cycles_left -= 4;
						break;
					case 0x69: // ADC #
						tmp = opmap[ oppc++ ] & 255;
						tmp2 = a + tmp + p_carry;
						p_carry = tmp2 >> 8 & 1;
						p_overflow = ( tmp2 ^ a ) & ( tmp2 ^ tmp );
						a = p_nz = tmp2 & 0xFF;
						cycles_left -= 4;
						break;
					case 0x6A: // ROR A
						p_nz = ( a >> 1 ) | ( p_carry << 7 );
						p_carry = a & 1;
						a = p_nz;
						cycles_left -= 2;
						break;
					case 0x6C: // JMP (abs)
						tmp2 = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						// JMP (abs) reads its 16-bit target through mem_readw() at the pointer and
						// pointer + 1.
						tmp = mem_readw( tmp2 );
						opmap = cpu_map[ bank = tmp >> 13 ];
						oppc = tmp & 0x1FFF;
						cycles_left -= 5;
						break;
					case 0x6D: // ADC abs
						tmp = mem_read( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 );
						tmp2 = a + tmp + p_carry;
						p_carry = tmp2 >> 8 & 1;
						p_overflow = ( tmp2 ^ a ) & ( tmp2 ^ tmp );
						a = p_nz = tmp2 & 0xFF;
						cycles_left -= 4;
						break;
					case 0x6E: // ROR abs
						mem_addr = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = mem_read( mem_addr );
						p_nz = ( tmp2 >> 1 ) | ( p_carry << 7 );
						p_carry = tmp2 & 1;
						mem_write( mem_addr, p_nz );
						cycles_left -= 6;
						break;
					case 0x70: // BVS
						tmp = opmap[ oppc++ ];
						if( ( p_overflow & 0x80 ) != 0 ) {
							oppc += tmp;
							cycles_left -= 3;
						}
						else {
							cycles_left -= 2;
						}
						break;
					case 0x71: // ADC (zp),y
						tmp = opmap[ oppc++ ] & 255;
						tmp2 = mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
						tmp = a + tmp2 + p_carry;
						p_carry = tmp >> 8 & 1;
						p_overflow = ( tmp ^ a ) & ( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 4;
						break;
					case 0x75: // ADC zp,x
						tmp = RAM[ ( opmap[ oppc++ ] & 255 ) + x & 255 ] & 255;
						tmp2 = a + tmp + p_carry;
						p_carry = tmp2 >> 8 & 1;
						p_overflow = ( tmp2 ^ a ) & ( tmp2 ^ tmp );
						a = p_nz = tmp2 & 0xFF;
						cycles_left -= 4;
						break;
					case 0x76: // ROR zp,x
						mem_addr = ( opmap[ oppc++ ] & 255 ) + x & 255;
						tmp2 = RAM[ mem_addr ] & 255;
						p_nz = ( tmp2 >> 1 ) | ( p_carry << 7 );
						p_carry = tmp2 & 1;
						RAM[ mem_addr ] = (byte)p_nz;
						cycles_left -= 6;
						break;
					case 0x78: // SEI
						p |= 0x04;
						cycles_left -= 2;
						break;
					case 0x79: // ADC abs,y
						tmp2 = mem_read( ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + y & 0xFFFF );
						tmp = a + tmp2 + p_carry;
						p_carry = tmp >> 8 & 1;
						p_overflow = ( tmp ^ a ) & ( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 6;
						break;
					case 0x7D: // ADC abs,x
						tmp2 = mem_read( ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + x & 0xFFFF );
						tmp = a + tmp2 + p_carry;
						p_carry = tmp >> 8 & 1;
						p_overflow = ( tmp ^ a ) & ( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 5;
						break;
					case 0x7E: // ROR abs,x
						tmp = ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + x & 0xFFFF;
						tmp2 = mem_read( tmp );
						p_nz = ( tmp2 >> 1 ) | ( p_carry << 7 );
						p_carry = tmp2 & 1;
						mem_write( tmp, p_nz );
						cycles_left -= 6;
						break;
					case 0x81: // STA (zp,x)
						tmp = ( opmap[ oppc++ ] & 255 ) + x & 255;
						mem_write( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8, a );
						cycles_left -= 2;
						break;
					case 0x84: // STY zp
						RAM[ opmap[ oppc++ ] & 255 ] = (byte)y;
						cycles_left -= 3;
						break;
					case 0x85: // STA zp
						RAM[ opmap[ oppc++ ] & 255 ] = (byte)a;
						cycles_left -= 3;
						break;
					case 0x86: // STX zp
						RAM[ opmap[ oppc++ ] & 255 ] = (byte)x;
						cycles_left -= 5;
						break;
					case 0x88: // DEY
						// Decrements wrap within 8 bits, so 0 becomes 0xFF.
						p_nz = y - 1 & 0xFF;
						y = p_nz;
						cycles_left -= 2;
						break;
					case 0x89:
						cycles_left -= 4;
						break;
					case 0x8A: // TXA
						a = p_nz = x;
						cycles_left -= 2;
						break;
					case 0x8C: // STY abs
						mem_write( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8, y );
						cycles_left -= 4;
						break;
					case 0x8D: // STA abs
						mem_write( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8, a );
						cycles_left -= 4;
						break;
					case 0x8E: // STX abs
						mem_write( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8, x );
						cycles_left -= 6;
						break;
					case 0x90: // BCC
						tmp = opmap[ oppc++ ];
						if( p_carry == 0 ) {
							oppc += tmp;
							cycles_left -= 3;
						}
						else {
							cycles_left -= 2;
						}
						break;
					case 0x91: // STA (zp),y
						tmp = opmap[ oppc++ ] & 255;
						mem_write( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y, a );
						cycles_left -= 4;
						break;
					case 0x94: // STY zp,x
						RAM[ ( opmap[ oppc++ ] & 255 ) + x & 255 ] = (byte)y;
						cycles_left -= 4;
						break;
					case 0x95: // STA zp,x
						RAM[ ( opmap[ oppc++ ] & 255 ) + x & 255 ] = (byte)a;
						cycles_left -= 4;
						break;
					case 0x96: // STX zp,y
						RAM[ ( opmap[ oppc++ ] & 255 ) + y & 255 ] = (byte)x;
						cycles_left -= 6;
						break;
					case 0x98: // TYA
						a = p_nz = y;
						cycles_left -= 2;
						break;
					case 0x99: // STA abs,y
						mem_write( ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + y & 0xFFFF, a );
						cycles_left -= 6;
						break;
					case 0x9A: // TXS
						s = x;
						p_nz = x;
						cycles_left -= 2;
						break;
					case 0x9D: // STA abs,x
						mem_write( ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + x & 0xFFFF, a );
						cycles_left -= 5;
						break;
					case 0xA0: // LDY #
						p_nz = y = opmap[ oppc++ ] & 255;
						cycles_left -= 2;
						break;
					case 0xA1: // LDA (zp,x)
						tmp = ( opmap[ oppc++ ] & 255 ) + x & 255;
						p_nz = mem_read( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 );
						a = p_nz;
						cycles_left -= 2;
						break;
					case 0xA2: // LDX #
						p_nz = x = opmap[ oppc++ ] & 255;
						cycles_left -= 2;
						break;
					case 0xA4: // LDY zp
						p_nz = y = RAM[ opmap[ oppc++ ] & 255 ] & 255;
						cycles_left -= 3;
						break;
					case 0xA5: // LDA zp
						p_nz = a = RAM[ opmap[ oppc++ ] & 255 ] & 255;
						cycles_left -= 3;
						break;
					case 0xA6: // LDX zp
						p_nz = x = RAM[ opmap[ oppc++ ] & 255 ] & 255;
						cycles_left -= 5;
						break;
					case 0xA8: // TAY
						y = a;
						p_nz = a;
						cycles_left -= 2;
						break;
					case 0xA9: // LDA #
						p_nz = a = opmap[ oppc++ ] & 255;
						cycles_left -= 4;
						break;
					case 0xAA: // TAX
						x = a;
						p_nz = a;
						cycles_left -= 2;
						break;
					case 0xAC: // LDY abs
						p_nz = y = mem_read( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 );
						cycles_left -= 4;
						break;
					case 0xAD: // LDA abs
						p_nz = a = mem_read( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 );
						cycles_left -= 4;
						break;
					case 0xAE: // LDX abs
						p_nz = x = mem_read( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 );
						cycles_left -= 6;
						break;
					case 0xB0: // BCS
						tmp = opmap[ oppc++ ];
						if( p_carry != 0 ) {    // branch taken
							oppc += tmp;
							cycles_left -= 3;
						}
						else {                    // not taken
							cycles_left -= 2;
						}
						break;
					case 0xB1: // LDA (zp),y
						tmp = opmap[ oppc++ ] & 255;
						p_nz = a = mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
						cycles_left -= 4;
						break;
					case 0xB4: // LDY zp,x
						p_nz = y = RAM[ ( opmap[ oppc++ ] & 255 ) + x & 255 ] & 255;
						cycles_left -= 4;
						break;
					case 0xB5: // LDA zp,x
						p_nz = a = RAM[ ( opmap[ oppc++ ] & 255 ) + x & 255 ] & 255;
						cycles_left -= 4;
						break;
					case 0xB6: // LDX zp,y
						p_nz = x = RAM[ ( opmap[ oppc++ ] & 255 ) + y & 255 ] & 255;
						cycles_left -= 6;
						break;
					case 0xB8: // CLV
						p_overflow = 0;
						cycles_left -= 2;
						break;
					case 0xB9: // LDA abs,y
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						p_nz = a = mem_read( ( tmp + y ) & 0xFFFF );
						cycles_left -= 6;
						break;
					case 0xBA: // TSX
						p_nz = x = s;
						cycles_left -= 2;
						break;
					case 0xBC: // LDY abs,x
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						p_nz = y = mem_read( ( tmp + x ) & 0xFFFF );
						cycles_left -= 4;
						break;
					case 0xBD: // LDA abs,x
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						a = p_nz = mem_read( ( tmp + x ) & 0xFFFF );
						cycles_left -= 5;
						break;
					case 0xBE: // LDX abs,y
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						x = p_nz = mem_read( ( tmp + y ) & 0xFFFF );
						cycles_left -= 6;
						break;
					case 0xC0: // CPY #
						tmp = y - ( opmap[ oppc++ ] & 255 );
						// Compare sets carry when there is no borrow, taken from bit 8 of the
						// inverted difference: Y = 5 against 3 gives 2 with C = 1, and Y = 3
						// against 5 gives -2 with C = 0. p_nz is the low byte, so equal values
						// leave 0 and BEQ branches.
						p_carry = ( ~tmp >> 8 ) & 1;
						p_nz = tmp & 0xFF;
						cycles_left -= 2;
						break;
					case 0xC1: // CMP (zp,x)
						tmp = ( opmap[ oppc++ ] & 255 ) + x & 255;
						tmp2 = a - mem_read( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 );
						p_carry = ( ~tmp2 >> 8 ) & 1;
						p_nz = tmp2 & 0xFF;
						cycles_left -= 2;
						break;
					case 0xC4: // CPY zp
						tmp = y - ( RAM[ opmap[ oppc++ ] & 255 ] & 255 );
						p_carry = ( ~tmp >> 8 ) & 1;
						p_nz = tmp & 0xFF;
						cycles_left -= 3;
						break;
					case 0xC5: // CMP zp
						tmp = a - ( RAM[ opmap[ oppc++ ] & 255 ] & 255 );
						p_carry = ( ~tmp >> 8 ) & 1;
						p_nz = tmp & 0xFF;
						cycles_left -= 3;
						break;
					case 0xC6: // DEC zp
						tmp = opmap[ oppc++ ] & 255;
						tmp2 = ( RAM[ tmp ] & 255 ) - 1;
						p_nz = tmp2 & 0xFF;
						RAM[ tmp ] = (byte)p_nz;
						cycles_left -= 5;
						break;
					case 0xC8: // INY
						p_nz = y + 1 & 0xFF;
						y = p_nz;
						cycles_left -= 2;
						break;
					case 0xC9: // CMP #
						tmp = a - ( opmap[ oppc++ ] & 255 );
						p_carry = ( ~tmp >> 8 ) & 1;
						p_nz = tmp & 0xFF;
						cycles_left -= 4;
						break;
					case 0xCA: // DEX
						p_nz = x - 1 & 0xFF;
						x = p_nz;
						cycles_left -= 2;
						break;
					case 0xCC: // CPY abs
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = y - mem_read( tmp );
						p_carry = ( ~tmp2 >> 8 ) & 1;
						p_nz = tmp2 & 0xFF;
						cycles_left -= 4;
						break;
					case 0xCD: // CMP abs
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = a - mem_read( tmp );
						p_carry = ( ~tmp2 >> 8 ) & 1;
						p_nz = tmp2 & 0xFF;
						cycles_left -= 4;
						break;
					case 0xCE: // DEC abs
						mem_addr = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = mem_read( mem_addr ) - 1;
						p_nz = tmp2 & 0xFF;
						mem_write( mem_addr, p_nz );
						cycles_left -= 6;
						break;
					case 0xD0: // BNE
						tmp = opmap[ oppc++ ];
						// Z is set when p_nz is zero or negative, so BNE branches only when p_nz
						// is positive.
						if( p_nz > 0 ) {
							oppc += tmp;
							cycles_left -= 3;
						}
						else {
							cycles_left -= 2;
						}
						break;
					case 0xD1: // CMP (zp),y
						tmp = opmap[ oppc++ ] & 255;
						tmp2 = a - mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
						p_carry = ( ~tmp2 >> 8 ) & 1;
						p_nz = tmp2 & 0xFF;
						cycles_left -= 4;
						break;
					case 0xD5: // CMP zp,x
						tmp2 = a - ( RAM[ ( opmap[ oppc++ ] & 255 ) + x & 255 ] & 255 );
						p_carry = ( ~tmp2 >> 8 ) & 1;
						p_nz = tmp2 & 0xFF;
						cycles_left -= 4;
						break;
					case 0xD6: // DEC zp,x
						mem_addr = ( opmap[ oppc++ ] & 255 ) + x & 255;
						tmp2 = ( RAM[ mem_addr ] & 255 ) - 1;
						p_nz = tmp2 & 0xFF;
						RAM[ mem_addr ] = (byte)p_nz;
						cycles_left -= 6;
						break;
					case 0xD8: // CLD
						p &= ~0x08;
						cycles_left -= 2;
						break;
					case 0xD9: // CMP abs,y
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = a - mem_read( ( tmp + y ) & 0xFFFF );
						p_carry = ( ~tmp2 >> 8 ) & 1;
						p_nz = tmp2 & 0xFF;
						cycles_left -= 6;
						break;
					case 0xDD: // CMP abs,x
						tmp2 = a - mem_read( ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + x & 0xFFFF );
						p_carry = ( ~tmp2 >> 8 ) & 1;
						p_nz = tmp2 & 0xFF;
						cycles_left -= 5;
						break;
					case 0xDE: // DEC abs,x
						tmp = ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + x & 0xFFFF;
						tmp2 = mem_read( tmp ) - 1;
						p_nz = tmp2 & 0xFF;
						mem_write( tmp, p_nz );
						cycles_left -= 6;
						break;
					case 0xE0: // CPX #
						tmp = x - ( opmap[ oppc++ ] & 255 );
						p_carry = ( ~tmp >> 8 ) & 1;
						p_nz = tmp & 0xFF;
						cycles_left -= 2;
						break;
					case 0xE1: // SBC (zp,x)
						tmp = ( opmap[ oppc++ ] & 255 ) + x & 255;
						tmp2 = mem_read( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 );
						// SBC computes a - m - (1 - C), with the same carry rule as compare. V
						// uses ~(tmp ^ operand) because the operand is subtracted; for example,
						// 0x50 - 0xB0 with C set gives 0xA0, C = 0 and V = 1.
						tmp = a - tmp2 - 1 + p_carry;
						p_carry = ( ~tmp >> 8 ) & 1;
						p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 2;
						break;
					case 0xE4: // CPX zp
						tmp = x - ( RAM[ opmap[ oppc++ ] & 255 ] & 255 );
						p_carry = ( ~tmp >> 8 ) & 1;
						p_nz = tmp & 0xFF;
						cycles_left -= 3;
						break;
					case 0xE5: // SBC zp
						tmp2 = RAM[ opmap[ oppc++ ] & 255 ] & 255;
						tmp = a - tmp2 - 1 + p_carry;
						p_carry = ( ~tmp >> 8 ) & 1;
						p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 3;
						break;
					case 0xE6: // INC zp
						tmp = opmap[ oppc++ ] & 255;
						tmp2 = ( RAM[ tmp ] & 255 ) + 1;
						p_nz = tmp2 & 0xFF;
						RAM[ tmp ] = (byte)p_nz;
						cycles_left -= 5;
						break;
					case 0xE8: // INX
						p_nz = x + 1 & 0xFF;
						x = p_nz;
						cycles_left -= 2;
						break;
					case 0xE9: // SBC #
						tmp2 = opmap[ oppc++ ] & 255;
						tmp = a - tmp2 - 1 + p_carry;
						p_carry = ( ~tmp >> 8 ) & 1;
						p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 4;
						break;
					case 0xEA: // NOP
						cycles_left -= 2;
						break;
					case 0xEC: // CPX abs
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = x - mem_read( tmp );
						p_carry = ( ~tmp2 >> 8 ) & 1;
						p_nz = tmp2 & 0xFF;
						cycles_left -= 4;
						break;
					case 0xED: // SBC abs
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = mem_read( tmp );
						tmp = a - tmp2 - 1 + p_carry;
						p_carry = ( ~tmp >> 8 ) & 1;
						p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 4;
						break;
					case 0xEE: // INC abs
						mem_addr = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = mem_read( mem_addr );
						p_nz = ( tmp2 + 1 ) & 0xFF;
						mem_write( mem_addr, p_nz );
						cycles_left -= 6;
						break;
					case 0xF0: // BEQ
						tmp = opmap[ oppc++ ];
						// BEQ branches on p_nz <= 0, the same zero test that makeP() uses.
						if( p_nz <= 0 ) {
							oppc += tmp;
							cycles_left -= 3;
						}
						else {
							cycles_left -= 2;
						}
						break;
					case 0xF1: // SBC (zp),y
						tmp = opmap[ oppc++ ] & 255;
						tmp2 = mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
						tmp = a - tmp2 - 1 + p_carry;
						p_carry = ( ~tmp >> 8 ) & 1;
						p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 4;
						break;
					case 0xF5: // SBC zp,x
						tmp2 = RAM[ ( opmap[ oppc++ ] & 255 ) + x & 255 ] & 255;
						tmp = a - tmp2 - 1 + p_carry;
						p_carry = ( ~tmp >> 8 ) & 1;
						p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 4;
						break;
					case 0xF6: // INC zp,x
						mem_addr = ( opmap[ oppc++ ] & 255 ) + x & 255;
						tmp2 = ( RAM[ mem_addr ] & 255 ) + 1;
						p_nz = tmp2 & 0xFF;
						RAM[ mem_addr ] = (byte)p_nz;
						cycles_left -= 6;
						break;
					case 0xF8: // SED
						p |= 0x08;
						cycles_left -= 2;
						break;
					case 0xF9: // SBC abs,y
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = mem_read( ( tmp + y ) & 0xFFFF );
						tmp = a - tmp2 - 1 + p_carry;
						p_carry = ( ~tmp >> 8 ) & 1;
						p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 6;
						break;
					case 0xFD: // SBC abs,x
						tmp = opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8;
						tmp2 = mem_read( ( tmp + x ) & 0xFFFF );
						tmp = a - tmp2 - 1 + p_carry;
						p_carry = ( ~tmp >> 8 ) & 1;
						p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
						a = p_nz = tmp & 0xFF;
						cycles_left -= 5;
						break;
					case 0xFE: // INC abs,x
						mem_addr = ( opmap[ oppc++ ] & 255 | ( opmap[ oppc++ ] & 255 ) << 8 ) + x & 0xFFFF;
						tmp2 = mem_read( mem_addr );
						p_nz = ( tmp2 + 1 ) & 0xFF;
						mem_write( mem_addr, p_nz );
						cycles_left -= 6;
						break;

					default:
						// An opcode without a case is printed to standard error, and execution
						// goes on at the next byte.
						System.err.println("unknown opc=" + Integer.toHexString(opc));
						break;
					}
				}
				// On a normal exit, the page offset is turned back into a full PC.
				PC = ( bank << 13 ) + oppc;

			} catch (ArrayIndexOutOfBoundsException e) {
				// the instruction crosses the end of its page: run it once through mem_read()
				PC = ( bank << 13 ) + oldPC;
				// The slow path fetches the opcode and every operand through mem_read() with a
				// full 16-bit PC, so bytes split across two pages are read from each. Each case
				// ends in continue, which goes back to the outer loop and reloads the page for the
				// new PC.
				int opc = mem_read(PC++);

				switch( opc ) {
				case 0x00: // BRK
					tmp = PC + 1;
					RAM[ 0x100 + s ] = (byte)( tmp >> 8 );
					s = ( s - 1 ) & 0xFF;
					RAM[ 0x100 + s ] = (byte)tmp;
					s = ( s - 1 ) & 0xFF;
					RAM[ 0x100 + s ] = (byte)( makeP(p, p_carry, p_overflow, p_nz) | 0x10 );
					s = ( s - 1 ) & 0xFF;
					PC = mem_readw( 0xFFFE );
					p |= 0x14;
					cycles_left -= INT_CYCLES;
					continue;
				case 0x01: // ORA (zp,x)
					tmp = mem_read(PC++) + x & 255;
					a = p_nz = a | mem_read( RAM[ tmp ] & 0xFF | ( RAM[ tmp + 1 ] & 0xFF ) << 8 );
					cycles_left -= 2;
					continue;
				case 0x05: // ORA zp
					a = p_nz = a | RAM[ mem_read(PC++) ] & 0xFF;
					cycles_left -= 3;
					continue;
				case 0x06: // ASL zp
					tmp = mem_read(PC++);
					tmp2 = RAM[ tmp ] & 255;
					p_nz = ( tmp2 << 1 ) & 0xFF;
					p_carry = tmp2 >> 7 & 1;
					RAM[ tmp ] = (byte)p_nz;
					cycles_left -= 5;
					continue;
				case 0x08: // PHP
					RAM[ 0x100 + s ] = (byte)( makeP(p, p_carry, p_overflow, p_nz) | 0x10 );
					s = ( s - 1 ) & 0xFF;
					cycles_left -= 3;
					continue;
				case 0x09: // ORA #
					a = p_nz = a | mem_read(PC++);
					cycles_left -= 4;
					continue;
				case 0x0A: // ASL A
					p_nz = ( a << 1 ) & 0xFF;
					p_carry = a >> 7 & 1;
					a = p_nz;
					cycles_left -= 2;
					continue;
				case 0x0D: // ORA abs
					mem_addr = mem_readw(PC);
					PC += 2;
					a = p_nz = a | mem_read( mem_addr );
					cycles_left -= 4;
					continue;
				case 0x0E: // ASL abs
					mem_addr = mem_readw(PC);
					PC += 2;
					tmp = mem_read( mem_addr );
					p_nz = ( tmp << 1 ) & 0xFF;
					p_carry = tmp >> 7 & 1;
					mem_write( mem_addr, p_nz );
					cycles_left -= 6;
					continue;
				case 0x10: // BPL
					// mem_read() returns 0-255, so the cast to byte is what makes branch offsets
					// signed here.
					tmp = (byte)mem_read(PC++);
					if( ( p_nz & 0x80 ) == 0 ) {
						PC += tmp;
						cycles_left -= 3;
					}
					else {
						cycles_left -= 2;
					}
					continue;
				case 0x11: // ORA (zp),y
					tmp = mem_read(PC++);
					a = p_nz = a | mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
					cycles_left -= 4;
					continue;
				case 0x15: // ORA zp,x
					a = p_nz = a | RAM[ mem_read(PC++) + x & 255 ] & 0xFF;
					cycles_left -= 4;
					continue;
				case 0x16: // ASL zp,x
					mem_addr = mem_read(PC++) + x & 255;
					tmp2 = RAM[ mem_addr ] & 0xFF;
					p_nz = ( tmp2 << 1 ) & 0xFF;
					p_carry = tmp2 >> 7 & 1;
					RAM[ mem_addr ] = (byte)p_nz;
					cycles_left -= 6;
					continue;
				case 0x18: // CLC
					p_carry = 0;
					cycles_left -= 2;
					continue;
				case 0x19: // ORA abs,y
					tmp = mem_readw(PC);
					PC += 2;
					a = p_nz = a | mem_read( tmp + y & 0xFFFF );
					cycles_left -= 6;
					continue;
				case 0x1D: // ORA abs,x
					tmp = mem_readw(PC);
					PC += 2;
					a = p_nz = a | mem_read( tmp + x & 0xFFFF );
					cycles_left -= 5;
					continue;
				case 0x1E: // ASL abs,x
					tmp = mem_readw(PC) + x & 0xFFFF;
					PC += 2;
					tmp2 = mem_read( tmp );
					p_nz = ( tmp2 << 1 ) & 0xFF;
					p_carry = tmp2 >> 7 & 1;
					mem_write( tmp, p_nz );
					cycles_left -= 6;
					continue;
				case 0x20: // JSR abs
					tmp = mem_readw(PC);
					PC += 2;
					// PC already points past the operand, so PC - 1 is the last byte of the JSR.
					mem_addr = PC - 1;
					RAM[ 0x100 + s ] = (byte)( mem_addr >> 8 );
					s = ( s - 1 ) & 0xFF;
					RAM[ 0x100 + s ] = (byte)mem_addr;
					s = ( s - 1 ) & 0xFF;
					PC = tmp;
					cycles_left -= 6;
					continue;
				case 0x21: // AND (zp,x)
					tmp = mem_read(PC++) + x & 255;
					a = p_nz = a & mem_read( RAM[ tmp ] & 0xFF | ( RAM[ tmp + 1 ] & 0xFF ) << 8 );
					cycles_left -= 2;
					continue;
				case 0x24: // BIT zp
					p_nz = RAM[ mem_read(PC++) ] & 255;
					p_overflow = p_nz << 1;
					if ( ( a & p_nz ) == 0 ) p_nz |= 0xFFFFFE00;
					cycles_left -= 3;
					continue;
				case 0x25: // AND zp
					a = p_nz = a & ( RAM[ mem_read(PC++) ] & 255 );
					cycles_left -= 3;
					continue;
				case 0x26: // ROL zp
					tmp = mem_read(PC++);
					tmp2 = RAM[ tmp ] & 255;
					p_nz = ( tmp2 << 1 ) & 0xFF | p_carry;
					p_carry = tmp2 >> 7 & 1;
					RAM[ tmp ] = (byte)p_nz;
					cycles_left -= 5;
					continue;
				case 0x28: // PLP
					s = ( s + 1 ) & 0xFF;
					p = RAM[ 0x100 + s ] & 255;
					p_carry = p & 1;
					p_overflow = p << 1;
					p_nz = p & 0x82 ^ 2 | ( p & 2 ) << 30;
					cycles_left -= 4;
					continue;
				case 0x29: // AND #
					a = p_nz = a & mem_read(PC++);
					cycles_left -= 4;
					continue;
				case 0x2A: // ROL A
					p_nz = ( a << 1 ) & 0xFF | p_carry;
					p_carry = a >> 7 & 1;
					a = p_nz;
					cycles_left -= 2;
					continue;
				case 0x2C: // BIT abs
					mem_addr = mem_readw(PC);
					PC += 2;
					p_nz = mem_read( mem_addr );
					p_overflow = p_nz << 1;
					if ( ( a & p_nz ) == 0 ) p_nz |= 0xFFFFFE00;
					cycles_left -= 4;
					continue;
				case 0x2D: // AND abs
					mem_addr = mem_readw(PC);
					PC += 2;
					a = p_nz = a & mem_read( mem_addr );
					cycles_left -= 4;
					continue;
				case 0x2E: // ROL abs
					mem_addr = mem_readw(PC);
					PC += 2;
					tmp2 = mem_read( mem_addr );
					p_nz = ( tmp2 << 1 ) & 0xFF | p_carry;
					p_carry = tmp2 >> 7 & 1;
					mem_write( mem_addr, p_nz );
					cycles_left -= 6;
					continue;
				case 0x30: // BMI
					tmp = (byte)mem_read(PC++);
					if( ( p_nz & 0x80 ) != 0 ) {
						PC += tmp;
						cycles_left -= 3;
					}
					else {
						cycles_left -= 2;
					}
					continue;
				case 0x31: // AND (zp),y
					tmp = mem_read(PC++);
					a = p_nz = a & mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
					cycles_left -= 4;
					continue;
				case 0x35: // AND zp,x
					a = p_nz = a & ( RAM[ mem_read(PC++) + x & 255 ] & 255 );
					cycles_left -= 4;
					continue;
				case 0x36: // ROL zp,x
					mem_addr = mem_read(PC++) + x & 255;
					tmp = RAM[ mem_addr ] & 255;
					p_nz = (( tmp << 1 ) & 0xFF ) | p_carry;
					p_carry = tmp >> 7 & 1;
					RAM[ mem_addr ] = (byte)p_nz;
					cycles_left -= 6;
					continue;
				case 0x38: // SEC
					p_carry = 1;
					cycles_left -= 2;
					continue;
				case 0x39: // AND abs,y
					tmp = mem_readw(PC);
					PC += 2;
					a = p_nz = a & mem_read( tmp + y & 0xFFFF );
					cycles_left -= 6;
					continue;
				case 0x3D: // AND abs,x
					tmp = mem_readw(PC);
					PC += 2;
					a = p_nz = a & mem_read( tmp + x & 0xFFFF );
					cycles_left -= 5;
					continue;
				case 0x3E: // ROL abs,x
					tmp = mem_readw(PC) + x & 0xFFFF;
					PC += 2;
					tmp2 = mem_read( tmp );
					p_nz = ( tmp2 << 1 ) & 0xFF | p_carry;
					p_carry = tmp2 >> 7 & 1;
					mem_write( tmp, p_nz );
					cycles_left -= 6;
					continue;
				case 0x40: // RTI
					s = ( s + 1 ) & 0xFF;
					p = RAM[ 0x100 + s ] & 255;
					p_carry = p & 1;
					p_overflow = p << 1;
					p_nz = p & 0x82 ^ 2 | ( p & 2 ) << 30;
					s = ( s + 1 ) & 0xFF;
					// Here the popped bytes are joined straight into PC; the outer loop splits it
					// into bank and offset again.
					PC = RAM[ 0x100 + s ] & 255;
					s = ( s + 1 ) & 0xFF;
					PC += ( RAM[ 0x100 + s ] & 255 ) << 8;
					cycles_left -= 6;
					continue;
				case 0x41: // EOR (zp,x)
					tmp = mem_read(PC++) + x & 255;
					a = p_nz = a ^ mem_read( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 );
					cycles_left -= 2;
					continue;
				case 0x45: // EOR zp
					a = p_nz = a ^ RAM[ mem_read(PC++) ] & 255;
					cycles_left -= 3;
					continue;
				case 0x46: // LSR zp
					tmp = mem_read(PC++);
					tmp2 = RAM[ tmp ] & 255;
					p_nz = tmp2 >> 1;
					p_carry = tmp2 & 1;
					RAM[ tmp ] = (byte)p_nz;
					cycles_left -= 5;
					continue;
				case 0x48: // PHA
					RAM[ 0x100 + s ] = (byte)a;
					s = ( s - 1 ) & 0xFF;
					cycles_left -= 3;
					continue;
				case 0x49: // EOR #
					a = p_nz = a ^ mem_read(PC++);
					cycles_left -= 4;
					continue;
				case 0x4A: // LSR A
					p_nz = a >> 1;
					p_carry = a & 1;
					a = p_nz;
					cycles_left -= 2;
					continue;
				case 0x4C: // JMP abs
					tmp = mem_readw(PC);
					PC = tmp;
					cycles_left -= 3;
					continue;
				case 0x4D: // EOR abs
					mem_addr = mem_readw(PC);
					PC += 2;
					a = p_nz = a ^ mem_read( mem_addr );
					cycles_left -= 4;
					continue;
				case 0x4E: // LSR abs
					mem_addr = mem_readw(PC);
					PC += 2;
					tmp = mem_read( mem_addr );
					p_nz = tmp >> 1;
					p_carry = tmp & 1;
					mem_write( mem_addr, p_nz );
					cycles_left -= 6;
					continue;
				case 0x50: // BVC
					tmp = (byte)mem_read(PC++);
					if( ( p_overflow & 0x80 ) == 0 ) {
						PC += tmp;
						cycles_left -= 3;
					}
					else {
						cycles_left -= 2;
					}
					continue;
				case 0x51: // EOR (zp),y
					tmp = mem_read(PC++);
					a = p_nz = a ^ mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
					cycles_left -= 4;
					continue;
				case 0x55: // EOR zp,x
					a = p_nz = a ^ RAM[ mem_read(PC++) + x & 255 ] & 255;
					cycles_left -= 4;
					continue;
				case 0x56: // LSR zp,x
					mem_addr = mem_read(PC++) + x & 255;
					tmp = RAM[ mem_addr ] & 255;
					p_nz = tmp >> 1;
					p_carry = tmp & 1;
					RAM[ mem_addr ] = (byte)p_nz;
					cycles_left -= 6;
					continue;
				case 0x58: // CLI
					p &= ~0x04;
					cycles_left -= 2;
					continue;
				case 0x59: // EOR abs,y
					tmp = mem_readw(PC);
					PC += 2;
					a = p_nz = a ^ mem_read( tmp + y & 0xFFFF );
					cycles_left -= 6;
					continue;
				case 0x5D: // EOR abs,x
					tmp = mem_readw(PC);
					PC += 2;
					a = p_nz = a ^ mem_read( tmp + x & 0xFFFF );
					cycles_left -= 5;
					continue;
				case 0x5E: // LSR abs,x
					tmp = mem_readw(PC) + x & 0xFFFF;
					PC += 2;
					p_nz = mem_read( tmp );
					p_carry = p_nz & 1;
					p_nz = p_nz >> 1;
					mem_write( tmp, p_nz );
					cycles_left -= 6;
					continue;
				case 0x60: // RTS
					s = ( s + 1 ) & 0xFF;
					PC = RAM[ 0x100 + s ] & 255;
					s = ( s + 1 ) & 0xFF;
					PC += ( ( RAM[ 0x100 + s ] & 255 ) << 8 ) + 1;
					cycles_left -= 6;
					continue;
				case 0x61: // ADC (zp,x)
					tmp = mem_read(PC++) + x & 255;
					tmp2 = mem_read( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 );
					tmp = a + tmp2 + p_carry;
					p_carry = tmp >> 8 & 1;
					p_overflow = ( tmp ^ a ) & ( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 2;
					continue;
				case 0x65: // ADC zp
					tmp = RAM[ mem_read(PC++) ] & 255;
					tmp2 = a + tmp + p_carry;
					p_carry = tmp2 >> 8 & 1;
					p_overflow = ( tmp2 ^ a ) & ( tmp2 ^ tmp );
					a = p_nz = tmp2 & 0xFF;
					cycles_left -= 3;
					continue;
				case 0x66: // ROR zp
					tmp = mem_read(PC++);
					tmp2 = RAM[ tmp ] & 255;
					p_nz = ( tmp2 >> 1 ) | ( p_carry << 7 );
					p_carry = tmp2 & 1;
					RAM[ tmp ] = (byte)p_nz;
					cycles_left -= 5;
					continue;
				case 0x68: // PLA
					s = ( s + 1 ) & 0xFF;
					p_nz = RAM[ 0x100 + s ] & 0xFF;
					a = p_nz;
					cycles_left -= 4;
					continue;
				case 0x69: // ADC #
					tmp = mem_read(PC++);
					tmp2 = a + tmp + p_carry;
					p_carry = tmp2 >> 8 & 1;
					p_overflow = ( tmp2 ^ a ) & ( tmp2 ^ tmp );
					a = p_nz = tmp2 & 0xFF;
					cycles_left -= 4;
					continue;
				case 0x6A: // ROR A
					p_nz = ( a >> 1 ) | ( p_carry << 7 );
					p_carry = a & 1;
					a = p_nz;
					cycles_left -= 2;
					continue;
				case 0x6C: // JMP (abs)
					tmp2 = mem_readw(PC);
					PC += 2;
					PC = mem_readw( tmp2 );
					cycles_left -= 5;
					continue;
				case 0x6D: // ADC abs
					mem_addr = mem_readw(PC);
					PC += 2;
					tmp = mem_read( mem_addr );
					tmp2 = a + tmp + p_carry;
					p_carry = tmp2 >> 8 & 1;
					p_overflow = ( tmp2 ^ a ) & ( tmp2 ^ tmp );
					a = p_nz = tmp2 & 0xFF;
					cycles_left -= 4;
					continue;
				case 0x6E: // ROR abs
					mem_addr = mem_readw(PC);
					PC += 2;
					tmp2 = mem_read( mem_addr );
					p_nz = ( tmp2 >> 1 ) | ( p_carry << 7 );
					p_carry = tmp2 & 1;
					mem_write( mem_addr, p_nz );
					cycles_left -= 6;
					continue;
				case 0x70: // BVS
					tmp = (byte)mem_read(PC++);
					if( ( p_overflow & 0x80 ) != 0 ) {
						PC += tmp;
						cycles_left -= 3;
					}
					else {
						cycles_left -= 2;
					}
					continue;
				case 0x71: // ADC (zp),y
					tmp = mem_read(PC++);
					tmp2 = mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
					tmp = a + tmp2 + p_carry;
					p_carry = tmp >> 8 & 1;
					p_overflow = ( tmp ^ a ) & ( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 4;
					continue;
				case 0x75: // ADC zp,x
					tmp = RAM[ mem_read(PC++) + x & 255 ] & 255;
					tmp2 = a + tmp + p_carry;
					p_carry = tmp2 >> 8 & 1;
					p_overflow = ( tmp2 ^ a ) & ( tmp2 ^ tmp );
					a = p_nz = tmp2 & 0xFF;
					cycles_left -= 4;
					continue;
				case 0x76: // ROR zp,x
					mem_addr = mem_read(PC++) + x & 255;
					tmp2 = RAM[ mem_addr ] & 255;
					p_nz = ( tmp2 >> 1 ) | ( p_carry << 7 );
					p_carry = tmp2 & 1;
					RAM[ mem_addr ] = (byte)p_nz;
					cycles_left -= 6;
					continue;
				case 0x78: // SEI
					p |= 0x04;
					cycles_left -= 2;
					continue;
				case 0x79: // ADC abs,y
					mem_addr = mem_readw(PC);
					PC += 2;
					tmp2 = mem_read( mem_addr + y & 0xFFFF );
					tmp = a + tmp2 + p_carry;
					p_carry = tmp >> 8 & 1;
					p_overflow = ( tmp ^ a ) & ( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 6;
					continue;
				case 0x7D: // ADC abs,x
					mem_addr = mem_readw(PC);
					PC += 2;
					tmp2 = mem_read( mem_addr + x & 0xFFFF );
					tmp = a + tmp2 + p_carry;
					p_carry = tmp >> 8 & 1;
					p_overflow = ( tmp ^ a ) & ( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 5;
					continue;
				case 0x7E: // ROR abs,x
					tmp = ( mem_readw(PC) + x ) & 0xFFFF;
					PC += 2;
					tmp2 = mem_read( tmp );
					p_nz = ( tmp2 >> 1 ) | ( p_carry << 7 );
					p_carry = tmp2 & 1;
					mem_write( tmp, p_nz );
					cycles_left -= 6;
					continue;
				case 0x81: // STA (zp,x)
					tmp = mem_read(PC++) + x & 255;
					mem_write( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8, a );
					cycles_left -= 2;
					continue;
				case 0x84: // STY zp
					RAM[ mem_read(PC++) ] = (byte)y;
					cycles_left -= 3;
					continue;
				case 0x85: // STA zp
					RAM[ mem_read(PC++) ] = (byte)a;
					cycles_left -= 3;
					continue;
				case 0x86: // STX zp
					RAM[ mem_read(PC++) ] = (byte)x;
					cycles_left -= 5;
					continue;
				case 0x88: // DEY
					p_nz = y - 1 & 0xFF;
					y = p_nz;
					cycles_left -= 2;
					continue;
				case 0x89:
					cycles_left -= 4;
					continue;
				case 0x8A: // TXA
					a = p_nz = x;
					cycles_left -= 2;
					continue;
				case 0x8C: // STY abs
					mem_addr = mem_readw(PC);
					PC += 2;
					mem_write( mem_addr, y );
					cycles_left -= 4;
					continue;
				case 0x8D: // STA abs
					mem_addr = mem_readw(PC);
					PC += 2;
					mem_write( mem_addr, a );
					cycles_left -= 4;
					continue;
				case 0x8E: // STX abs
					mem_addr = mem_readw(PC);
					PC += 2;
					mem_write( mem_addr, x );
					cycles_left -= 6;
					continue;
				case 0x90: // BCC
					tmp = (byte)mem_read(PC++);
					if( p_carry == 0 ) {
						PC += tmp;
						cycles_left -= 3;
					}
					else {
						cycles_left -= 2;
					}
					continue;
				case 0x91: // STA (zp),y
					tmp = mem_read(PC++);
					mem_write( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y, a );
					cycles_left -= 4;
					continue;
				case 0x94: // STY zp,x
					RAM[ mem_read(PC++) + x & 255 ] = (byte)y;
					cycles_left -= 4;
					continue;
				case 0x95: // STA zp,x
					RAM[ mem_read(PC++) + x & 255 ] = (byte)a;
					cycles_left -= 4;
					continue;
				case 0x96: // STX zp,y
					RAM[ mem_read(PC++) + y & 255 ] = (byte)x;
					cycles_left -= 6;
					continue;
				case 0x98: // TYA
					a = p_nz = y;
					cycles_left -= 2;
					continue;
				case 0x99: // STA abs,y
					mem_addr = mem_readw(PC);
					PC += 2;
					mem_write( mem_addr + y & 0xFFFF, a );
					cycles_left -= 6;
					continue;
				case 0x9A: // TXS
					s = x;
					p_nz = x;
					cycles_left -= 2;
					continue;
				case 0x9D: // STA abs,x
					mem_addr = mem_readw(PC);
					PC += 2;
					mem_write( mem_addr + x & 0xFFFF, a );
					cycles_left -= 5;
					continue;
				case 0xA0: // LDY #
					p_nz = y = mem_read(PC++);
					cycles_left -= 2;
					continue;
				case 0xA1: // LDA (zp,x)
					tmp = mem_read(PC++) + x & 255;
					p_nz = mem_read( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 );
					a = p_nz;
					cycles_left -= 2;
					continue;
				case 0xA2: // LDX #
					p_nz = x = mem_read(PC++);
					cycles_left -= 2;
					continue;
				case 0xA4: // LDY zp
					p_nz = y = RAM[ mem_read(PC++) ] & 255;
					cycles_left -= 3;
					continue;
				case 0xA5: // LDA zp
					p_nz = a = RAM[ mem_read(PC++) ] & 255;
					cycles_left -= 3;
					continue;
				case 0xA6: // LDX zp
					p_nz = x = RAM[ mem_read(PC++) ] & 255;
					cycles_left -= 5;
					continue;
				case 0xA8: // TAY
					y = a;
					p_nz = a;
					cycles_left -= 2;
					continue;
				case 0xA9: // LDA #
					p_nz = a = mem_read(PC++);
					cycles_left -= 4;
					continue;
				case 0xAA: // TAX
					x = a;
					p_nz = a;
					cycles_left -= 2;
					continue;
				case 0xAC: // LDY abs
					mem_addr = mem_readw(PC);
					PC += 2;
					p_nz = y = mem_read( mem_addr );
					cycles_left -= 4;
					continue;
				case 0xAD: // LDA abs
					mem_addr = mem_readw(PC);
					PC += 2;
					p_nz = a = mem_read( mem_addr );
					cycles_left -= 4;
					continue;
				case 0xAE: // LDX abs
					mem_addr = mem_readw(PC);
					PC += 2;
					p_nz = x = mem_read( mem_addr );
					cycles_left -= 6;
					continue;
				case 0xB0: // BCS
					tmp = (byte)mem_read(PC++);
					if( p_carry != 0 ) {    // branch taken
						PC += tmp;
						cycles_left -= 3;
					}
					else {                    // not taken
						cycles_left -= 2;
					}
					continue;
				case 0xB1: // LDA (zp),y
					tmp = mem_read(PC++);
					p_nz = a = mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
					cycles_left -= 4;
					continue;
				case 0xB4: // LDY zp,x
					p_nz = y = RAM[ mem_read(PC++) + x & 255 ] & 255;
					cycles_left -= 4;
					continue;
				case 0xB5: // LDA zp,x
					p_nz = a = RAM[ mem_read(PC++) + x & 255 ] & 255;
					cycles_left -= 4;
					continue;
				case 0xB6: // LDX zp,y
					p_nz = x = RAM[ mem_read(PC++) + y & 255 ] & 255;
					cycles_left -= 6;
					continue;
				case 0xB8: // CLV
					p_overflow = 0;
					cycles_left -= 2;
					continue;
				case 0xB9: // LDA abs,y
					tmp = mem_readw(PC);
					PC += 2;
					p_nz = a = mem_read( ( tmp + y ) & 0xFFFF );
					cycles_left -= 6;
					continue;
				case 0xBA: // TSX
					p_nz = x = s;
					cycles_left -= 2;
					continue;
				case 0xBC: // LDY abs,x
					tmp = mem_readw(PC);
					PC += 2;
					p_nz = y = mem_read( ( tmp + x ) & 0xFFFF );
					cycles_left -= 4;
					continue;
				case 0xBD: // LDA abs,x
					tmp = mem_readw(PC);
					PC += 2;
					a = p_nz = mem_read( ( tmp + x ) & 0xFFFF );
					cycles_left -= 5;
					continue;
				case 0xBE: // LDX abs,y
					tmp = mem_readw(PC);
					PC += 2;
					x = p_nz = mem_read( ( tmp + y ) & 0xFFFF );
					cycles_left -= 6;
					continue;
				case 0xC0: // CPY #
					tmp = y - mem_read(PC++);
					p_carry = ( ~tmp >> 8 ) & 1;
					p_nz = tmp & 0xFF;
					cycles_left -= 2;
					continue;
				case 0xC1: // CMP (zp,x)
					tmp = mem_read(PC++) + x & 255;
					tmp2 = a - mem_read( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 );
					p_carry = ( ~tmp2 >> 8 ) & 1;
					p_nz = tmp2 & 0xFF;
					cycles_left -= 2;
					continue;
				case 0xC4: // CPY zp
					tmp = y - ( RAM[ mem_read(PC++) ] & 255 );
					p_carry = ( ~tmp >> 8 ) & 1;
					p_nz = tmp & 0xFF;
					cycles_left -= 3;
					continue;
				case 0xC5: // CMP zp
					tmp = a - ( RAM[ mem_read(PC++) ] & 255 );
					p_carry = ( ~tmp >> 8 ) & 1;
					p_nz = tmp & 0xFF;
					cycles_left -= 3;
					continue;
				case 0xC6: // DEC zp
					tmp = mem_read(PC++);
					tmp2 = ( RAM[ tmp ] & 255 ) - 1;
					p_nz = tmp2 & 0xFF;
					RAM[ tmp ] = (byte)p_nz;
					cycles_left -= 5;
					continue;
				case 0xC8: // INY
					p_nz = y + 1 & 0xFF;
					y = p_nz;
					cycles_left -= 2;
					continue;
				case 0xC9: // CMP #
					tmp = a - mem_read(PC++);
					p_carry = ( ~tmp >> 8 ) & 1;
					p_nz = tmp & 0xFF;
					cycles_left -= 4;
					continue;
				case 0xCA: // DEX
					p_nz = x - 1 & 0xFF;
					x = p_nz;
					cycles_left -= 2;
					continue;
				case 0xCC: // CPY abs
					tmp = mem_readw(PC);
					PC += 2;
					tmp2 = y - mem_read( tmp );
					p_carry = ( ~tmp2 >> 8 ) & 1;
					p_nz = tmp2 & 0xFF;
					cycles_left -= 4;
					continue;
				case 0xCD: // CMP abs
					tmp = mem_readw(PC);
					PC += 2;
					tmp2 = a - mem_read( tmp );
					p_carry = ( ~tmp2 >> 8 ) & 1;
					p_nz = tmp2 & 0xFF;
					cycles_left -= 4;
					continue;
				case 0xCE: // DEC abs
					mem_addr = mem_readw(PC);
					PC += 2;
					tmp2 = mem_read( mem_addr ) - 1;
					p_nz = tmp2 & 0xFF;
					mem_write( mem_addr, p_nz );
					cycles_left -= 6;
					continue;
				case 0xD0: // BNE
					tmp = (byte)mem_read(PC++);
					if( p_nz > 0 ) {
						PC += tmp;
						cycles_left -= 3;
					}
					else {
						cycles_left -= 2;
					}
					continue;
				case 0xD1: // CMP (zp),y
					tmp = mem_read(PC++);
					tmp2 = a - mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
					p_carry = ( ~tmp2 >> 8 ) & 1;
					p_nz = tmp2 & 0xFF;
					cycles_left -= 4;
					continue;
				case 0xD5: // CMP zp,x
					tmp2 = a - ( RAM[ mem_read(PC++) + x & 255 ] & 255 );
					p_carry = ( ~tmp2 >> 8 ) & 1;
					p_nz = tmp2 & 0xFF;
					cycles_left -= 4;
					continue;
				case 0xD6: // DEC zp,x
					mem_addr = mem_read(PC++) + x & 255;
					tmp2 = ( RAM[ mem_addr ] & 255 ) - 1;
					p_nz = tmp2 & 0xFF;
					RAM[ mem_addr ] = (byte)p_nz;
					cycles_left -= 6;
					continue;
				case 0xD8: // CLD
					p &= ~0x08;
					cycles_left -= 2;
					continue;
				case 0xD9: // CMP abs,y
					tmp = mem_readw(PC);
					PC += 2;
					tmp2 = a - mem_read( ( tmp + y ) & 0xFFFF );
					p_carry = ( ~tmp2 >> 8 ) & 1;
					p_nz = tmp2 & 0xFF;
					cycles_left -= 6;
					continue;
				case 0xDD: // CMP abs,x
					tmp = mem_readw(PC);
					PC += 2;
					tmp2 = a - mem_read( ( tmp + x ) & 0xFFFF );
					p_carry = ( ~tmp2 >> 8 ) & 1;
					p_nz = tmp2 & 0xFF;
					cycles_left -= 5;
					continue;
				case 0xDE: // DEC abs,x
					tmp = ( mem_readw(PC) + x ) & 0xFFFF;
					PC += 2;
					tmp2 = mem_read( tmp ) - 1;
					p_nz = tmp2 & 0xFF;
					mem_write( tmp, p_nz );
					cycles_left -= 6;
					continue;
				case 0xE0: // CPX #
					tmp = x - mem_read(PC++);
					p_carry = ( ~tmp >> 8 ) & 1;
					p_nz = tmp & 0xFF;
					cycles_left -= 2;
					continue;
				case 0xE1: // SBC (zp,x)
					tmp = mem_read(PC++) + x & 255;
					tmp2 = mem_read( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 );
					tmp = a - tmp2 - 1 + p_carry;
					p_carry = ( ~tmp >> 8 ) & 1;
					p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 2;
					continue;
				case 0xE4: // CPX zp
					tmp = x - ( RAM[ mem_read(PC++) ] & 255 );
					p_carry = ( ~tmp >> 8 ) & 1;
					p_nz = tmp & 0xFF;
					cycles_left -= 3;
					continue;
				case 0xE5: // SBC zp
					tmp2 = RAM[ mem_read(PC++) ] & 255;
					tmp = a - tmp2 - 1 + p_carry;
					p_carry = ( ~tmp >> 8 ) & 1;
					p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 3;
					continue;
				case 0xE6: // INC zp
					tmp = mem_read(PC++);
					tmp2 = ( RAM[ tmp ] & 255 ) + 1;
					p_nz = tmp2 & 0xFF;
					RAM[ tmp ] = (byte)p_nz;
					cycles_left -= 5;
					continue;
				case 0xE8: // INX
					p_nz = x + 1 & 0xFF;
					x = p_nz;
					cycles_left -= 2;
					continue;
				case 0xE9: // SBC #
					tmp2 = mem_read(PC++);
					tmp = a - tmp2 - 1 + p_carry;
					p_carry = ( ~tmp >> 8 ) & 1;
					p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 4;
					continue;
				case 0xEA: // NOP
					cycles_left -= 2;
					continue;
				case 0xEC: // CPX abs
					tmp = mem_readw(PC);
					PC += 2;
					tmp2 = x - mem_read( tmp );
					p_carry = ( ~tmp2 >> 8 ) & 1;
					p_nz = tmp2 & 0xFF;
					cycles_left -= 4;
					continue;
				case 0xED: // SBC abs
					tmp = mem_readw(PC);
					PC += 2;
					tmp2 = mem_read( tmp );
					tmp = a - tmp2 - 1 + p_carry;
					p_carry = ( ~tmp >> 8 ) & 1;
					p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 4;
					continue;
				case 0xEE: // INC abs
					mem_addr = mem_readw(PC);
					PC += 2;
					tmp2 = mem_read( mem_addr );
					p_nz = ( tmp2 + 1 ) & 0xFF;
					mem_write( mem_addr, p_nz );
					cycles_left -= 6;
					continue;
				case 0xF0: // BEQ
					tmp = (byte)mem_read(PC++);
					if( p_nz <= 0 ) {
						PC += tmp;
						cycles_left -= 3;
					}
					else {
						cycles_left -= 2;
					}
					continue;
				case 0xF1: // SBC (zp),y
					tmp = mem_read(PC++);
					tmp2 = mem_read( ( RAM[ tmp ] & 255 | ( RAM[ tmp + 1 ] & 255 ) << 8 ) + y );
					tmp = a - tmp2 - 1 + p_carry;
					p_carry = ( ~tmp >> 8 ) & 1;
					p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 4;
					continue;
				case 0xF5: // SBC zp,x
					tmp2 = RAM[ mem_read(PC++) + x & 255 ] & 255;
					tmp = a - tmp2 - 1 + p_carry;
					p_carry = ( ~tmp >> 8 ) & 1;
					p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 4;
					continue;
				case 0xF6: // INC zp,x
					mem_addr = mem_read(PC++) + x & 255;
					tmp2 = ( RAM[ mem_addr ] & 255 ) + 1;
					p_nz = tmp2 & 0xFF;
					RAM[ mem_addr ] = (byte)p_nz;
					cycles_left -= 6;
					continue;
				case 0xF8: // SED
					p |= 0x08;
					cycles_left -= 2;
					continue;
				case 0xF9: // SBC abs,y
					tmp = mem_readw(PC);
					PC += 2;
					tmp2 = mem_read( ( tmp + y ) & 0xFFFF );
					tmp = a - tmp2 - 1 + p_carry;
					p_carry = ( ~tmp >> 8 ) & 1;
					p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 6;
					continue;
				case 0xFD: // SBC abs,x
					tmp = mem_readw(PC);
					PC += 2;
					tmp2 = mem_read( ( tmp + x ) & 0xFFFF );
					tmp = a - tmp2 - 1 + p_carry;
					p_carry = ( ~tmp >> 8 ) & 1;
					p_overflow = ( tmp ^ a ) & ~( tmp ^ tmp2 );
					a = p_nz = tmp & 0xFF;
					cycles_left -= 5;
					continue;
				case 0xFE: // INC abs,x
					mem_addr = ( mem_readw(PC) + x ) & 0xFFFF;
					PC += 2;
					tmp2 = mem_read( mem_addr );
					p_nz = ( tmp2 + 1 ) & 0xFF;
					mem_write( mem_addr, p_nz );
					cycles_left -= 6;
					continue;

				default:
					System.err.println("unknown opc=" + Integer.toHexString(opc));
					continue;
				}
			}
			// Reached only when the inner loop ends normally: the locals are written back, the
			// flags are packed, and the zero or negative remainder is carried into cycles_pending.
			A = a;
			X = x;
			Y = y;
			S = s;
			P = makeP(p, p_carry, p_overflow, p_nz);
			cycles_pending = cycles_left;
			return;
		}
	}

	/**
	 * Packs the split flags into P. It keeps bits 2-5 of p, takes C from bit 0 of p_carry, V from
	 * bit 7 of p_overflow into bit 6 and N from bit 7 of p_nz, and sets Z when p_nz is zero or
	 * negative. For example, p = 0x04, carry 1, overflow 0x80 and p_nz 0 give 0x47.
	 */
	private final int makeP(int p, int p_carry, int p_overflow, int p_nz) {
		p = p & 0x3C | ( ( p_carry & 1 ) | p_overflow >> 1 & 64 | p_nz & 128 );
		if ( p_nz <= 0 ) p |=  2;
		return p;
	}

	/**
	 * Writes RAM, then the ROM index of each of cpu_map[4..7] (found by reference; -1 if the page
	 * is not a ROM array), then the seven CPU values as ints. cpu_state_load() reads them back in
	 * the same order.
	 */
	private final void cpu_state_save(final DataOutputStream out)
			throws IOException {

		out.write(RAM);
		for(int i = 4; i < 8; i++) {
			out.writeInt(get_index(cpu_map[i], ROM));
		}
		out.writeInt(cycles_pending); //cycle count
		out.writeInt(A); //accumulator
		out.writeInt(X); //X index
		out.writeInt(Y); // Y index
		out.writeInt(S); //stack pointer
		out.writeInt(PC); //program counter
		out.writeInt(P); //flags
	}

	private final void cpu_state_load(final DataInputStream in)
			throws IOException {
		in.read(RAM);
		for(int i = 4; i < 8; i++) {
			// Pages are restored as references into ROM, so the same cartridge must already be
			// loaded.
			cpu_map[i]= ROM[in.readInt()];
		}
		cycles_pending = in.readInt(); //cycle count
		A = in.readInt(); //accumulator
		X = in.readInt(); //X index
		Y = in.readInt(); // Y index
		S = in.readInt(); //stack pointer
		PC = in.readInt(); //program counter
		P = in.readInt(); //flags
	}
	//--------------------------------------------------------------------
	// PPU
	//--------------------------------------------------------------------

	private final void ppu_init() {
		VRAM = new byte[13][1024];

		// Slots 0-7 start on the pattern RAM pages. Slots 8-11 stay null until ppu_reset() applies
		// the header mirroring.
		ppu_map = new byte[12][];
		spr_ram = new int[ 0x100 ];
		pal_ram = new int[ 0x20 ];
		ppu_addr_inc = 1;
		line_buf = new byte[ 272 ];  // 256 pixels plus room for the x scroll

		// 512 patterns times 8 lines.
		patpix = new int[4096];
		patdirty = new boolean[512];
		// Sixteen entries, one for each line of the tallest sprite.
		sprite_hit = new boolean[16];

		zero_array = new byte[ 272 ];
		// One true flag per pattern, so a single copy marks every pattern dirty.
		true_array = new boolean[ 512 ];

		for ( int i = 0; i < true_array.length; ++i ) {
			true_array[ i ] = true;
		}

		for(int i = 0; i < 0x400; i++){
			VRAM[12][i] = (byte) 255;
		}

		for(int i = 0; i < 8; i++) {
			ppu_map[i] = VRAM[i];
		}
	}

	/**
	 * Puts a 1K pattern page into slot 0-7. With VROM, the page wraps to the VROM size; for
	 * example, one 8K bank gives 8 pages, so page 9 selects page 1. Without VROM, page indexes
	 * VRAM directly. The slot's 64 patterns are then marked dirty, because their bytes changed.
	 */
	public final void ppu_set_bank( int slot, int page ) {
		// if there is VROM, use that. Else default to VRAM
		if ( num_8k_VROM_banks != 0 ) {
			ppu_map[slot] = VROM[ page % ( num_8k_VROM_banks << 3 ) ];
		}
		else {
			ppu_map[slot] = VRAM[page];

		}
		patdirty( slot );
	}

	/**
	 * Like ppu_set_bank(), but always takes the page from VRAM, even when VROM exists.
	 */
	public final void ppu_set_vram_bank( int slot, int page ) {
		ppu_map[slot] = VRAM[page];
		patdirty( slot );
	}

	/**
	 * Horizontal mirroring makes slots 8 and 9 share page 8 and slots 10 and 11 share page 9, so
	 * $2000 and $2400 show the same bytes. Vertical mirroring pairs $2000 with $2800. Four-screen
	 * gives each slot its own page.
	 */
	public final void ppu_set_mirroring( int mirror_type ) {
		switch( mirror_type ) {
		case MIRROR_HORIZ:
			ppu_set_mirroring( 0, 0, 1, 1 );
			break;

		case MIRROR_VERT:
			ppu_set_mirroring( 0, 1, 0, 1 );
			break;

		case MIRROR_FOUR_SCREEN:
			ppu_set_mirroring( 0, 1, 2, 3 );
			break;
		}
	}

	/**
	 * Each argument, 0-3, selects one of the nametable pages 8-11 for the corresponding slot.
	 */
	public final void ppu_set_mirroring( int nt0, int nt1, int nt2, int nt3 ) {
		ppu_map[8 ] = VRAM[ nt0 + 8 ];
		ppu_map[9 ] = VRAM[ nt1 + 8 ];
		ppu_map[10] = VRAM[ nt2 + 8 ];
		ppu_map[11] = VRAM[ nt3 + 8 ];
	}

	/**
	 * Applies the header mirroring and marks all patterns dirty, because ppu_map may have changed
	 * underneath the cache.
	 */
	private final void ppu_reset() {
		ppu_set_mirroring(mirroring);
		System.arraycopy( true_array, 0, patdirty, 0, 512 );
	}

	private final void ppu_start_frame() {
		current_frame_line = 0;
		// reload the VRAM address when background or sprites are shown
		if( ( PPU_R1 & 0x18 ) != 0 ) loopy_v = loopy_t;
		// This decision holds for the whole frame: every visible line and endFrame() follow it.
		render_frame = startFrame();
	}

	private final void ppu_end_frame() {
		// Skipped frames end without updating any timing.
		endFrame(render_frame);
	}

	private final void ppu_start_vblank() {
		PPU_R2 |= 0x80;	// set VBLANK_FLAG
	}

	private final void ppu_end_vblank() {
		// 0x3F clears VBlank and sprite 0 hit and keeps bit 5.
		PPU_R2 &= 0x3F;	// reset sprite0/VBLANK_FLAG flags
	}

	/**
	 * Handles one of the 240 visible lines. The background must be drawn before the sprites,
	 * because render_spr() reads line_buf for priority and for the sprite 0 hit.
	 */
	private final void ppu_do_scanline_and_draw() {
		// only lines 8..231 are drawn
		final boolean render_u = render_frame && current_frame_line >= 8 && current_frame_line < 232;

		// The horizontal reset and the step to the next line happen only while background or
		// sprites are enabled, so scrolling stays frozen otherwise.
		if( ( PPU_R1 & 0x18 ) != 0 ) {
			loopy_scanline_start();

			if ( render_u ) {
				render_bg();
			}

			if( ( PPU_R1 & 0x10 ) != 0 ) {
				if(render_u) {
					render_spr();
				}
				else {
					norender_spr();
				}
			}

			// advance to next line
			loopy_next_line();
		}

		if( render_u ) {
			// The 224 drawn lines fill gui.fb rows 0-223.
			setPixels( current_frame_line, line_buf, loopy_x );
		}
		current_frame_line++;
	}

	private final boolean ppu_NMI_enabled() {
		// Bit 7 of $2000.
		return (PPU_R0 & 0x80) != 0 ? true : false;
	}

	private final void ppu_rgb() {
	}

	private final void ppu_set_palette( final int addr, final int val ) {
		// pal_ram keeps the raw number for $2007 reads and state saving; cur_palette receives the
		// resulting colour.
		pal_ram[addr] = val;
		setPalette(addr, val);
	}

	/**
	 * Marks the newly chosen table's 256 patterns dirty only when the address changes; 0x1000 >> 4
	 * = 256, so the upper table holds patterns 256-511.
	 */
	private final void ppu_set_bg_pattern_table_addr( final int bg_pattern_table_addr ) {
		if (this.bg_pattern_table_addr != bg_pattern_table_addr) {
			this.bg_pattern_table_addr = bg_pattern_table_addr;
			System.arraycopy(true_array, 0, patdirty, bg_pattern_table_addr >> 4, 256);
		}
	}

	private final void ppu_set_spr_pattern_table_addr( final int spr_pattern_table_addr ) {
		if (this.spr_pattern_table_addr != spr_pattern_table_addr) {
			this.spr_pattern_table_addr = spr_pattern_table_addr;
			System.arraycopy(true_array, 0, patdirty, spr_pattern_table_addr >> 4, 256);
		}
	}

	/**
	 * Writes VRAM pages 0-11, then for each ppu_map slot a flag and an index: true with a VROM
	 * index if the slot points into VROM, otherwise false with its VRAM index. Sprite RAM, palette
	 * and registers follow as ints.
	 */
	private final void ppu_state_save(DataOutputStream out) throws IOException{
		//VRAM
		for(int i = 0; i < 12; i++) {
			out.write(VRAM[i]);
		}
		//ppu_map
		for(int i = 0; i < 12; i++) {
			int index;
			// get_index() returns -1 when VROM is null, so cartridges without VROM take the VRAM
			// branch.
			if((index = get_index(ppu_map[i], VROM)) != -1) {
				out.writeBoolean(true);
				out.writeInt(index);
			}
			else {
				out.writeBoolean(false);
				out.writeInt(get_index(ppu_map[i], VRAM));
			}
		}
		//spr_ram
		for(int i = 0; i < spr_ram.length; i++) {
			out.writeInt(spr_ram[i]);
		}
		//pal_ram
		for(int i = 0; i < pal_ram.length; i++) {
			out.writeInt(pal_ram[i]);
		}
		out.writeInt(PPU_R0);
		out.writeInt(PPU_R1);
		out.writeInt(PPU_R2);
		out.writeInt(bg_pattern_table_addr);
		out.writeInt(spr_pattern_table_addr);
		out.writeInt(ppu_addr_inc);
		out.writeBoolean(toggle_2005_2006);
		out.writeInt(loopy_t);
		out.writeInt(loopy_v);
		out.writeInt(loopy_x);
		out.writeInt(spr_ram_rw_ptr);
		out.writeInt(read_2007_buffer);
	}

	/**
	 * Reads back in the order that ppu_state_save() wrote. The palette goes through
	 * ppu_set_palette() so cur_palette is rebuilt, and all patterns are marked dirty because
	 * patpix is not saved.
	 */
	private final void ppu_state_load(final DataInputStream in) throws IOException{
		//VRAM
		for(int i = 0; i < 12; i++) {
			in.read(VRAM[i]);
		}
		//ppu_map
		for(int i = 0; i < 12; i++) {
			int index;
			byte[][] bytes;
			if(in.readBoolean()) {
				bytes = VROM;
			}
			else {
				bytes = VRAM;
			}
			index = in.readInt();
			ppu_map[i] = bytes[index];
		}

		//spr_ram
		for(int i = 0; i < spr_ram.length; i++) {
			spr_ram[i] = in.readInt();
		}
		//pal_ram
		for(int i = 0; i < pal_ram.length; i++) {
			ppu_set_palette(i, in.readInt());
		}
		PPU_R0 = in.readInt();
		PPU_R1 = in.readInt();
		PPU_R2 = in.readInt();
		bg_pattern_table_addr = in.readInt();
		spr_pattern_table_addr = in.readInt();
		ppu_addr_inc = in.readInt();
		toggle_2005_2006 = in.readBoolean();
		loopy_t = in.readInt();
		loopy_v = in.readInt();
		loopy_x = in.readInt();
		spr_ram_rw_ptr = in.readInt();
		read_2007_buffer = in.readInt();

		System.arraycopy(true_array, 0, patdirty, 0, 512);
	}

	/**
	 * 64480 is 0xFBE0 and 1055 is 0x41F. Coarse X and the horizontal nametable bit come from
	 * loopy_t, and all other bits of loopy_v stay as they are.
	 */
	private final void loopy_scanline_start() {
		// copy the horizontal position bits from loopy_t
		loopy_v = loopy_v & 64480 | loopy_t & 1055;
	}

	/**
	 * Moves loopy_v down one pixel row. Fine Y (bits 12-14) counts up to 7, then resets and coarse
	 * Y advances. Coarse Y 29 (0x3A0) wraps to 0 and flips nametable bit 11; coarse Y 31 wraps
	 * without flipping. For example, fine 7 and coarse 29 in $2000 become fine 0 and coarse 0 in
	 * $2800.
	 */
	private final void loopy_next_line() {
		if( ( loopy_v & 0x7000) == 0x7000 ) {
			loopy_v = loopy_v & 0x8FFF;
			if( ( loopy_v & 0x03E0 ) ==  0x03A0 ) {
				loopy_v =( loopy_v ^ 0x0800 ) & 0xFC1F;
			}
			else {
				if ( ( loopy_v & 0x03E0 ) == 0x3E0 )  loopy_v = loopy_v & 0xFC1F;
				else                                  loopy_v += 0x0020;
			}
		}
		else { loopy_v += 0x1000; }
	}

	/**
	 * The address must be below $3000, because address >> 10 selects one of the 12 slots.
	 */
	private final int  ppu_read_vram( int address ) {
		return ppu_map[ address >> 10 ][ address & 0x3FF ] & 255;
	}

	// mark all patterns of a 1K pattern page as dirty
	private final void  patdirty( int pattern_num_src ) {
		// Slots 8 and up hold nametables, which have no cached patterns. A 1K slot holds 64
		// patterns of 16 bytes, so slot n covers patterns n*64 to n*64+63.
		if ( pattern_num_src < 8 ) {
			for ( int address = ( pattern_num_src << 6), max = address + 64; address < max; address++ ) {
				patdirty[ address ]=true;
			}
		}
	}

	// rebuild the cached lines of one pattern: 4 bits per pixel, leftmost pixel in the highest nibble
	private final void updatepatpix( int pattern ) {
		// Pattern n takes 16 bytes at n*16: plane 0 in the first 8 bytes and plane 1 in the next
		// 8. Bits are taken from bit 0 upward and shifted left, so bit 7 of the planes lands in
		// the lowest nibble, which render_bg() writes to the leftmost position.
		int address = pattern << 4;
		for ( int line = 0; line < 8; line++ ) {
			int low = ppu_read_vram( address + line );
			int high = ppu_read_vram( address + line + 8 ) << 1;
			int pixels = 0;
			for ( int bit = 0; bit < 8; bit++ ) {
				int color = low & 1 | high & 2;
				pixels = pixels << 4 | color;
				// Adding 0xC only on opaque pixels lets the renderer's mask add attribute bits
				// without colouring transparent ones. For example, colour 2 becomes 0xE, and 0xE &
				// 0xB gives palette index 10 under attribute 2.
				if ( color != 0 ) {
					pixels |= 0xC;	// opaque pixels keep all attribute bits
				}
				low >>= 1;
				high >>= 1;
			}
			patpix[ pattern << 3 | line ] = pixels;
		}
		patdirty[ pattern ] = false;
	}

	/**
	 * Fills line_buf with 33 tiles of background palette indexes for the row in loopy_v, starting
	 * at its coarse X. When R1 bit 3 is clear, it zeroes 272 bytes instead.
	 */
	private final void  render_bg() {
		if( ( PPU_R1 & 8 ) == 0 ) {
			System.arraycopy( zero_array, 0, line_buf, 0, 272 );
			return;
		}

		// Fields are copied into locals before the tile loop.
		final int bg_pattern_table_addr = this.bg_pattern_table_addr;
		final int loopy_v = this.loopy_v;
		final boolean[] patdirty = this.patdirty;
		final int[] patpix = this.patpix;
		final boolean latch_mapper = this.latch_mapper;
		final byte[] line_buf = this.line_buf;

		int coarseX = loopy_v & 0x1F;
		int coarseY = ( loopy_v & 0x3E0 ) >> 5;
		// The name byte's address is $2000 plus the low 12 bits of loopy_v: nametable, coarse Y
		// and coarse X.
		int nameAddr = 0x2000 + ( loopy_v & 0xFFF );
		// The attribute table sits at offset $3C0 of the same nametable. Each byte covers 4x4
		// tiles, so the row offset is coarseY / 4 * 8 and the column is coarseX / 4.
		int attrAddr = 0x23C0 + ( loopy_v & 0xC00 ) + ( ( coarseY & 0xFFFC ) << 1 ) + ( coarseX >> 2 );

		// Each attribute byte holds four 2-bit palettes. Bit 1 of coarse Y and of coarse X selects
		// a shift of 0, 2, 4 or 6, and << 2 with & 12 leaves the palette in bits 2-3. For example,
		// byte 0xE4 with coarse Y bit 1 set gives (0x390 >> 4) & 12 = 8, palette 2.
		int attributeShiftBits = ( coarseY & 2 ) << 1;
		int attributeBits = ppu_read_vram( attrAddr ) << 2 >> ( attributeShiftBits | coarseX & 2 ) & 12;
		int pos = 0;

		// 33 tiles so the fine x scroll can be applied when copying the line
		for ( int T = 0; T < 33; T++ ) {
			// Fine Y, bits 12-14 of loopy_v, selects the row inside the 16-byte tile.
			int patternAddr = bg_pattern_table_addr + ( ppu_read_vram( nameAddr ) << 4 ) + ( ( loopy_v & 0x7000 ) >> 12 );
			int pattern = patternAddr >> 4;
			if ( patdirty[ pattern ] ) {
				updatepatpix( pattern );
			}
			int pixels = patpix[ pattern << 3 | ( loopy_v & 0x7000 ) >> 12 ];
			if ( latch_mapper ) {
				mapper.latch( patternAddr );
			}
			// OR-ing 3 keeps both colour bits of each nibble, so the mask turns a pattern nibble
			// into a palette index 0-15.
			attributeBits |= 3;
			// Each byte takes one nibble; the mask drops the neighbouring pixels' bits.
			line_buf[ pos     ] = (byte)( attributeBits & pixels );
			line_buf[ pos + 1 ] = (byte)( attributeBits & pixels >> 4 );
			line_buf[ pos + 2 ] = (byte)( attributeBits & pixels >> 8 );
			line_buf[ pos + 3 ] = (byte)( attributeBits & pixels >> 12 );
			line_buf[ pos + 4 ] = (byte)( attributeBits & pixels >> 16 );
			line_buf[ pos + 5 ] = (byte)( attributeBits & pixels >> 20 );
			line_buf[ pos + 6 ] = (byte)( attributeBits & pixels >> 24 );
			line_buf[ pos + 7 ] = (byte)( attributeBits & pixels >> 28 );
			pos += 8;
			coarseX++;
			nameAddr++;

			// The attribute palette changes every 2 tiles, the attribute byte every 4 tiles and
			// the nametable every 32 tiles.
			if ( ( coarseX & 0x01 ) == 0x00 ) {
				if ( ( coarseX & 0x03 ) == 0x00 ) {
					if ( ( coarseX & 0x1F ) == 0x00 ) {
						// wrap into the horizontally adjacent nametable
						nameAddr = ( nameAddr ^ 0x0400 ) - 0x20;
						// attrAddr goes back 8 here, and the increment below brings it to column 0
						// of the other nametable.
						attrAddr = ( attrAddr ^ 0x0400 ) - 0x08;
						coarseX -= 0x20;
					}
					attrAddr ++;
				}
				attributeBits = ppu_read_vram( attrAddr ) << 2 >> ( attributeShiftBits | coarseX & 2 ) & 12;
			}
		}
	}

	/**
	 * Draws the sprites on current_frame_line over the background in line_buf and ORs overflow and
	 * sprite 0 hit into PPU_R2.
	 */
	private final void  render_spr() {
		final int[] spr_ram = this.spr_ram;
		final int x_shift = loopy_x;

		final boolean latch_mapper = this.latch_mapper;
		final boolean[] patdirty = this.patdirty;
		final int[] patpix = this.patpix;
		final byte[] line_buf = this.line_buf;

		int status = PPU_R2;

		int sprites_to_draw = 0;
		// R0 bit 5 selects 8x16 sprites.
		final int SPR_HEIGHT = ( PPU_R0 & 0x20 ) != 0 ? 16 : 8;

		// index 64 visits sprite 0 first, only to test for the sprite 0 hit
		for ( int i = 64; i >= 0; i-- ) {
			// Counting down from 63 draws higher-numbered sprites first, so lower numbers
			// overwrite them; i & 63 maps 64 to sprite 0. Each 4-byte entry holds Y, tile,
			// attributes and X.
			int spr1 = ( i & 63 ) << 2;
			// A sprite's first line is its Y value plus 1, so line is the row inside the sprite.
			int line = current_frame_line - ( spr_ram[ spr1 ] + 1 );
			if ( line >= 0 && line < SPR_HEIGHT ) {
				sprites_to_draw++;
				if ( sprites_to_draw > 8 ) {
					status |= 0x20;   // sprite overflow
				}

				int c = spr_ram[ spr1 + 1 ];
				int p = spr_ram[ spr1 + 2 ];

				boolean flip_v = ( p & 0x80 ) != 0;
				boolean flip_h = ( p & 0x40 ) != 0;
				boolean behind = ( p & 0x20 ) != 0;

				int L = line;
				// X is offset by loopy_x because setPixels() reads line_buf from that offset.
				int SprXpos = spr_ram[ spr1 + 3 ] + x_shift;
				if ( flip_v ) {
					L = SPR_HEIGHT - 1 - L;
				}

				if ( latch_mapper ) {
					mapper.latch( c << 4 );
				}

				if ( SPR_HEIGHT == 16 ) {
					// bit 0 selects the pattern table, the lower half uses the next tile
					if ( ( c & 1 ) != 0 ) {
						// For example, tile 0x25 uses patterns 0x124 (top) and 0x125 (bottom) from
						// the $1000 table, and tile 0x24 uses 0x24 and 0x25 from $0000.
						c += 256;
						if ( L < 8 ) {
							c--;
						}
					}
					else if ( L >= 8 ) {
						c++;
					}
				}
				else {
					// 8x8 sprites take their table from R0 bit 3.
					c += spr_pattern_table_addr >> 4;
				}

				if ( patdirty[ c ] ) {
					updatepatpix( c );
				}

				// L & 7 picks the line inside the chosen tile.
				int w = patpix[ c << 3 | L & 7 ];
				// Sprite palettes are entries 16-31. Attribute bits 0-1 choose a group of four;
				// for example, 2 gives 24.
				int colorBase = ( ( p & 3 ) << 2 ) + 16;

				// This pass only tests for a hit: the bit is set when this line of sprite 0 has
				// any opaque pixel and any of the 8 background bytes under it is non-zero. The
				// result is kept in sprite_hit for skipped frames.
				if ( i == 64 ) {
					sprite_hit[ line ] = false;
					if ( w != 0 ) {
						for ( int j = 0; j < 8; j++ ) {
							if ( line_buf[ SprXpos + j ] != 0 ) {
								status |= 0x40;
								sprite_hit[ line ] = true;
								break;
							}
						}
					}
				}
				else {
					for ( int j = 0; j < 8; j++ ) {
						// Flipping reverses the nibble order, with shifts running from 28 downward
						// instead of 0 upward.
						int color = w >> ( flip_h ? 28 - ( j << 2 ) : j << 2 ) & 3;
						// sprites behind the background only show on transparent pixels
						if ( color != 0 && ( !behind || line_buf[ SprXpos + j ] == 0 ) ) {
							line_buf[ SprXpos + j ] = (byte)( colorBase | color );
						}
					}
				}
			}
		}
		// Overflow and hit are OR-ed into the status read at entry.
		PPU_R2 = status;  // copy status changes to register
	}

	/**
	 * Used on visible lines that are not drawn. It reports a sprite 0 hit from sprite_hit when
	 * this line falls inside sprite 0.
	 */
	private final void  norender_spr() {
		// nothing is drawn, only the sprite 0 hit recorded by render_spr() is reported
		int SPR_HEIGHT = (PPU_R0 & 0x20) != 0 ? 16 : 8;
		// Sprite 0's first line is its Y value plus 1.
		int sprite_num = spr_ram[0] + 1;
		int line = current_frame_line - sprite_num;

		if(line >= 0 && line < SPR_HEIGHT && sprite_hit[line]) {
			PPU_R2 |= 0x40;
		}
	}

	//--------------------------------------------------------------------
	// HW I/O handling
	//--------------------------------------------------------------------

	private final void joy_reset() {
		resetJoyPad();
	}

	/**
	 * Each read returns the next bit of pad 1.
	 */
	private final int joy_read_pad1() {
		return readJoyPadBit();
	}

	/**
	 * A snapshot is taken when the bit index is 0, so all eight reads see one key state, and the
	 * index wraps after 8.
	 */
	private final int joy_read_pad2() {
		// Latched like pad 1, from the key_*2 fields.
		if(joypad2Bit == 0) {
			joypad2 = buttons(key_a2, key_b2, key_select2, key_start2, key_up2, key_down2, key_left2, key_right2);
		}
		int retval = (joypad2 >> joypad2Bit) & 1;
		joypad2Bit = (joypad2Bit + 1) & 7;
		return retval;
	}

	//--------------------------------------------------------------------
	// Base NES emulation
	//--------------------------------------------------------------------
	private final void emulate_frame() {
		ppu_start_frame();
		// 240 displayed lines
		for( int r = 0; r < 240 ; r++ ) {
			// The CPU slice runs before the line is drawn, so register writes made during the
			// slice affect that line.
			cpu_emulate_CPU_cycles( CYCLES_PER_LINE );
			mapper.HSync(r);
			ppu_do_scanline_and_draw();
		}
		debugcnt++;
		ppu_end_frame();

		if ( ( frame_irq_enabled & 0xC0 ) == 0 ) {
			cpu_IRQ();
		}

		// remaining lines up to 261
		for( int r = 240 ; r <= 261; r++ ) {
			if ( r == 261 ) {
				ppu_end_vblank();
			}
			if ( r == 241 ) {
				ppu_start_vblank();
				mapper.VSync();
				// Run 1 cycle of the VBlank before the NMI
				cpu_emulate_CPU_cycles( 1 );
				// The NMI is taken only when R0 bit 7 is set.
				if( ppu_NMI_enabled() ) cpu_NMI();

				// The 7 cycles that cpu_NMI() charged come out of this slice through
				// cycles_pending.
				cpu_emulate_CPU_cycles( CYCLES_PER_LINE - 1 );
				mapper.HSync(r);
			}
			else {
				cpu_emulate_CPU_cycles( CYCLES_PER_LINE );
				mapper.HSync(r);
			}
		}
	}

	//--------------------------------------------------------------------
	// loadROM()
	//--------------------------------------------------------------------
	public final void init() {
		// Only allocates memory; cartridge data comes from loadROM().
		cpu_init();
		ppu_init();
	}

	/**
	 * Reads the iNES header and the cartridge data. Returns 0 on success; -1 when the first four
	 * bytes are not N, E, S, 0x1A; -2 when there is a trainer; -3 when Mapper.createMapper()
	 * returns null. The mapper is created before the ROM arrays are read.
	 */
	public final int loadROM(InputStream in) throws IOException {
		// load header data
		if((in.read() == 'N') && (in.read() == 'E') && (in.read() == 'S') && (in.read() == 0x1a)) {
			// Byte 4 counts 16K program banks and byte 5 counts 8K character banks.
			num_16k_ROM_banks = in.read();
			num_8k_VROM_banks = in.read();

			// ROM header flag byte 6
			int type = in.read();
			// Bit 0 means vertical mirroring even when bit 3 is also set; bit 3 alone gives
			// four-screen.
			mirroring = ( ( type & 1 ) != 0 ) ? MIRROR_VERT : ( ( type & 0x08 ) != 0 ) ? MIRROR_FOUR_SCREEN : MIRROR_HORIZ;
			has_SRAM = ( type & 2 ) != 0;
			has_trainer = ( type & 4 ) != 0;
			// The mapper's low nibble comes from byte 6 and its high nibble from byte 7; for
			// example, 0x40 and 0x10 give mapper 0x14.
			mapper_no = ( type >> 4 ) & 0x0F;

			// ROM header flag byte 7
			mapper_no |= in.read() & 0xF0;
			// garbage in the padding means the high mapper nibble can't be trusted
			for ( int paddingloop = 8; --paddingloop >= 0; ) {
				// All 8 padding bytes are read, and any non-zero byte drops the high nibble, so
				// 0x14 becomes 4.
				if (in.read() != 0) {
					mapper_no &= 0x0F;
				}
			}
		}
		else {
			return -1;	// file is not NES
		}
		// Prints the header fields to standard error.
		System.err.println("ROM="+num_16k_ROM_banks + " VROM="+num_8k_VROM_banks + " mapper_no="+mapper_no + " SRAM="+has_SRAM + " mirror="+mirroring);

		if ( has_trainer ) {
			return -2;
		}

		if ( ( mapper = Mapper.createMapper( mapper_no, this ) ) == null ) {
			return -3;
		}

		// Each 16K bank is stored as two 8K pages; for example, 2 banks give 4 blocks of 0x2000
		// bytes.
		ROM = load_blocks(in, num_16k_ROM_banks << 1, 0x2000);
		for( int i = 0; i < ( num_16k_ROM_banks << 1 ); i++ ) {
			// The CRC covers program ROM only and is chained across pages onto crc's current
			// value.
			update_crc( ROM[i] );
		}

		if( num_8k_VROM_banks > 0 ) {
			// Each 8K VROM bank becomes eight 1K pages, matching the ppu_map slot size.
			VROM = load_blocks(in, num_8k_VROM_banks << 3, 0x400);
		}

		return 0;
	}

	/**
	 * Reads block_num arrays of block_size bytes, looping because read() may return fewer bytes
	 * than asked. A return of 0 or -1 before a block is full throws IOException, so a short file
	 * fails the load.
	 */
	private final byte[][] load_blocks(final InputStream in, int block_num, int block_size) throws IOException {
		byte[][] ret = new byte[block_num][block_size];
		int length;
		for(int i = 0; i < block_num; i++) {
			length = 0;
			while(length < block_size) {
				int tmp;
				if((tmp = in.read(ret[i], length, block_size - length)) > 0) {
					length += tmp;
				}
				else {
					throw new IOException();
				}
			}
		}
		return ret;
	}

	/**
	 * Continues the CRC-32 held in crc over block. crc is inverted on the way in and out, so
	 * feeding pages in order gives the CRC of their concatenation.
	 */
	private final void update_crc(byte[] block){
		int len = block.length;
		int off = 0;
		int c = ~crc;
		while (--len >= 0) {
			// block bytes are signed, but & 0xff after the xor keeps the table index within 0-255.
			c = crc_table[(c ^ block[off++]) & 0xff] ^ (c >>> 8);
		}
		crc = ~c;
	}

	//--------------------------------------------------------------------
	// Main loop
	//--------------------------------------------------------------------

	public final void reset() {
		// cpu_reset() reads the vector at $FFFC through cpu_map[7], so that page must be mapped
		// when it runs; mapper.reset() is called before it, and the PPU is reset last.
		mapper.reset();
		cpu_reset();
		ppu_reset();
		// 0xFF keeps the frame IRQ off and makes $4015 read 0.
		frame_irq_enabled = 0xFF;
	}

	/**
	 * Handles the pending request, then emulates one frame. REQUEST_RESET resets first.
	 * REQUEST_STOP returns without emulating or clearing the request, so later calls also return
	 * at once until another request replaces it. Any other code is cleared.
	 */
	public final void _run() {
		switch ( request ) {
		case REQUEST_RESET: this.reset(); break;
		case REQUEST_STOP: return;
		}
		request = 0;

		emulate_frame();
	}

	/**
	 * The order is CPU, PPU, $4017, SRAM, then an end marker. state_load() reads in the same order
	 * and throws IOException when the marker does not match.
	 */
	private final void state_save(DataOutputStream out) throws IOException {
		cpu_state_save(out);
		ppu_state_save(out);
		out.writeInt(frame_irq_enabled);
		out.write(SRAM);
		out.writeInt(0xDEADBEEF);
	}

	private final void state_load(DataInputStream in) throws IOException {
		cpu_state_load(in);
		ppu_state_load(in);
		frame_irq_enabled = in.readInt();
		in.read(SRAM);
		// A mismatch means the stream was not written in this layout, and the load fails, though
		// fields are already overwritten.
		if(in.readInt() != 0xDEADBEEF) {
			throw new IOException();
		}
	}

	/**
	 * Stores the request for the next _run() call.
	 */
	public final void request(int type, int input) {
		this.request = type;
		this.param = input;
	}

	/**
	 * Finds search in from by reference, not by content. Returns -1 when from is null or holds no
	 * such array.
	 */
	private final int get_index(byte[] search, byte[][] from) {
		if(from == null) {
			return -1;
		}
		for(int i = 0; i < from.length; i++) {
			if(search == from[i]) {
				return i;
			}
		}
		return -1;
	}

	public boolean startFrame() {
		// For example, frame_skip 3 draws frames 0, 3, 6 and so on. frame_skip must be at least 1,
		// because 0 makes the % throw ArithmeticException.
		if (frame_count++ % frame_skip == 0) {
			return true;
		}
		return false;
	}

	public void endFrame(boolean c) {
		if (c == false) {
			return;
		}
		// Every 60 counted frames, fps is 60000 divided by the elapsed milliseconds; for example,
		// 60 frames over 1000 ms gives 60.
		if (frame_count - last_frame >= 60) {
			long curr_time = System.currentTimeMillis();

			int fps = 60000 / (int) (curr_time - last_time);
			last_frame += 60;
			last_time = curr_time;
		}

		// start is recorded on the first drawn frame only.
		if (sum == 0) {
			start = System.currentTimeMillis();
		}
		sum++;
		interval = System.currentTimeMillis() - start;
	}

	public void setPixels(int line, byte[] line_buf, int loopy_x) {
		// the first 8 lines are not shown
		final int offset = ( line - 8 ) * 256;
		for ( int i = 0; i < 256; i++ ) {
			// Each line_buf byte, 0-31, indexes cur_palette; reading from loopy_x applies the fine
			// horizontal scroll.
			gui.fb[ offset + i ] = cur_palette[ line_buf[ loopy_x + i ] ];
		}
	}

	public void setPalette(int i, int val) {
		// val must be 0-63, the size of nes_palette.
		cur_palette[ i ] = nes_palette[ val ];
	}

	/**
	 * Bit index, 0-7, of the next read for each pad, plus the snapshot taken at index 0.
	 */
	private int joypadBit;
	private int joypad;
	private int joypad2Bit;
	private int joypad2;

	/**
	 * Restarts both pads at button A.
	 */
	public void resetJoyPad() {
		joypadBit = 0;
		joypad2Bit = 0;
	}

	/**
	 * Snapshots the keys at index 0, so all eight reads see one state.
	 */
	public int readJoyPadBit() {
		if(joypadBit == 0) {
			joypad = buttons(key_a1, key_b1, key_select1, key_start1, key_up1, key_down1, key_left1, key_right1);
		}
		int retval = (joypad >> joypadBit) & 1;
		joypadBit = (joypadBit + 1) & 7;
		return retval;
	}

	/**
	 * Packs eight keys in NES read order: A in bit 0, then B, Select, Start, Up, Down, Left, and
	 * Right in bit 7. For example, A and Start give 0x09, read as 1, 0, 0, 1, 0, 0, 0, 0.
	 */
	private static int buttons(int key_a, int key_b, int key_select, int key_start, int key_up, int key_down, int key_left, int key_right) {
		int joypad = 0;
		if(key_a == 1) joypad |= 1;
		if(key_b == 1) joypad |= 2;
		if(key_select == 1) joypad |= 4;
		if(key_start == 1) joypad |= 8;
		if(key_up == 1) joypad |= 0x10;
		if(key_down == 1) joypad |= 0x20;
		if(key_left == 1) joypad |= 0x40;
		if(key_right == 1) joypad |= 0x80;
		return joypad;
	}

}
