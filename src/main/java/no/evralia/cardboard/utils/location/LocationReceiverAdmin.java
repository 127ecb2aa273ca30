package no.evralia.cardboard.utils.location;

/**
 * The receiver of LocationProvider: each new fix, plus the ways getting one can fail.
 */
public interface LocationReceiverAdmin extends LocationReceiver {

    /**
     * Both GPS and network location are off. The provider still connects afterwards.
     */
    void onLocationServicesDisabled();

    /**
     * No fix arrived in time, or the connection failed for a reason other than Play services.
     */
    void onLocationFailed();

    /**
     * Play services is missing, outdated, disabled or invalid.
     */
    void onLocationServicesUnavailable();
}
