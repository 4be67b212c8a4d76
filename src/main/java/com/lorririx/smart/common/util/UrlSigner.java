/*
 * Signs selected API URLs with an HMAC-SHA1 over their sorted query parameters. The HMAC key, kept
 * in hmacSalt, is fetched once from a server. To fetch it, initHmacSalt creates a random AES key,
 * sends it RSA-encrypted under the embedded public key, and AES-decrypts the server's reply with
 * that same key. signUrl triggers the fetch lazily on first use, and checkSaltRefresh clears the
 * salt when a response header asks for a new one. The hex helpers convert between the byte arrays
 * and the hex strings used on the wire.
 */
package com.lorririx.smart.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class UrlSigner {

    private static final String LOG_TAG = "BfEncyption";
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtDRwGUIAAuVMVNQsrXUBdqyFy1IkS9Pt6BPuSIcNH1CAckHdPpLztOrRqiIwJFZdVrmjJc1FgBtS9Svuiw11AH27OE1Wz9vu+eBervcGuYXBRmogdXVTXpahGraTb60W6sdOFplwdvIYqJnAn68RZNAfpNVC3jiOiiJr8p1eEuJkMFirW7rTtXmkCqtJ5Q3vR888CBNJ0OoUKL0BbjvZhAz2OLqaxDacAw8oBl2nRE5HJ+uVYAAiEK2ENIlGKHLG38EtEYoArbcVtS7ReA92UO8+89tlXkSuYEA3Pp89NBuIczLv3PpaY0eBJeoDbR63ASoc4mdR8C6e59ZVcet8AwIDAQAB";

    /**
     * Throws so that the class can only be used through its static members.
     */
    public UrlSigner(){
        throw new RuntimeException("utility class should not be instantiated");
    }

    /**
     * 从Base64编码的密钥字符串转换 PublicKey
     * @param pubKEKStr 一个Base64编码的密钥String.
     * @return 请求的公钥。
     */
    public static PublicKey loadPublicKey(String pubKEKStr) throws NoSuchAlgorithmException, Exception {
        // Expects Base64 (no line wrapping) of an X.509 SubjectPublicKeyInfo structure holding an
        // RSA key.
        byte[] data = Base64.decode(pubKEKStr, Base64.NO_WRAP);

        X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        return fact.generatePublic(spec);
    }

    @SuppressLint("TrulyRandom")
    public static byte[] rsaEncrypt(String publicKey, byte []data) {
        byte []cipherData;
        try {
            PublicKey publKEKKey = loadPublicKey(publicKey);
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, publKEKKey);
            cipherData = rsaCipher.doFinal(data);
        }
        catch(Exception e){
            e.printStackTrace();
            cipherData = null;
        }
        return cipherData;
    }

    /**
     * bytes -> hex string
     */
    public static String bytesToHex(byte[] keys) {
        if (keys == null || keys.length == 0) {
            throw new IllegalArgumentException("keys is null or empty");
        }
        StringBuffer sb = new StringBuffer();
        char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        for (int i = 0; i < keys.length; i++) {
            byte bb = keys[i];
            // Masking after the shift drops sign-extension bits, so the byte -1 (0xFF) becomes
            // "FF". Output is always upper case, two characters per byte.
            sb.append(chars[(bb >> 4) & 0x0f]);
            sb.append(chars[bb & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * hex string -> bytes
     */
    public static byte[] hexToBytes(String keies) {
        // Odd-length or null input is rejected. Non-hex characters make Integer.valueOf throw
        // NumberFormatException.
        if (keies == null || keies.length() % 2 != 0) {
            throw new IllegalArgumentException("keys is not correct");
        }
        int len = keies.length();
        byte[] keys = new byte[len/2];
        int tmp;
        for (int i = 0; i < len; i=i+2) {
            tmp = Integer.valueOf(keies.substring(i, i+2), 16);
            // Values above 125 are shifted down by 256 before the byte cast. For example, "FF"
            // gives 255 - 256 = -1.
            if (tmp > 125) {
                tmp = tmp - 256;
            }
            keys[i/2] = (byte) tmp;
        }
        return keys;
    }

    /**
     * 对CBC模式加密的数据解密
     */
    public static byte[] aesDecrypt(byte[] key, byte[] data, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The IV must be 16 bytes and the key 16, 24 or 32 bytes, or init throws.
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec mySecretKey = new SecretKeySpec(key, "AES");
        Cipher mycipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        mycipher.init(Cipher.DECRYPT_MODE, mySecretKey, ivSpec);
        return mycipher.doFinal(data);
    }

    /**
     * Holds the hex of the raw random AES key from the last encryptWithRandomKey call.
     * initHmacSalt decodes it to decrypt the server reply, so it must be set before that step.
     */
    private static String encryptedAesKey = null;

    private static String encryptWithRandomKey(String PublicKey) {
        byte []cipherData = null;
        // Fills 32 bytes with SecureRandom values, giving a 256-bit AES key.
        byte aesKey[] = new byte[32];
        SecureRandom rnd = new SecureRandom();

        for (int i = 0; i < aesKey.length; i++) {
            aesKey[i] = (byte)rnd.nextInt (256);
        }
        encryptedAesKey = bytesToHex(aesKey);
        try {
            cipherData = rsaEncrypt(PublicKey, aesKey);
            // If rsaEncrypt returned null, bytesToHex throws inside this try block, and the method
            // returns null.
            return UrlSigner.bytesToHex(cipherData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initHmacSalt(Context context) throws Exception {
        String encryptedKey = encryptWithRandomKey(PUBLIC_KEY);
        if (encryptedKey == null) {
            Logger.e(LOG_TAG, "initialHMACSalt: couldn't generate encypted aes symmetric key");
            return;
        }
        // The server receives the RSA-encrypted key as hex under parameter A.
        String params = "A="+encryptedKey;
        Logger.i(LOG_TAG, "initialHMACSalt param: " + params);
        String result = HttpUtil.post(context, "http://api.mobile.example/k/v1/", params);
        // An empty reply or a non-zero status returns without setting hmacSalt, so signUrl logs
        // the failure and leaves the URL unsigned. JSON or decryption errors propagate instead,
        // and signUrl marks the fetch as failed.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Logger.i(LOG_TAG, "HMAC salt result: " + result);
        JSONObject jsonObj = new JSONObject(result);
        int status = jsonObj.getInt("status");
        if (status != 0) {
            Logger.e(LOG_TAG, "initialHMACSalt result status not 0");
            return;
        }
        // The reply's k object carries the encrypted salt in B and the IV in C, both hex-encoded.
        JSONObject keyObj = jsonObj.getJSONObject("k");
        String encryptData = keyObj.getString("B");
        byte[] iv = hexToBytes(keyObj.getString("C"));
        byte[] data = UrlSigner.hexToBytes(encryptData);
        byte[] salt = UrlSigner.aesDecrypt(UrlSigner.hexToBytes(encryptedAesKey), data, iv);
        hmacSalt = UrlSigner.bytesToHex(salt);
    }

    /**
     * Shared across threads. A null value means no salt is available, either not fetched yet or
     * cleared by checkSaltRefresh.
     */
    public static volatile String hmacSalt = null;
    /**
     * Set while a fetch is running so that only one caller runs initHmacSalt at a time.
     */
    public static volatile AtomicBoolean saltFetchInProgress = new AtomicBoolean(false);
    /**
     * Once true, signUrl never attempts another fetch for the rest of the process.
     */
    private static boolean saltFetchFailed = false;

    public static void checkSaltRefresh(HttpURLConnection urlConnection, Context context) {
        String value = urlConnection.getHeaderField("x-flags");
        if (TextUtils.isEmpty(value))
            return;
        // Only a single digit is captured, so "resalt=1" triggers a refresh, while "resalt=12"
        // reads as 1 as well.
        Pattern p = Pattern.compile("resalt=(\\d)");
        Matcher m = p.matcher(value);
        if (m.find()) {
            int salt = Integer.valueOf(m.group(1));
            if (salt == 1) {
                Logger.i(LOG_TAG, "NetUtils BfEncryption: HMAC salt need to refresh");
                // Clearing the salt makes the next signUrl call fetch a new one, unless an earlier
                // fetch has already failed.
                hmacSalt = null;
            }
        }
    }

    /**
     * 对 URL 请求签名
     */
    public static String signUrl(Context context, String url) {
        if (url == null)
            throw new IllegalArgumentException("param url is null");
        // URLs that do not match a signed path, or that have no query string, are returned
        // untouched.
        if (!isSignedPath(url) || url.indexOf("?") == -1) { // 需要签名的path
            return url;
        }
        if (hmacSalt == null) { // 如果salt为null
            try {
                // getAndSet lets only the caller that flips the flag from false run the fetch.
                // Other callers continue without waiting and, if the salt is still null, return
                // the URL unsigned.
                if (saltFetchFailed == false && saltFetchInProgress.getAndSet(true) == false) {
                    initHmacSalt(context);
                    saltFetchInProgress.set(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                saltFetchFailed = true;
                saltFetchInProgress.set(false);
            }
        }
        if (hmacSalt == null) {
            Logger.e(LOG_TAG, "=====>>>\u83b7\u53d6salt\u8bf7\u6c42\u5931\u8d25");
            return url;
        }

        // A limit of -1 keeps empty trailing parts, so "x?" yields two parts with an empty query.
        String []p = url.split("\\?", -1);
        if (p.length > 2) {
            // A URL with more than one '?' is logged and returned unsigned.
            Logger.e(LOG_TAG, "url error: url\u5305\u542b\u4e24\u4e2a'?'");
        } else {
            String paramString = p[1];
            try {
                paramString = URLDecoder.decode(p[1], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String s = null;
            try {
                // The HMAC covers the decoded, sorted parameters before "s" is added. The 20-byte
                // digest becomes 40 hex characters, which are appended as the s parameter.
                s = UrlSigner.bytesToHex(hmacSha1(sortParams(paramString), hmacSalt));
                paramString += "&s=";
                paramString += s;
                // If the HMAC step throws, url keeps its original value.
                url = p[0] + "?" + urlEncodeParams(paramString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /** 对URL参数进行编码
     */
    private static String urlEncodeParams(String params) {
        if (params == null)
            throw new IllegalArgumentException("params null");
        // Input with no '&' is returned as-is and is not encoded.
        if (params.length() == 0 || !params.contains("&"))
            return params;
        String []ss = params.split("&");
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(URLEncoder.encode(ss[0], "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int i = 1; i < ss.length; i++) {
            sb.append("&");
            try {
                sb.append(URLEncoder.encode(ss[i], "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Each pair is encoded as a whole, which turns '=' into "%3D"; this replacement restores
        // it. For example, "a=1 2&s=AB" becomes "a=1+2&s=AB".
        return sb.toString().replaceAll("%3D", "=");
    }

    /**
     * 将参数按照字典序排列
     */
    private static String sortParams(String params) {
        if (params == null)
            throw new IllegalArgumentException("params null");
        if (params.length() == 0 || !params.contains("&"))
            return params;
        String []ss = params.split("&");
        // Sorts whole "key=value" strings by String.compareTo, so "b=2&a=1" becomes "a=1&b=2".
        // Values take part in ordering only when keys tie.
        Arrays.sort(ss);
        StringBuffer sb = new StringBuffer();
        sb.append(ss[0]);
        for (int i = 1; i < ss.length; i++) {
            sb.append("&");
            sb.append(ss[i]);
        }
        return sb.toString();
    }

    private static boolean isSignedPath(String url) {
        String []signPaths = new String[] {
                "channel",
                "ls_columns",
                "column",
                "msearch_type",
                "mdetail",
                "minfo",
                "personal",
                "omnibus",
                "recommended",
                "related",
                "seminar",
                "worldcup",
                "search",
                "notification",
        };
        // Matches any listed word anywhere in the URL, including the host and the query.
        for(String path : signPaths) {
            if(url.contains(path)) {
                return true;
            }
        }
        return false;
    }

    /** 计算 HMAC-SHA1 签名
     * @param encryptText 编码字符串
     * @param hmacSalt 加密密钥
     * @return 返回计算结果
     */
    public static byte[] hmacSha1(String encryptText, String hmacSalt) throws Exception{
        if (encryptText == null || encryptText.length() == 0)
            throw new IllegalArgumentException("encryptText is null or empty");
        if (hmacSalt == null || hmacSalt.length() == 0)
            throw new IllegalArgumentException("hmac salt is null or empty");
        // The hex salt is decoded back to raw bytes for the key, so it must be valid even-length
        // hex.
        byte []encryptKey = hexToBytes(hmacSalt);
        final String ENCRYPT_ALGRITHM = "HmacSHA1";
        SecretKeySpec signingKey = new SecretKeySpec(encryptKey, ENCRYPT_ALGRITHM);
        Mac mac = Mac.getInstance(ENCRYPT_ALGRITHM);
        mac.init(signingKey);
        return mac.doFinal(encryptText.getBytes("utf-8"));
    }
}
