package com.drataro.GFCone.GooglePlay;

/**
 * Holds the RSA public key as one base64 string constant.
 */
public class PublicKey {
	// Insert your own RSA key
	public static final String Base64String = "YOUR_BASE64_PUBLIC_KEY";	
}
