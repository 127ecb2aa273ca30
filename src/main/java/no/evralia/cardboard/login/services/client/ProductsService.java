/*
 * Client service tagged PRODUCTS, holding separate paths for permit products, acquiring a permit,
 * listing the user's permits and updating a permit.
 */
package no.evralia.cardboard.login.services.client;

public class ProductsService extends ClientService {

    public String pathToPermitProducts;
    public String pathToAquirePermit;
    public String pathToMyPermits;
    public String pathToUpdatePermit;

    public ProductsService() {
        super(ClientServiceType.PRODUCTS);
    }
}
