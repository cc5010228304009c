/*
 * Emulates a bank-switching cartridge controller. CPU writes in 0x8000-0xFFFF are decoded by
 * address&0xE001 into registers that hold PRG and CHR bank numbers, mirroring and IRQ settings.
 * Every bank change rebuilds the whole mapping from the cached bank fields through
 * MMC3_set_CPU_banks or MMC3_set_PPU_banks. HSync counts rendered visible scanlines down and
 * raises a CPU IRQ on reload. The patch value chosen in reset from the CRC changes the IRQ reload
 * test or enables the answers at 0x5E00/0x5E01.
 */
package org.quanenor;

public final class Mapper004 extends Mapper
{
	/**
	 * Bit 7 of regs[0]: when set, the four single 1K banks go to slots 0-3 and the two 2K pairs go
	 * to slots 4-7.
	 */
	private final int chr_swap () { return (regs[0]&0x80); };
	/**
	 * Bit 6 of regs[0]: when set, prg0 moves from slot 0 to slot 2, and the second-to-last 8K bank
	 * takes slot 0.
	 */
	private final int prg_swap () { return (regs[0]&0x40); };

	/**
	 * 0 by default; reset sets 1 to 4 from the CRC. Values 1 and 2 change the IRQ reload test, and
	 * 3 and 4 enable the reads at 0x5E00/0x5E01.
	 */
	private int patch;	
	private int[] regs = new int[8];
	private int prg0, prg1;
	/**
	 * chr01 and chr23 hold the first 1K number of a 2K pair, and the PPU mapping also uses
	 * number+1; the other four are single 1K banks.
	 */
	private int chr01, chr23, chr4, chr5, chr6, chr7;
	private int irq_enabled, irq_counter, irq_latch;	

	private static final int[] security_data =
	{
		0xFF, 0xBF, 0xB7, 0x97, 0x97, 0x17, 0x57, 0x4F, 
		0x6F, 0x6B, 0xEB, 0xA9, 0xB1, 0x90, 0x94, 0x14, 
		0x56, 0x4E, 0x6F, 0x6B, 0xEB, 0xA9, 0xB1, 0x90, 
		0xD4, 0x5C, 0x3E, 0x26, 0x87, 0x83, 0x13, 0x00
	};

	/**
	 * Position in the 0x5E01 read sequence; reading 0x5E00 sets it back to 0.
	 */
	private int vs_index;

	public Mapper004(NESCore nes){
		super(nes);		
	}

	@Override
	public final void reset()
	{
		patch = 0;
		if(nes.crc == 0xdebea5a6 || nes.crc == 0xc5fea9f2)
			patch = 1;
		if(nes.crc == 0xd7a97b38)
			patch = 2;
		if(nes.crc == 0xeb2dbb63)
		{
		 patch = 3;
		 vs_index = 0;
		}
		if(nes.crc == 0x135adf7c)
		{
		 patch = 4;
		 vs_index = 0;
		}
		for(int i = 0; i < 8; i++)
			regs[i] = 0;
		// With both swap bits clear the CPU sees banks 0, 1, last-1 and last.
		prg0 = 0;
		prg1 = 1;
		MMC3_set_CPU_banks();
		// Without CHR ROM the fields are zeroed and no PPU mapping is applied here.
		if(num_1k_VROM_banks != 0)
		{
			chr01 = 0;
			chr23 = 2;
			chr4  = 4;
			chr5  = 5;
			chr6  = 6;
			chr7  = 7;
			MMC3_set_PPU_banks();
		}
		else
			chr7 = chr6 = chr5 = chr4 = chr23 = chr01 = 0;
		irq_enabled = 0;
		irq_counter = 0;
		irq_latch = 0;
	}	

	public final int MemoryReadLow(int offset)
	{
		if(patch == 3) // VS security
		 if(offset == 0x5E00)
		 {
		  vs_index = 0;
		  return 0;
		 }
		 else if(offset == 0x5E01)
		 {
		  // The 0x1f mask wraps the index over the 32 entries, so the 33rd read returns entry 0
		  // again.
		  return security_data[(vs_index++) & 0x1f];
		 }
		if(patch == 4) // VS security
		 if(offset == 0x5E00) { vs_index = 0; return 0xFF; }
		 else if(offset==0x5E01)
		 {
		  // Only the tenth read since the last 0x5E00 read (vs_index 9) gives 0x6f; every other
		  // read gives 0xB4.
		  switch(vs_index++)
		  {
		  case 0x9: return 0x6f;
		  default: return 0xB4;
		  }
		 }
		// Any other low read returns the address's high byte, e.g. 0x5F00 gives 0x5F.
		return offset >> 8;
	}
	
