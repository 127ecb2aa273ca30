package com.tortevio.aquarius.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the base of a request URL from a host and a path. The host is taken as given (scheme,
 * authority and any base path, e.g. "https://example.com/api/"); each segment of the path is
 * URL-encoded with the given encoding, so host "https://example.com/" and path "/zones/a b"
 * give "https://example.com/zones/a%20b". Query parameters are appended by the caller.
 */
public class UriBuilder {

	private final String encoding;
	private String host;
	private String path;

	private UriBuilder(String encoding) {
		this.encoding = encoding;
	}

	public static UriBuilder withEncoding(String encoding) {
		return new UriBuilder(encoding);
	}

	public UriBuilder host(String host) {
		this.host = host;
		return this;
	}

	/**
	 * A null or empty path leaves the host alone. Empty segments are dropped, so host and path are
	 * joined by exactly one slash; a trailing slash of the path is kept.
	 */
	public UriBuilder path(String path) {
		this.path = path;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (host != null) {
			String h = host;
			while (h.endsWith("/")) {
				h = h.substring(0, h.length() - 1);
			}
			sb.append(h);
		}
		if (path != null && path.length() > 0) {
			for (String segment : path.split("/")) {
				if (segment.length() > 0) {
					sb.append('/').append(encodeSegment(segment));
				}
			}
			if (path.endsWith("/")) {
				sb.append('/');
			}
		}
		return sb.toString();
	}

	private String encodeSegment(String segment) {
		try {
			// URLEncoder writes a space as "+", which in a path is a literal plus.
			return URLEncoder.encode(segment, encoding).replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Unsupported url encoding: " + encoding, e);
		}
	}
}
