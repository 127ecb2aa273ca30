/*
 * Mutable description of one HTTP call (method, path, query parameters, headers, and either a
 * string body or a byte body with its content type) that is filled through setters or the fluent
 * Builder and later turned into an Apache request by RequestFactory.
 */
package com.tortevio.aquarius.net;

import com.tortevio.aquarius_http.request.RequestParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {

	private String postContent;
	private String path;
	/**
	 * Parameters keep insertion order and may repeat a key; headers keep one value per key, so a
	 * later addHeader with the same key replaces the earlier one.
	 */
	private List<RequestParam> params = new ArrayList<RequestParam>();
	private Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Must be set before the request is built: RequestFactory switches on it, and a null method
	 * throws NullPointerException there.
	 */
	private Method method;
	private byte[] byteContent;
	private String byteContentType;

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getPostContent() {
		return postContent;
	}

	/**
	 * A null or zero-length array counts as no byte content, so a POST then falls back to
	 * postContent.
	 */
	public boolean hasByteContent() {
		return byteContent != null && byteContent.length > 0;
	}

	public void setByteContent(byte[] byteContent, String byteContentType) {
		this.byteContent = byteContent;
		this.byteContentType = byteContentType;
	}

	public byte[] getByteContent() {
		return byteContent;
	}

	public String getByteContentType() {
		return byteContentType;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public void addParam(String key, String value) {
		params.add(new RequestParam(key, value));
	}

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public Method getMethod() {
		return method;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public List<RequestParam> getParams() {
		return params;
	}

	public enum Method {GET, POST, HEAD}

	/**
	 * Unlike addHeader, this only replaces a value already present; an absent key is left absent.
	 */
	public void changeHeader(String key, String value) {
		if (headers.containsKey(key)) {
			headers.put(key, value);
		}
	}

	/**
	 * Wraps a single Request, and get returns that same instance every time, so builder calls made
	 * after get still change the returned object.
	 */
	public static class Builder {
		private Request r;

		public Builder() {
			r = new Request();
		}

		public Builder method(Method method) {
			r.setMethod(method);
			return this;
		}

		public Builder path(String path) {
			r.setPath(path);
			return this;
		}

		public Builder postContent(String postContent) {
			r.setPostContent(postContent);
			return this;
		}

		public Builder binaryContent(byte[] binaryContent, String contentType) {
			r.setByteContent(binaryContent, contentType);
			return this;
		}

		public Builder addParam(String key, String value) {
			r.addParam(key, value);
			return this;
		}

		public Builder addHeader(String key, String value) {
			r.addHeader(key, value);
			return this;
		}

		public Request get() {
			return r;
		}
	}
}