	public final void MemoryWrite(int address,int data)
	{
		// The mask keeps the top three bits and bit 0, so 0x9FFF decodes as 0x8001.
		switch(address&0xE001)
		{
		case 0x8000:
			regs[0]=data;
			// Both mappings are rebuilt because the new value may flip either swap bit.
			MMC3_set_PPU_banks();
			MMC3_set_CPU_banks();
			break;
		case 0x8001:
			regs[1] = data;
			int bank;
			bank = regs[1];
			// The low three bits of regs[0] pick the target. The 2K targets clear bit 0, so data
			// 0x13 makes chr01 0x12, covering 1K banks 0x12 and 0x13.
			switch(regs[0]&0x7)
			{
			case 0: chr01 = bank&0xFE; MMC3_set_PPU_banks(); break;
			case 1: chr23 = bank&0xFE; MMC3_set_PPU_banks(); break;
			case 2: chr4  = bank; MMC3_set_PPU_banks(); break;
			case 3: chr5  = bank; MMC3_set_PPU_banks(); break;
			case 4: chr6  = bank; MMC3_set_PPU_banks(); break;
			case 5: chr7  = bank; MMC3_set_PPU_banks(); break;
			case 6: prg0  = bank; MMC3_set_CPU_banks(); break;
			case 7: prg1  = bank; MMC3_set_CPU_banks(); break;
			}
			break;
		case 0xA000:
			regs[2] = data;
			// If nes.mirroring is 2, the value is stored but mirroring is not changed.
			if(nes.mirroring != 2)
			 if((data&0x1) != 0)
			  set_mirroring(0);
			 else
			  set_mirroring(1);
			break;
		case 0xA001:
			regs[3] = data;
			break;
		case 0xC000:
			regs[4] = data;
		    // 0xC000 loads the counter directly, and 0xC001 sets only the reload value.
		    irq_counter = regs[4];
			break;
		case 0xC001:
			regs[5] = data;
			irq_latch = regs[5];
			break;
		case 0xE000:
			regs[6] = data;
			irq_enabled = 0;
			break;
		case 0xE001:
			regs[7] = data;
			irq_enabled = 1;
			break;
		}
	}

	@Override
	public final void HSync(int scanline)
	{
		 // Counts only on scanlines 0-239 while either PPU_R1 bit 3 or bit 4 is set.
		 if(irq_enabled != 0 && scanline >= 0 && scanline <= 239)
		  if((nes.PPU_R1 & 0x18) != 0)
		  {
		   if(patch == 1)
		   {
		    irq_counter--;
		    if(irq_counter == 0)
		    {
		     irq_counter = irq_latch;
			 nes.cpu_IRQ();
		    }
		    // The mask wraps a decrement from 0 (which gives -1) to 255.
		    irq_counter &= 0xFF;
		   }
		   else
		   if(patch == 2)
		   {
		    irq_counter--;
			// This mode fires when the decremented value reaches 1 instead of 0.
			if(irq_counter == 1)
			 {
			  irq_counter = irq_latch;
			  nes.cpu_IRQ();	
			 }
			irq_counter&=0xff;
		   }
		   else
		   {
		    // The post-decrement tests the old value. With latch 2 the counter goes 2, 1, 0, then
		    // fires and reloads, so an IRQ comes every third line.
		    if(irq_counter-- == 0)
		    {
		     irq_counter = irq_latch;
			 nes.cpu_IRQ();
		    }
		    irq_counter &= 0xFF;
		   }
		  }	
	}

	private final void MMC3_set_CPU_banks()
	{
		if(prg_swap() != 0)
			set_CPU_banks(num_8k_ROM_banks-2, prg1, prg0, num_8k_ROM_banks-1);
		else
			set_CPU_banks(prg0, prg1, num_8k_ROM_banks-2, num_8k_ROM_banks-1);
	}

	private final void MMC3_set_PPU_banks()
	{
		// The bank layout is the same in both branches; with CHR ROM it goes through
		// set_PPU_banks, and without it each slot is set through set_VRAM_bank.
		if(num_1k_VROM_banks != 0)
		{
			if(chr_swap() != 0)
				set_PPU_banks(chr4, chr5, chr6, chr7, chr01, chr01+1, chr23, chr23+1);
			else
				set_PPU_banks(chr01, chr01+1, chr23, chr23+1, chr4, chr5, chr6, chr7);
		}
		else
		{
			if(chr_swap() != 0)
			{
				set_VRAM_bank(0, chr4);
				set_VRAM_bank(1, chr5);
				set_VRAM_bank(2, chr6);
				set_VRAM_bank(3, chr7);
				set_VRAM_bank(4, chr01 + 0);
				set_VRAM_bank(5, chr01 + 1);
				set_VRAM_bank(6, chr23 + 0);
				set_VRAM_bank(7, chr23 + 1);
			}
			else
			{
				set_VRAM_bank(0, chr01 + 0);
				set_VRAM_bank(1, chr01 + 1);
				set_VRAM_bank(2, chr23 + 0);
				set_VRAM_bank(3, chr23 + 1);
				set_VRAM_bank(4, chr4);
				set_VRAM_bank(5, chr5);
				set_VRAM_bank(6, chr6);
				set_VRAM_bank(7, chr7);
			}
		}
	}
}
