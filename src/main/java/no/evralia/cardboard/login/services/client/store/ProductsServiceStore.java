/*
 * Stores the four permit-related paths of a ProductsService in the shared client-service
 * preferences, and rebuilds the service when at least one path is present.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.ProductsService;

public class ProductsServiceStore extends ClientServiceStore {

    /**
     * The four keys sit in the file shared by all client-service stores, so their names must stay
     * distinct from the other stores' keys.
     */
    private static final String KEY_PATH_PERMIT_PRODUCTS = "KEY_PATH_PERMIT_PRODUCTS";
    private static final String KEY_PATH_AQUIRE_PERMIT = "KEY_PATH_AQUIRE_PERMIT";
    private static final String KEY_PATH_MY_PERMITS = "KEY_PATH_MY_PERMITS";
    private static final String KEY_PATH_UPDATE_PERMIT = "KEY_PATH_UPDATE_PERMIT";

    public ProductsServiceStore(@NonNull Context context) {
        super(context);
    }

    @Override
    public void save(ClientService service) {
        // The cast accepts null, and each put below checks for it.
        ProductsService productsService = (ProductsService) service;

        // A null service writes null for all four keys, which removes them, so get then returns
        // null.
        sharedPrefs.edit()
                .putString(KEY_PATH_PERMIT_PRODUCTS, productsService != null ? productsService.pathToPermitProducts : null)
                .putString(KEY_PATH_AQUIRE_PERMIT, productsService != null ? productsService.pathToAquirePermit : null)
                .putString(KEY_PATH_MY_PERMITS, productsService != null ? productsService.pathToMyPermits : null)
                .putString(KEY_PATH_UPDATE_PERMIT, productsService != null ? productsService.pathToUpdatePermit : null)
                .apply();
    }

    @Nullable
    @Override
    public ClientService get() {
        // A key that is missing or was removed reads as null.
        String pathPermittProducts = sharedPrefs.getString(KEY_PATH_PERMIT_PRODUCTS, null);
        String pathAquirePermit = sharedPrefs.getString(KEY_PATH_AQUIRE_PERMIT, null);
        String pathMyPermits = sharedPrefs.getString(KEY_PATH_MY_PERMITS, null);
        String pathUpdatePermit = sharedPrefs.getString(KEY_PATH_UPDATE_PERMIT, null);
        ProductsService productsService = null;

        // Any single path is enough to build a service. For example, if only the my-permits path
        // is stored, get returns a ProductsService whose other three paths are null.
        if (pathPermittProducts != null || pathAquirePermit != null || pathMyPermits != null || pathUpdatePermit != null) {
            productsService = new ProductsService();
            productsService.pathToPermitProducts = pathPermittProducts;
            productsService.pathToAquirePermit = pathAquirePermit;
            productsService.pathToMyPermits = pathMyPermits;
            productsService.pathToUpdatePermit = pathUpdatePermit;
        }
        // The result is null only when all four paths are missing.
        return productsService;
    }
}
