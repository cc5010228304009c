/*
 * Holds bank switching for a small set of simple mapper numbers, choosing behaviour by branching
 * on mapper_no inside reset, MemoryWriteSaveRAM and MemoryWrite. Each branch forwards bank and
 * mirroring changes to NESCore through the thin set_* wrappers. The patch field is set in reset
 * for mappers 70, 80 and 185 and read by their write handlers, so reset must run before those
 * writes. createMapper hands out this class for its listed numbers, a numbered subclass for a few
 * others, and null for the rest.
 */
package org.quanenor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * マッパークラス
 */
public class Mapper {

    final NESCore nes;
    final int num_8k_ROM_banks;
    final int num_1k_VROM_banks;
    final int mapper_no;
    /**
     * 1 when reset finds a matching CRC for mapper 70, 80 or 185, otherwise 0. Other mappers never
     * set it, so it keeps its default of 0.
     */
    int patch;
    
    /**
     * コンストラクタ
     * @param nes NESCoreオブジェクト
     */
    public Mapper(NESCore nes) {
        this.nes = nes;
        // Halving the bank size doubles the count. Two 16K PRG banks give 4 8K banks, and one 8K
        // CHR bank gives 8 1K banks.
        this.num_8k_ROM_banks = this.nes.num_16k_ROM_banks << 1;
        this.num_1k_VROM_banks = this.nes.num_8k_VROM_banks << 3;
        this.mapper_no = this.nes.mapper_no;
    }
    
    /**
     * CPUのバンクセット
     * @param page ページ
     * @param bank バンク
     */
    final void set_CPU_bank(int page, int bank) {
        nes.cpu_set_bank(page, bank);
    }
    
    /**
     * PPUのバンクセット
     * @param page ページ
     * @param bank バンク
     */
    final void set_PPU_bank(int page, int bank) {
        nes.ppu_set_bank(page, bank);
    }
    
    /**
     * VRAMのバンクセット
     * @param page ページ
     * @param bank バンク
     */
    final void set_VRAM_bank(int page, int bank) {
        nes.ppu_set_vram_bank(page, bank);
    }
    
    /**
     * CPUのバンクセット
     * @param bank_4, bank_5, bank_6, bank_7
     */
    final void set_CPU_banks(int
        bank_4, int bank_5, int bank_6, int bank_7) {
        // CPU pages 4 to 7 are the four 8K windows this class maps. Pages below 4 are never
        // touched here.
        set_CPU_bank(4, bank_4);
        set_CPU_bank(5, bank_5);
        set_CPU_bank(6, bank_6);
        set_CPU_bank(7, bank_7);
    }
    
    /**
     * PPUのバンクセット
     * @param bank_0, bank_1, bank_2, bank_3,
     *        bank_4, bank_5, bank_6, bank_7
     */
    final void set_PPU_banks(int
        bank_0, int bank_1, int bank_2, int bank_3,
        int bank_4, int bank_5, int bank_6, int bank_7) {
        // PPU pages 0 to 7 are the eight 1K pattern windows, set in ascending order.
        set_PPU_bank(0, bank_0);
        set_PPU_bank(1, bank_1);
        set_PPU_bank(2, bank_2);
        set_PPU_bank(3, bank_3);
        set_PPU_bank(4, bank_4);
        set_PPU_bank(5, bank_5);
        set_PPU_bank(6, bank_6);
        set_PPU_bank(7, bank_7);
    }
    
    /**
     * ミラーリング設定
     * @param nt0, nt1, nt2, nt3
     */
    final void set_mirroring(int nt0, int nt1, int nt2, int nt3) {
        nes.ppu_set_mirroring(nt0, nt1, nt2, nt3);
    }
    
    /**
     * ミラーリング設定
     * @param mirroring
     */
    final void set_mirroring(int mirroring) {
        nes.ppu_set_mirroring(mirroring);
    }
    
