/*
 * Maps 2K CHR pairs through 0x8800-0xB800, two PRG slots through 0xF800 and mirroring through
 * 0xE800, and runs a down-counting scanline IRQ set through 0xC800/0xD800. The 0xF800 mask leaves
 * only addresses with bit 11 set matching a case, so a write to 0x8000 does nothing.
 */
package org.quanenor;

public final class Mapper067 extends Mapper
{

	private int irq_enabled, irq_counter, irq_latch;

	public Mapper067(NESCore nes){
		super(nes);
	}

	@Override
	public final void reset()
	{
		set_CPU_banks(0, 1, num_8k_ROM_banks-2, num_8k_ROM_banks-1);
		// At reset the upper four CHR slots hold the last four 1K banks.
		set_PPU_banks(0, 1, 2, 3, num_1k_VROM_banks-4, num_1k_VROM_banks-3, num_1k_VROM_banks-2, num_1k_VROM_banks-1);
		irq_enabled = 0;
		irq_counter = 0;
		irq_latch = 0;
	}

	@Override
	public final void MemoryWrite(int addr,int data)
	{
		switch(addr&0xF800)
		{
		case 0x8800: 
			set_PPU_bank(0, data*2+0);
			set_PPU_bank(1, data*2+1);
			break;
		case 0x9800: 
			set_PPU_bank(2, data*2+0);
			set_PPU_bank(3, data*2+1);
			break;
		case 0xA800: 
			set_PPU_bank(4, data*2+0);
			set_PPU_bank(5, data*2+1);
			break;
		case 0xB800: 
			set_PPU_bank(6, data*2+0);
			set_PPU_bank(7, data*2+1);
			break;
		case 0xC800: 
			// The old latch goes into the counter before data is stored, so writing 0x10 then 0x20
			// leaves the counter at 0x10 and the latch at 0x20.
			irq_counter = irq_latch;
			irq_latch = data;
			break;
		case 0xD800: 
			irq_enabled = (data & 0x10);
			break;
		case 0xE800: 
			switch(data & 0x03)
			{
			case 0: set_mirroring(1); break;
			case 1: set_mirroring(0); break;
			case 2: set_mirroring(0, 0, 0, 0); break;
			case 3: set_mirroring(1, 1, 1, 1); break;
			}
			break;
		case 0xF800: 
			set_CPU_bank(4, data*2+0);
			set_CPU_bank(5, data*2+1);
			break;
		}
	}

	@Override
	public final void HSync(int scanline)
	{
		if(irq_enabled != 0)
			if(scanline >= 0 && scanline <= 239)
			 if((nes.PPU_R1 & 0x18) != 0)
			 {
				// Fires when the decremented value equals 0xF6: starting from 0 it passes -1
				// (masked to 255) and hits 0xF6 on the tenth rendered line.
				irq_counter--;
				if(irq_counter == 0xF6)
				{
					irq_counter = irq_latch;
					nes.cpu_IRQ();
				}
				irq_counter &= 0xFF;
			}
	}
}
