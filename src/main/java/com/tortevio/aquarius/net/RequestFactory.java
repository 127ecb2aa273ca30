/*
 * Converts a Request into an Apache HttpRequestBase: it picks GET, HEAD or POST from the method,
 * attaching for POST either a UTF-8 string body or a byte body with its content type. It then
 * copies the Request's headers and sets the URI from host, path and URL-encoded query parameters.
 * One shared instance is exposed through getInstance and holds no mutable state.
 */
package com.tortevio.aquarius.net;

import android.util.Log;

import com.tortevio.aquarius.utils.StringUtils;
import com.tortevio.aquarius_http.request.RequestParam;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

public class RequestFactory {

	/**
	 * The static block below fails class loading if this charset is unsupported, which lets
	 * toHttpStringEntity treat that case as impossible.
	 */
	private static final String POST_ENCODING = "UTF-8";

	static {
		// check that the post encoding is supported
		try {
			"charset check".getBytes(POST_ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Serious error", e);
		}
	}
	/**
	 * Static initialisers run in source order, so the charset check completes before this instance
	 * exists.
	 */
	private static final RequestFactory INSTANCE = new RequestFactory();

	public static RequestFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The method and body are chosen first; only then are the Request's headers copied and the URI
	 * set, using setHeader, which replaces existing headers of the same name.
	 */
	public HttpRequestBase createRequest(String host, String urlEncoding, Request request) {
		HttpRequestBase httpRequest = createConfiguredRequest(request);
		setupCommonConfig(host, urlEncoding, request, httpRequest);
		return httpRequest;
	}

	private void setupCommonConfig(String host, String urlEncoding, Request request, HttpRequestBase httpRequest) {
		addHeaders(request.getHeaders(), httpRequest);
		setUriInHttpRequest(host, urlEncoding, request, httpRequest);
	}

	private void addHeaders(Map<String, String> headers, HttpRequestBase request) {
		for (Map.Entry<String, String> e : headers.entrySet()) {
			request.setHeader(e.getKey(), e.getValue());
		}
	}

	/**
	 * UriBuilder joins host and path; URI.create throws IllegalArgumentException if the resulting
	 * string is not a valid URI.
	 */
	private void setUriInHttpRequest(String host, String urlEncoding, Request request, HttpRequestBase httpRequest) {
		List<RequestParam> requestParams = request.getParams();
		String base = UriBuilder.withEncoding(urlEncoding).host(host).path(request.getPath()).toString();
		String url = appendParamsWithEncoding(base, requestParams, urlEncoding);
		httpRequest.setURI(URI.create(url));
	}

	/**
	 * Example: params (q, "a b") and (n, "1") with UTF-8 turn base into base?q=a+b&n=1, since
	 * URLEncoder writes spaces as '+'. "&" goes only between pairs, and a null or empty list
	 * returns base unchanged. An unsupported urlEncoding falls back to the platform default
	 * charset, and if that also fails a RuntimeException is thrown.
	 */
	private String appendParamsWithEncoding(String base, List<RequestParam> requestParams, String urlEncoding) {
		String url = base;
		if (requestParams != null && requestParams.size() > 0) {
			url += "?";
			for (int i = 0; i < requestParams.size(); i++) {
				RequestParam p = requestParams.get(i);
				String key = p.getKey();
				String value = p.getValue();
				try {
					url += URLEncoder.encode(key, urlEncoding) + "=" + URLEncoder.encode(value, urlEncoding);
				} catch (UnsupportedEncodingException e) {
					Log.e("AQ", "Encoding params", e);
					try {
						String defaultChatSet = Charset.defaultCharset().name();
						url += URLEncoder.encode(key, defaultChatSet) + "=" + URLEncoder.encode(value, defaultChatSet);
					} catch (UnsupportedEncodingException e1) {
						throw new RuntimeException("Could not encode url params", e1);
					}
				}
				if (i < requestParams.size() - 1) {
					url += "&";
				}
			}
		}
		return url;
	}

	/**
	 * A POST with non-empty byte content takes the binary path, otherwise the string body is used;
	 * the default branch cannot be reached with the three current constants.
	 */
	private HttpRequestBase createConfiguredRequest(Request request) {
		Request.Method method = request.getMethod();
		HttpRequestBase r;
		switch (method) {
			case GET:
				r = new HttpGet();
				break;
			case POST:
				if (request.hasByteContent()) {
					r = createPostRequestWithBinaryData(request.getByteContent(), request.getByteContentType());
				} else {
					r = createPostRequest(request.getPostContent());
				}
				break;
			case HEAD:
				r = new HttpHead();
				break;
			default:
				throw new IllegalArgumentException("unknown method: " + method);
		}
		return r;
	}

	/**
	 * The caller has checked hasByteContent, so the array is non-null here; a missing or empty
	 * content type then throws IllegalArgumentException.
	 */
	private HttpRequestBase createPostRequestWithBinaryData(byte[] binaryContent, String contentType) {
		HttpPost request = new HttpPost();
		if (binaryContent != null) {
			request.setEntity(new ByteArrayEntity(binaryContent));
			addBinaryDataHeaders(request, contentType);
		}
		return request;
	}

	private void addBinaryDataHeaders(HttpPost request, String contentType) {
		if (StringUtils.isEmpty(contentType)) {
			throw new IllegalArgumentException("Http post request with binary data missing content type");
		}
		request.addHeader("Content-Type", contentType);
		request.addHeader("Connection", "Keep-Alive");
	}

	/**
	 * A null postContent yields a POST with no entity at all.
	 */
	private HttpRequestBase createPostRequest(String postContent) {
		HttpPost request = new HttpPost();
		if (postContent != null) {
			request.setEntity(toHttpStringEntity(postContent));
		}
		return request;
	}

	/**
	 * The class-load check guarantees UTF-8 exists, so the catch only converts an impossible case
	 * into IllegalStateException.
	 */
	private HttpEntity toHttpStringEntity(String postContent) {
		try {
			return new StringEntity(postContent, POST_ENCODING);
		} catch (UnsupportedCharsetException e) {
			throw new IllegalStateException("encoding must be tested earlier", e);
		}
	}

}
