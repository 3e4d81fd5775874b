/*
 * AES in CBC mode with PKCS5 padding, using one fixed embedded key whose bytes also serve as the
 * IV. Both ciphers are built once in the static initialiser and reused; doFinal resets each one,
 * so every call handles a fresh message.
 */
package io.ixdenor.pos.cashier.app;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCoder {

    private static final String KEY_ALGORITHM = "AES";
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String KEY = "qaztaydrqoyjbmpn";

    private static Cipher enCipher;
    private static Cipher deCipher;

    static {
        try {
            // Because the same bytes form the key and the IV, the string must encode to exactly
            // the 16-byte CBC block size.
            SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), KEY_ALGORITHM);
            IvParameterSpec ivSpec = new IvParameterSpec(KEY.getBytes());
            enCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            enCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            deCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            deCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] encode(byte[] data) throws Exception {
        return enCipher.doFinal(data);
    }

    public static byte[] decode(byte[] data) throws Exception {
        return deCipher.doFinal(data);
    }
}
