/*
 * Maps 1K CHR banks through 0x8000-0xBFFF, name-table sources through 0xC000-0xDFFF and three PRG
 * slots through 0xE000-0xF7FF. A 15-bit IRQ counter is read and written at 0x5000/0x5800, and
 * HSync steps it upward. With patch 2, 0xF800 sets an SRAM address register with an auto-increment
 * flag, and 0x4800 reads and writes SRAM through it. Patch 1 changes the HSync step, and any
 * nonzero patch adds one to the counter on each 0x5800 write.
 */
package org.quanenor;

public final class Mapper019 extends Mapper 
{

	private int patch;
	/**
	 * regs[0] and regs[1] hold bits 6 and 7 of the last 0xE800 write; regs[2] is the 0x4800
	 * address register.
	 */
	private int[] regs = new int[3];
	private int irq_enabled;
	private int irq_counter;

	public Mapper019(NESCore nes){
		super(nes);
	}

	@Override
	public final void reset()
	{
		patch = 0;
		if(nes.crc == 0x761ccfb5)
			patch = 1;
		if(nes.crc == 0x96533999 || nes.crc == 0x429fd177
			 || nes.crc == 0xdd454208 || nes.crc == 0xb1b9e187
			 || nes.crc == 0xaf15338f)
			patch = 2; // sta 4800 goes to the wram 

		set_CPU_banks(0, 1, num_8k_ROM_banks-2, num_8k_ROM_banks-1);
		// The last eight 1K banks are mapped only when at least eight exist; otherwise PPU slots
		// are left as they are.
		if(num_1k_VROM_banks >= 8)
		{
			set_PPU_bank(0, num_1k_VROM_banks-8);
			set_PPU_bank(1, num_1k_VROM_banks-7);
			set_PPU_bank(2, num_1k_VROM_banks-6);
			set_PPU_bank(3, num_1k_VROM_banks-5);
			set_PPU_bank(4, num_1k_VROM_banks-4);
			set_PPU_bank(5, num_1k_VROM_banks-3);
			set_PPU_bank(6, num_1k_VROM_banks-2);
			set_PPU_bank(7, num_1k_VROM_banks-1);
		}
		regs[0]=0;
		regs[1]=0;
		regs[2]=0;
	}

	@Override
	public final int MemoryReadLow(int addr){
		int data;
		if(addr == 0x4800)
		{
			if(patch == 2)
			{
				data = nes.SRAM[regs[2]&0x7f]&0xff; // wram
				// When bit 7 is set, the low 7 bits advance after each access: 0x85 reads SRAM[5]
				// then becomes 0x86, and 0xFF wraps to 0x80, which is address 0.
				if((regs[2]&0x80) != 0)
				{
					regs[2]=(regs[2]&0x7f)+1;
					regs[2]|=0x80;
				}
				return data; 
			}
			return 0;
		}
		else 
		if((addr & 0xF800) == 0x5000) // irq low
			return irq_counter&0xff;
		else if((addr & 0xF800) == 0x5800) // irq hi
		    return (irq_counter&0x7f00)>>8;
		return addr >> 8;
	}	

	@Override
	public final void MemoryWriteLow(int addr, int data) 
	{
		switch(addr&0xF800)
		{
		case 0x4800: 
			// The case covers 0x4800-0x4FFF, but only the exact address 0x4800 with patch 2
			// accesses SRAM.
			if(addr == 0x4800 && patch == 2)
			{
				nes.SRAM[regs[2]&0x7f]=(byte)data;
				if((regs[2]&0x80) != 0)
				{
					regs[2]=(regs[2]&0x7f)+1;
					regs[2]|=0x80;
				}
			}
			break;// wram
		case 0x5000:
			irq_counter = (irq_counter&0xFF00)|(data);
			break;
		case 0x5800:
			// Bit 7 of data enables the IRQ, and the low 7 bits become counter bits 8-14.
			irq_counter =(irq_counter&0x00FF)|(data & 0x7F)<<8;
			irq_enabled = (data & 0x80)>>7;
			if(patch != 0)
				irq_counter++;
			break;
		}
	}

	@Override
	public final void MemoryWrite(int addr, int data)
	{
		switch(addr&0xF800)
		{
		case 0x8000: 
			// A value of 0xE0 or more with the half's flag clear maps VRAM page i instead of ROM.
			// regs[0] covers slots 0-3 and regs[1] covers slots 4-7.
			if(data >= 0xE0 && regs[0] != 1)
				set_VRAM_bank(0, 0);
			else
				set_PPU_bank(0, data);
			break;
		case 0x8800: 
			if(data >= 0xE0 && regs[0] != 1)
				set_VRAM_bank(1, 1);
			else
				set_PPU_bank(1, data);
			break;
		case 0x9000: 
			if(data >= 0xE0 && regs[0] != 1)
				set_VRAM_bank(2, 2);
			else
				set_PPU_bank(2, data);
			break;
		case 0x9800: 
			if(data >= 0xE0 && regs[0] != 1)
				set_VRAM_bank(3, 3);
			else
				set_PPU_bank(3, data);
			break;
		case 0xA000: 
			if(data >= 0xE0 && regs[1] != 1)
				set_VRAM_bank(4, 4);
			else
				set_PPU_bank(4, data);
			break;
		case 0xA800: 
			if(data >= 0xE0 && regs[1] != 1)
				set_VRAM_bank(5, 5);
			else
				set_PPU_bank(5, data);
			break;
		case 0xB000: 
			if(data >= 0xE0 && regs[1] != 1)
				set_VRAM_bank(6, 6);
			else
				set_PPU_bank(6, data);
			break;
		case 0xB800: 
			if(data >= 0xE0 && regs[1] != 1)
				set_VRAM_bank(7, 7);
			else
				set_PPU_bank(7, data);
			break;
		case 0xC000: 
			// For name-table slots 8-11, values up to 0xDF select CHR ROM, and higher values
			// select VRAM page 0 or 1 from bit 0.
			if(data <= 0xDF)
				set_PPU_bank(8, data);
			else
				set_VRAM_bank(8, data&0x1);
			break;
		case 0xC800: 
			if(data <= 0xDF)
				set_PPU_bank(9, data);
			else
				set_VRAM_bank(9, data&0x1);
			break;
		case 0xD000: 
			if(data <= 0xDF)
				set_PPU_bank(10, data);
			else
				set_VRAM_bank(10, data&0x1);
			break;
		case 0xD800: 
			if(data <= 0xDF)
				set_PPU_bank(11, data);
			else
				set_VRAM_bank(11, data&0x1);
			break;
		case 0xE000: 
			set_CPU_bank(4, data&0x3F);
			break;
		case 0xE800: 
			set_CPU_bank(5, data&0x3F);
			regs[0] = (data & 0x40)>>6;
			regs[1] = (data & 0x80)>>7;
			break;
		case 0xF000: 
			set_CPU_bank(6, data&0x3F);
			break;
		case 0xF800: 
			if(addr == 0xF800 && patch == 2)
				regs[2] = data;
			break;
		}
	}

	public final void HSync(int scanline)
	{
		if(irq_enabled != 0)
			if(irq_counter >= 0x7fff - (patch==1?112:113))
			{
				irq_counter = 0x7fff;
				nes.cpu_IRQ();
			}
			else irq_counter += (patch==1?112:113);
	}
}
