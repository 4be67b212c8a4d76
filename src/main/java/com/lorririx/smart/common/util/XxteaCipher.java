/*
 * Encrypts and decrypts byte arrays with a block cipher that works on arrays of 32-bit words.
 * Bytes are packed little-endian into ints, and the key is padded with zeros to four words.
 * encrypt appends the plaintext length as an extra word before the rounds, and decrypt reads that
 * word back to trim its output, so encrypted output is always a whole number of words, length word
 * included.
 */
package com.lorririx.smart.common.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class XxteaCipher {

	private XxteaCipher() {
	}

	@SuppressWarnings("unused")
	private static ArrayList<String> jsonToStringList(String json) {
		ArrayList<String> map = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(json);
           	for (int i = 0; i < jsonArray.length(); i++) {
           		map.add(i, jsonArray.getString(i));
            }   
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
	}
	
	/**
	 * 对数据 data使用密钥 key 加密
	 * @param data 待加密数据
	 * @param key 密钥
	 * @return 加密后的结果
	 */
	public static byte[] encrypt(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		// Only the data gets the length word. For example, 5 bytes become 2 data words plus the
		// length, and the result is 12 bytes.
		return intsToBytes(encryptBlock(bytesToInts(data, true),
				bytesToInts(key, false)), false);
	}

	/**
	 * 对加密过的数据data 使用密钥key 解密
	 * @param data 加密数据
	 * @param key 密钥
	 * @return 解密后的结果
	 */
	public static byte[] decrypt(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		// The input should be a multiple of 4 bytes. When the length word decrypts to a value out
		// of range, for example under a wrong key, intsToBytes returns null.
		return intsToBytes(decryptBlock(bytesToInts(data, false), 
				bytesToInts(key, false)), true);
	}

	/**
	 * Works on v in place and returns the same array. It runs 6 + 52/(n+1) rounds; 3 words give n
	 * = 2 and 6 + 17 = 23 rounds.
	 */
	public static int[] encryptBlock(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		int z = v[n], y = v[0], sum = 0, e;
		int DELTA = 0x9e3779b9;
		int q = 6 + 52 / (n + 1);
		// Keys shorter than four words are copied and zero-padded. Longer keys keep their length,
		// but the indexes p&3^e only reach words 0 to 3.
		if (k.length < 4) {
			int[] key = new int[4];
			System.arraycopy(k, 0, key, 0, k.length);
			k = key;
		}
		while (0 < q--) {
			sum = sum + DELTA;
			e = sum >>> 2 & 3;
			int p;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				// Each step mixes a word with its wrapped neighbours, the running sum and one key
				// word selected by position and round.
				z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			y = v[0];
			z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
		}
		return v;
	}

	public static int[] decryptBlock(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		int z = v[n], y = v[0], sum, e;
		int DELTA = 0x9e3779b9;
		int q = 6 + 52 / (n + 1);
		if (k.length < 4) {
			int[] key = new int[4];
			System.arraycopy(k, 0, key, 0, k.length);
			k = key;
		}
		// Starts from the final encryption sum and subtracts DELTA each round; int overflow wraps,
		// so the sum reaches 0 after exactly q rounds.
		sum = q * DELTA;
		while (sum != 0) {
			e = sum >>> 2 & 3;
			int p;
			// Walks the words in reverse order to undo the encryption steps.
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			z = v[n];
			y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			sum = sum - DELTA;
		}
		return v;
	}

	private static int[] bytesToInts(byte[] data, boolean includeLength) {
		// Rounds the word count up; 5 bytes need 2 words.
		int n = (((data.length & 3) == 0) ? (data.length >>> 2)
				: ((data.length >>> 2) + 1));
		int[] result;
		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		n = data.length;
		for (int i = 0; i < n; i++) {
			// Byte i goes into word i/4 at bit offset 8*(i%4), so {1,2,3,4,5} gives 0x04030201 and
			// 0x00000005.
			result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
		}

		return result;
	}

	private static byte[] intsToBytes(int[] data, boolean includeLength) {
		int n = data.length << 2;

		if (includeLength) {
			int m = data[data.length - 1];
			// A stored length that is negative or larger than the available bytes yields null
			// instead of an exception.
			if (m > n || m < 0) {
				return null;
			} else {
				n = m;
			}
		}

		byte[] result = new byte[n];

		for (int i = 0; i < n; i++) {
			result[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
		}

		return result;
	}

}
