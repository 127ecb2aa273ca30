/*
 * Presenter for one charge card. It renders an ActiveCharge's status as a title, a description and
 * a single visible button on the view, and keeps a per-second elapsed-time counter running. It
 * polls the charge facade for status updates and sends stop requests. Each polling reply goes back
 * through setActiveCharge, which saves the charge, re-renders the card and restarts polling when
 * the status changes. Rx work runs on the io scheduler and results are handled on the Android main
 * thread. onViewDetached stops the counter and polling, and onViewAttached re-renders from the
 * last charge it was given.
 */
package no.evralia.cardboard.main.charging.active.card;

import com.tortevio.aquarius_http.exception.ServiceErrorException;

import hugo.weaving.DebugLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.charging.active.ChargeFacade;
import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.main.charging.domain.ChargingStatus;
import no.evralia.cardboard.utils.TimeHelper;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.visibility.WeakMutuallyExclusiveVisibility;

class ActiveChargeCardPresenter implements ChargeCardContract.Presenter {

    private final String COUNTER_FORMAT = "HH:mm:ss";
    /**
     * Polling periods in seconds: 3 while a charge is starting or stopping, 60 otherwise.
     */
    private final int INTERVAL_SHORT = 3;
    private final int INTERVAL_LONG = 60;
    private int currentInterval = INTERVAL_LONG;

    private final WeakReference<ChargeCardContract.View> weakActivity;
    private WeakReference<ActiveChargeCardRemoveListener> weakRemoveListener;
    private final WeakReference<ErrorHandler> weakErrorHandler;
    private final WeakMutuallyExclusiveVisibility mutuallyExclusiveVisibility;
    private final ChargeFacade chargeFacade;
    private final TimeHelper timeHelper;
    private final ErrorHandler errorHandler;
    private ActiveCharge activeCharge;
    private Disposable countTimerDisposable;
    private Disposable statusChargingDisposable;
    private Disposable stopChargingDisposable;
    /**
     * Read after a successful stop request so polling is not restarted while the view is gone.
     */
    private boolean viewDetached;

    ActiveChargeCardPresenter(ChargeCardContract.View activeChargeCardView, ChargeFacade chargeFacade,
                              ErrorHandler errorHandler, WeakMutuallyExclusiveVisibility mutuallyExclusiveVisibility, TimeHelper timeHelper) {
        this.errorHandler = errorHandler;
        weakActivity = new WeakReference<>(activeChargeCardView);
        weakErrorHandler = new WeakReference<>(this.errorHandler);
        this.mutuallyExclusiveVisibility = mutuallyExclusiveVisibility;
        this.timeHelper = timeHelper;
        this.chargeFacade = chargeFacade;
    }


    @Override
    public void setActiveCharge(final ActiveCharge activeCharge) {
        // Set before any getChargeStatus call below, because the interval is fixed when the poll
        // subscribes.
        setCurrentInterval(activeCharge);
        if (activeCharge.isActive()) {
            // A status change can change the polling period, so the running poll is replaced. On
            // the first call the field is still null, so polling starts only if none is running.
            if (this.activeCharge != null && this.activeCharge.getStatus() != activeCharge.getStatus()) {
                disposeStatusCharging();
                getChargeStatus();
            } else if (statusChargingDisposable == null || statusChargingDisposable.isDisposed()) {
                getChargeStatus();
            }
        }
        // Stored before rendering because the helpers below, and each polling tick, read this
        // field rather than the argument.
        this.activeCharge = activeCharge;
        initTextFields();
        setConnectorText();
        setVehicleText();
        initButtons();
    }

