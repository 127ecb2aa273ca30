/*
 * Sends a permit acquisition as a POST to a path fixed at construction. aquirePermit builds a
 * TPermitAquisitionRequest from the variant id, the optional payment option id and the form's
 * values as converted by InputFieldMarshaller. It wraps that body in a POST request from
 * RequestFactory, runs it on a RequestExecutor and returns the parsed TPermitAquisitionResponse.
 * hasValidPath lets callers check for a null or empty path before sending.
 */
package no.evralia.cardboard.main.product.comm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.input.field.InputFieldMarshaller;
import no.evralia.cardboard.transport.TPermitAquisitionRequest;
import no.evralia.cardboard.transport.TPermitAquisitionResponse;

public class AcquirePermitRequest {
    private final RequestExecutor requestExecutor;
    private final String path;

    public AcquirePermitRequest(Context context, String pathToAquirePermit) {
        requestExecutor = RequestExecutorFactory.create(context);
        path = pathToAquirePermit;
    }

    /**
     * Failures in executing the request reach the caller as RequestExecutorException. paymentId
     * may be null and is assigned into the body unchanged.
     */
    public TPermitAquisitionResponse aquirePermit(String variantId, @Nullable String paymentId, InputForm inputForm) throws RequestExecutorException {
        Request request = createAquireProductRequest(variantId, paymentId, inputForm);
        return requestExecutor.execute(request, TPermitAquisitionResponse.class);
    }

    private Request createAquireProductRequest(String productVariantId, String paymentOptionId, InputForm inputForm) {
        TPermitAquisitionRequest postData = createTransportRequest(productVariantId, paymentOptionId, inputForm);
        return RequestFactory.createPostRequest(path, postData);
    }

    private TPermitAquisitionRequest createTransportRequest(String productVariantId, String paymentOptionId, InputForm inputForm) {
        TPermitAquisitionRequest tRequest = new TPermitAquisitionRequest();
        tRequest.productVariantId = productVariantId;
        tRequest.paymentOptionId = paymentOptionId;
        tRequest.formData = InputFieldMarshaller.toTransportFormFieldValues(inputForm);
        return tRequest;
    }

    public boolean hasValidPath() {
        return !TextUtils.isEmpty(path);
    }
}
