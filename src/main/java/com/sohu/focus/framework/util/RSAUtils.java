/*
 * Holds fixed key material. encrypt parses the Base64 X.509 public key and returns RSA ciphertext
 * with PKCS#1 v1.5 padding. The two getters hand out the stored AES key and IV strings unchanged.
 */
package com.sohu.focus.framework.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 加密用的密钥: RSA 公钥加密 (RSA/ECB/PKCS1Padding), 以及双方约定的 AES 密钥和向量 (各16位)
 */
public class RSAUtils {

	/** X.509 编码的 RSA 公钥 (1024 位), Base64 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCV1RF1hbnznFkJrfZwYLYVcGwpb+0NqU9JMf+DpRUIhFBOfzGCBoP/py1UxNFxLeGEITU0O+LwFgs3peY3qOux0bnTtl9B8UthkAEQ+xzvyuzACdhhRJKE3GdZj6eOU4lktDsGYe84dG4uYYIoDqhuKGhts2fHBS80j121ubiRfQIDAQAB";
	private static final String AES_KEY = "f0gW2uWtSpZyyT05";
	private static final String AES_IPS = "1v4f0cU5aPaRtM3n";

	/**
	 * 用公钥加密 (不超过 117 字节)
	 */
	public static byte[] encrypt(byte[] data) throws Exception {
		// The public key is parsed again on every call; nothing is kept between calls.
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// A 1024-bit key gives 128-byte blocks, and padding takes 11 of them, which leaves 128 -
		// 11 = 117 bytes for data. Longer input makes doFinal throw.
		return cipher.doFinal(data);
	}

	public static String getAesKey() {
		return AES_KEY;
	}

	public static String getAesIPS() {
		return AES_IPS;
	}
}
