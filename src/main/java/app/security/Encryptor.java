/*
 * Encrypts strings to Base64 text and back with AES in CBC mode, using a key and an IV that are
 * made once and then kept in two files in app-private storage. On first use loadKey and loadIv
 * find no file, so they make new bytes and write them. The key comes from PBKDF2 over KEY with a
 * random 32-byte salt, and the IV comes from SecureRandom. Later calls read the same files, so
 * encrypt and decrypt stay paired only while both files persist. Both public methods log and
 * return "" on any failure instead of throwing.
 */
package app.security;

import android.content.Context;
import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.StringUtils;

/**
 * 暗号化・復号化を行うクラス
 */
public class Encryptor {

    /** デバッグ用のログ出力タグ */
    private static final String TAG = "Encryptor2";

    /** PBKDF2ハッシュの繰り返し回数 */
    private static final int ITERATION_COUNT = 1000;
    /** 秘密鍵のbitサイズ */
    private static final int BIT_PER_KEY = 256;
    /**
     * Lets SecretKeySpec treat the stored raw bytes directly as an AES key; 256 bits from PBKDF2
     * gives 32 bytes.
     */
    private static final String KEY_ALGORITHM = "AES";

    /** 秘密鍵 */
    private static final String KEY = "placeholder-secret-key";
    /** ivファイル名 */
    private static final String IV_FILE_NAME = "encryptor2_iv_file";
    /** keyファイル名 */
    private static final String KEY_FILE_NAME = "encryptor2_key_file";

    /** 暗号化アルゴリズム */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 与えられた文字列(Base64形式)を復号化して返します。
     *
     * @param str 文字列
     * @return 復号化した文字列
     */
    public static String decrypt(Context context, String str) {
        if (StringUtils.isNullOrEmpty(str)) {
            // Null or empty input returns "" without touching the key or IV files.
            return "";
        }

        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, loadKey(context), loadIv(context));
            // new String decodes with the platform default charset, the same one str.getBytes()
            // uses in encrypt.
            return new String(cipher.doFinal(Base64.decode(str, Base64.DEFAULT)));
        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, "decode error.", e);
            return "";
        }
    }

    /**
     * 与えられた文字列を暗号化し、Base64形式で返します。
     *
     * @param str 文字列
     * @return 暗号化した文字列
     */
    public static String encrypt(final Context context, String str) {
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, loadKey(context), loadIv(context));
            // Base64.DEFAULT wraps lines at 76 characters, and decrypt's Base64.decode accepts
            // that form. A null str throws inside the try and so yields "".
            return Base64.encodeToString(cipher.doFinal(str.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, "encode error.", e);
            return "";
        }
    }

    /**
     * IVを生成します。
     */
    private static byte[] generateIv() {
        // 16 bytes matches the AES block size, which a CBC IV must have.
        byte[] rdm = new byte[16];
        new SecureRandom().nextBytes(rdm);
        return rdm;
    }

    /**
     * ランダムなソルトを用いてキーを生成します。
     */
    private static byte[] deriveKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The salt is not stored, but the derived key bytes are, so derivation runs only when the
        // key file is absent.
        byte[] salt = new byte[32];
        new SecureRandom().nextBytes(salt);
        PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), salt,
                ITERATION_COUNT, BIT_PER_KEY);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(keySpec)
                .getEncoded();
    }

    private static IvParameterSpec loadIv(final Context context) {
        byte[] ivBytes = FileUtils.readBytes(context, IV_FILE_NAME);
        // Null means the file does not exist. A read failure instead throws RuntimeException,
        // which the public methods catch.
        if (ivBytes == null) {
            ivBytes = generateIv();
            FileUtils.writeBytes(context, IV_FILE_NAME, ivBytes);
        }
        return new IvParameterSpec(ivBytes);
    }

    private static Key loadKey(final Context context)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = FileUtils.readBytes(context, KEY_FILE_NAME);
        if (keyBytes == null) {
            // If the key file is removed, a new derivation with a fresh random salt gives a
            // different key, and text encrypted earlier no longer decrypts.
            keyBytes = deriveKey(KEY);
            FileUtils.writeBytes(context, KEY_FILE_NAME, keyBytes);
        }
        return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
    }

}
