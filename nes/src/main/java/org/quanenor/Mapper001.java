package org.quanenor;

/**
 * MMC1: writes to 0x8000-0xFFFF feed a 5-bit serial register, one bit at a time.
 */
public final class Mapper001 extends Mapper
{
	/**
	 * shift collects the serial bits and count says how many have arrived, 0-4.
	 */
	private int shift, count;
	/**
	 * control holds mirroring in bits 0-1, PRG mode in bits 2-3 and CHR mode in bit 4.
	 */
	private int control, chr0, chr1, prg;

	public Mapper001(NESCore nes){
		super(nes);
	}

	@Override
	public final void reset()
	{
		shift = 0;
		count = 0;
		// Power-up state: PRG mode 3 (last bank fixed at 0xC000), 8K CHR mode.
		control = 0x0C;
		chr0 = 0;
		chr1 = 1;
		prg = 0;
		// Matches PRG mode 3 with prg 0: the first 16K at 0x8000 and the last 16K at 0xC000.
		set_CPU_banks(0, 1, num_8k_ROM_banks - 2, num_8k_ROM_banks - 1);
		if(num_1k_VROM_banks != 0)
			set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
	}

	public final void MemoryWrite(int address,int data)
	{
		// Bit 7 clears the serial register and sets PRG mode 3.
		if((data & 0x80) != 0)
		{
			shift = 0;
			count = 0;
			// Only the PRG mode bits change here. Mirroring, CHR mode and the bank registers keep
			// their values.
			control |= 0x0C;
			MMC1_set_CPU_banks();
			return;
		}
		// Bits arrive lowest first. Example: bit 0 of five writes 1, 0, 1, 1, 0 gives 0x0D.
		shift |= (data & 1) << count;
		count++;
		if(count < 5)
			return;
		// The fifth write lands in the register that bits 13-14 of the address select.
		switch(address & 0x6000)
		{
		case 0x0000:
			control = shift;
			MMC1_set_mirroring();
			MMC1_set_CPU_banks();
			MMC1_set_PPU_banks();
			break;
		case 0x2000:
			chr0 = shift;
			MMC1_set_PPU_banks();
			break;
		case 0x4000:
			chr1 = shift;
			MMC1_set_PPU_banks();
			break;
		case 0x6000:
			// Bit 4 of the value is dropped.
			prg = shift & 0x0F;
			MMC1_set_CPU_banks();
			break;
		}
		shift = 0;
		count = 0;
	}

	private final void MMC1_set_mirroring()
	{
		switch(control & 3)
		{
		case 0: set_mirroring(0, 0, 0, 0); break;
		case 1: set_mirroring(1, 1, 1, 1); break;
		case 2: set_mirroring(NESCore.MIRROR_VERT); break;
		case 3: set_mirroring(NESCore.MIRROR_HORIZ); break;
		}
	}

	private final void MMC1_set_CPU_banks()
	{
		// last is the index of the last 16K bank. Example: 16 pages give 8 banks, so last is 7 and
		// the mask keeps prg in 0-7.
		int last = (num_8k_ROM_banks >> 1) - 1;
		int bank = prg & last;
		switch((control >> 2) & 3)
		{
		case 0:
		case 1:
			// 32K mode ignores the low bit of the bank number.
			bank &= ~1;
			set_CPU_banks(bank * 2, bank * 2 + 1, bank * 2 + 2, bank * 2 + 3);
			break;
		case 2:
			// Mode 2 fixes the first 16K at 0x8000 and switches the bank at 0xC000.
			set_CPU_banks(0, 1, bank * 2, bank * 2 + 1);
			break;
		case 3:
			set_CPU_banks(bank * 2, bank * 2 + 1, last * 2, last * 2 + 1);
			break;
		}
	}

	private final void MMC1_set_PPU_banks()
	{
		if(num_1k_VROM_banks == 0)
			return;
		// mask counts 4K CHR blocks. Example: 16 1K pages give 4 blocks and mask 3.
		int mask = (num_1k_VROM_banks >> 2) - 1;
		if((control & 0x10) == 0)
		{
			// 8K mode: chr0 without its low bit picks two 4K halves.
			int b = (chr0 & ~1) & mask;
			set_PPU_banks(b * 4, b * 4 + 1, b * 4 + 2, b * 4 + 3,
				b * 4 + 4, b * 4 + 5, b * 4 + 6, b * 4 + 7);
		}
		else
		{
			// 4K mode: chr0 picks 0x0000-0x0FFF and chr1 picks 0x1000-0x1FFF.
			int b0 = chr0 & mask, b1 = chr1 & mask;
			set_PPU_banks(b0 * 4, b0 * 4 + 1, b0 * 4 + 2, b0 * 4 + 3,
				b1 * 4, b1 * 4 + 1, b1 * 4 + 2, b1 * 4 + 3);
		}
	}
}
