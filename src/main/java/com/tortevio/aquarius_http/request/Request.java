/*
 * Mutable description of an HTTP call (path, method, query params, headers, and either text or
 * byte content), filled directly or through the nested Builder and later turned into an OkHttp
 * request by the executor. Params keep insertion order and allow duplicate keys, while headers are
 * a map, so a repeated key keeps its last value. For POST and PUT, non-empty byte content takes
 * precedence over the text content.
 */
package com.tortevio.aquarius_http.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Composes all data to specify a request, it is oriented to Http requests at this moment.
 */
public class Request {

    /**
     * Query parameters in insertion order; since this is a list, the same key may appear several
     * times.
     */
    private List<RequestParam> params;
    private Map<String, String> headers;
    private String path;
    private Method method;
    /**
     * Text body; for POST or PUT without byte content the executor sends an empty string when this
     * is null.
     */
    private String postContent;
    /**
     * Binary body; it only counts when non-empty, as hasByteContent decides.
     */
    private byte[] byteContent;
    private String byteContentType;

    /**
     * Params and headers start empty so addParam and addHeader never meet null; path, method and
     * both bodies stay null until set.
     */
    public Request() {
        this.params = new ArrayList<>();
        this.headers = new HashMap<>();
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getPostContent() {
        return this.postContent;
    }

    /**
     * An empty array counts as no byte content, so the text body is sent instead.
     */
    public boolean hasByteContent(){
        return this.byteContent != null && this.byteContent.length > 0;
    }

    /**
     * Bytes and type are set together; the executor parses the type string as a media type when it
     * sends the bytes.
     */
    public void setByteContent(byte[] byteContent,String contentType) {
        this.byteContent = byteContent;
        this.byteContentType = contentType;
    }

    public byte[] getByteContent() {
        return this.byteContent;
    }

    public String getByteContentType(){
        return this.byteContentType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void addParam(String key, String value) {
        this.params.add(new RequestParam(key, value));
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);

    }

    /**
     * The executor gives GET and HEAD no body; only POST and PUT carry one.
     */
    public static enum Method {GET, POST, PUT, HEAD}


    public Method getMethod() {
        return method;
    }

    /**
     * Returns the field itself, so edits through the returned map change this request.
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public List<RequestParam> getParams() {
        return this.params;
    }

    /**
     * Only replaces a header that already exists; an absent key is ignored rather than added.
     */
    public void changeHeader(String key, String value) {
        if (this.headers.containsKey(key)) {
            this.headers.put(key, value);
        }
    }


    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (this == o) {
            equal = true;
        } else if (o != null && getClass() == o.getClass()) {

            Request request = (Request) o;
            // Byte content is compared by array contents, not identity, which keeps equals
            // consistent with hashCode.
            equal = (path != null ? path.equals(request.path) : request.path == null) &&
                    (params != null ? params.equals(request.params) : request.params == null) &&
                    (headers != null ? headers.equals(request.headers) : request.headers == null) &&
                    method == request.method &&
                    (postContent != null ? postContent.equals(request.postContent) : request.postContent == null) &&
                    (byteContentType != null ? byteContentType.equals(request.byteContentType) : request.byteContentType == null) &&
                    Arrays.equals(byteContent, request.byteContent);
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Combines the same fields equals compares with the usual multiplier of 31; a null field
        // contributes 0.
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (params != null ? params.hashCode() : 0);
        result = 31 * result + (headers != null ? headers.hashCode() : 0);
        result = 31 * result + (method != null ? method.hashCode() : 0);
        result = 31 * result + (postContent != null ? postContent.hashCode() : 0);
        result = 31 * result + (byteContentType != null ? byteContentType.hashCode() : 0);
        result = 31 * result + (byteContent != null ? Arrays.hashCode(byteContent) : 0);
        return result;
    }

    /**
     * Each builder wraps one Request; get returns that same instance, so later builder calls still
     * change it.
     */
    public static class Builder {
        private Request request;

        public Builder() {
            this.request = new Request();
        }

        public Builder method(Method method) {
            this.request.setMethod(method);
            return this;
        }

        public Builder path(String path) {
            this.request.setPath(path);
            return this;
        }

        public Builder postContent(String postContent) {
            this.request.setPostContent(postContent);
            return this;
        }

        public Builder binaryContent(byte[] byteContent,String contentType){
            this.request.setByteContent(byteContent,contentType);
            return this;
        }

        public Builder addParam(String key, String value) {
            this.request.addParam(key, value);
            return this;
        }

        public Builder addHeader(String key, String value) {
            this.request.addHeader(key, value);
            return this;
        }

        public Request get() {
            return this.request;
        }


    }
}
