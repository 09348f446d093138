/*
 * Turns an encrypted licence key back into its text. The embedded public key is decoded from
 * Base64 and rebuilt as an RSA key. The input is Base64-decoded, decrypted as one
 * RSA/ECB/PKCS1Padding block, and the result is read as UTF-8. The key is rebuilt on every call,
 * so no state is shared between calls.
 */
package com.jalvinex.sf.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Decrypts licence keys with the vendor's RSA public key. Only the public half is held here, so
 * keys can be read but not made.
 */
public class DecryptLicenseUtil {

    /**
     * The RSA public key, Base64 of its X.509 encoding.
     */
    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlCQ4xCJ9zD0ErEL+8lhiLF+X8RrzCZ3S" +
            "wRBV7gDwt7vorxgzPA/szl1B1ve2hmbMVfMzIiYmvHtQVwCKXIpLbxqmeOYStv0d8AWDraQSZVJH" +
            "wktKdqTkM15Tls2UdaIp/02wjqAk+S7zSasPDBBLqoPPrScMGX9/UbrJa/zP9hSClf0gdXBNTK5D" +
            "XPLQjaBHTv12AwBs5RpoDd5eAYTBirtcRJECxaDBXG2GKx/5KQLl/lB3O/Pn6gOw/ufxO+XFfnT/" +
            "Hx6U42X4BnYTHOUd6pcyPSqBCEespQA9tSaWjqzonNfDqZzsuXwx3dBy788J6FeNmVPZfoawpgTU" +
            "m9XJrQIDAQAB";

    /**
     * @param encrypted Base64 of the RSA (PKCS#1) block made with the private key
     * @return the colon-separated licence text
     * @throws GeneralSecurityException when the block was not made with the matching private key
     * @throws IllegalArgumentException when the key is not Base64
     */
    public static String decryptLicenseKey(String encrypted) throws GeneralSecurityException {
        // X509EncodedKeySpec takes the DER bytes, which is why the constant is Base64-decoded
        // first.
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // One doFinal handles one block, so the input must decode to exactly one RSA block; a
        // wrong length or bad padding raises a GeneralSecurityException.
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encrypted));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
