/*
 * A write to 0x8000 stores a target in reg, and a write to 0x8001 loads that target using reg's
 * low three bits. Targets 2-5 take 2K CHR pairs, and 6 and 7 set PRG slots 4 and 5. reg is the
 * only state written and read by state_save/state_load.
 */
package org.quanenor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Mapper076 extends Mapper
{
	private int reg;

	public Mapper076(NESCore nes){
		super(nes);
	}

	@Override
	public final void reset()
	{
		set_CPU_banks(0, 1, num_8k_ROM_banks-2, num_8k_ROM_banks-1);
		if(num_1k_VROM_banks >= 8)
			set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
	}

	@Override
	public final void MemoryWrite(int addr,int data)
	{

		// Only the exact addresses 0x8000 and 0x8001 respond.
		if(addr==0x8000)
			reg=data;
		
		else if (addr==0x8001)
		{
			// Targets 0 and 1 are ignored; reg 3 with data 5 maps 1K banks 10 and 11 into slots 2
			// and 3.
			switch(reg&7)
			{
			case 2:
				set_PPU_bank(0, data*2+0);
				set_PPU_bank(1, data*2+1);
				break;
			case 3:
				set_PPU_bank(2, data*2+0);
				set_PPU_bank(3, data*2+1);
				break;
			case 4:
				set_PPU_bank(4, data*2+0);
				set_PPU_bank(5, data*2+1);
				break;
			case 5:
				set_PPU_bank(6, data*2+0);
				set_PPU_bank(7, data*2+1);
				break;
			case 6: 
				set_CPU_bank(4, data);
				break;
			case 7: 
				set_CPU_bank(5, data);
				break;
			}
		}
	}

	@Override
	public void state_save(DataOutputStream fp) throws IOException
	{
            // The saved state is one int, read back by state_load in the same order.
            fp.writeInt(reg);
	}
	
	@Override
	public void state_load(DataInputStream fp) throws IOException
	{
            reg = fp.readInt();
	}	
	
}
