/*
 * Turns a byte array into uppercase hex, two characters per byte, by indexing a digit table with
 * each nibble; null gives an empty string.
 */
package com.sdk.plugable.ability.encrypt;

public class Hex2Byte
{
    private static String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b)
    {
        // The mask undoes sign extension, so byte -1 yields "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static String bytesToHex(byte[] b)
    {
        String result = "";
        if (null == b)
        {
            result = "";
        }
        else
        {
            StringBuffer sb = new StringBuffer(b.length * 2);
            for (int i = 0; i < b.length; ++i)
            {
                appendHex(sb, b[i]);
            }
            result = sb.toString();
        }

        return result;
    }
}
