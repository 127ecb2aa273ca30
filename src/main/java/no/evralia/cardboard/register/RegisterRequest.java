/*
 * Sends the registration for one parking service. The form's non-empty field values and the
 * service ID go in a POST to account/register. Once the executor returns without throwing, that
 * service ID is saved as the account's active service.
 */
package no.evralia.cardboard.register;

import android.content.Context;
import android.text.TextUtils;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.transport.TFormFieldValue;
import no.evralia.cardboard.transport.TRegistrationRequest;
import no.evralia.cardboard.transport.TRegistrationResponse;

public class RegisterRequest {
    private static final String PATH = "account/register";

    private final Context context;
    private final RequestExecutor requestExecutor;

    private final String parkingServiceId;

    public RegisterRequest(Context context, String parkingServiceId) {
        this.context = context;
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.parkingServiceId = parkingServiceId;
    }

    public void execute(InputForm form) throws RequestExecutorException {
        Request request = createPostRequest(form);
        // If execute throws, the next line is skipped, so the active service changes only after a
        // request that did not fail.
        requestExecutor.execute(request, TRegistrationResponse.class);
        setRegisteredServiceAsActive();
    }

    private void setRegisteredServiceAsActive() {
        AccountPersistor accountPersistor = new AccountPersistor(context);
        accountPersistor.setActiveServiceId(parkingServiceId);
    }

    private Request createPostRequest(InputForm form) {
        TRegistrationRequest tRequest = new TRegistrationRequest();
        tRequest.parkingServiceId = parkingServiceId;
        tRequest.fields = getFields(form);

        return RequestFactory.createPostRequest(PATH, tRequest);
    }

    private TFormFieldValue[] getFields(InputForm form) {
        List<TFormFieldValue> formFieldValues = new ArrayList<>();
        Map<String, String> formMap = form.getFormFields();

        // Each form entry becomes a name/value pair, and entries whose value is null or empty are
        // dropped; {a="x", b=""} sends only a.
        for (String key : formMap.keySet()) {
            TFormFieldValue tField = new TFormFieldValue();
            tField.name = key;
            tField.value = formMap.get(key);

            if (!TextUtils.isEmpty(tField.value)) {
                formFieldValues.add(tField);
            }
        }

        // The order follows the map's key iteration, and an empty form yields a zero-length array
        // rather than null.
        return formFieldValues.toArray(new TFormFieldValue[formFieldValues.size()]);
    }
}