    /**
     * リセット処理
     */
    public void reset() {
        switch (mapper_no) {
        case 0:
            // With 4 or more 8K banks the first four map straight in. With 2 banks, the 16K image
            // appears twice. With 1 bank, every window shows bank 0.
            if (num_8k_ROM_banks > 2) {
                set_CPU_banks(0, 1, 2, 3);
            } else if (num_8k_ROM_banks > 1) {
                set_CPU_banks(0, 1, 0, 1);
            } else {
                set_CPU_banks(0, 0, 0, 0);
            }
            // Skipped when the cartridge has no CHR ROM, which leaves the PPU pages as they were.
            if (num_1k_VROM_banks != 0) {
                set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
            }
            break;
        case 2:
            // The last two 8K banks are fixed at pages 6 and 7. With 16 banks, that is 0, 1, 14,
            // 15.
            set_CPU_banks(0, 1, num_8k_ROM_banks - 2, num_8k_ROM_banks - 1);
            break;
        case 3:
            // Mapper 3 only tells apart more than two banks from two or fewer. With a single 8K
            // bank it still maps bank 1 into page 5.
            if (num_8k_ROM_banks > 2) {
                set_CPU_banks(0, 1, 2, 3);
            } else {
                set_CPU_banks(0, 1, 0, 1);
            }
            set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
            break;
        case 70:
            patch = 0;
            // patch stays 0 unless the ROM CRC equals one of the listed values. It later changes
            // how MemoryWrite sets mirroring.
            if (nes.crc == 0xA59CA2EF || nes.crc == 0x10BB8F9A) {
                patch = 1;
            }
            set_CPU_banks(0, 1, num_8k_ROM_banks - 2, num_8k_ROM_banks - 1);
            break;
        case 80:
            patch = 0;
            if (nes.crc == 0x9832D15A) {
                patch = 1;
            }
            set_CPU_banks(0, 1, num_8k_ROM_banks - 2, num_8k_ROM_banks - 1);
            if (num_1k_VROM_banks != 0) {
                set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
            }
            break;
        case 87:
            set_CPU_banks(0, 1, 2, 3);
            if (num_1k_VROM_banks != 0) {
                set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
            }
            break;
        case 93:
            set_CPU_banks(0, 1, num_8k_ROM_banks - 2, num_8k_ROM_banks - 1);
            set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
            break;
        // Mappers 122 and 184 share one reset and one write handler.
        case 122:
        case 184:
            set_CPU_banks(0, 1, 2, 3);
            break;
        case 185:
            set_CPU_banks(0, 1, 2, 3);
            patch = 0;
            // For mapper 185, patch narrows the write value that enables CHR in MemoryWrite.
            if (nes.crc == 0xB36457C7) {
                patch = 1;
            }
            break;
        }
    }
    
    /**
     * メモリ読み取り(低)
     * @param address アドレス
     * @return 値
     */
    public int MemoryReadLow(int address) {
        // Returns the high byte of the address, so a read of 0x4123 gives 0x41.
        return address >> 8;
    }
    
    /**
     * メモリ書き込み(低)
     * @param address アドレス
     * @param value 値
     */
    public void MemoryWriteLow(int address, int value) {
    }
    
