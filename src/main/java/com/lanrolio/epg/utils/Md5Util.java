/*
 * Hashes a string with MD5 and returns the digest as hex via StringUtil, or an empty string on any
 * failure.
 */
package com.lanrolio.epg.utils;

import java.security.MessageDigest;

public class Md5Util
{
    public static String md5(String src)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently on
            // platforms whose default charset differs.
            md5.update(src.getBytes());
            byte[] digest = md5.digest();
            return StringUtil.bytes2HexStr(digest);
        }
        catch (Throwable e)
        {
            // A null src also lands here, through the exception from getBytes.
            return "";
        }
    }
}
