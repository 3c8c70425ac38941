// Stand-in for the SwiftPass payment SDK (not served by any registry): its MD5 helper, which
// the app uses to make a trade number.
package com.switfpass.pay.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5
{
    /**
     * Lower-case hex of the MD5 digest of the bytes.
     */
    public static String getMessageDigest(byte[] buffer)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest)
            {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
