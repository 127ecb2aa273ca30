/*
 * Fetches the list of permit products available to buy by sending a GET to a path fixed at
 * construction and parsing the reply as TPermitProductListResponse. Execution errors reach the
 * caller as RequestExecutorException. hasValidPath reports whether the path is non-null and
 * non-empty, so callers can skip the fetch when it is missing.
 */
package no.evralia.cardboard.main.product.comm;

import android.content.Context;
import android.text.TextUtils;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TPermitProductListResponse;

public class AvailableProductsRequest {
    private final RequestExecutor requestExecutor;
    private final String path;

    public AvailableProductsRequest(Context context, String pathToPermitProducts) {
        requestExecutor = RequestExecutorFactory.create(context);
        path = pathToPermitProducts;
    }

    public TPermitProductListResponse fetchAvailableProducts() throws RequestExecutorException {
        Request request = RequestFactory.createGetRequest(path);
        return requestExecutor.execute(request, TPermitProductListResponse.class);
    }

    public boolean hasValidPath() {
        return !TextUtils.isEmpty(path);
    }
}
