/*
 * Sends one HTTP request per call through a newly built Apache HttpClient and reports the outcome
 * as an AsyncHttpResponse. sendRequest has RequestFactory build the request from the shared
 * config's host and URL encoding, adds gzip Accept-Encoding and any config default headers not
 * already set, then executes it. A 200 or 204 body is gunzipped when the server says so and
 * unmarshalled by the config's marshaller, other statuses throw, and an optional Content-Type
 * check follows. On IOException the response stays FAILURE with a CommunicationError; the entity
 * is consumed and the connection manager shut down after execution is attempted.
 */
package com.tortevio.aquarius.net;

import android.text.TextUtils;

import com.tortevio.aquarius.utils.log.LogBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class AsyncHttpConnection {

	private final HttpConnectionConfig config;
	/**
	 * Shared by every instance; each connection takes the next value as its number and prefixes it
	 * to log lines, so output from different connections can be told apart.
	 */
	private static final AtomicInteger INSTANCE_COUNT = new AtomicInteger();
	private final int instance = INSTANCE_COUNT.getAndIncrement();
	/**
	 * Passed to every client as its socket buffer size: 8 * 1024 = 8192 bytes.
	 */
	private int socketBufferSize = 8 * 1024;
	private final LogBase logger;
	/**
	 * When true, a successful response must also carry a non-empty Content-Type contained in the
	 * request's Content-Type, otherwise the call ends as a communication error.
	 */
	private final boolean validateContentType;

	public AsyncHttpConnection(HttpConnectionConfig config, boolean validateContentType) {
		this.config = config;
		this.logger = config.getLogger();
		this.validateContentType = validateContentType;
	}

	public AsyncHttpResponse sendRequest(Request request) {
		return sendHttpRequest(createRequest(request));
	}

	/**
	 * Headers from the Request win over config defaults: a default is added only when no header of
	 * that name exists yet. Accept-Encoding is set first, so a default Accept-Encoding in the
	 * config is skipped.
	 */
	private HttpRequestBase createRequest(Request request) {
		HttpRequestBase requestBase = RequestFactory.getInstance().createRequest(config.getHost(),
				config.getUrlEncoding(), request);
		requestBase.setHeader("Accept-Encoding", "gzip");
		List<? extends Header> extraHeaders = config.getDefaultHeaders();
		for (Header extraHeader : extraHeaders) {
			if (headerNotAlreadyExists(extraHeader, requestBase)) {
				requestBase.setHeader(extraHeader);
			}
		}
		return requestBase;
	}

	/**
	 * getHeaders returns an empty array when nothing matches, so a length below one means the
	 * header is absent.
	 */
	private boolean headerNotAlreadyExists(Header header, HttpRequestBase requestBase) {
		Header[] headers = requestBase.getHeaders(header.getName());
		return headers.length < 1;
	}

	/**
	 * The response starts as FAILURE and is switched to SUCCESS only after status handling, the
	 * optional Content-Type check and the header copy all finish. A fresh client is created for
	 * each request and shut down in finally, so no connections are pooled between calls.
	 */
	private AsyncHttpResponse sendHttpRequest(HttpRequestBase request) {
		logger.d(instance + ": Requesting: " + request.getURI().toString());
		HttpClient httpClient = createHttpClient();
		AsyncHttpResponse response = new AsyncHttpResponse();
		response.setCode(HttpResponseCode.FAILURE);
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(request);
			handleResponse(response, httpResponse);
			if (validateContentType) {
				validateContentType(request, httpResponse);
			}
			response.setHeaders(httpResponse.getAllHeaders());
			response.setCode(HttpResponseCode.SUCCESS);
		} catch (IOException e) {
			logger.e(instance + ": CommunicationError: ", e);
			response.setError(new CommunicationError(e));

			// a content type validation error is reported as a communication error; any parsed result is dropped
			if (e instanceof UnexpectedResponseException) {
				response.setResult(null);
			}
		} finally {
			// httpResponse is still null here when execute itself threw, which consumeContent
			// tolerates; consuming drains the entity stream before the manager shuts down.
			consumeContent(httpResponse);
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * handleResponse has already stored the parsed result before this runs, which is why the catch
	 * clears it. Example: request "application/json; charset=utf-8" with response
	 * "application/json" passes since the request value contains the response value; a response of
	 * "text/html", or a missing or empty header, throws.
	 */
	private void validateContentType(HttpRequestBase request, HttpResponse httpResponse) throws UnexpectedResponseException {
		Header requestContentHeader = request.getFirstHeader(HTTP.CONTENT_TYPE);
		Header responseContentHeader = httpResponse.getFirstHeader(HTTP.CONTENT_TYPE);
		if (!responseContentTypeIsPresent(responseContentHeader) || contentTypeMismatch(requestContentHeader, responseContentHeader)) {
			String s = responseContentHeader != null ? responseContentHeader.getValue() : null;
			throw new UnexpectedResponseException("Received response with unexpected Content-Type: " + s);
		}
	}

	private boolean responseContentTypeIsPresent(Header responseContentTypeHeader) {
		return responseContentTypeHeader != null && !TextUtils.isEmpty(responseContentTypeHeader.getValue());
	}

	/**
	 * Case-sensitive substring test; the request's Content-Type value is read without a null
	 * check, so when validation is on the request must carry that header.
	 */
	private boolean contentTypeMismatch(Header requestHeader, Header responseHeader) {
		return !requestHeader.getValue().contains(responseHeader.getValue());
	}

	private void consumeContent(HttpResponse httpResponse) {
		if (httpResponse != null && httpResponse.getEntity() != null) {
			try {
				httpResponse.getEntity().consumeContent();
			} catch (IOException e) {
				logger.w(instance + ": cannot consume http content", e);
			}
		}
	}

	/**
	 * Only 200 and 204 are treated as success, and a 204 usually has no entity, leaving the result
	 * unset. Any other code throws: ForcedUpdateException when the server sends X-Client-Upgrade:
	 * force (any case), otherwise HttpInvalidStatusCodeException with the code; since redirects
	 * are disabled, a 302 lands here too.
	 */
	private void handleResponse(AsyncHttpResponse response, HttpResponse httpResponse) throws IOException {
		int responseCode = httpResponse.getStatusLine().getStatusCode();
		logger.d(instance + ": Got response code: " + responseCode);
		if (responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_NO_CONTENT) {
			handleOk(response, httpResponse);
		} else if (isForcedUpdate(httpResponse)) {
			throw new ForcedUpdateException();
		} else {
			throw new HttpInvalidStatusCodeException(responseCode);
		}
	}

	private boolean isForcedUpdate(HttpResponse response) {
		Header h = response.getFirstHeader("X-Client-Upgrade");
		return h != null && "force".equalsIgnoreCase(h.getValue());
	}

	private void handleOk(AsyncHttpResponse response, HttpResponse httpResponse) throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		if (entity != null) {
			handleOkContent(response, httpResponse, entity);
		}
	}

	/**
	 * The stream is wrapped in GZIPInputStream only when the response declares gzip encoding; the
	 * marshaller reads it, and consumeContent drains it afterwards.
	 */
	private void handleOkContent(AsyncHttpResponse response, HttpResponse httpResponse, HttpEntity entity) throws IOException {
		InputStream responseStream;
		if (isZipped(httpResponse)) {
			responseStream = new GZIPInputStream(entity.getContent());
		} else {
			responseStream = entity.getContent();
		}
		Object result = config.getMarshaller().unmarshal(responseStream);
		response.setResult(result);
	}

	/**
	 * Each Content-Encoding value is compared whole and case-insensitively, so "GZIP" matches but
	 * a combined value such as "gzip, identity" does not.
	 */
	protected boolean isZipped(HttpMessage httpMessage) {
		if (httpMessage.containsHeader("Content-Encoding")) {
			Header[] ches = httpMessage.getHeaders("Content-Encoding");
			for (Header header : ches) {
				if (0 == "gzip".compareToIgnoreCase(header.getValue())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Built anew for every request: stale checking off, connect and read timeouts from the config,
	 * automatic redirects off so 3xx codes reach handleResponse, and http on port 80 and https on
	 * 443 with the default socket factories.
	 */
	private HttpClient createHttpClient() {
		HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setConnectionTimeout(httpParams, config.getConnectTimeout());
		HttpConnectionParams.setSoTimeout(httpParams, config.getConnectionResponseTimeout());
		HttpConnectionParams.setSocketBufferSize(httpParams, socketBufferSize);

		HttpClientParams.setRedirecting(httpParams, false);

		HttpProtocolParams.setUserAgent(httpParams, config.getUserAgent());
		logger.d("User agent:" + config.getUserAgent());

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		return new DefaultHttpClient(cm, httpParams);
	}
}
