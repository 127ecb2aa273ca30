/*
 * Gives the charging screens one entry point for both the local cache of active charges and the
 * remote charge requests. Cache calls go straight to ActiveChargeStore. Each remote call builds a
 * new request object from the stored context, runs it synchronously and converts the transport
 * response with ActiveChargeMarshaller. The rx wrappers defer that work until subscription, so it
 * runs again on whichever thread subscribes each time. The start, stop and status wrappers also
 * emit a RequestExecutorException as an ordinary item, so subscribers must check the type of each
 * emitted Object.
 */
package no.evralia.cardboard.main.charging.active;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import io.reactivex.Observable;

import java.util.List;

import no.evralia.cardboard.main.charging.active.comm.ActiveChargeMarshaller;
import no.evralia.cardboard.main.charging.active.comm.GetAllActiveChargeRequest;
import no.evralia.cardboard.main.charging.active.comm.StartChargeRequest;
import no.evralia.cardboard.main.charging.active.comm.StatusChargeRequest;
import no.evralia.cardboard.main.charging.active.comm.StopChargeRequest;
import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.transport.TChargingListResponse;
import no.evralia.cardboard.transport.TChargingStatusResponse;
import no.evralia.cardboard.transport.TStartChargingResponse;
import no.evralia.columbia.transport.TBaseResponse;
import no.evralia.columbia.transport.TResultCode;

public class ChargeFacade {
    Context context;

    ActiveChargeStore activeChargeStore;

    public ChargeFacade(Context context, ActiveChargeStore activeChargeStore) {
        this.activeChargeStore = activeChargeStore;
        this.context = context;
    }

    public List<ActiveCharge> getCachedActiveCharge() {
        return activeChargeStore.getAll();
    }

    public void addOrUpdate(ActiveCharge activeCharge) {
        activeChargeStore.addOrUpdate(activeCharge);
    }

    public void deleteSavedActiveCharge(ActiveCharge activeCharge) {
        activeChargeStore.delete(activeCharge);
    }

    /**
     * Runs on the caller's thread and blocks until the start request returns; request failures
     * come out as RequestExecutorException.
     */
    private ActiveCharge startCharge(String connectorId, String licencePlateNumber, String chargingZoneId, String paymentOptionId) throws RequestExecutorException {
        StartChargeRequest startChargeRequest = new StartChargeRequest(context);
        TStartChargingResponse startChargingResponse = startChargeRequest.execute(connectorId, licencePlateNumber, chargingZoneId, paymentOptionId);
        return ActiveChargeMarshaller.fromTStartChargingResponse(startChargingResponse);
    }

    /**
     * Emits the new ActiveCharge, completes empty if the marshaller returns null, or emits the
     * RequestExecutorException as a value. Any other exception thrown inside defer reaches the
     * subscriber as onError.
     */
    public Observable<Object> rxStartCharge(final String connectorId, final String licencePlateNumber, final String chargingZoneId, final String paymentOptionId) {
        return Observable.defer(() -> {
            Observable<Object> observable;
            try {
                ActiveCharge activeCharge = startCharge(connectorId, licencePlateNumber, chargingZoneId, paymentOptionId);
                observable = activeCharge != null ? Observable.just(activeCharge) : Observable.empty();
            } catch (RequestExecutorException e) {
                observable = Observable.just(e);
            }

            return observable;
        });
    }

    /**
     * Gives false for any result code other than SUCCESS; only a failed request throws.
     */
    private Boolean stopCharge(ActiveCharge activeCharge) throws RequestExecutorException {
        StopChargeRequest stopChargeRequest = new StopChargeRequest(context);
        TBaseResponse baseResponse = stopChargeRequest.execute(activeCharge.getChargeId());
        return baseResponse.resultCode == TResultCode.SUCCESS;
    }

    /**
     * Emits the Boolean outcome of the stop request, or the RequestExecutorException as a value
     * instead of an error.
     */
    public Observable<Object> rxStopCharge(final ActiveCharge activeCharge) {
        return Observable.defer(() -> {
            Observable<Object> observable;
            try {
                Boolean success = stopCharge(activeCharge);
                observable = success != null ? Observable.just(success) : Observable.empty();
            } catch (RequestExecutorException e) {
                observable = Observable.just(e);
            }

            return observable;
        });
    }

    private ActiveCharge getChargingStatus(String chargingId) throws RequestExecutorException {
        StatusChargeRequest statusChargeRequest = new StatusChargeRequest(context);
        TChargingStatusResponse chargingStatusResponse = statusChargeRequest.execute(chargingId);
        return ActiveChargeMarshaller.fromTChargingStatusResponse(chargingStatusResponse);
    }

    /**
     * Same contract as rxStartCharge: emits the current state as an ActiveCharge, completes empty
     * on null, or emits the exception as an item.
     */
    public Observable<Object> rxGetChargingStatus(final String chargingId) {
        return Observable.defer(() -> {
            Observable<Object> observable;
            try {
                ActiveCharge activeCharge = getChargingStatus(chargingId);
                observable = activeCharge != null ? Observable.just(activeCharge) : Observable.empty();
            } catch (RequestExecutorException e) {
                observable = Observable.just(e);
            }

            return observable;
        });
    }


    /**
     * Package-private and blocking; unlike the private helpers, it lets its exception reach the
     * caller directly.
     */
    final List<ActiveCharge> getAllActiveCharge() throws RequestExecutorException {
        GetAllActiveChargeRequest getAllActiveChargeRequest = new GetAllActiveChargeRequest(context);
        TChargingListResponse tChargingListResponse = getAllActiveChargeRequest.execute();
        return ActiveChargeMarshaller.fromTChargingListResponse(tChargingListResponse);
    }

    /**
     * Unlike the other rx methods, fromCallable passes RequestExecutorException to onError. In
     * RxJava 2 a null list from the marshaller also becomes an onError with NullPointerException.
     */
    public Observable<List<ActiveCharge>> rxGetAllActiveCharge() {
        return Observable.fromCallable(() -> getAllActiveCharge());

    }
}
