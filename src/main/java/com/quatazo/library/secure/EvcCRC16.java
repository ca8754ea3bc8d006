/*
 * CRC-16 checksum over a byte array or a sub-range. It returns either an unsigned int in 0..0xFFFF
 * or the same bits narrowed to a short.
 */
package com.quatazo.library.secure;

public class EvcCRC16 {
    public static int crc16(byte[] b) {
        return crc16(b, 0, b.length);
    }

    /**
     * Reflected CRC-16 with polynomial 0xa001 (reverse of 0x8005) and initial value 0xffff,
     * computed over b[start, end).
     */
    public static int crc16(byte[] b, int start, int end) {
        int init_crc = 0xffff;

        for (int i = start; i < end; i++) {
            // Each input byte is masked to 0..255 so that a negative byte cannot set bits above
            // the low eight. The eight shifts that follow consume it bit by bit.
            init_crc ^= (b[i] & 0xff);

            for (int j = 0; j < 8; j++) {
                int test = init_crc & 0x0001;
                init_crc >>= 1;
                if (test != 0)
                    init_crc ^= 0xa001;
            }
        }

        return init_crc;
    }

    public static short crc16AsShort(byte[] b) {
        // Narrowing makes results of 0x8000 or more negative. For example, the empty-input CRC
        // 0xFFFF becomes -1.
        return (short) crc16(b, 0, b.length);
    }

    public static short crc16AsShort(byte[] b, int delta, int len) {
        // This overload takes a length rather than an end index and converts it with end = delta +
        // len.
        return (short) crc16(b, delta, delta + len);
    }
}
