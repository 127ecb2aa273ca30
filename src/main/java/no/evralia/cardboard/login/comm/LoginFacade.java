/*
 * Runs phone-number login against the backend. requestValidationCode asks for a single-use code,
 * and verifyValidationCode submits that code. On a non-null response it saves the account details,
 * then picks the first parking service and stores its register service and client services. If a
 * request throws RequestExecutorException, nothing is stored. The static helpers for picking and
 * storing a parking service can be used without a facade instance.
 */
package no.evralia.cardboard.login.comm;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.List;

import no.evralia.cardboard.login.account.AccountDetails;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.login.services.ParkingService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.login.services.marshaller.ParkingServiceMarshaller;
import no.evralia.cardboard.login.services.register.RegisterService;
import no.evralia.cardboard.login.services.register.RegisterServiceStore;
import no.evralia.cardboard.transport.TClientVerificationResponse;
import no.evralia.cardboard.transport.TParkingService;

public class LoginFacade {

    private final Context context;
    private final AccountPersistor accountPersistor;

    public LoginFacade(Context context) {
        this.context = context;
        this.accountPersistor = new AccountPersistor(context);
    }

    public void requestValidationCode(String phoneNumber) throws RequestExecutorException {
        new RequestCodeRequest(context, phoneNumber).execute();
    }

    /**
     * @return the first available parking service, or null if there was no response
     */
    public ParkingService verifyValidationCode(String phoneNumber, String code) throws RequestExecutorException {
        // A null response skips all storage and returns null. Account details are saved even when
        // the response lists no parking services.
        TClientVerificationResponse tResponse = new VerifyCodeRequest(context, phoneNumber).execute(code);
        ParkingService parkingService = null;
        if (tResponse != null) {
            storeAccountDetails(tResponse);
            parkingService = getFirstAvailableParkingService(tResponse.parkingServices);
            storeServices(context, parkingService);
        }
        return parkingService;
    }

    public static ParkingService getFirstAvailableParkingService(TParkingService[] tParkingServices) {
        List<ParkingService> parkingServices = fromTransport(tParkingServices);
        // The marshaller's list order decides the result: for three services the one at index 0 is
        // returned with no further selection, and a null or empty list yields null.
        return parkingServices != null && !parkingServices.isEmpty() ? parkingServices.get(0) : null;
    }

    private static List<ParkingService> fromTransport(TParkingService[] tParkingServices) {
        return ParkingServiceMarshaller.toDomain(tParkingServices);
    }

    private void storeAccountDetails(TClientVerificationResponse tResponse) {

        // The response's activeParkingServiceId becomes activeServiceId. save overwrites all four
        // stored values, including with nulls the response may carry.
        AccountDetails accountDetails = new AccountDetails.AccountDetailsBuilder()
                .userId(tResponse.userId)
                .token(tResponse.token)
                .refreshToken(tResponse.refreshToken)
                .activeServiceId(tResponse.activeParkingServiceId)
                .build();

        accountPersistor.save(accountDetails);
    }

    public static void storeServices(Context context, ParkingService parkingService) {
        // A null service stores nothing. Otherwise the register service is saved before the client
        // services.
        if (parkingService != null) {
            storeRegisterService(context, parkingService.registerService);
            storeClientServices(context, parkingService);
        }
    }

    private static void storeRegisterService(Context context, RegisterService registerService) {
        RegisterServiceStore registerStore = new RegisterServiceStore(context);
        registerStore.save(registerService);
    }

    private static void storeClientServices(Context context, ParkingService parkingService) {
        ClientServicesStore servicesStore = new ClientServicesStore(context);
        servicesStore.save(parkingService.clientServices);
    }
}
