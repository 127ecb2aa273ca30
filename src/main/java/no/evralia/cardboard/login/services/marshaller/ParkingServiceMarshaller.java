package no.evralia.cardboard.login.services.marshaller;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.input.field.InputFieldMarshaller;
import no.evralia.cardboard.login.services.ParkingService;
import no.evralia.cardboard.login.services.client.ChargingService;
import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.CustomMenuService;
import no.evralia.cardboard.login.services.client.FacilitiesService;
import no.evralia.cardboard.login.services.client.FeedbackService;
import no.evralia.cardboard.login.services.client.ParkingFeatureService;
import no.evralia.cardboard.login.services.client.PayService;
import no.evralia.cardboard.login.services.client.ProductsService;
import no.evralia.cardboard.login.services.client.ProviderInfoService;
import no.evralia.cardboard.login.services.client.RealtimeFacilitiesService;
import no.evralia.cardboard.login.services.client.SettingsService;
import no.evralia.cardboard.login.services.client.TermsService;
import no.evralia.cardboard.login.services.client.ZonesService;
import no.evralia.cardboard.login.services.register.RegisterService;
import no.evralia.cardboard.main.history.ProviderInfo;
import no.evralia.cardboard.main.payment.PaymentMethod;
import no.evralia.cardboard.main.payment.PaymentOptionCategory;
import no.evralia.cardboard.transport.TClientServiceCharging;
import no.evralia.cardboard.transport.TClientServiceCustomMenu;
import no.evralia.cardboard.transport.TClientServiceDefinitions;
import no.evralia.cardboard.transport.TClientServiceFacilities;
import no.evralia.cardboard.transport.TClientServiceFeedback;
import no.evralia.cardboard.transport.TClientServicePayment;
import no.evralia.cardboard.transport.TClientServicePermitProducts;
import no.evralia.cardboard.transport.TClientServiceProviderInfo;
import no.evralia.cardboard.transport.TClientServiceRealtimeFacilities;
import no.evralia.cardboard.transport.TClientServiceRegistration;
import no.evralia.cardboard.transport.TClientServiceTerms;
import no.evralia.cardboard.transport.TClientServiceZones;
import no.evralia.cardboard.transport.TParkingService;
import no.evralia.cardboard.transport.TPaymentOptionCategory;
import no.evralia.cardboard.transport.TStartParkingDuration;

public class ParkingServiceMarshaller {

    /**
     * A null array yields an empty list rather than null, and the output keeps the input order,
     * with one ParkingService per entry.
     */
    public static List<ParkingService> toDomain(TParkingService[] tParkingServices) {
        final List<ParkingService> services = new ArrayList<>();
        if (tParkingServices != null) {
            for (TParkingService tService : tParkingServices) {
                services.add(toParkingService(tService));
            }
        }
        return services;
    }

    /**
     * Builds the client-service list and optional register service for one transport entry, then
     * sets both on a ParkingService created from its id and display name.
     */
    private static ParkingService toParkingService(TParkingService tParkingService) {
        RegisterService registerService = null;
        List<ClientService> clientServices = new ArrayList<>();
        // Without a definitions object the list stays empty and registerService stays null, so not
        // even the implicit settings and parking-feature services are added.
        if (tParkingService.clientServices != null) {


            // Each optional kind is added only when its transport entry is non-null, and the list
            // order follows these checks: terms, pay, facilities, pspaces, zones, products,
            // providers, charging, feedback and custom menu, with settings and parking feature
            // last.
            if (tParkingService.clientServices.terms != null) {
                clientServices.add(createTermsService(tParkingService.clientServices.terms));
            }
            if (tParkingService.clientServices.pay != null) {
                clientServices.add(createPayService(tParkingService.clientServices.pay));
            }

            if (tParkingService.clientServices.facilities != null) {
                clientServices.add(createFacilitiesService(tParkingService.clientServices.facilities));
            }

            if (tParkingService.clientServices.pspaces != null) {
                clientServices.add(createRealtimeFacilitiesService(tParkingService.clientServices.pspaces));
            }

            if (tParkingService.clientServices.zones != null) {
                clientServices.add(createZonesService(tParkingService.clientServices.zones));
            }
            if (tParkingService.clientServices.products != null) {
                clientServices.add(createProductsService(tParkingService.clientServices.products));
            }

            if (tParkingService.clientServices.providers != null) {
                clientServices.add(createProvidersService(tParkingService.clientServices.providers));
            }

            // Registration is not added as a ClientService in the list; it is kept apart and tied
            // to the parking service id.
            if (tParkingService.clientServices.registration != null) {
                TClientServiceRegistration tRegService = tParkingService.clientServices.registration;
                registerService = createRegisterService(tParkingService.id, tRegService);
            }

            if (tParkingService.clientServices.charging != null) {
                clientServices.add(createChargingService(tParkingService.clientServices.charging));
            }

            // Feedback also receives the parking service id, so the resulting service records
            // which parking service it belongs to.
            if(tParkingService.clientServices.feedback != null) {
                clientServices.add(createFeedbackService(tParkingService.id, tParkingService.clientServices.feedback));
            }

            if(tParkingService.clientServices.cmenu != null) {
                clientServices.add(createCustomMenuService(tParkingService.clientServices.cmenu));
            }

            // Settings implicit
            clientServices.add(createSettingsService(tParkingService.clientServices));

            // Parking feature implicit
            clientServices.add(createParkingFeatureService(tParkingService.clientServices.parkingFeature));
        }

        // registerService is still null here when no registration entry was present.
        ParkingService parkingService = new ParkingService(tParkingService.id, tParkingService.displayName);
        parkingService.registerService = registerService;
        parkingService.clientServices = clientServices;
        return parkingService;
    }

