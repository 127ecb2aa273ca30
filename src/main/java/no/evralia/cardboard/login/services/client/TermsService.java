package no.evralia.cardboard.login.services.client;

/**
 * termsUrl is null until assigned. TermsActivity accepts it as a full URL or as a path.
 */
public class TermsService extends ClientService {

    public String termsUrl;

    public TermsService() {
        super(ClientServiceType.TERMS);
    }
}
