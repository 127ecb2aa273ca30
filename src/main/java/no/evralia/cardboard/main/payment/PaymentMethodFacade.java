/*
 * Fetches the payment methods on offer by running an account verification request, converts the
 * transport methods into PaymentMethod objects, and saves them in PaymentMethodStore, which the
 * payment list reads later. getPayServiceFromTransport is the entry point: it wraps the list in a
 * PayService, or returns null when the request fails.
 */
package no.evralia.cardboard.main.payment;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.login.services.client.PayService;
import no.evralia.cardboard.main.account.VerifyAccountRequest;
import no.evralia.cardboard.main.payment.store.PaymentMethodStore;
import no.evralia.cardboard.transport.TAccountStatusResponse;
import no.evralia.cardboard.transport.TParkingService;
import no.evralia.cardboard.transport.TPaymentMethod;
import no.evralia.cardboard.transport.TPaymentOptionCategory;

public class PaymentMethodFacade {

	private final Context context;

	private final PaymentMethodStore methodStore;

	private static VerifyAccountRequest createRequestForAccount(Context context) {
		return new VerifyAccountRequest(context);
	}

	public PaymentMethodFacade(Context context) {
		this.context = context;
		this.methodStore = new PaymentMethodStore(context);
	}

	/**
	 * A failed request yields null rather than an exception, while a response with no parking
	 * services yields a PayService whose method list is null.
	 */
	public PayService getPayServiceFromTransport() {
		PayService payService = new PayService();
		try {
			payService.paymentMethods = fetchPaymentMethods(context);
		} catch (RequestExecutorException e) {
			payService = null;
		}
		return payService;
	}

	private List<PaymentMethod> fetchPaymentMethods(Context context) throws RequestExecutorException {
		VerifyAccountRequest request = createRequestForAccount(context);
		TAccountStatusResponse tResponse = request.execute();
		List<PaymentMethod> paymentMethods;
		// A null response or an empty service array yields null and leaves the stored methods as
		// they were.
		if (tResponse == null || tResponse.parkingServices.length == 0) {
			paymentMethods = null;
		} else {
			// Only the first parking service is used.
			TParkingService service = tResponse.parkingServices[0];
			paymentMethods = toPaymentMethods(service.clientServices.pay.methods);

			// Methods are stored only on this path, so after a failure the list screen keeps the
			// last known ones.
			methodStore.setPaymentMethods(paymentMethods);
		}
		return paymentMethods;
	}

	private List<PaymentMethod> toPaymentMethods(TPaymentMethod[] paymentMethods) {
		List<PaymentMethod> methods = new ArrayList<>();
		// The order of the transport array is kept.
		for (TPaymentMethod method : paymentMethods) {
			methods.add(toPaymentMethod(method));
		}
		return methods;
	}

	private PaymentMethod toPaymentMethod(TPaymentMethod method) {
		String methodId = method.pmid;
		PaymentOptionCategory category = toPaymentOptionCategory(method.category);
		String methodName = method.name;
		String sourceName = method.sourceName;
		String agreementUrl = method.agreementUrl;
		PaymentMethod paymentMethod = new PaymentMethod(methodId, category, methodName, sourceName, agreementUrl);
		paymentMethod.setParkingProviders(method.parkingProviders);
		return paymentMethod;
	}

	/**
	 * A null category, or any value other than the two handled here, stays null.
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
			}
		}
		return category;
	}
}
