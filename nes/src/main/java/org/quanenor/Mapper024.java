/*
 * Switches PRG slots 4-5 through 0x8000 and slot 6 through 0xC000, maps eight 1K CHR banks through
 * 0xD000-0xE003, sets mirroring through 0xB003, and runs an up-counting IRQ through 0xF000-0xF002.
 * The 0xF003 mask keeps the region and the low two bits, so 0xD402 selects CHR slot 2.
 */
package org.quanenor;

public final class Mapper024 extends Mapper
{

	private int irq_enabled;
	private int irq_counter;
	private int irq_latch;

	public Mapper024(NESCore nes){
		super(nes);
		
	}

	@Override
	public final void reset()
	{
		set_CPU_banks(0, 1, num_8k_ROM_banks-2, num_8k_ROM_banks-1);
		if(num_1k_VROM_banks != 0)
			set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
		irq_enabled = 0;
		irq_counter = 0;
		irq_latch = 0;
	}

	@Override
	public final void MemoryWrite(int addr,int data) 
	{

		switch(addr&0xF003)
		{
			case 0x8000: set_CPU_bank(4, data*2+0); set_CPU_bank(5, data*2+1); break;
			case 0xB003:
			{
				// Bits 2-3 pick the layout: 0x8 and 0xC put all four name tables on page 0 or page
				// 1.
				switch(data&0xC)
				{
				case 0x0:
					set_mirroring(1);
					break;
				case 0x4:
					set_mirroring(0);
					break;
				case 0x8:
					set_mirroring(0,0,0,0);
					break;
				case 0xC:
					set_mirroring(1,1,1,1);					
				}
				break;
			}

			case 0xC000: set_CPU_bank(6, data); break;
		
			case 0xD000: set_PPU_bank(0, data); break;
			case 0xD001: set_PPU_bank(1, data); break;
			case 0xD002: set_PPU_bank(2, data); break;
			case 0xD003: set_PPU_bank(3, data); break;
			case 0xE000: set_PPU_bank(4, data); break;
			case 0xE001: set_PPU_bank(5, data); break;
			case 0xE002: set_PPU_bank(6, data); break;
			case 0xE003: set_PPU_bank(7, data); break;

			case 0xF000: irq_latch = data; break;
			// Bit 1 enables counting and reloads the counter from the latch at once; bit 0 is kept
			// for 0xF002.
			case 0xF001: irq_enabled = data & 3;
                         if ((irq_enabled & 2) != 0)
                           irq_counter = irq_latch;
                         break;
			// Copies bit 0 into bit 1: counting resumes if bit 0 is set, otherwise irq_enabled
			// becomes 0.
			case 0xF002: if ((irq_enabled & 1) != 0)
                         {
                           irq_enabled |= 2;
                         }
                         else
                         {
                           irq_enabled &= 1;
                         }
			             break;
		}
	}

	@Override
	public final void HSync(int scanline)
	{
		// Counts up on every call, with no scanline check. With latch 250 the counter goes 250 to
		// 255 and the sixth call fires, so the period is 256-latch.
		if((irq_enabled & 2) != 0)
		{
			if(irq_counter==255)
			{
				nes.cpu_IRQ();
				irq_counter = irq_latch;
			}
			else
				irq_counter++;
		}
	}
}
