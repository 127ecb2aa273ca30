/*
 * Fetches the public service messages with a GET to the relative PATH, using the executor from
 * RequestExecutorFactory.createJumbotron and reading the body into TJumbotronMessagesResponse;
 * failures reach the caller as RequestExecutorException.
 */
package no.evralia.cardboard.main.servicemessage.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.jumbotron.transport.TJumbotronMessagesResponse;

public class ServiceMessageRequest {

    private static final String PATH = "api/public/billboard/messages";

    private final RequestExecutor requestExecutor;

    public ServiceMessageRequest(Context context) {
        // Built once per instance and reused by every execute call.
        requestExecutor = RequestExecutorFactory.createJumbotron(context);
    }

    public TJumbotronMessagesResponse execute() throws RequestExecutorException {
        Request request = RequestFactory.createGetRequest(PATH);
        return requestExecutor.execute(request, TJumbotronMessagesResponse.class);
    }

}
