/*
 * Emulates a cartridge board that switches program and character banks and raises timed
 * interrupts. reset fixes the last two 8K program banks and maps the first eight character pages.
 * MemoryWrite decodes register writes into bank, mirroring and interrupt settings, and HSync
 * advances an up-counter once per call that fires a CPU interrupt on overflow. The three interrupt
 * fields are shared between MemoryWrite and HSync. state_save and state_load persist only those
 * three fields, in a fixed order.
 */
package org.quanenor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Mapper085 extends Mapper {
    /**
     * Bit 1 enables counting in HSync; bit 0 is kept so that an acknowledge write can restore bit
     * 1 from it.
     */
    private int irq_enabled;
    /**
     * Counts up from the latch value, and reaching 0xff is the trigger point.
     */
    private int irq_counter;
    /**
     * Reload value copied into the counter on each interrupt and on a control write with bit 1
     * set.
     */
    private int irq_latch;

    public Mapper085(NESCore parent) {
        super(parent);
    }

    /**
     * The last two program slots take the final two 8K banks; with 16 banks, for example, they get
     * 14 and 15.
     */
    public final void reset() {
        // Set CPU Banks
        set_CPU_banks(0, 1, num_8k_ROM_banks - 2, num_8k_ROM_banks - 1);

        // Set PPU Banks
        if (num_1k_VROM_banks != 0) {
            set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
        } else {
            // Without character ROM, every slot starts at VRAM page 0.
            set_VRAM_bank(0, 0);
            set_VRAM_bank(1, 0);
            set_VRAM_bank(2, 0);
            set_VRAM_bank(3, 0);
            set_VRAM_bank(4, 0);
            set_VRAM_bank(5, 0);
            set_VRAM_bank(6, 0);
            set_VRAM_bank(7, 0);
        }

        // Clearing all three interrupt fields means a reset never leaves a countdown running.
        irq_enabled = 0;
        irq_counter = 0;
        irq_latch = 0;
    }

    public final void MemoryWrite(int addr, int value) {
        // The mask keeps the top nibble and address bits 3 to 5, so each register pair answers to
        // bit 3 or bit 4 (0xa008 and 0xa010 both reach slot 1). An address with both bits set,
        // such as 0xa018, matches no case and is ignored.
        switch (addr & 0xf038) {
            case 0x8000:
                set_CPU_bank(4, value);
                break;
            case 0x8008:
            case 0x8010:
                set_CPU_bank(5, value);
                break;
            case 0x9000:
                set_CPU_bank(6, value);
                break;
            case 0xa000:
                // Each character slot write goes to ROM banking when the cartridge has character
                // ROM, and to VRAM pages otherwise.
                if (num_1k_VROM_banks != 0) {
                    set_PPU_bank(0, value);
                } else {
                    set_VRAM_bank(0, value);
                }
                break;
            case 0xa008:
            case 0xa010:
                if (num_1k_VROM_banks != 0) {
                    set_PPU_bank(1, value);
                } else {
                    set_VRAM_bank(1, value);
                }
                break;
            case 0xb000:
                if (num_1k_VROM_banks != 0) {
                    set_PPU_bank(2, value);
                } else {
                    set_VRAM_bank(2, value);
                }
                break;
            case 0xb008:
            case 0xb010:
                if (num_1k_VROM_banks != 0) {
                    set_PPU_bank(3, value);
                } else {
                    set_VRAM_bank(3, value);
                }
                break;
            case 0xc000:
                if (num_1k_VROM_banks != 0) {
                    set_PPU_bank(4, value);
                } else {
                    set_VRAM_bank(4, value);
                }
                break;
            case 0xc008:
            case 0xc010:
                if (num_1k_VROM_banks != 0) {
                    set_PPU_bank(5, value);
                } else {
                    set_VRAM_bank(5, value);
                }
                break;
            case 0xd000:
                if (num_1k_VROM_banks != 0) {
                    set_PPU_bank(6, value);
                } else {
                    set_VRAM_bank(6, value);
                }
                break;
            case 0xd008:
            case 0xd010:
                if (num_1k_VROM_banks != 0) {
                    set_PPU_bank(7, value);
                } else {
                    set_VRAM_bank(7, value);
                }
                break;
            case 0xe000: {
                // Only the low two bits count: types 0 and 1 pass swapped single arguments to
                // set_mirroring, while types 2 and 3 set all four entries to 0 or to 1.
                int type = value & 0x03;
                if (type == 0) {
                    set_mirroring(1);
                } else if (type == 1) {
                    set_mirroring(0);
                } else if (type == 2) {
                    set_mirroring(0, 0, 0, 0);
                } else {
                    set_mirroring(1, 1, 1, 1);
                }
                break;
            }
            case 0xe008:
            case 0xe010:
                irq_latch = value;
                break;
            case 0xf000:
                // Writing bit 1 both enables counting and reloads the counter from the latch at
                // once.
                irq_enabled = value & 0x03;
                if ((irq_enabled & 0x02) != 0) {
                    irq_counter = irq_latch;
                }
                break;
            case 0xf008:
            case 0xf010:
                // Copies bit 0 into both bits: a stored 1 gives 3 and resumes counting without a
                // reload, and a stored 0 gives 0 and stops it.
                irq_enabled = (irq_enabled & 0x01) * 3;
                break;
        }
    }

    public final void HSync(int scanline) {
        // Trace with latch 0xfd: calls move the counter to 0xfe, then 0xff, and the third call
        // raises the interrupt and reloads 0xfd, so interrupts come every 0x100 minus latch calls.
        if ((irq_enabled & 0x02) != 0) {
            if (irq_counter == 0xff) {
                nes.cpu_IRQ();
                irq_counter = irq_latch;
            } else {
                irq_counter++;
            }
        }
    }

    public void state_save(DataOutputStream out) throws IOException {
        // The order here must match state_load exactly, because the stream carries no tags.
        out.writeInt(irq_enabled);
        out.writeInt(irq_counter);
        out.writeInt(irq_latch);
    }

    public void state_load(DataInputStream in) throws IOException {
        irq_enabled = in.readInt();
        irq_counter = in.readInt();
        irq_latch = in.readInt();
    }

}
