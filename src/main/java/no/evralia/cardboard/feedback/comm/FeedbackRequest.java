/*
 * Turns an input form into a feedback transport object and posts it to the feedback send path,
 * decoding the reply as a TFeedbackResponse. sendFeedback first builds the request with
 * createFeedbackRequest and then runs it on an executor created from the given context. Any
 * executor failure surfaces to the caller as RequestExecutorException.
 */
package no.evralia.cardboard.feedback.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.input.field.InputFieldMarshaller;
import no.evralia.cardboard.transport.TFeedbackRequest;
import no.evralia.cardboard.transport.TFeedbackResponse;

class FeedbackRequest {

    private final RequestExecutor requestExecutor;

    private static final String PATH = "/feedback/send";

    FeedbackRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    TFeedbackResponse sendFeedback(InputForm inputForm) throws RequestExecutorException {
        Request request = createFeedbackRequest(inputForm);
        return requestExecutor.execute(request, TFeedbackResponse.class);
    }

    private Request createFeedbackRequest(InputForm inputForm) {
        TFeedbackRequest transport = new TFeedbackRequest();
        // The form's field values are converted to their transport form by InputFieldMarshaller
        // before being placed in the request body.
        transport.fields = InputFieldMarshaller.toTransportFormFieldValues(inputForm);
        return RequestFactory.createPostRequest(PATH, transport);
    }

}
