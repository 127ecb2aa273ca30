/*
 * Sends a phone number and a single-use code to the suc-verify path and returns the parsed
 * verification response. The number is bound at construction and the code is passed to execute, so
 * one instance can try several codes for the same number. Whatever the executor returns, null
 * included, is handed back unchanged, and LoginFacade treats null as no login.
 */
package no.evralia.cardboard.login.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TClientVerificationResponse;
import no.evralia.cardboard.transport.TMsisdnSingleUseCodeVerificationRequest;

public class VerifyCodeRequest {

    private final String phoneNumber;
    private final RequestExecutor requestExecutor;
    private static final String PATH = "client/suc-verify";

    public VerifyCodeRequest(Context context, String number) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.phoneNumber = number;
    }

    public TClientVerificationResponse execute(String code) throws RequestExecutorException {
        Request request = createPostRequest(phoneNumber, code);
        return requestExecutor.execute(request, TClientVerificationResponse.class);
    }

    private Request createPostRequest(String phoneNumber, String code) {
        TMsisdnSingleUseCodeVerificationRequest tRequest = new TMsisdnSingleUseCodeVerificationRequest();
        tRequest.phoneNumber = phoneNumber;
        tRequest.code = code;
        return RequestFactory.createPostRequest(PATH, tRequest);
    }
}
