/*
 * Wraps four server requests for the permit shop: listing purchasable products, acquiring a
 * permit, listing the user's permits and updating one. The constructor builds each request from a
 * path supplied by the products service. Each public call first checks that its request exists and
 * has a non-empty path, and returns null when it does not. PermitShopMarshaller turns the
 * transport responses into app models. The shop and permit lists from the latest successful fetch
 * live in static fields, so all instances share them, and a DELETE update removes the permit from
 * the shared list.
 */
package no.evralia.cardboard.main.product.comm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.List;

import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.login.services.client.ProductsService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.product.group.PermitShop;
import no.evralia.cardboard.main.product.permit.AquiredPermit;
import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.product.permit.PermitActionType;
import no.evralia.cardboard.main.product.permit.ProductVariant;
import no.evralia.cardboard.transport.TPermitAquisitionResponse;
import no.evralia.cardboard.transport.TPermitListResponse;
import no.evralia.cardboard.transport.TPermitProductListResponse;
import no.evralia.cardboard.transport.TPermitUpdateResponse;

public class ProductFacade {

    /**
     * Shared by all instances; null until fetchAvailableProductGroups gets a non-null response,
     * then replaced wholesale by each later non-null response.
     */
    private static List<PermitShop> cachedPermitShops;
    /**
     * Same sharing and lifetime as the shop cache; fetchPermits fills it and DELETE updates shrink
     * it.
     */
    private static List<Permit> cachedPermits;
    private AvailableProductsRequest availableProductsRequest;
    private AcquirePermitRequest aquirePermitRequest;
    private PermitListRequest permitListRequest;
    private UpdatePermitRequest updatePermitRequest;

    public ProductFacade(Context context) {
        ProductsService productsService = new ClientServicesStore(context).getProductsService();

        // With no products service every request field stays null, so every public fetch, acquire
        // and update call returns null without contacting the server.
        if (productsService != null) {
            this.availableProductsRequest = new AvailableProductsRequest(context, productsService.pathToPermitProducts);
            this.aquirePermitRequest = new AcquirePermitRequest(context, productsService.pathToAquirePermit);
            this.permitListRequest = new PermitListRequest(context, productsService.pathToMyPermits);
            this.updatePermitRequest = new UpdatePermitRequest(context, productsService.pathToUpdatePermit);
        }

    }

    public List<PermitShop> fetchAvailableProductGroups() throws RequestExecutorException {
        // A failed check or a null response returns null and keeps the previous cache; executor
        // errors propagate as RequestExecutorException.
        if (isPermitProductsAvailable()) {
            TPermitProductListResponse tResponse = availableProductsRequest.fetchAvailableProducts();
            if (tResponse != null) {
                ProductFacade.cachedPermitShops = PermitShopMarshaller.toPermitShops(tResponse.shops);
                // The cached list itself is returned, so a caller that modifies it also changes
                // what getCachedProductGroups returns.
                return ProductFacade.cachedPermitShops;
            }
        }
        return null;
    }

    private boolean isPermitProductsAvailable() {
        return availableProductsRequest != null && availableProductsRequest.hasValidPath();
    }

    public AquiredPermit acquirePermit(ProductVariant productVariant, InputForm presetForm, PaymentOption paymentOption) throws RequestExecutorException {
        AquiredPermit aquiredPermit = null;
        if (isProductPurchaseAvailable()) {

            // A missing variant or payment option is sent as a null id rather than being rejected
            // here.
            String productVariantId = productVariant != null ? productVariant.id : null;
            String paymentReferenceId = paymentOption != null ? paymentOption.getReferenceId() : null;

            TPermitAquisitionResponse tResponse = aquirePermitRequest.aquirePermit(productVariantId, paymentReferenceId, presetForm);
            if (tResponse != null) {
                // Null comes back both when the response is missing and when it carries no permit.
                if (tResponse.permit != null) {
                    aquiredPermit = PermitShopMarshaller.toAquiredPermit(tResponse);
                }

            }
        }
        return aquiredPermit;
    }

    private boolean isProductPurchaseAvailable() {
        return this.aquirePermitRequest != null && aquirePermitRequest.hasValidPath();
    }

    public List<Permit> fetchPermits() throws RequestExecutorException {
        if (isMyPermitsAvailable()) {
            TPermitListResponse tResponse = permitListRequest.fetchPermits();
            if (tResponse != null) {
                ProductFacade.cachedPermits = PermitShopMarshaller.toPermits(tResponse.permits);
                return ProductFacade.cachedPermits;
            }
        }
        return null;
    }

    private boolean isMyPermitsAvailable() {
        return this.permitListRequest != null && permitListRequest.hasValidPath();
    }

    public Permit updatePermit(InputForm inputForm, Permit permit, PermitActionType permitActionType) throws RequestExecutorException {
        if (isPermitUpdateAvailable()) {
            // permit must be non-null because its id is read here.
            TPermitUpdateResponse tResponse = updatePermitRequest.update(inputForm, permit.id, permitActionType);
            // Runs once the request returns without throwing, whether or not a response body came
            // back; if the request throws, the permit stays cached.
            if (permitActionType == PermitActionType.DELETE) {
                removeFromCache(permit);
            }
            if (tResponse != null) {
                if (tResponse.permit != null) {
                    return PermitShopMarshaller.toPermit(tResponse.permit);
                }
            }
        }
        return null;

    }

    private boolean isPermitUpdateAvailable() {
        return this.updatePermitRequest != null && updatePermitRequest.hasValidPath();
    }


    private void removeFromCache(Permit permit) {
        // Matching uses Permit.equals, so the entry removed is the first one equal to the given
        // permit, not necessarily the same object.
        if (ProductFacade.cachedPermits != null && cachedPermits.contains(permit)) {
            cachedPermits.remove(permit);
        }
    }


    public List<PermitShop> getCachedProductGroups() {
        return ProductFacade.cachedPermitShops;
    }

    /**
     * Static so callers can check membership without an instance; false until a permit list has
     * been fetched.
     */
    public static boolean isCached(@NonNull Permit permit) {
        return ProductFacade.cachedPermits != null && ProductFacade.cachedPermits.contains(permit);
    }

    public List<Permit> getCachedPermits() {
        return ProductFacade.cachedPermits;
    }

}
