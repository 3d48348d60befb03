package org.taltevik.utils;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.taltevik.Parameter;
import org.taltevik.Parameters;

public class ImportUtils {

	public static boolean isLocalImport(URL url) {
		// Only file URLs are local. Other protocols, such as jar, are neither local nor remote.
		return "file".equals(url.getProtocol());
	}

	public static boolean isRemoteImport(URL url) {
		return "http".equals(url.getProtocol()) || "https".equals(url.getProtocol());
	}

	/**
	 * The last segment of the URL's path, so "http://host/a/b.zip?x=1" gives "b.zip".
	 */
	public static String extractFileName(URL url) {
		String path = url.getPath();
		// A path ending in "/" gives "", and a path with no "/" comes back whole.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 32 lower-case hex digits of the MD5 of the text's UTF-8 bytes.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x on a negative byte adds 256, so (byte) -1 gives "ff", always two digits.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One folder name per request: it differs when the URL or any parameter's name or value
	 * differs.
	 */
	public static String encodeRequest(URL url, Parameters params) {
		StringBuilder request = new StringBuilder(url.toString());
		if (params != null) {
			for (Parameter param : params.getValues()) {
				// Parameters are joined in getValues order, so the same parameters in another
				// order give another name.
				request.append('\n').append(param.getName()).append('=').append(param.getValue());
			}
		}
		return md5(request.toString());
	}
}
