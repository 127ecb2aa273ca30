/*
 * Sends one permit update: it packs the permit id, the action and the form's field values into a
 * transport object, posts it to the configured path and parses the reply as a
 * TPermitUpdateResponse. The path is fixed at construction and update does not check it, so
 * callers test hasValidPath first, as ProductFacade does.
 */
package no.evralia.cardboard.main.product.comm;

import android.content.Context;
import android.text.TextUtils;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.input.field.InputFieldMarshaller;
import no.evralia.cardboard.main.product.permit.PermitActionType;
import no.evralia.cardboard.transport.TPermitUpdateRequest;
import no.evralia.cardboard.transport.TPermitUpdateResponse;

public class UpdatePermitRequest {

    private final RequestExecutor requestExecutor;
    private final String path;

    public UpdatePermitRequest(Context context, String pathToUpdatePermit) {
        requestExecutor = RequestExecutorFactory.create(context);
        this.path = pathToUpdatePermit;
    }

    /**
     * Returns the executor's parsed response directly; any RequestExecutorException from building
     * or executing the request is passed on to the caller.
     */
    public TPermitUpdateResponse update(InputForm inputForm, String permitId, PermitActionType actionType) throws RequestExecutorException {

        TPermitUpdateRequest tPermitUpdateRequest = createTransportRequest(permitId, actionType, inputForm);
        Request request = RequestFactory.createPostRequest(path, tPermitUpdateRequest);
        return requestExecutor.execute(request, TPermitUpdateResponse.class);
    }


    private TPermitUpdateRequest createTransportRequest(String permitId, PermitActionType actionType, InputForm inputForm) {
        TPermitUpdateRequest tRequest = new TPermitUpdateRequest();
        tRequest.permitId = permitId;
        tRequest.action = PermitShopMarshaller.toTransportPermitActionType(actionType);
        tRequest.formData = InputFieldMarshaller.toTransportFormFieldValues(inputForm);

        return tRequest;
    }

    public boolean hasValidPath() {
        // TextUtils.isEmpty treats both null and the empty string as invalid.
        return !TextUtils.isEmpty(path);
    }
}
