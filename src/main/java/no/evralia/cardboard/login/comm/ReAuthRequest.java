/*
 * Trades the stored refresh token for a new access token. execute first checks that a refresh
 * token exists, then posts it with a client identifier to the reauth path, runs the request and
 * stores the returned token. The check comes first so that a missing refresh token throws
 * ReAuthException before any network call. Request failures propagate from execute unchanged.
 */
package no.evralia.cardboard.login.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.BuildConfig;
import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.transport.TClientReAuthRequest;
import no.evralia.cardboard.transport.TClientReAuthResponse;

public class ReAuthRequest {

    private static final String PATH = "client/reauth";
    private static final String DEMO_CLIENT_ID = "pretty-please";
    private final AccountPersistor accountPersistor;
    private final RequestExecutor requestExecutor;

    public ReAuthRequest(Context context) {
        this.accountPersistor = new AccountPersistor(context);
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public void execute() throws RequestExecutorException {
        throwIfReAuthCredentialsAreMissing();
        Request request = createRequest();
        TClientReAuthResponse tReAuthResponse = requestExecutor.execute(request, TClientReAuthResponse.class);
        handleResponse(tReAuthResponse);
    }

    private void throwIfReAuthCredentialsAreMissing() throws ReAuthException {
        if (!accountPersistor.canReAuthenticate()) {
            throw new ReAuthException();
        }
    }

    private Request createRequest() {
        TClientReAuthRequest tRequest = new TClientReAuthRequest();
        tRequest.refreshToken = accountPersistor.getRefreshToken();
        tRequest.clientIdentifier = getAppropriateClientId();
        return RequestFactory.createPostRequest(PATH, tRequest);
    }

    private String getAppropriateClientId() {
        // The build config flag picks the production client identifier. When it is false, the
        // fixed demo identifier is sent instead.
        return BuildConfig.SHOULD_USE_PROD_CLI_ID ? BuildConfig.CLIENT_IDENTIFIER : DEMO_CLIENT_ID;
    }

    private void handleResponse(TClientReAuthResponse response) {
        // A null response leaves the stored token untouched. A response whose token is null
        // deletes the stored token through setToken.
        if (response != null) {
            accountPersistor.setToken(response.token);
        }
    }
}
