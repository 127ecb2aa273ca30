/*
 * Sends a submitted form through a newly built FeedbackRequest and returns the response's message
 * text, which is null when the server sends none. A RequestExecutorException thrown by the request
 * is not caught here and reaches the caller.
 */
package no.evralia.cardboard.feedback.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.transport.TFeedbackResponse;

public class FeedbackFacade {

    private final RequestExecutor requestExecutor;
    final Context context;

    public FeedbackFacade(Context context) {
        this.context = context;
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public String sendFeedback(InputForm inputForm) throws RequestExecutorException {
        FeedbackRequest request = new FeedbackRequest(context);
        TFeedbackResponse response = request.sendFeedback(inputForm);
        return response.responseMessage != null ? response.responseMessage : null;
    }
}
