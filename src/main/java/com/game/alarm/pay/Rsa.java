/*
 * Signs strings with an RSA private key, encrypts or decrypts byte arrays with an RSA public key,
 * and converts bytes to and from hex. Keys arrive as Base64 text: public keys as X.509 DER,
 * private keys as PKCS#1 DER that parsePrivateKeySpec unpacks field by field with DerParser.
 * Encryption and decryption push the data through processBlocks in fixed-size chunks, since RSA
 * handles one modulus-sized block per call. sign, encryptWithPublicKey and decryptWithPublicKey
 * catch their exceptions and return null on failure.
 */
package com.game.alarm.pay;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {

    /**
     * 使用私钥对字符串数据进行签名
     *
     * @param content       待签名字符串
     * @param privateKeyStr 私钥秘钥
     * @return Base64编码的签名，出错时为null
     */
    public static String sign(String content, String privateKeyStr) {
        String signStr = null;
        try {
            PrivateKey priKey = getPrivateKey("RSA", privateKeyStr);
            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();
            // Flag 0 is Base64.DEFAULT, so the output is padded and wrapped with line breaks.
            signStr = Base64.encodeToString(signed, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signStr;
    }

    private static PublicKey getPublicKey(String publicKeyAlgorithm, String publickKey)
            throws NoSuchAlgorithmException, Exception {
        byte[] publicKeyBytes = Base64.decode(publickKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(publicKeyAlgorithm);
        return keyFactory.generatePublic(keySpec);
    }

    private static PrivateKey getPrivateKey(String privateKeyAlgorithm, String privateKey)
            throws NoSuchAlgorithmException, Exception {
        byte[] privateKeyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(privateKeyAlgorithm);
        // The key bytes are a bare PKCS#1 RSAPrivateKey rather than PKCS#8, so they are unpacked
        // by hand into a CRT spec that KeyFactory accepts.
        KeySpec keySpec = parsePrivateKeySpec(privateKeyBytes);
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * Splits buffer into splitLen-byte chunks, runs each through its own doFinal and concatenates
     * the outputs; any exception yields null. Example: 300 bytes with splitLen 117 become chunks
     * of 117, 117 and 66, giving three 128-byte blocks with a 1024-bit key, 384 bytes in all.
     */
    private static byte[] processBlocks(Cipher cipher, byte[] buffer, int splitLen) {
        byte[] decrypt = null;
        try {
            InputStream inputStream = new ByteArrayInputStream(buffer);
            ByteArrayOutputStream bops = new ByteArrayOutputStream();
            int len = 0;
            byte[] bytes = new byte[splitLen];
            while ((len = inputStream.read(bytes)) != -1) {

                byte[] bytesTemp = null;
                // A short last read is copied to an exact-length array so leftover bytes from the
                // previous chunk are not processed.
                if (bytes.length == len) {
                    bytesTemp = bytes;
                } else {
                    bytesTemp = new byte[len];
                    for (int i = 0; i < len; i++) {
                        bytesTemp[i] = bytes[i];
                    }
                }

                bops.write(cipher.doFinal(bytesTemp));
            }
            decrypt = bops.toByteArray();

        } catch (Exception e) {
        }
        return decrypt;
    }

    private static RSAPrivateCrtKeySpec parsePrivateKeySpec(byte[] keyBytes)
            throws IOException {
        DerParser derParser = new DerParser(keyBytes);
        Asn1Object object = derParser.read();
        // Tag 0x10 is the ASN.1 SEQUENCE that wraps every field of the key.
        if (object.getTagNumber() != 0x10)
            throw new IOException("Invalid DER: not a sequence");

        DerParser parser = object.parseChildren();

        // 跳过版本号
        parser.read();
        // Fields follow in PKCS#1 order after the version: modulus, both exponents, both primes,
        // both CRT exponents, then the coefficient; reading them in another order would build a
        // wrong key.
        BigInteger modulus = parser.read().getInteger();
        BigInteger publicExponent = parser.read().getInteger();
        BigInteger privateExponent = parser.read().getInteger();
        BigInteger prime1 = parser.read().getInteger();
        BigInteger prime2 = parser.read().getInteger();
        BigInteger exponent1 = parser.read().getInteger();
        BigInteger exponent2 = parser.read().getInteger();
        BigInteger coefficient = parser.read().getInteger();

        return new RSAPrivateCrtKeySpec(modulus, publicExponent,
                privateExponent, prime1, prime2, exponent1, exponent2,
                coefficient);
    }

    public static byte[] encryptWithPublicKey(byte[] contents, String publicKeyStr) {
        byte[] encryContent = null;
        try {
            PublicKey publicKey = getPublicKey("RSA", publicKeyStr);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // 117 is a 128-byte block less the 11 bytes that PKCS#1 v1.5 padding needs, which fits
            // a 1024-bit key.
            encryContent = processBlocks(cipher, contents, 117);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryContent;
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Each byte becomes two lowercase digits, high nibble first: 0x3F gives "3f" and -1 (0xFF)
        // gives "ff".
        char[] resultCharArray = new char[bytes.length << 1];
        int index = 0;
        for (int i = 0; i < bytes.length; i++) {
            resultCharArray[index++] = hexDigits[(bytes[i] & 0xf0) >>> 4];
            resultCharArray[index++] = hexDigits[bytes[i] & 0xf];
        }

        return new String(resultCharArray);

    }

    public static byte[] hexToBytes(String hexStr) {
        // Reads two characters per byte; an odd trailing character is dropped, so "abc" gives the
        // single byte 0xab, and non-hex text throws NumberFormatException.
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(
                    hexStr.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] decryptWithPublicKey(byte[] contents, String publicKeyStr) {
        byte[] decryContent = null;
        try {
            PublicKey publicKey = getPublicKey("RSA", publicKeyStr);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            // Input is taken as whole 128-byte ciphertext blocks, each decrypted on its own,
            // matching the block size that encryptWithPublicKey produces for a 1024-bit key.
            decryContent = processBlocks(cipher, contents, 128);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryContent;
    }

}