    /**
     * Turns the registration field definitions into input definitions through InputFieldMarshaller
     * and records which parking service they belong to.
     */
    private static RegisterService createRegisterService(String parkingServiceId, TClientServiceRegistration tRegistrationService) {
        RegisterService registerService = new RegisterService();
        registerService.parkingServiceId = parkingServiceId;
        registerService.inputFieldDefinitions = InputFieldMarshaller.toInputDefinitions(tRegistrationService.fields);
        return registerService;
    }

    private static TermsService createTermsService(TClientServiceTerms tTermsService) {
        TermsService termsService = new TermsService();
        termsService.termsUrl = tTermsService.termsUrl;
        return termsService;
    }

    /**
     * Creates one PaymentMethod per transport method in array order, copying the id, mapped
     * category, names and agreement URL, then attaches the method's parkingProviders through the
     * setter.
     */
    private static PayService createPayService(TClientServicePayment tPayService) {
        PayService payService = new PayService();
        for (int i = 0; i < tPayService.methods.length; i++) {
            String methodId = tPayService.methods[i].pmid;
            // The category comes back null when the transport category is missing or unmapped, and
            // the PaymentMethod is still created.
            PaymentOptionCategory category = toPaymentOptionCategory(tPayService.methods[i].category);
            String methodName = tPayService.methods[i].name;
            String sourceName = tPayService.methods[i].sourceName;
            String agreementUrl = tPayService.methods[i].agreementUrl;
            PaymentMethod paymentMethod = new PaymentMethod(methodId, category, methodName, sourceName, agreementUrl);
            paymentMethod.setParkingProviders(tPayService.methods[i].parkingProviders);
            payService.paymentMethods.add(paymentMethod);
        }
        return payService;
    }

    /**
     * Only PAYMENT_CARD and OTHER are mapped; a null input or any other transport constant leaves
     * the result null.
     */
    private static PaymentOptionCategory toPaymentOptionCategory(TPaymentOptionCategory tCategory) {
        PaymentOptionCategory category = null;
        if (tCategory != null) {
            switch (tCategory) {

                case PAYMENT_CARD:
                    category = PaymentOptionCategory.PAYMENT_CARD;
                    break;
                case OTHER:
                    category = PaymentOptionCategory.OTHER;
                    break;
            }
        }
        return category;
    }

    private static FacilitiesService createFacilitiesService(TClientServiceFacilities tFacilitiesService) {
        final FacilitiesService facilitiesService = new FacilitiesService();
        facilitiesService.servicePath = tFacilitiesService.servicePath;
        facilitiesService.name = tFacilitiesService.name;
        return facilitiesService;
    }

    /**
     * The version is copied as is; RealtimeFacilitiesServiceStore treats a version of 0 or below
     * as no service, so such a value does not survive a save and reload.
     */
    private static RealtimeFacilitiesService createRealtimeFacilitiesService(TClientServiceRealtimeFacilities tFacilitiesService) {
        final RealtimeFacilitiesService facilitiesService = new RealtimeFacilitiesService();
        facilitiesService.version = tFacilitiesService.version;
        return facilitiesService;
    }

