/*
 * Wraps one GET to the relative path client/account and returns its body parsed into a
 * TAccountStatusResponse.
 */
package no.evralia.cardboard.main.account;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TAccountStatusResponse;

public class VerifyAccountRequest {

    private static final String PATH = "client/account";
    private final RequestExecutor requestExecutor;

    public VerifyAccountRequest(Context context) {
        // Each instance gets its own executor from RequestExecutorFactory; execute builds a fresh
        // request on each call and blocks until the executor returns or throws.
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public TAccountStatusResponse execute() throws RequestExecutorException {

        Request request = RequestFactory.createGetRequest(PATH);
        return requestExecutor.execute(request, TAccountStatusResponse.class);
    }
}
