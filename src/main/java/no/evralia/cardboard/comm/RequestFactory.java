package no.evralia.cardboard.comm;

import com.tortevio.aquarius_http.request.Request;
import com.google.gson.Gson;

/**
 * Creates requests to use with the {@link no.evralia.cardboard.comm.ParkoRequestExecutor}
 */
public final class RequestFactory {

    /**
     * Creates a POST method {@link com.tortevio.aquarius_http.request.Request}
     * @param path the sub path
     * @param entity the entity to transfer
     * @return {@link com.tortevio.aquarius_http.request.Request}
     */
    public static Request createPostRequest(String path, Object entity) {
        Request request = new Request();
        request.setMethod(Request.Method.POST);
        request.setPath(path);
        // A default Gson is used, so null fields are left out of the body, and a null entity is
        // sent as the literal "null".
        request.setPostContent(new Gson().toJson(entity));
        return request;
    }

    /**
     * Creates a GET method {@link com.tortevio.aquarius_http.request.Request}
     * @param path the sub path
     * @return {@link com.tortevio.aquarius_http.request.Request}
     */
    public static Request createGetRequest(String path) {
        // No body is set, so only the method and the path reach the executor.
        Request request = new Request();
        request.setMethod(Request.Method.GET);
        request.setPath(path);
        return request;
    }


}
