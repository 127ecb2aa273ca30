package com.tortevio.aquarius_http;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tortevio.aquarius_http.config.HttpConnectionConfig;
import com.tortevio.aquarius_http.exception.InvalidResponseException;
import com.tortevio.aquarius_http.exception.OutdatedProtocolVersionException;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.exception.ServerErrorException;
import com.tortevio.aquarius_http.exception.UnauthorizedException;
import com.tortevio.aquarius_http.request.RequestParam;
import com.tortevio.aquarius_http.response.ResponseStreamConverter;
import com.tortevio.aquarius_http.response.ResponseStreamConverterException;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements most of the logic to launch HTTP Requests (headers, ...)
 *
 */
public abstract class RequestExecutorImpl implements RequestExecutor {

    private static final int HTTP_NO_CONTENT = 204;
    private final HttpConnectionConfig config;
    private final ResponseStreamConverter converter;


    public RequestExecutorImpl(HttpConnectionConfig config, ResponseStreamConverter converter) {
        this.config = config;
        this.converter = converter;

    }


    private static String infoForRequest(Request req) {
        return MessageFormat.format("{0} towards: {1}",req.method(),req.urlString());
    }

    /**
     * Returns null for a 204 response, or when an overriding error hook returns without throwing.
     * RequestExecutorException subclasses pass through unchanged; any other failure is wrapped
     * with the method and URL.
     */
    @Override
    public Object execute(com.tortevio.aquarius_http.request.Request req, Type responseType) throws RequestExecutorException {

        Request httpReq = toHttpRequest(req);
        printRequest(httpReq);

        Object result = null;

        // A new client is built on each call, so timeout changes in config apply to the next
        // request.
        OkHttpClient client = createClient();

        try {

            Response response = performCall(httpReq, client);

            // False only for non-2xx responses, after checkForHttpError has run.
            if (handleResponse(response)) {
                result = handleSuccess(responseType, response);
            }

        } catch (RequestExecutorException ex) {
            // Just rethrow managed internal exceptions
            throw ex;
        } catch (Exception e) {
            throw new RequestExecutorException("Error while executing " + infoForRequest(httpReq), e);
        }

        return result;
    }

    private boolean handleResponse(Response response) throws ResponseStreamConverterException, IOException, RequestExecutorException {
        boolean result = true;

        // isSuccessful covers 200 to 299 only. Redirects are also disabled, so 3xx responses land
        // in the error branch.
        if (response.isSuccessful()) {
            result = true;
        } else {
            checkForHttpError(response);
            result = false;
        }

        return result;
    }

    private Object handleSuccess(Type responseType, Response response) throws ResponseStreamConverterException, IOException, RequestExecutorException {
        Object result;

        // A 204 has no body, so neither the converter nor checkForServiceError runs.
        if (response.code() == HTTP_NO_CONTENT) {
            result = null;
        } else {
            result = converter.read(response.body().byteStream(), responseType);
            checkForServiceError(result);
        }
        return result;
    }

    private Response performCall(Request httpReq, OkHttpClient client) throws Exception {

        Response response = client.newCall(httpReq).execute();
        printResponse(response);
        // Runs before the status is checked, so it sees error responses as well.
        preResponseConvert(response);

        return response;
    }

    @NonNull
    private OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();