    @Override
    public void stopCharging() {
        getActivity().showProgressChargeStop();
        disposeStopCharging();
        // The request emits either a Boolean result or an Exception as a normal item. On true,
        // doOnNext marks the charge STOPPING and saves it on the io thread before the main thread
        // reacts.
        this.stopChargingDisposable = chargeFacade.rxStopCharge(activeCharge)
                .doOnNext(result -> {
                    if (result instanceof Boolean) {
                        if ((Boolean) result) {
                            activeCharge.setChargeStatus(ChargingStatus.STOPPING);
                            chargeFacade.addOrUpdate(activeCharge);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result instanceof Boolean) {
                        boolean success = (Boolean) result;
                        if (success) {
                            // Restart polling so the STOPPING status is followed at the rate
                            // chosen for it; onViewAttached() restarts it when detached.
                            if (!viewDetached) {
                                // The status is now STOPPING, so the interval is recomputed and
                                // the poll is resubscribed at the new rate.
                                setCurrentInterval(activeCharge);
                                disposeStatusCharging();
                                getChargeStatus();
                            }
                        } else if (getActivity() != null) {
                            getActivity().hideProgressChargeStop();
                        }
                    } else if (result instanceof Exception) {
                        if (getActivity() != null) {
                            getActivity().hideProgressChargeStop();
                        }
                        if (weakErrorHandler.get() != null) {
                            weakErrorHandler.get().handleError((Exception) result);
                        }
                    }
                });
    }

    @Override
    public void setRemoveChargeCardListener(ActiveChargeCardRemoveListener removeListener) {
        // Must be called before removeChargeCard, which dereferences this reference. The listener
        // is held weakly, so it is skipped once collected.
        weakRemoveListener = new WeakReference<>(removeListener);
    }

    @Override
    public void removeChargeCard() {
        // The saved charge is deleted even if the listener is no longer reachable.
        chargeFacade.deleteSavedActiveCharge(activeCharge);
        ActiveChargeCardRemoveListener removeListener = weakRemoveListener.get();
        if (removeListener != null) {
            removeListener.removeActiveChargeCard(activeCharge);
        }
    }

    @Override
    @DebugLog
    public void forceUpdate() {
        // getChargeStatus disposes any running poll first, so this restarts polling with an
        // immediate first request.
        getChargeStatus();
    }

    @Override
    public void onViewResumed() {
    }


    @Override
    public void onViewAttached() {
        viewDetached = false;
        // Re-renders and restarts polling from the last charge, so a charge must already have been
        // set.
        setActiveCharge(activeCharge);
    }

    @Override
    public void onViewDetached() {
        viewDetached = true;
        // Only the counter and polling stop here. A pending stop request keeps running.
        disposeTimer();
        disposeStatusCharging();
    }

    private void setConnectorText() {
        if (activeCharge != null && activeCharge.getConnectorId() != null) {
            getActivity().setConnectorText(activeCharge.getConnectorId());
        }
    }

    private void setVehicleText() {
        if (activeCharge != null && activeCharge.getRegNo() != null) {
            getActivity().setVehicleText(activeCharge.getRegNo());
        }
    }

    private void initButtons() {
        // Each render registers the three buttons with the visibility group. setVisibleView then
        // shows exactly the one chosen by status.
        mutuallyExclusiveVisibility.addView(getActivity().getRemoveChargeButton());
        mutuallyExclusiveVisibility.addView(getActivity().getStartChargeButton());
        mutuallyExclusiveVisibility.addView(getActivity().getStopChargeButton());
        // REQUESTED and UNKNOWN show start with progress, ACTIVE shows stop, STOPPING shows stop
        // with progress, and finished states show remove.
        switch (activeCharge.getStatus()) {
            case REQUESTED:
                /* no break */
            case UNKNOWN:
                mutuallyExclusiveVisibility.setVisibleView(getActivity().getStartChargeButton());
                getActivity().showProgressChargeStart();
                break;

            case ACTIVE:
                mutuallyExclusiveVisibility.setVisibleView(getActivity().getStopChargeButton());
                getActivity().hideProgressChargeStop();
                break;

            case STOPPING:
                mutuallyExclusiveVisibility.setVisibleView(getActivity().getStopChargeButton());
                getActivity().showProgressChargeStop();
                break;

            case CANCELLED:
                /* no break */
            case STOPPED:
                /* no break */
            case INTERRUPTED:
                mutuallyExclusiveVisibility.setVisibleView(getActivity().getRemoveChargeButton());
                break;
            default:
                break;
        }
    }

    private void initTextFields() {

        // CANCELLED falls to default and leaves the text as it is.
        switch (activeCharge.getStatus()) {

            case REQUESTED:
                /* no break */
            case UNKNOWN:
                disposeTimer();
                getActivity().setTitleColorBlue();
                getActivity().setTitle("--:--:--");
                getActivity().setDescription("");
                break;

            case ACTIVE:
                /* no break */
            case STOPPING:
                getActivity().setTitleColorBlue();
                getActivity().setDescription("");
                startTimer();
                break;

            case STOPPED:
                /* no break */
            case INTERRUPTED:
                // A finished charge needs no more polling or counting. The title shows the fee,
                // for example 12345 cents as "123,45 kr".
                disposeStatusCharging();
                disposeTimer();
                getActivity().setTitleColorBlack();
                getActivity().setTitle(formatFee(activeCharge.getFeeCents().intValue()));
                getActivity().setDescriptionFinished(timeHelper.getTimePassed(activeCharge.getChargingDuration()));
                break;
            default:
                break;
        }
    }

    private void startTimer() {
        disposeTimer();
        // The first delay comes from timeHelper.millisecondToNextSecond so ticks land near whole
        // seconds. Each tick recomputes elapsed time from the start time instead of counting
        // ticks, so missed ticks cause no drift.
        this.countTimerDisposable =
                Observable.interval(timeHelper.millisecondToNextSecond(System.currentTimeMillis()), 1000L, TimeUnit.MILLISECONDS)
                        .map(count -> getElapsedTimeFromStart())
                        .map(elapsedTime -> timeHelper.formatDuration(elapsedTime, COUNTER_FORMAT))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(durationText -> {
                                    if (getActivity() != null) {
                                        getActivity().setTitle(durationText);
                                    }
                                }
                        );
    }


    /**
     * Milliseconds since the charge started, or 0 when there is no charge or no start time.
     */
    private long getElapsedTimeFromStart() {
        long elapsedTime = 0;
        if (activeCharge != null) {
            Date startTime = activeCharge.getStartTime();
            if (startTime != null) {
                elapsedTime = (System.currentTimeMillis() - startTime.getTime());
            }
        }
        return elapsedTime;
    }

    private void getChargeStatus() {
        disposeStatusCharging();
        // Ticks immediately and then every currentInterval seconds. Ticks are skipped while no
        // charge is set.
        statusChargingDisposable =
                Observable
                        .interval(0, currentInterval, TimeUnit.SECONDS)
                        .filter(count -> activeCharge != null)
                        .flatMap(count -> chargeFacade.rxGetChargingStatus(activeCharge.getChargeId()))
                        .doOnNext(result -> {
                                    if (result instanceof ActiveCharge) {
                                        chargeFacade.addOrUpdate((ActiveCharge) result);
                                    }
                                }
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        // Polling stops once the service reports an error
                        .takeUntil(
                                object -> {
                                    // takeUntil still passes the matching item downstream before
                                    // completing, so the subscriber also receives the service
                                    // error.
                                    if (object instanceof ServiceErrorException) {
                                        updateCardOnException();
                                        return true;
                                    }
                                    return false;
                                }

                        )
                        .subscribe(result -> {
                            if (result instanceof ActiveCharge) {
                                logStopCharging((ActiveCharge) result);
                                // Re-rendering through setActiveCharge can replace this very poll
                                // when the reply carries a new status.
                                setActiveCharge((ActiveCharge) result);
                            } else if (result instanceof Exception) {
                                if (weakErrorHandler.get() != null) {
                                    weakErrorHandler.get().handleError((Exception) result);
                                }
                            }

                        });
    }

    /**
     * After a service error the card offers removal and resets its counter. The charge is marked
     * CANCELLED in memory only, with no save.
     */
    private void updateCardOnException() {
        mutuallyExclusiveVisibility.setVisibleView(getActivity().getRemoveChargeButton());
        getActivity().hideProgressChargeStop();
        disposeTimer();
        getActivity().setTitleColorBlue();
        getActivity().setTitle("--:--:--");
        getActivity().setDescription("");
        activeCharge.setChargeStatus(ChargingStatus.CANCELLED);
    }

    private void logStopCharging(final ActiveCharge activeCharge) {
        // Logs the fee to analytics only for replies whose status is STOPPED.
        if (activeCharge.getStatus() == ChargingStatus.STOPPED) {
            FbAnalytics.logDoStopCharging(getActivity().getViewContext(), activeCharge.getFeeCents().intValue());
        }
    }

    /**
     * All three dispose helpers are null-safe and repeatable. Fields are not cleared, so
     * setActiveCharge can test isDisposed.
     */
    private void disposeStatusCharging() {
        if (statusChargingDisposable != null && !statusChargingDisposable.isDisposed()) {
            statusChargingDisposable.dispose();
        }
    }

    private void disposeTimer() {
        if (countTimerDisposable != null && !countTimerDisposable.isDisposed()) {
            countTimerDisposable.dispose();
        }
    }

    private void disposeStopCharging() {
        if (stopChargingDisposable != null && !stopChargingDisposable.isDisposed()) {
            stopChargingDisposable.dispose();
        }
    }


    /**
     * Returns null once the view has been collected, and only some callers check for it.
     */
    private ChargeCardContract.View getActivity() {
        return weakActivity.get();
    }

    /**
     * Splits cents into whole units and two padded decimals: 1205 gives 12 and 5, so "12,05 kr".
     */
    private String formatFee(long priceInCents) {
        String cents;
        int sum = (int) priceInCents / 100;
        int dec = (int) priceInCents % 100;
        if (dec < 10) {
            cents = "0" + dec;
        } else {
            cents = dec + "";
        }
        return sum + "," + cents + " kr";
    }

    /**
     * Affects only polls started after this call, because a running interval keeps its period.
     */
    private void setCurrentInterval(final ActiveCharge activeCharge) {
        if (activeCharge.isStartingOrStopping()) {
            currentInterval = INTERVAL_SHORT;
        } else {
            currentInterval = INTERVAL_LONG;
        }
    }
}
