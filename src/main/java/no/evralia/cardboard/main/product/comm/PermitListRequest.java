/*
 * Fetches a permit list from a path fixed at construction and parses the reply as
 * TPermitListResponse. The request is a POST with an empty string body rather than a GET.
 * Execution errors reach the caller as RequestExecutorException. hasValidPath reports whether the
 * path is non-null and non-empty.
 */
package no.evralia.cardboard.main.product.comm;

import android.content.Context;
import android.text.TextUtils;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TPermitListResponse;

public class PermitListRequest {
    private final RequestExecutor requestExecutor;
    private final String path;

    public PermitListRequest(Context context, String pathToMyPermits) {
        requestExecutor = RequestExecutorFactory.create(context);
        path = pathToMyPermits;
    }

    public TPermitListResponse fetchPermits() throws RequestExecutorException {
        Request request = RequestFactory.createPostRequest(path, "");
        return requestExecutor.execute(request, TPermitListResponse.class);
    }

    public boolean hasValidPath() {
        return !TextUtils.isEmpty(path);
    }
}