        client.setConnectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS);
        client.setReadTimeout(config.getConnectionResponseTimeout(), TimeUnit.SECONDS);

        // With redirects off, a 3xx reaches checkForHttpError and becomes an
        // InvalidResponseException.
        client.setFollowRedirects(false);
        client.setFollowSslRedirects(false);
        return client;
    }

    private Request toHttpRequest(com.tortevio.aquarius_http.request.Request req) {
        HttpUrl url = getUrl(req);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        Map<String, String> headers = new HashMap<>();

        // Later puts win: request headers override defaults, and the config User-Agent overrides
        // both.
        headers.putAll(this.config.getDefaultHeaders());
        headers.putAll(req.getHeaders());
        headers.put("User-Agent", this.config.getUserAgent());

        requestBuilder.headers(Headers.of(headers));

        if (req.hasByteContent()) {
            // header() replaces any Connection value taken from the map above.
            requestBuilder.header("Connection", "Keep-Alive");
        }

        // POST and PUT always get a body and GET and HEAD never do, matching what OkHttp accepts
        // per method.
        requestBuilder.method(findMethod(req.getMethod()), findRequestBody(req));

        return requestBuilder.build();
    }

    /**
     * Hook Point:
     * Override this to customize some specific behaviour of the url. You can get the default by
     * calling this method
     *
     * @param originalReq used to get the current configuration
     * @return the url built using the original request and the configuration
     */
    protected HttpUrl getUrl(com.tortevio.aquarius_http.request.Request originalReq) {
        Uri.Builder uriBuilder = Uri.parse(stripTrailingSlash(this.config.getHost())).buildUpon();
        uriBuilder.appendEncodedPath(stripLeadingSlash(originalReq.getPath()));
        if (originalReq.getParams() != null) {
            for (RequestParam p : originalReq.getParams()) {
                // Keys and values are encoded by the builder.
                uriBuilder.appendQueryParameter(p.getKey(), p.getValue());
            }
        }

        URI uri = URI.create(uriBuilder.build().toString());
        return HttpUrl.get(uri);
    }

    private static String stripTrailingSlash(String str) {
        // Only one slash is removed, so "h//" becomes "h/".
        if (str != null && str.endsWith("/")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    private static String stripLeadingSlash(String str) {
        // A lone "/" is kept as is.
        if (str != null && str.startsWith("/") && str.length() > 1) {
            str = str.substring(1);
        }
        return str;
    }

    private RequestBody findRequestBody(com.tortevio.aquarius_http.request.Request request) {
        RequestBody body;

        switch (request.getMethod()) {
            case POST:
                if (request.hasByteContent()) {
                    body = RequestBody.create(MediaType.parse(request.getByteContentType()), request.getByteContent());
                } else {
                    // A null post content is sent as an empty body, since POST needs one.
                    String post = request.getPostContent() != null ? request.getPostContent() : "";
                    body = RequestBody.create(this.config.getMediaType(), post);
                }
                break;
            case PUT:
                if (request.hasByteContent()) {
                    body = RequestBody.create(MediaType.parse(request.getByteContentType()), request.getByteContent());
                } else {
                    String post = request.getPostContent() != null ? request.getPostContent() : "";
                    body = RequestBody.create(this.config.getMediaType(), post);
                }
                break;
            default:
                body = null;
                break;
        }
        return body;
    }

    private String findMethod(com.tortevio.aquarius_http.request.Request.Method method) {
        return method.toString();
    }

    /**
     * Hook method to perform something before starting the response conversion to final result value
     * @param response the http response just obtained
     * @throws Exception if some error occurs, any kind, completing the request starting definitively from the http response
     */
    protected void preResponseConvert(Response response) throws Exception {

    }

    private void printRequest(Request req) {
        Log.d(this.config.getLogTag(), "Requesting: " + infoForRequest(req));
    }

    private void printResponse(Response response) {
        if (response != null) {
            Log.d(this.config.getLogTag(), "Got response: " + response.code() + " for request " + response.request().toString());
        } else {
            Log.d(this.config.getLogTag(), "Got no response.");
        }
    }

    /**
     * Hook method: Check the http response and if it contains any error it will throw a proper exception
     * @param response the http response
     * @throws RequestExecutorException if there is any negative result from the http response
     */
    protected void checkForHttpError(Response response) throws RequestExecutorException {
        if (response == null) {
            throw new RequestExecutorException("No response, nothing to read.");
        }

        int code = response.code();

        // The body is read before classifying so its text becomes the exception message. A read
        // failure leaves the message null.
        String content = getBodyFromErrorResponse(response);

        // The upgrade header is checked before the status code, so it wins even over 401 or 500.
        if (isForcedUpdate(response)) {
            handleForcedUpgrade(response);
        } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
            throw new UnauthorizedException(content);
        } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            throw new ServerErrorException(content);
        } else {

            // Every other non-2xx status ends here, including 3xx and 404.
            throw new InvalidResponseException(content);
        }
    }

    private String getBodyFromErrorResponse(Response response) {
        String content = null;
        if (response.body() != null) {
            try {
                content = response.body().string();
            } catch (IOException ex) {
                content = null;
            }
        }
        return content;
    }

    /**
     * Hook method to handle a negative response that could require a client update
     * @param response http response
     * @throws OutdatedProtocolVersionException if the client version is not compatible with server but an app update could fix this
     */
    protected void handleForcedUpgrade(Response response) throws OutdatedProtocolVersionException {
        // The message is the upgrade URL, which is null when the header is absent.
        throw new OutdatedProtocolVersionException(extractUpgradeURL(response));
    }

    /**
     * Hook method to check for a request to upgrade the app, in that case the returned value shall be an URL to take the app updated
     * @param response the http response
     * @return an url to update the app or null if there is not such information in the http response
     */
    protected String extractUpgradeURL(Response response) {
        String url = null;
        if (response != null) {
            url = response.header("X-Upgrade-URL");
        }

        return url;
    }

    private boolean isForcedUpdate(Response response) {
        String upgrade = response.header("X-Client-Upgrade");
        // Matches "force" in any letter case.
        return upgrade != null && upgrade.equalsIgnoreCase("force");
    }

    /**
     * Hook method to check if the response is a service error (e.g. application specific error) or a valid response
     * @param result the deserialized response (most of the cases it is json) to check for valid field that indicates that the result is a service error
     *  (e.g. field is_error or similar)
     * @throws RequestExecutorException if it is a service error (most probably it contains the reason)
     */
    public abstract void checkForServiceError(Object result) throws RequestExecutorException;
}
