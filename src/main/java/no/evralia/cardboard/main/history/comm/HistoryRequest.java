/*
 * Fetches one page of order history by posting a TOrderHistoryRequest with the provider id and
 * paging cursor to the order/history path, then reads the reply as a TOrderHistoryResponse.
 * fetchHistory calls createOrderHistoryRequest, which calls createTransportRequest, and hands the
 * result to an executor built once per instance from the context.
 */
package no.evralia.cardboard.main.history.comm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TOrderHistoryRequest;
import no.evralia.cardboard.transport.TOrderHistoryResponse;

public class HistoryRequest {
	private final RequestExecutor requestExecutor;
	private static final String PATH = "order/history";

	public HistoryRequest(Context context) {
		requestExecutor = RequestExecutorFactory.create(context);
	}

	public TOrderHistoryResponse fetchHistory(String providerId, @Nullable String cursor) throws
			RequestExecutorException {
		Request request = createOrderHistoryRequest(providerId, cursor);
		return requestExecutor.execute(request, TOrderHistoryResponse.class);
	}

	private Request createOrderHistoryRequest(String providerId, @Nullable String cursor) {
		TOrderHistoryRequest tRequest = createTransportRequest(providerId, cursor);
		return RequestFactory.createPostRequest(PATH, tRequest);
	}

	private TOrderHistoryRequest createTransportRequest(String providerId, @Nullable String cursor) {
		TOrderHistoryRequest tRequest = new TOrderHistoryRequest();
		// A null cursor is sent unchanged; HistoryFacade passes null to ask for the first page and
		// a returned cursor for each later page.
		tRequest.cursor = cursor;
		tRequest.providerId = providerId;
		return tRequest;
	}


}
