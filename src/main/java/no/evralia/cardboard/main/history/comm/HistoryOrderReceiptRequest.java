/*
 * Asks the server to email a receipt for one order item. fetchResponse builds a
 * TOrderReceiptRequest body that holds the item id and the recipient address. It wraps that body
 * in a POST to the order/receipt path through RequestFactory and runs it on an executor created
 * from the context.
 */
package no.evralia.cardboard.main.history.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TOrderReceiptRequest;
import no.evralia.columbia.transport.TBaseResponse;

public class HistoryOrderReceiptRequest {
	private final RequestExecutor requestExecutor;
	private static final String PATH = "order/receipt";

	public HistoryOrderReceiptRequest(Context context) {
		requestExecutor = RequestExecutorFactory.create(context);
	}

	public TBaseResponse fetchResponse(String itemId, String emailReceiver) throws RequestExecutorException {
		Request request = createReceiptRequest(itemId, emailReceiver);
		// The response body is read as a TBaseResponse; any RequestExecutorException from the
		// executor passes on to the caller.
		return requestExecutor.execute(request, TBaseResponse.class);
	}

	private Request createReceiptRequest(String itemId, String emailReceiver) {
		TOrderReceiptRequest tRequest = createTransportRequest(itemId, emailReceiver);
		return RequestFactory.createPostRequest(PATH, tRequest);
	}

	private TOrderReceiptRequest createTransportRequest(String itemId, String emailReceiver) {
		TOrderReceiptRequest tRequest = new TOrderReceiptRequest();
		tRequest.itemId = itemId;
		tRequest.emailReceiver = emailReceiver;
		return tRequest;
	}
}
