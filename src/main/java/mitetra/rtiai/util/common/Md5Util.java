/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or null
 * if the digest cannot be computed.
 */
package mitetra.rtiai.util.common;

import java.security.MessageDigest;

/**
 * <p>Description:md5加密共同类</p>
 */
public final class Md5Util
{
    public static String md5(String s)
    {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String resultString = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that encoding.
            md.update(s.getBytes());

            byte[] digestB = md.digest();

            char[] digestChs = new char[digestB.length * 2];

            int k = 0;
            for (int i = 0; i < digestB.length; ++i)
            {
                byte byte0 = digestB[i];
                // The & 0xf drops the sign-extended bits that >>> leaves after the byte is widened
                // to int; e.g. byte 0xAB gives 0xA for 'a' here and 0xB for 'b' on the next line.
                digestChs[k++] = hexDigits[byte0 >>> 4 & 0xf];
                digestChs[k++] = hexDigits[byte0 & 0xf];
            }

            resultString = new String(digestChs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return resultString;
    }
}
