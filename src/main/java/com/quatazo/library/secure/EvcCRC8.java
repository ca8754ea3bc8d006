package com.quatazo.library.secure;

/**
 * CRC-8 of the Bluetooth commands' ids: reflected, polynomial 0x8c (reverse of 0x31), as {@link EvcCRC16} is
 * reflected; the caller gives the initial value.
 */
public class EvcCRC8 {

    /** The CRC-8 of {@code len} bytes of {@code b} from {@code offset}, starting from {@code init}. */
    public static int crc8(byte[] b, int offset, int len, int init) {
        int crc = init & 0xff;
        for (int i = offset; i < offset + len; i++) {
            crc ^= (b[i] & 0xff);
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ 0x8c;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return crc & 0xff;
    }
}
