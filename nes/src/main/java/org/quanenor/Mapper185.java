/*
 * Keeps program banks fixed at 0 to 3 and uses each register write only to choose whether the
 * character slots show ROM banks 0 to 7 or all point at VRAM page 0x0c.
 */
package org.quanenor;

public final class Mapper185 extends Mapper
{
    public Mapper185(NESCore parent)
    {
        super(parent);
    }

    private boolean patch = false;

    public final void reset()
    {
        // Set CPU Banks
        set_CPU_banks(0, 1, 2, 3);
    }

    public final void write(int addr, int value)
    {
        // With patch false, any value with either low bit set enables ROM; with patch true, only
        // exactly 0x21 does.
        if ((patch == false && (value & 0x03) != 0) || (patch == true && value == 0x21))
        {
            // Set PPU Banks
            set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
        }
        else
        {
            nes.ppu_set_vram_bank(0, 0x0c);
            nes.ppu_set_vram_bank(1, 0x0c);
            nes.ppu_set_vram_bank(2, 0x0c);
            nes.ppu_set_vram_bank(3, 0x0c);
            nes.ppu_set_vram_bank(4, 0x0c);
            nes.ppu_set_vram_bank(5, 0x0c);
            nes.ppu_set_vram_bank(6, 0x0c);
            nes.ppu_set_vram_bank(7, 0x0c);
        }
    }
}
