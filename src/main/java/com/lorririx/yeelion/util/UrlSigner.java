/*
 * Signs GET query strings with an HMAC-SHA1 key obtained from a server through a key exchange. On
 * first use, signUrl calls initHmacSalt, which makes a random 32-byte session key, RSA-encrypts it
 * with the built-in public key and posts it, then AES-decrypts the reply with that session key to
 * get the salt. The salt and session key are static fields shared by every caller;
 * checkRefreshFlag clears the salt when a response asks, so the next signUrl repeats the exchange.
 * The signature covers the decoded, sorted parameters and is appended as s=.
 */
package com.lorririx.yeelion.util;

import android.annotation.SuppressLint;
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
    private static final String TAG = "BfEncyption";
    /**
     * Hex string of the HMAC key; null means there is no key yet and triggers a new exchange on
     * the next signUrl.
     */
    public static String hmacSalt = null;
    /**
     * Hex of the last generated session key, written by encryptWithSessionKey and read by
     * initHmacSalt to decrypt the reply.
     */
    private static String sessionKeyHex = null;

    /**
     * Base64 X.509-encoded RSA public key, parsed by parsePublicKey.
     */
    private final static String publicKeyStr = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtDRwGUIAAuVMVNQsrXUBdqyFy1IkS9Pt6BPuSIcNH1CAckHdPpLztOrRqiIwJFZdVrmjJc1FgBtS9Svuiw11AH27OE1Wz9vu+eBervcGuYXBRmogdXVTXpahGraTb60W6sdOFplwdvIYqJnAn68RZNAfpNVC3jiOiiJr8p1eEuJkMFirW7rTtXmkCqtJ5Q3vR888CBNJ0OoUKL0BbjvZhAz2OLqaxDacAw8oBl2nRE5HJ+uVYAAiEK2ENIlGKHLG38EtEYoArbcVtS7ReA92UO8+89tlXkSuYEA3Pp89NBuIczLv3PpaY0eBJeoDbR63ASoc4mdR8C6e59ZVcet8AwIDAQAB";

    public UrlSigner() {
        // Throwing here means the class is used only through its static members.
        throw new RuntimeException("utility class should not be instantiated");
    }

    public static PublicKey parsePublicKey(String pubKeyStr)
            throws NoSuchAlgorithmException, Exception {
        // NO_WRAP decoding reads the Base64 key as a single line.
        byte[] decoded = Base64.decode(pubKeyStr, Base64.NO_WRAP);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decoded);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
        return publicKey;
    }

    @SuppressLint("TrulyRandom")
    public static byte[] rsaEncrypt(String pubKeyStr, byte[] data) {
        // Returns null on any failure, such as a bad key or data too long for the key, after
        // printing the trace.
        byte[] output = null;
        PublicKey key = null;
        try {
            key = parsePublicKey(pubKeyStr);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            output = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    public static String bytesToHex(byte[] keys){
        if(keys == null || keys.length == 0){
            throw new IllegalArgumentException("keys is null or empty");
        }
        StringBuffer sb = new StringBuffer();
        char[] hexChars = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        for(int i = 0; i < keys.length; i++){
            // Masking with 0x0F after the shift drops the sign extension of negative bytes; byte
            // -1 (0xFF) gives high 15 and low 15, so "FF".
            int high = (keys[i] >> 4) & 0x0F;
            int low = keys[i] & 0x0F;
            sb.append(hexChars[high]).append(hexChars[low]);
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hexStr){
        byte[] rst = null;
        // Null or odd-length input is rejected; each two-character pair parses as 0..255, so
        // "0A1F" gives {10, 31}.
        if(hexStr == null || (hexStr.length() & 0x01) != 0){
            throw new IllegalArgumentException("keys is not correct");
        }
        int len = hexStr.length();
        rst = new byte[len/2];
        int i = 0;
        while(i < len){
            String item = hexStr.substring(i, i+2);
            int lower = Integer.valueOf(item, 16);
            // Values above 125 are shifted down by 256 before the cast, which gives the same byte
            // as a direct cast; "FF" parses to 255 and becomes -1.
            if(lower > 125) lower = lower - 256;
            rst[i/2] = (byte) lower;
            i = i + 2;
        }
        return rst;
    }

    public static byte[] aesDecrypt(byte[] aesKey, byte[] encryptData, byte[] ivData) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
        IvParameterSpec iv = new IvParameterSpec(ivData);
        SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");

        byte[] original;
        // CBC with PKCS5 padding needs a 16-byte IV and a 16-, 24- or 32-byte key; the 32-byte
        // session key here means AES-256.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        original = cipher.doFinal(encryptData);
        return original;
    }

    private static String encryptWithSessionKey(String slotStr){
        // nextInt(256) gives 0..255, and the cast folds values above 127 into negative bytes.
        SecureRandom random = new SecureRandom();
        byte[] seed = new byte[32];
        for(int i = 0; i < seed.length; i++){
            seed[i] = (byte) random.nextInt(256);
        }
        // Stored before encryption so that initHmacSalt can decrypt the server's reply with the
        // same key.
        sessionKeyHex = bytesToHex(seed);
        String wrapStr = null;
        byte[] encryptResult = null;

        try {
            // slotStr carries the Base64 public key; if rsaEncrypt returns null, bytesToHex
            // throws, the exception is caught, and wrapStr stays null.
            encryptResult = rsaEncrypt(slotStr, seed);
            wrapStr = bytesToHex(encryptResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wrapStr;
    }

    private static void initHmacSalt() throws Exception{
        // Cleared first, so any failure below leaves the salt null and signUrl returns URLs
        // unsigned.
        hmacSalt = null;
        String encryptStr = encryptWithSessionKey(publicKeyStr);
        if(encryptStr == null){
            Logger.logError(TAG, "initialHMACSalt: couldn't generate encypted aes symmetric key");
        } else {
            // The request body is form-style: A= followed by the hex of the RSA-encrypted session
            // key.
            String param = "A=" + encryptStr;
            Logger.logDebug(TAG, "initialHMACSalt param: " + param);
            String rspStrResult = HttpUtils.httpPost("http://api.partner.example/k/v1/", param);
            Logger.logDebug(TAG, "HMAC salt result: " + rspStrResult);
            JSONObject resultJobj = new JSONObject(rspStrResult);
            // A non-zero status leaves hmacSalt null; missing fields or a bad JSON reply throw to
            // signUrl, which prints the error and goes on unsigned.
            if(resultJobj.getInt("status") != 0){
                Logger.logError(TAG, "initialHMACSalt result status not 0");
            } else {
                JSONObject keyJobj = resultJobj.getJSONObject("k");
                String  encryptData = keyJobj.getString("B");
                String ivStr = keyJobj.getString("C");
                byte[] iv = hexToBytes(ivStr);
                byte[] encryptBytes = hexToBytes(encryptData);
                // Field B is the hex AES-CBC ciphertext under the session key, with hex field C as
                // the IV; the decrypted bytes become the salt in hex.
                byte[] aesKey = hexToBytes(sessionKeyHex);
                byte[] originalData = aesDecrypt(aesKey, encryptBytes, iv);
                hmacSalt = bytesToHex(originalData);
            }
        }
    }

    public static void checkRefreshFlag(HttpURLConnection conn){
        // Called by HttpUtils.httpGet on each GET connection.
        String flagStr = conn.getHeaderField("x-flags");
        if(!TextUtils.isEmpty(flagStr)){
            // Only one digit after resalt= is captured, and only the value 1 clears the salt; a
            // header "x-flags: resalt=1" starts a new exchange on the next signUrl.
            Pattern refreshPattern = Pattern.compile("resalt=(\\d)");
            Matcher matcher = refreshPattern.matcher(flagStr);
            if(matcher.find()){
                int refreshFlag = Integer.valueOf(matcher.group(1));
                if(refreshFlag == 1){
                    Logger.logDebug(TAG, "NetUtils BfEncryption: HMAC salt need to refresh");
                    hmacSalt = null; // Keep try to key exchange later
                }
            }
        }
    }

    public static String signUrl(String srcUrlStr){
        if(srcUrlStr == null)
            throw new IllegalArgumentException("param url is null");
        int index = srcUrlStr.indexOf("?");
        // URLs without a query string come back unchanged without touching the salt.
        if(index == -1) return srcUrlStr;
        if(hmacSalt == null){
            try{
                initHmacSalt();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(hmacSalt == null) return srcUrlStr;

        String desUrlStr = srcUrlStr;

        try {
            // Decoding before the split makes the signature cover raw values; if decoding fails,
            // the original string is used.
            desUrlStr = URLDecoder.decode(srcUrlStr, "utf-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        String[] tmpStrs = desUrlStr.split("\\?");
        // More than one '?' after decoding returns the URL unsigned; a trailing '?' leaves a
        // single piece, so tmpStrs[1] throws below and the catch returns the original URL.
        if(tmpStrs.length > 2){
            return srcUrlStr;
        }
        try{
            // The HMAC covers the sorted parameters, but the signature is appended to the unsorted
            // string; "b=2&a=1" is signed as "a=1&b=2" and sent as "b=2&a=1&s=<hex>".
            byte[] signBytes = hmacSha1(sortParams(tmpStrs[1]), hmacSalt);
            String signStr = bytesToHex(signBytes);
            String rstParamStr = tmpStrs[1] +"&s=" + signStr;
            // Only the query part is re-encoded; the part before '?' stays as decoded.
            desUrlStr = tmpStrs[0] + "?" + encodeParams(rstParamStr);
        }catch(Exception e){
            e.printStackTrace();
            return srcUrlStr;
        }
        return desUrlStr;
    }

    private static String encodeParams(String params){
        if(params == null) throw new IllegalArgumentException("params null");
        // A string with no '&' is returned unencoded; after signUrl appends &s=, there is at least
        // one '&'.
        if(params.length() == 0 || !params.contains("&")) return params;
        String[] paramArray = params.split("&");
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(URLEncoder.encode(paramArray[0], "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i = 1; i < paramArray.length; i++){
            sb.append("&");
            try {
                sb.append(URLEncoder.encode(paramArray[i], "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params = sb.toString();
        // URLEncoder turns each '=' into %3D; restoring them keeps the key=value form while other
        // characters stay encoded, so "q=a b" becomes "q=a+b".
        params = params.replaceAll("%3D", "=");
        return params;
    }

    private static String sortParams(String params){
        if(params == null) throw new IllegalArgumentException("params null");
        if(params.length() == 0 || !params.contains("&")) return params;
        String[] paramArray = params.split("&");
        // Arrays.sort orders whole key=value strings by character, so "b=1", "a=2", "a=10" sort to
        // "a=10", "a=2", "b=1".
        Arrays.sort(paramArray);
        StringBuffer resultSb = new StringBuffer();
        resultSb.append(paramArray[0]);
        for(int i = 1; i < paramArray.length; i++){
            resultSb.append("&");
            resultSb.append(paramArray[i]);
        }
        params = resultSb.toString();
        return params;
    }

    public static byte[] hmacSha1(String encryptText, String salt) throws Exception{
        if(encryptText == null || encryptText.length() == 0){
            throw new IllegalArgumentException("encryptText is null or empty");
        }
        if(salt == null || salt.length() == 0){
            throw new IllegalArgumentException("hmac salt is null or empty");
        }

        // The hex salt is decoded into the raw HMAC key; the text is hashed as UTF-8, and the
        // 20-byte digest is returned.
        byte[] saltBytes = hexToBytes(salt);
        SecretKeySpec keySpec = new SecretKeySpec(saltBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(keySpec);
        byte[] rawHmac = mac.doFinal(encryptText.getBytes("utf-8"));
        return rawHmac;
    }
}
