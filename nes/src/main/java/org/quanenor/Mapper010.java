/*
 * Fixes the last two 8K PRG banks and switches slots 4-5 through 0xA000. Each 4K CHR half keeps
 * two bank numbers, an FD one and an FE one. latch(), given a PPU address, picks which number is
 * mapped. Writes to 0xB000-0xEFFF store a number and apply it at once only if that half's latch
 * currently selects it.
 */
package org.quanenor;

public class Mapper010 extends Mapper
{

	private int Latch0,Latch1;
	private int Latch0FD, Latch0FE, Latch1FD, Latch1FE;

	public Mapper010(NESCore nes){
		super(nes);
		// The constructor sets the core's latch_mapper flag, before reset runs.
		nes.latch_mapper = true;
	}

	public final void reset(){
		Latch0FD = 0;
		Latch0FE = 4;
		Latch1FD = 0;
		Latch1FE = 0;		
		set_CPU_banks(0, 1, num_8k_ROM_banks-2, num_8k_ROM_banks-1);
		Latch0 = 0xFE;
		Latch1 = 0xFE;
		// Both latches start at FE, so the lower half maps 4K bank 4 and the upper half maps bank
		// 0.
		set_VROM_0000(Latch0FE);
		set_VROM_1000(Latch1FE);
	}
	
	void set_VROM_0000(int x)
	{
		int value;
		// Shifting by 2 turns a 4K number into its first 1K bank: 3 maps 1K banks 12 to 15.
		value = x<<2;
		set_PPU_bank(0, value);
		set_PPU_bank(1, value + 1);
		set_PPU_bank(2, value + 2);
		set_PPU_bank(3, value + 3);
	}

	void set_VROM_1000(int x)
	{
		int value;
		value = x<<2;
		set_PPU_bank(4, value + 0);
		set_PPU_bank(5, value + 1);
		set_PPU_bank(6, value + 2);
		set_PPU_bank(7, value + 3);
	}

	public final void MemoryWrite(int addr, int data)
	{
		if (addr < 0x8000) return;
		data &= 0xff;
		switch(addr&0xF000){
		case 0xA000: 	// A000-AFFF: 8K ROM bank switch
			// data 3 puts 6 and 7 into slots 4 and 5.
			set_CPU_bank(4,data*2);
			set_CPU_bank(5,(data*2)+1);
			break;
		case 0xB000: 	// B000-BFFF: 4K VROM bank select FD
			Latch0FD = data;
			if (Latch0 == 0xFD) set_VROM_0000(data);
			break;
		case 0xC000: 	// C000-CFFF: 4K VROM bank select FE
			Latch0FE = data;
			if (Latch0 == 0xFE) set_VROM_0000(data);
			break;
		case 0xD000: 	// D000-DFFF: 4K VROM bank select FD
			Latch1FD = data;
			if (Latch1 == 0xFD) set_VROM_1000(data);
			break;
		case 0xE000: 	// E000-EFFF: 4K VROM bank select FE
			Latch1FE = data;
			if (Latch1 == 0xFE) set_VROM_1000(data);
			break;
		case 0xF000: 	// F000-FFFF: mirroring
			if ((data & 1) != 0)
				set_mirroring(0);
			else
				set_mirroring(1);
			break;
		}
	}

	public final void latch(int addr){
        // The 0x1FF0 mask ignores the low nibble, so 0x0FD8 matches the first test and 0x1FE5 the
        // fourth. A half is only remapped when its latch changes, and at most one branch runs per
        // call.
        if ((addr & 0x1FF0) == 0xFD0 && Latch0 != 0xFD)
        {
                set_VROM_0000(Latch0FD);
                Latch0 = 0xFD;
        }
        else if ((addr & 0x1FF0) == 0xFE0 && Latch0 != 0xFE)
        {
                set_VROM_0000(Latch0FE);
                Latch0 = 0xFE;
        }
        else if ((addr & 0x1FF0) == 0x1FD0 && Latch1 != 0xFD)
        {
                set_VROM_1000(Latch1FD);
                Latch1 = 0xFD;
        }
        else if ((addr & 0x1FF0) == 0x1FE0 && Latch1 != 0xFE)
        {
                set_VROM_1000(Latch1FE);
                Latch1 = 0xFE;
        }
	}
	
}
