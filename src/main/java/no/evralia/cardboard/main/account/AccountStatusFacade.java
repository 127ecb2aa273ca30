/*
 * Fetches the account status from the server and stores the result locally. The active parking
 * service id goes to AccountPersistor, and the first available service from the response is handed
 * to LoginFacade for storage.
 */
package no.evralia.cardboard.main.account;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.login.comm.LoginFacade;
import no.evralia.cardboard.login.services.ParkingService;
import no.evralia.cardboard.transport.TAccountStatusResponse;

public class AccountStatusFacade {
    private final Context context;
    private final AccountPersistor accountPersistor;

    public AccountStatusFacade(Context context) {
        this.context = context;
        this.accountPersistor = new AccountPersistor(context);
    }

    /**
     * Synchronous request to verify what Account status is.
     *
     * @throws RequestExecutorException if request fails
     */
    public void verifyAccount() throws RequestExecutorException {
        // Runs on the calling thread; a failed request throws before anything is stored, and a
        // null response stores nothing.
        VerifyAccountRequest request = new VerifyAccountRequest(context);

        TAccountStatusResponse tResponse = request.execute();
        if (tResponse != null) {
            accountPersistor.setActiveServiceId(tResponse.activeParkingServiceId);
            // The stored service is picked from the returned list, independently of the
            // activeParkingServiceId set just above.
            ParkingService activeParkingService = LoginFacade.getFirstAvailableParkingService(tResponse.parkingServices);
            LoginFacade.storeServices(context, activeParkingService);
        }
    }
}
