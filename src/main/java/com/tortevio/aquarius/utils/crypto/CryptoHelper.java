package com.tortevio.aquarius.utils.crypto;

import android.util.Base64;

import com.tortevio.aquarius.utils.log.LogBase;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Encapsulates RSA ciphering.
 *
 */
public class CryptoHelper {

    /**
     * Algorithm used for ciphering.
     */
    public static final String ALGORITHM = "RSA";
    /**
     * Transformation used for ciphering.
     */
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Shared logger with a fixed tag, used by the static hashing method.
     */
    private static final LogBase logger = new LogBase() {

        private static final String LOG_TAG = "aquarius";

        @Override
        public String getLogTag() {
            return LOG_TAG;
        }
    };
    /**
     * Guards HASHER: a digest holds state between update and digest, so two threads sharing it
     * would mix their inputs.
     */
    private static final Object hashLock = new Object();
    /**
     * Created on the first hash and reused afterwards.
     */
    static MessageDigest HASHER = null;

    /**
     * Hash the string and return also as string.
     * 
     * @param toHash String to hash.
     * @return Hashed string.
     */
    public static String hashStringMD5(String toHash) {
        // Returns null, after logging, when MD5 or UTF-8 is unavailable. A null input throws
        // NullPointerException.
        byte[] hashedBuff;
        String hashed = null;
        try {
            synchronized (hashLock) {
                MessageDigest hasher = getHasher();
                byte[] buff = toHash.getBytes("UTF-8");
                hasher.update(buff);
                hashedBuff = hasher.digest();
            }
            // Runs outside the lock because hashedBuff is local. NO_PADDING drops the trailing '='
            // so a 16-byte digest gives 22 characters, not 24; changing the flags changes every
            // hash string produced.
            hashed = Base64.encodeToString(hashedBuff, Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            logger.e("No such algorithm while hashing string.", e);
        } catch (UnsupportedEncodingException e) {
            logger.e("Unsupported encoding while hashing string.", e);
        }
        return hashed;
    }

    /**
     * Get a hasher.
     * 
     * @return Object used for hashing.
     * @throws NoSuchAlgorithmException
     */
    private static MessageDigest getHasher() throws NoSuchAlgorithmException {
        // Only reached under hashLock, so the lazy creation and reset cannot race.
        if (HASHER == null) {
            HASHER = MessageDigest.getInstance("MD5");
        }
        // Each hash starts from an empty digest whatever an earlier call left behind.
        HASHER.reset();
        return HASHER;
    }

    /**
     * Holds one RSA cipher in encrypt mode, built from a decimal modulus and public exponent; one
     * instance serves one key.
     */
    public static class EncryptionHelper extends CryptoHelper {

        /**
         * Ciphers used for encryption/decryption.
         */
        private Cipher cipher;

        /**
         * Constructor.
         * 
         * @param decimalModulus Modules to be used.
         * @param decimalPublicExponent Exponent to be used.
         * @throws CryptoException
         */
        public EncryptionHelper(String decimalModulus, String decimalPublicExponent) throws CryptoException {
            initCipher(decimalModulus, decimalPublicExponent);
        }

        /**
         * (Re)init the cipher with a new key given the modulus and exponent.
         * 
         * @param decimalModulus Modulus to use.
         * @param decimalPublicExponent Exponent to use.
         * @throws CryptoException
         */
        private void initCipher(String decimalModulus, String decimalPublicExponent) throws CryptoException {
            // The cipher is set once; a second init is rejected instead of replacing the key.
            if (cipher != null) {
                throw new CryptoException(new IllegalStateException("Already initialized"));
            }
            try {
                // Any failure here, including a bad key or a missing provider, is wrapped in
                // CryptoException with its cause.
                final Key key = initKey(decimalModulus, decimalPublicExponent);
                cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } catch (Exception e) {
                throw new CryptoException("Error occured while instantiating cipher", e);
            }
        }

        /**
         * Instantiate the key to be used with the modulus and exponent.
         * 
         * @param decimalModulus Modulus to use.
         * @param decimalPublicExponent Exponent to use.
         * @return Key used for ciphering based on the modulus and exponent.
         * @throws CryptoException
         */
        private Key initKey(String decimalModulus, String decimalPublicExponent) throws CryptoException {
            // Non-decimal input throws NumberFormatException outside this method's try;
            // initCipher's catch wraps it.
            final BigInteger modulus = new BigInteger(decimalModulus);
            final BigInteger publicExponent = new BigInteger(decimalPublicExponent);
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);

            try {
                return KeyFactory.getInstance(ALGORITHM).generatePublic(publicKeySpec);
            } catch (Exception e) {
                // Modulus and public exponent are both public values, so both go into the message.
                throw new CryptoException("Erorr while generating public key for m: " + decimalModulus + " p: "
                        + decimalPublicExponent, e);
            }
        }

        /**
         * Cipher a given String with the specified encoding.
         * 
         * @param dataToCipher String to cipher.
         * @param encoding Encoding to be used.
         * @return Bytes of the ciphered string using the instantiated key.
         * @throws CryptoException
         * @throws UnsupportedEncodingException
         */
        public byte[] cipher(String dataToCipher, String encoding) throws CryptoException, UnsupportedEncodingException {
            // The encoding fixes the bytes enciphered; the decrypting side must decode with the
            // same one.
            return cipher(dataToCipher.getBytes(encoding));
        }

        /**
         * Cipher bytes.
         * 
         * @param dataToCipher Bytes to be ciphered.
         * @return Encrypted bytes using the instantiated key.
         * @throws CryptoException
         */
        public byte[] cipher(byte[] dataToCipher) throws CryptoException {
            final byte[] ciphered;
            try {
                // PKCS#1 padding takes 11 bytes, so input is limited to modulus length minus 11:
                // with a 2048-bit (256-byte) modulus, 245 bytes. Longer input fails here.
                ciphered = cipher.doFinal(dataToCipher);
            } catch (Exception e) {
                throw new CryptoException("Could not cipher: " + dataToCipher.length + " bytes.");
            }
            return ciphered;
        }

        /**
         * Decryption of bytes helper.
         * 
         */
        public static class DecryptionHelper extends CryptoHelper {

            /**
             * Object used for cipher and decryption.
             */
            private Cipher cipher;

            /**
             * 
             * @param decimalModulus Modulus to use.
             * @param decimalPrivateExponent Private exponent to use.
             * @throws CryptoException
             */
            public DecryptionHelper(String decimalModulus, String decimalPrivateExponent) throws CryptoException {
                // Extends CryptoHelper, not EncryptionHelper, so this cipher and initCipher are
                // its own and share no state with any EncryptionHelper.
                initCipher(decimalModulus, decimalPrivateExponent);
            }

            /**
             * Instantiate the ciphering object.
             * 
             * @param decimalModulus Modulus to use to generate key.
             * @param decimalPrivateExponent Exponent to generate key.
             * @throws CryptoException
             */
            private void initCipher(String decimalModulus, String decimalPrivateExponent) throws CryptoException {
                // The cipher is set once; a second init is rejected instead of replacing the key.
                if (cipher != null) {
                    throw new CryptoException(new IllegalStateException("Already initialized"));
                }
                try {
                    final Key key = initKey(decimalModulus, decimalPrivateExponent);
                    cipher = Cipher.getInstance(TRANSFORMATION);
                    cipher.init(Cipher.DECRYPT_MODE, key);
                } catch (Exception e) {
                    throw new CryptoException("Error occured while instantiating cipher", e);
                }
            }

            /**
             * Generate key from modulus and exponent.
             * 
             * @param decimalModulus Modulus to use.
             * @param decimalPrivateExponent Exponent to use.
             * @return Key used for ciphering based on the modulus and exponent.
             * @throws CryptoException
             */
            private Key initKey(String decimalModulus, String decimalPrivateExponent) throws CryptoException {
                // Non-decimal input throws NumberFormatException outside this method's try;
                // initCipher's catch wraps it.
                final BigInteger modulus = new BigInteger(decimalModulus);
                final BigInteger privateExponent = new BigInteger(decimalPrivateExponent);
                final RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(modulus, privateExponent);

                try {
                    return KeyFactory.getInstance(ALGORITHM).generatePrivate(privateKeySpec);
                } catch (Exception e) {
                    // The private exponent is secret and is kept out of the message.
                    throw new CryptoException("Erorr while generating private key for m: " + decimalModulus, e);
                }
            }

            /**
             * Uncipher operation.
             * 
             * @param cipheredBytes Bytes to be unciphered.
             * @return Unciphered bytes.
             * @throws CryptoException
             */
            public byte[] uncipher(byte[] cipheredBytes) throws CryptoException {
                final byte[] unciphered;
                try {
                    // Input cannot be longer than the modulus, for example 256 bytes with a
                    // 2048-bit key; bad padding also fails here.
                    unciphered = cipher.doFinal(cipheredBytes);
                } catch (Exception e) {
                    throw new CryptoException("Could not cipher: " + cipheredBytes.length + " bytes.", e);
                }
                return unciphered;
            }
        }

    }

    /**
     * Factory for generating helpers for decryption and/or encryption.
     */
    public static class Factory {

        /**
         * Create an encryption helper.
         * 
         * @param decimalModulus Modulus to use.
         * @param decimalPublicExponent Public exponent to use.
         * @return EncryptionHelper used for ciphering.
         * @throws CryptoException
         */
        public static EncryptionHelper encryptionHelper(String decimalModulus, String decimalPublicExponent)
            throws CryptoException {
            // Every call builds a new helper with its own cipher; nothing is cached.
            return new EncryptionHelper(decimalModulus, decimalPublicExponent);
        }

        /**
         * Create a decryption helper.
         * 
         * @param decimalModulus Modulus to use.
         * @param decimalPrivateExponent Private exponent to use.
         * @return Instance of DecryptionHelper used to uncipher.
         * @throws CryptoException
         */
        public static EncryptionHelper.DecryptionHelper decryptionHelper(String decimalModulus,
            String decimalPrivateExponent) throws CryptoException {
            // Every call builds a new helper with its own cipher; nothing is cached.
            return new EncryptionHelper.DecryptionHelper(decimalModulus, decimalPrivateExponent);
        }

    }
}
