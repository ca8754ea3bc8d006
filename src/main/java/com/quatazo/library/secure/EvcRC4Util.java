/*
 * RC4 stream encryption and decryption, a hex-string-to-bytes parser, and a packer that turns a
 * decimal id into six bytes. Each public cipher method returns null when its text or key is null.
 * Each one then runs rc4Process, which rebuilds the key schedule on every call, so no state is
 * kept between calls. Because RC4 XORs with a keystream, encrypting and decrypting are the same
 * operation.
 */
package com.quatazo.library.secure;

public class EvcRC4Util {
    /**
     * 将两个ASCII字符合成一个字节;如："EF"--> 0xEF
     *
     * @param src0 byte
     * @param src1 byte
     * @return byte
     */
    private static byte uniteBytes(byte src0, byte src1) {
        // Byte.decode of "0x" plus one hex digit gives a value in 0..15. For example, "E" and "F"
        // give 14 and 15, and 14 << 4 ^ 15 is 0xEF.
        byte b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
        return (byte) (b0 ^ b1);
    }

    /**
     * 字节数组转字符串
     */
    private static String bytesToString(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length);
        for (int i = 0; i < b.length; i++) {
            sb.append((char) b[i]);
        }
        return sb.toString();

    }


    // RC4 key scheduling; returns null for a null or empty key
    private static byte[] rc4KeySchedule(byte[] key) {
        byte[] iK = new byte[256];
        for (int i = 0; i < iK.length; i++) {
            iK[i] = (byte) i;
        }

        // A null or empty key skips the permutation and makes the method return null instead of
        // the identity table.
        if (null != key && 0 != key.length) {
            int iPKey = 0;
            int iJ = 0;
            for (int iI = 0; iI < 256; ++iI) {
                // j accumulates key byte, table entry and its previous value modulo 256. The masks
                // keep negative bytes in 0..255.
                iJ = (((key[iPKey] & 0xff) + (iK[iI] & 0xff)) + iJ) & 0x000000ff;
                byte iTemp = iK[iI];
                iK[iI] = iK[iJ];
                iK[iJ] = iTemp;
                iPKey++;
                // The key index wraps, so a key shorter than 256 bytes is reused cyclically. For
                // example, a 16-byte key is used 16 times.
                iPKey %= key.length;
            }
        } else {
            return null;
        }


        return iK;
    }


    /////////////////////////////////////////////////
    //公有接口
    /////////////////////////////////////////////////
    public static byte[] packIdWithCrc(String idStr) {
        byte[] id = new byte[6];
        // Long.parseLong throws NumberFormatException for a non-numeric id.
        Long lval = Long.parseLong(idStr);

        long h = lval / 1000000L;
        // The id splits into its last six decimal digits and the rest. For example, "12345678901"
        // gives h = 12345 and l = 678901.
        long l = lval % 1000000L;

        // h is stored in two bytes and l in three, which is enough because l < 1000000 < 2^24. In
        // the example this gives 30 39 0A 5B F5.
        id[0] = (byte) (h >> 8);
        id[1] = (byte) h;
        id[2] = (byte) (l >> 16);
        id[3] = (byte) (l >> 8);
        id[4] = (byte) l;
        // The last byte holds EvcCRC8.crc8 computed with arguments (id, 0, 5, 0) over the five
        // packed bytes.
        id[5] = (byte) EvcCRC8.crc8(id, 0, 5, 0);

        return id;
    }

    public static byte[] rc4EncryptHexKey(String text, byte[] key) {
        byte[] result = null;

        if (null == text || null == key) {
            return result;
        }

        // The text is treated as hex and parsed into raw bytes before the cipher runs.
        result = hexToBytes(text);
        result = rc4Process(result, key);
        return result;
    }

    public static byte[] rc4Encrypt(byte[] text, byte[] key) {
        byte[] result = null;

        if (null == text || null == key) {
            return result;
        }


        result = rc4Process(text, key);
        return result;
    }

    private static String toHexString(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            String hex = Integer.toHexString(ch & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            str = str + hex;
        }
        return str;
    }

    public static String rc4EncryptToHex(String text, byte[] key) {
        byte[] result = null;

        if (null == text || null == key) {
            return null;
        }


        // The text is encoded with the platform default charset. Decrypt and encrypt are the same
        // operation, so calling rc4Decrypt here encrypts.
        result = rc4Decrypt(text.getBytes(), key);

        // Round-tripping through chars and masking recovers each cipher byte, so the output is two
        // hex digits per input byte.
        return toHexString(bytesToString(result));
    }


    public static byte[] rc4Decrypt(byte[] input, byte[] key) {
        byte[] result = null;

        if (null == input || null == key) {
            return result;
        }


        result = rc4Process(input, key);
        return result;
    }


    private static byte[] hexToBytes(String hexString)
    {
        // Bytes come from the default charset and are paired two by two. An odd trailing character
        // is ignored, and a non-hex character makes Byte.decode throw NumberFormatException.
        byte[] result = new byte[hexString.length() / 2];
        byte[] tmp1 = hexString.getBytes();
        for (int i = 0; i < result.length; i++) {
            result[i] = uniteBytes(tmp1[i * 2], tmp1[i * 2 + 1]);
        }
        return result;
    }

    // RC4 keystream XOR, processed in blocks of eight bytes followed by the remainder
    private static byte[] rc4Process(byte[] input, byte[] key) {
        byte[] result = null;

        // A fresh permutation is built for each call, so the keystream always restarts from the
        // key.
        byte[] iBuf = rc4KeySchedule(key);

        result = new byte[input.length];
        int pInput = 0;
        int iIdx = 0;
        int iLen = input.length;
        int iX = 0;
        int iY = 0;
        byte iTemp;
        int iJ;
        int iLen1;

        // One pass writes all iLen bytes, so this loop ends after its first iteration.
        while (iIdx < iLen) {

            // The input is processed in full groups of eight unrolled steps. For example, 19 bytes
            // give two groups of 8, and the remaining 3 are handled below.
            iLen1 = iLen >> 3;
            while (0 < iLen1) {
                iX++;
                iX &= 0x000000ff;
                iY = (((iBuf[iX] & 0xff) + iY) & 0x000000ff);
                iTemp = iBuf[iX];
                iBuf[iX] = iBuf[iY];
                iBuf[iY] = iTemp;
                iJ = (((iBuf[iX] & 0xff) + (iBuf[iY] & 0xff)) & 0x000000ff);
                // Each step is one RC4 output step. It advances i, adds the entry to j, swaps the
                // two entries, and XORs the input byte with the entry at their sum modulo 256.
                result[iIdx++] = (byte) (input[pInput++] ^ iBuf[iJ]);

                iX++;
                iX &= 0x000000ff;
                iY = (((iBuf[iX] & 0xff) + iY) & 0x000000ff);
                iTemp = iBuf[iX];
                iBuf[iX] = iBuf[iY];
                iBuf[iY] = iTemp;
                iJ = (((iBuf[iX] & 0xff) + (iBuf[iY] & 0xff)) & 0x000000ff);
                result[iIdx++] = (byte) (input[pInput++] ^ iBuf[iJ]);

                iX++;
                iX &= 0x000000ff;
                iY = (((iBuf[iX] & 0xff) + iY) & 0x000000ff);
                iTemp = iBuf[iX];
                iBuf[iX] = iBuf[iY];
                iBuf[iY] = iTemp;
                iJ = (((iBuf[iX] & 0xff) + (iBuf[iY] & 0xff)) & 0x000000ff);
                result[iIdx++] = (byte) (input[pInput++] ^ iBuf[iJ]);

                iX++;
                iX &= 0x000000ff;
                iY = (((iBuf[iX] & 0xff) + iY) & 0x000000ff);
                iTemp = iBuf[iX];
                iBuf[iX] = iBuf[iY];
                iBuf[iY] = iTemp;
                iJ = (((iBuf[iX] & 0xff) + (iBuf[iY] & 0xff)) & 0x000000ff);
                result[iIdx++] = (byte) (input[pInput++] ^ iBuf[iJ]);

                iX++;
                iX &= 0x000000ff;
                iY = (((iBuf[iX] & 0xff) + iY) & 0x000000ff);
                iTemp = iBuf[iX];
                iBuf[iX] = iBuf[iY];
                iBuf[iY] = iTemp;
                iJ = (((iBuf[iX] & 0xff) + (iBuf[iY] & 0xff)) & 0x000000ff);
                result[iIdx++] = (byte) (input[pInput++] ^ iBuf[iJ]);

                iX++;
                iX &= 0x000000ff;
                iY = (((iBuf[iX] & 0xff) + iY) & 0x000000ff);
                iTemp = iBuf[iX];
                iBuf[iX] = iBuf[iY];
                iBuf[iY] = iTemp;
                iJ = (((iBuf[iX] & 0xff) + (iBuf[iY] & 0xff)) & 0x000000ff);
                result[iIdx++] = (byte) (input[pInput++] ^ iBuf[iJ]);

                iX++;
                iX &= 0x000000ff;
                iY = (((iBuf[iX] & 0xff) + iY) & 0x000000ff);
                iTemp = iBuf[iX];
                iBuf[iX] = iBuf[iY];
                iBuf[iY] = iTemp;
                iJ = (((iBuf[iX] & 0xff) + (iBuf[iY] & 0xff)) & 0x000000ff);
                result[iIdx++] = (byte) (input[pInput++] ^ iBuf[iJ]);

                iX++;
                iX &= 0x000000ff;
                iY = (((iBuf[iX] & 0xff) + iY) & 0x000000ff);
                iTemp = iBuf[iX];
                iBuf[iX] = iBuf[iY];
                iBuf[iY] = iTemp;
                iJ = (((iBuf[iX] & 0xff) + (iBuf[iY] & 0xff)) & 0x000000ff);
                result[iIdx++] = (byte) (input[pInput++] ^ iBuf[iJ]);

                --iLen1;
            }

            // The low three bits give the 0 to 7 bytes left after the groups of eight.
            iLen1 = iLen & 0x00000007;

            while (0 < iLen1) {
                iX++;
                iX &= 0x000000ff;
                iY = (((iBuf[iX] & 0xff) + iY) & 0x000000ff);
                iTemp = iBuf[iX];
                iBuf[iX] = iBuf[iY];
                iBuf[iY] = iTemp;
                iJ = (((iBuf[iX] & 0xff) + (iBuf[iY] & 0xff)) & 0x000000ff);
                result[iIdx++] = (byte) (input[pInput++] ^ iBuf[iJ]);
                --iLen1;
            }

        }
        return result;
    }
}