    /**
     * セーブ領域のメモリ書き込み
     * @param address アドレス
     * @param value 値
     */
    public void MemoryWriteSaveRAM(int address, int value) {
        switch (mapper_no) {
        case 80:
            // Mapper 80 takes its registers at 0x7EF0 to 0x7EFF. Unlisted addresses in that range
            // are ignored.
            switch (address) {
            case 0x7EF0:
                // Bits 0 to 6 pick a 2K pair of 1K pages. A value of 0x86 maps pages 0 and 1 to 6
                // and 7, and with patch set, bit 7 then puts VRAM bank 1 on pages 8 and 9.
                set_PPU_bank(0, value & 0x7F);
                set_PPU_bank(1, (value & 0x7F) + 1);
                if (patch != 0) {
                    if ((value & 0x80) != 0) {
                        set_VRAM_bank(8, 1);
                        set_VRAM_bank(9, 1);
                    } else {
                        set_VRAM_bank(8, 0);
                        set_VRAM_bank(9, 0);
                    }
                }
                break;
            case 0x7EF1:
                set_PPU_bank(2, value & 0x7F);
                set_PPU_bank(3, (value & 0x7F) + 1);
                if (patch != 0) {
                    if ((value & 0x80) != 0) {
                        set_VRAM_bank(10, 1);
                        set_VRAM_bank(11, 1);
                    } else {
                        set_VRAM_bank(10, 0);
                        set_VRAM_bank(11, 0);
                    }
                }
                break;
            case 0x7EF2:
                // Registers 0x7EF2 to 0x7EF5 each set one 1K page from the full value, without
                // masking.
                set_PPU_bank(4, value);
                break;
            case 0x7EF3:
                set_PPU_bank(5, value);
                break;
            case 0x7EF4:
                set_PPU_bank(6, value);
                break;
            case 0x7EF5:
                set_PPU_bank(7, value);
                break;
            case 0x7EF6:
                // Only bit 0 counts: 1 selects mirroring mode 1, 0 selects mode 0.
                if ((value & 0x1) != 0) {
                    set_mirroring(1);
                } else {
                    set_mirroring(0);
                }
                break;
            // Each pair of addresses drives one CPU page. Page 7 is never written here, so it
            // keeps the last bank set by reset.
            case 0x7EFA:
            case 0x7EFB:
                set_CPU_bank(4, value);
                break;
            case 0x7EFC:
            case 0x7EFD:
                set_CPU_bank(5, value);
                break;
            case 0x7EFE:
            case 0x7EFF:
                set_CPU_bank(6, value);
                break;
            default:
                break;
            }
            break;
        case 87:
            if (address == 0x6000) {
                // Only bit 1 selects the 8K CHR block. A value of 2 gives block 1, which maps
                // pages 0 to 7 to banks 8 to 15.
                int bank = (value & 0x2) >> 1;
                set_PPU_bank(0, bank * 8 + 0);
                set_PPU_bank(1, bank * 8 + 1);
                set_PPU_bank(2, bank * 8 + 2);
                set_PPU_bank(3, bank * 8 + 3);
                set_PPU_bank(4, bank * 8 + 4);
                set_PPU_bank(5, bank * 8 + 5);
                set_PPU_bank(6, bank * 8 + 6);
                set_PPU_bank(7, bank * 8 + 7);
            }
            break;
        case 93:
            if (address == 0x6000) {
                // The value picks a 16K unit that spans CPU pages 4 and 5. A value of 3 maps banks
                // 6 and 7.
                set_CPU_bank(4, value * 2 + 0);
                set_CPU_bank(5, value * 2 + 1);
            }
            break;
        case 122:
        case 184:
            if (address == 0x6000) {
                // Bits 0 to 2 pick the 4K block for pages 0 to 3, and bits 4 to 6 pick the block
                // for pages 4 to 7. A value of 0x21 maps banks 4 to 7 low and 8 to 11 high.
                int lowBank = value & 0x7;
                int highBank = (value & 0x70) >> 4;
                set_PPU_bank(0, lowBank * 4 + 0);
                set_PPU_bank(1, lowBank * 4 + 1);
                set_PPU_bank(2, lowBank * 4 + 2);
                set_PPU_bank(3, lowBank * 4 + 3);
                set_PPU_bank(4, highBank * 4 + 0);
                set_PPU_bank(5, highBank * 4 + 1);
                set_PPU_bank(6, highBank * 4 + 2);
                set_PPU_bank(7, highBank * 4 + 3);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * メモリ書き込み
     * @param address アドレス
     * @param value 値
     */
    public void MemoryWrite(int address, int value) {
        switch (mapper_no) {
        case 2:
            // With 16 8K banks, a value of 5 gives bank 5, so pages 4 and 5 get banks 10 and 11
            // while pages 6 and 7 stay at 14 and 15.
            int bank = value & (num_8k_ROM_banks - 1);
            set_CPU_banks(bank * 2, bank * 2 + 1,
                num_8k_ROM_banks - 2, num_8k_ROM_banks - 1);
            break;
        case 3:
            // The mask is the 8K block count minus one. For 32 1K pages the mask is 3, so the
            // selected 8K block is (value & 3) × 8.
            value = (value & (num_1k_VROM_banks >> 3) - 1) << 3;
            set_PPU_banks(
                value + 0, value + 1, value + 2, value + 3,
                value + 4, value + 5, value + 6, value + 7);
            break;
        case 70:
            // Bits 0 to 3 choose the 8K CHR block and bits 4 to 6 the 16K PRG unit. For 0x93, CHR
            // block 3 maps banks 24 to 31 and PRG unit 1 maps banks 2 and 3.
            int chr_bank = value & 0xF;
            int prg_bank = (value & 0x70) >> 4;
            set_CPU_bank(4, prg_bank * 2 + 0);
            set_CPU_bank(5, prg_bank * 2 + 1);
            set_PPU_bank(0, chr_bank * 8 + 0);
            set_PPU_bank(1, chr_bank * 8 + 1);
            set_PPU_bank(2, chr_bank * 8 + 2);
            set_PPU_bank(3, chr_bank * 8 + 3);
            set_PPU_bank(4, chr_bank * 8 + 4);
            set_PPU_bank(5, chr_bank * 8 + 5);
            set_PPU_bank(6, chr_bank * 8 + 6);
            set_PPU_bank(7, chr_bank * 8 + 7);
            // Bit 7 sets the mirroring either way. With patch it picks mode 0 when set and mode 1
            // when clear; without patch it puts all four nametables on 1 when set and on 0 when
            // clear.
            if (patch != 0) {
                if ((value & 0x80) != 0) {
                    set_mirroring(0);
                } else {
                    set_mirroring(1);
                }
            } else {
                if ((value & 0x80) != 0) {
                    set_mirroring(1, 1, 1, 1);
                } else {
                    set_mirroring(0, 0, 0, 0);
                }
            }
            break;
        case 185:
            // Without patch, any nonzero value in the low two bits enables CHR; with patch, only
            // 0x21 does. Any other value disables it.
            if ((patch == 0 && (value & 3) != 0)
                || (patch != 0 && value == 0x21)) {
                set_PPU_banks(0, 1, 2, 3, 4, 5, 6, 7);
            } else {
                // Each of the eight pattern pages is pointed at VRAM bank 12.
                set_VRAM_bank(0, 12);
                set_VRAM_bank(1, 12);
                set_VRAM_bank(2, 12);
                set_VRAM_bank(3, 12);
                set_VRAM_bank(4, 12);
                set_VRAM_bank(5, 12);
                set_VRAM_bank(6, 12);
                set_VRAM_bank(7, 12);
            }
            break;
        }
    }
    
    /**
     * 水平同期　監視
     * @param scanline スキャンライン
     */
    public void HSync(int scanline) {
    }
    
    /**
     * 垂直同期　監視
     */
    public void VSync() {
    }
    
    /**
     * ラッチ
     * @param address アドレス
     */
    public void latch(int address) {
    }
    
    /**
     * セーブ
     * @param out DataOutputStream
     */
    public void state_save(DataOutputStream out) throws IOException {
    }
    
    /**
     * ロード
     * @param in DataInputStream
     */
    public void state_load(DataInputStream in) throws IOException {
    }
    
    /**
     * マッパー生成
     * @param no no
     * @param nes NESCoreオブジェクト
     */
    public static Mapper createMapper(int no, NESCore nes) {
        // Mapper numbers listed here are handled by this base class; any other number falls
        // through to null.
        switch (no) {
        case 0:
        case 2:
        case 3:
        case 70:
        case 80:
        case 87:
        case 93:
        case 122:
        case 184:
        case 185:
            return new Mapper(nes);
        // These numbers map to their own numbered classes instead of this base class.
        case 1:
            return new Mapper001(nes);
        case 4:
            return new Mapper004(nes);
        case 10:
            return new Mapper010(nes);
        case 19:
            return new Mapper019(nes);
        case 24:
            return new Mapper024(nes);
        case 67:
            return new Mapper067(nes);
        case 76:
            return new Mapper076(nes);
        case 85:
            return new Mapper085(nes);
        }
        return null;
    }
}