    /**
     * The flag is a primitive boolean, so this service is produced whenever definitions exist,
     * carrying whatever flag the definitions hold, false included.
     */
    private static ParkingFeatureService createParkingFeatureService(boolean parkingFeature) {
        final ParkingFeatureService parkingFeatureService = new ParkingFeatureService();
        parkingFeatureService.hasParkingFeature = parkingFeature;
        return parkingFeatureService;
    }

    /**
     * Both paths are copied even if one is null; ZonesServiceStore keeps the service as long as
     * either path is set.
     */
    private static ZonesService createZonesService(TClientServiceZones tZonesService) {
        final ZonesService zones = new ZonesService();
        zones.servicePath = tZonesService.servicePath;
        zones.servicePathNearAssist = tZonesService.servicePathNearAssist;
        return zones;
    }

    /**
     * Copies the four permit paths one to one without checking them.
     */
    private static ProductsService createProductsService(TClientServicePermitProducts tProducts) {
        final ProductsService productsService = new ProductsService();
        productsService.pathToAquirePermit = tProducts.pathToAquirePermit;
        productsService.pathToMyPermits = tProducts.pathToMyPermits;
        productsService.pathToPermitProducts = tProducts.pathToPermitProducts;
        productsService.pathToUpdatePermit = tProducts.pathToUpdatePermit;
        return productsService;
    }

    /**
     * Reads its fields straight from the definitions object rather than from a nested entry, so it
     * runs for every parking service that has definitions.
     */
    private static ClientService createSettingsService(TClientServiceDefinitions tClientServiceDefinitions) {
        final SettingsService settingsService = new SettingsService();
        settingsService.extensionPeriodMinutes = tClientServiceDefinitions.extensionPeriodMinutes;
        settingsService.parkingFeeCalculator = tClientServiceDefinitions.parkingFeeCalculator;
        // Only CONTINUOUS_ONLY is carried over; every other value, including null, becomes
        // USER_SELECTABLE, the same default SettingsServiceStore uses.
        if (tClientServiceDefinitions.startParkingDuration == TStartParkingDuration.CONTINUOUS_ONLY) {
            settingsService.startParkingDuration = SettingsService.START_PARKING_DURATION.CONTINUOUS_ONLY;
        } else {
            settingsService.startParkingDuration = SettingsService.START_PARKING_DURATION.USER_SELECTABLE;
        }
        return settingsService;
    }

    /**
     * Builds one ProviderInfo per transport provider, keeping array order, from its id, name,
     * orgNo and extensionPeriodMinutes; the resulting list is what ProviderInfoServiceStore
     * serializes.
     */
    private static ProviderInfoService createProvidersService(TClientServiceProviderInfo[] providers) {
        final ArrayList<ProviderInfo> providerInfo = new ArrayList<>();
        for (TClientServiceProviderInfo provider : providers) {
            final String id = provider.id;
            final String name = provider.name;
            final String orgNo = provider.orgNo;
            final int extensionPeriodMinutes = provider.extensionPeriodMinutes;
            providerInfo.add(new ProviderInfo(id, name, orgNo, extensionPeriodMinutes));
        }
        return new ProviderInfoService(providerInfo);
    }

    /**
     * Maps chargingIsAvailable onto hasChargingFeature; the service exists whenever a charging
     * entry is present, even if the flag is false.
     */
    private static ChargingService createChargingService(TClientServiceCharging tClientServiceCharging) {
        final ChargingService chargingService = new ChargingService();
        chargingService.hasChargingFeature = tClientServiceCharging.chargingIsAvailable;
        return chargingService;
    }

    /**
     * Like registration, feedback converts its field definitions through InputFieldMarshaller, and
     * it stores the parking service id alongside the title and description.
     */
    private static ClientService createFeedbackService(String id, TClientServiceFeedback feedback) {
        FeedbackService feedbackService = new FeedbackService();
        feedbackService.parkingServiceId = id;
        feedbackService.description = feedback.description;
        feedbackService.title = feedback.title;
        feedbackService.inputFieldDefinitions = InputFieldMarshaller.toInputDefinitions(feedback.fields);

        return feedbackService;
    }

    /**
     * Item conversion is delegated to CustomMenuMarshaller, and the resulting CustomMenu is
     * wrapped in a CustomMenuService.
     */
    private static ClientService createCustomMenuService(TClientServiceCustomMenu cmenu) {
        return new CustomMenuService(CustomMenuMarshaller.toDomain(cmenu));
    }
}
