/*
 * Saves and restores the list of client services, routing each service to a per-type store by its
 * ClientServiceType. A save first empties the shared preferences file and then writes each service
 * in list order through the store for its type. Each typed getter builds a fresh store and reads
 * the service back, returning null where that store finds nothing.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import no.evralia.cardboard.login.services.client.ChargingService;
import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.ClientServiceType;
import no.evralia.cardboard.login.services.client.CustomMenuService;
import no.evralia.cardboard.login.services.client.FacilitiesService;
import no.evralia.cardboard.login.services.client.ParkingFeatureService;
import no.evralia.cardboard.login.services.client.PayService;
import no.evralia.cardboard.login.services.client.ProductsService;
import no.evralia.cardboard.login.services.client.ProviderInfoService;
import no.evralia.cardboard.login.services.client.SettingsService;
import no.evralia.cardboard.login.services.client.ZonesService;

public class ClientServicesStore {
    /**
     * Also used by ClientServiceStore, so every subclass writes into this same file.
     */
    public static final String FILE_NAME = "ClientServiceStore";
    private final SharedPreferences sharedPrefs;

    /**
     * Kept so that a new per-type store can be built on every lookup.
     */
    private final Context context;

    public ClientServicesStore(@NonNull Context context) {
        this.context = context;
        sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    public ParkingFeatureService getParkingFeatureService() {
        // The cast relies on getStorageForType returning the store whose get yields that class for
        // the given type.
        return (ParkingFeatureService) getServiceForType(ClientServiceType.FEATURE);
    }

    @Nullable
    public PayService getPayService() {
        return (PayService) getServiceForType(ClientServiceType.PAY);
    }

    @Nullable
    public FacilitiesService getFacilitiesService() {
        return (FacilitiesService) (getServiceForType(ClientServiceType.FACILITIES));
    }

    @Nullable
    public ZonesService getZonesService() {
        return (ZonesService) (getServiceForType(ClientServiceType.ZONES));
    }

    @Nullable
    public ProductsService getProductsService() {
        return (ProductsService) (getServiceForType(ClientServiceType.PRODUCTS));
    }

    @Nullable
    public SettingsService getSettingsService() {
        return (SettingsService) (getServiceForType(ClientServiceType.SETTINGS));
    }

    @Nullable
    public ProviderInfoService getProviderService() {
        return (ProviderInfoService) (getServiceForType(ClientServiceType.PROVIDER));
    }

    @Nullable
    public ChargingService getChargingFeatureService() {
        return (ChargingService) getServiceForType(ClientServiceType.CHARGE);
    }

    @Nullable
    public CustomMenuService getCustomMenuService() {
        return (CustomMenuService) (getServiceForType(ClientServiceType.CUSTOM_MENU));
    }

    /**
     * Returns null when the type has no store, or when the store finds nothing saved.
     */
    private ClientService getServiceForType(ClientServiceType type) {
        ClientServiceStore storage = getStorageForType(type);
        return storage != null ? storage.get() : null;
    }

    @Nullable
    private ClientServiceStore getStorageForType(ClientServiceType type) {

        ClientServiceStore store;
        switch (type) {
            case FEATURE:
                store = new ParkingFeatureStore(context);
                break;
            case TERMS:
                store = new TermsServiceStore(context);
                break;
            // CC_PAY and PAY share PayServiceStore and its keys, so the later of the two in a list
            // overwrites the earlier one.
            case CC_PAY:
            case PAY:
                store = new PayServiceStore(context);
                break;
            case FACILITIES:
                store = new FacilitiesServiceStore(context);
                break;
            case REALTIME_FACILITIES:
                store = new RealtimeFacilitiesServiceStore(context);
                break;
            case ZONES:
                store = new ZonesServiceStore(context);
                break;
            case PRODUCTS:
                store = new ProductsServiceStore(context);
                break;
            case SETTINGS:
                store = new SettingsServiceStore(context);
                break;
            case PROVIDER:
                store = new ProviderInfoServiceStore(context);
                break;
            case CHARGE:
                store = new ChargingFeatureStore(context);
                break;
            case FEEDBACK:
                store = new FeedbackServiceStore(context);
                break;
            case CUSTOM_MENU:
                store = new CustomMenuServiceStore(context);
                break;
            default:
                store = null;
        }
        return store;
    }

    /**
     * A null list leaves the store cleared. If two services have the same type, the one later in
     * the list wins.
     */
    public void save(List<ClientService> services) {
        clear();
        if (services != null) {
            for (ClientService service : services) {
                save(service);
            }
        }
    }

    /**
     * The service and its type must be non-null, because the switch in getStorageForType cannot
     * take a null type.
     */
    private void save(ClientService service) {
        ClientServiceStore storage = getStorageForType(service.type);
        if (storage != null) {
            storage.save(service);
        }
    }

    /**
     * Empties only this shared file. The custom-menu file, the feedback title and description
     * file, and the feedback input-field rows are not touched.
     */
    public void clear() {
        sharedPrefs.edit().clear().apply();
    }
}
