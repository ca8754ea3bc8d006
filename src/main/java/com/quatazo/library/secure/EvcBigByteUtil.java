/*
 * Conversions between Java primitives, strings and byte arrays, plus hex and comma-separated code
 * encodings. The ByteBuffer methods fix big-endian order and read from index 0. The toXxxBigEndian
 * methods build the same values by shifting bytes in a loop. hexToBytes relies on the private
 * _hexDigval table to map each hex digit to its value.
 */
package com.quatazo.library.secure;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class EvcBigByteUtil {


    //字节数组转换为字符串
    public static String bytesToString(byte[] bytes, String charsetName) {
        Charset cset = Charset.forName(charsetName);//"UTF-8"
        return new String(bytes, cset);
    }

    //字节数组转换为short
    public static short bytesToShort(byte[] bytes) {
        // The buffer is sized to the input, and getShort(0) reads only the first two bytes. Longer
        // input is ignored, and input shorter than two bytes makes getShort throw
        // IndexOutOfBoundsException. The other bytesToXxx methods follow the same pattern with
        // their own widths.
        ByteBuffer buf = ByteBuffer.allocate(bytes.length);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.put(bytes);
        return buf.getShort(0);
    }

    private static void runDemo() {
        int n = 44;
        System.out.println(n);

        String original = "48454151414B41533161414141477977454241575243";
        String decode = new String(EvcBigByteUtil.hexToBytes(original));
        System.out.println("===============" + decode);

    }

    public static void main(String[] args) {
        runDemo();
        System.out.println("finished ... ");
    }


    //char转换为字节数组
    public static byte[] charToBytes(char ch) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.putChar(ch);
        return buf.array();
    }

    //double转换为字节数组
    public static byte[] doubleToBytes(double d) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.putDouble(d);
        return buf.array();
    }

    //float转换为字节数组
    public static byte[] floatToBytes(float f) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.putFloat(f);
        return buf.array();
    }

    //int转换为字节数组
    public static byte[] intToBytes(int i) {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.putInt(i);
        return buf.array();
    }

    //long转换为字节数组
    public static byte[] longToBytes(long l) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.putLong(l);
        return buf.array();
    }

    //字符串转换为字节数组
    public static byte[] stringToBytes(String str) {
        // Uses the platform default charset. A null string gives an empty array rather than an
        // exception.
        return str != null ? str.getBytes() : new byte[0];
    }

    //字符串转换为字节数组
    public static byte[] stringToBytes(String str, String charsetName) {
        Charset cset = Charset.forName(charsetName);//"UTF-8"
        byte[] ret = str.getBytes(cset);
        return ret;
    }

    //short转换为字节数组
    public static byte[] shortToBytes(short s) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.putShort(s);
        return buf.array();
    }


    //16进制数转换为byte数
    private static byte _hexDigval(char hexchar) {
        byte rtn = 0;
        String hexbase = "0123456789ABCDEF";
        // The result is the digit's position in the uppercase table. For example, '7' gives 7 and
        // 'C' gives 12, which is why callers must uppercase their input first.
        rtn = (byte) hexbase.indexOf(hexchar);

        return rtn;
    }

    //字节数组转换为char
    public static char bytesToChar(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.allocate(bytes.length);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.put(bytes);
        return buf.getChar(0);
    }

    //字节数组转换为float
    public static float bytesToFloat(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.allocate(bytes.length);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.put(bytes);
        return buf.getFloat(0);
    }

    //16进制字符串转换为字节数组
    public static byte[] hexToBytes(String hexString) {
        // Null and empty input both return null, not an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }

        // Uppercasing lets lowercase digits match the uppercase-only table in _hexDigval.
        hexString = hexString.toUpperCase();

        // Integer division means an odd-length string drops its last character. For example, "ABC"
        // yields one byte.
        int alen = hexString.length() / 2;
        char[] hexchars = hexString.toCharArray();
        byte[] bret = new byte[alen];

        for (int i = 0; i < alen; i++) {
            int pos = i * 2;
            // The high digit is shifted into the upper nibble and ORed with the low digit. For
            // example, "3F" gives 3 << 4 | 15 = 0x3F.
            bret[i] = (byte) (_hexDigval(hexchars[pos]) << 4 | (_hexDigval(hexchars[pos + 1]) & 0xff));
        }

        return bret;
    }

    //字节数组转换为int
    public static int bytesToInt(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.allocate(bytes.length);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.put(bytes);
        return buf.getInt(0);
    }

    //逗号分割asc代码字符串转换为字符串
    public static String commaCodesToString(String codes) {
        StringBuffer buffer = new StringBuffer();
        // Each comma-separated token is parsed as a decimal code and cast to a char. For example,
        // "72,105" gives "Hi". A token that is not a number throws NumberFormatException.
        String[] tempcodes = codes.split(",");
        for (int i = 0; i < tempcodes.length; i++) {
            buffer.append((char) Integer.parseInt(tempcodes[i]));
        }
        return buffer.toString();
    }

    //字节数组转换为Long
    public static long bytesToLong(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.allocate(bytes.length);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.put(bytes);
        return buf.getLong(0);
    }

    //字节数组转换为Double
    public static double bytesToDouble(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.allocate(bytes.length);
        buf.order(ByteOrder.BIG_ENDIAN);//设置字节序:高位在前还是低位在前
        buf.put(bytes);
        return buf.getDouble(0);
    }

    //字节数组转换为默认字符串
    public static String bytesToDefaultString(byte[] bytes) {
        return new String(bytes);
    }

    //字节数组转换为16进制字符串
    public static String bytesToHex(byte[] bs) {
        StringBuilder sb = new StringBuilder(16);
        // A null or empty array gives null, not an empty string.
        if (bs == null || bs.length <= 0)
            return null;
        for (int i = 0; i < bs.length; i++) {
            int v = bs[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // toHexString drops leading zeros, so single-digit values are padded. For example,
            // 0x0A becomes "0a". Output is lowercase.
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    //字节数组转换为short(大端)
    public static short toShortBigEndian(byte[] b) {
        short i = 0;

        // Reads exactly b[0] and b[1], with the first byte as the high byte. For example, {0x01,
        // 0x02} gives 258. The array needs at least two elements.
        for (int j = 0; j < 2; j++) {
            i <<= 8;
            i |= (b[j] & 0xff);
        }

        return i;
    }

    //字节数组转换为int(大端)
    public static int toIntBigEndian(byte[] b) {
        int i = 0;

        for (int j = 0; j < 4; j++) {
            i <<= 8;
            i |= (b[j] & 0xff);
        }

        return i;
    }

    //字节数组转换为long(大端)
    public static long toLongBigEndian(byte[] b) {
        long l = 0;

        for (int j = 0; j < 8; j++) {
            l <<= 8;
            // The mask stops a negative byte from sign-extending and filling the upper bits before
            // the OR. The int and short loops above do the same.
            l |= (b[j] & 0xff);
        }

        return l;
    }
}
