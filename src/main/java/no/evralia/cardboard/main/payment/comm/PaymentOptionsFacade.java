/*
 * Connects the payment request classes to PaymentOptionStore and converts transport objects into
 * PaymentOption models. A fetch replaces the stored list and selects the first option if nothing
 * is selected yet. Adding takes two calls: fetchAddPaymentRedirectUrl returns the URL to open,
 * then finalizeAddPaymentOperation forwards a URI's query parameters, refetches the list and
 * stores the new option. A delete removes the option on the server first and from the store only
 * if that call does not throw.
 */
package no.evralia.cardboard.main.payment.comm;

import android.content.Context;
import android.net.Uri;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionCategory;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.transport.TPaymentOption;
import no.evralia.cardboard.transport.TPaymentOptionCategory;
import no.evralia.cardboard.transport.TPaymentOptionFinalizeResponse;
import no.evralia.cardboard.transport.TPaymentOptionInitCreateResponse;
import no.evralia.cardboard.transport.TPaymentOptionsResponse;
import no.evralia.cardboard.utils.date.DateParser;

public class PaymentOptionsFacade {
    private final PaymentOptionStore paymentOptionStore;
    private final Context context;

    public PaymentOptionsFacade(Context context) {
        this.context = context;
        this.paymentOptionStore = new PaymentOptionStore(context);
    }

    public List<PaymentOption> fetchPaymentOptions() throws RequestExecutorException {
        TPaymentOptionsResponse tPaymentResponse = new GetPaymentOptionsRequest(context).fetchPaymentOptions();
        List<PaymentOption> paymentOptions = toPaymentOptions(tPaymentResponse);
        // The list is stored before the selection check, and an empty response still overwrites
        // it.
        paymentOptionStore.setPaymentOptions(paymentOptions);
        updateSelectedPaymentOption(paymentOptions);
        return paymentOptions;
    }

    private void updateSelectedPaymentOption(List<PaymentOption> paymentOptions) {
        if (paymentOptions != null) {
            if (!paymentOptions.isEmpty()) {
                // An existing selection is never replaced. With options [A, B] and nothing
                // selected, A becomes selected, while an empty list leaves the selection as it
                // was.
                if (!paymentOptionStore.hasSelectedPaymentOption()) {
                    PaymentOption paymentOption = paymentOptions.get(0);
                    paymentOptionStore.setSelectedPaymentOption(paymentOption);
                }
            }
        }
    }

    private List<PaymentOption> toPaymentOptions(TPaymentOptionsResponse tPaymentResponse) {
        List<PaymentOption> options = new ArrayList<>();
        // A null response or a null option array gives an empty list, not null, so callers can
        // iterate without checks.
        if ((tPaymentResponse != null) && (tPaymentResponse.paymentOptions != null)) {
            for (TPaymentOption tOption : tPaymentResponse.paymentOptions) {
                options.add(toPaymentOption(tOption));
            }
        }
        return options;
    }

    /**
     * This is static, so it needs no facade instance. The second constructor argument is passed as
     * null, and expiryDate is parsed by DateParser.
     */
    public static PaymentOption toPaymentOption(TPaymentOption tOption) {
        PaymentOptionCategory category = toPaymentOptionCategory(tOption.category);
        Date expiryDate = DateParser.parseDate(tOption.expiryDate);
        PaymentOption option = new PaymentOption(
                tOption.referenceId, null, tOption.sourceName,
                tOption.caption, expiryDate, tOption.deletable, tOption.editable, category);
        option.setParkingProviders(tOption.parkingProviders);
        return option;
    }

    /**
     * Maps by case: null input, or any constant without a case here, returns null.
     */
    private static PaymentOptionCategory toPaymentOptionCategory(TPaymentOptionCategory tCategory) {
        if (tCategory != null) {
            switch (tCategory) {
                case PAYMENT_CARD:
                    return PaymentOptionCategory.PAYMENT_CARD;
                case OTHER:
                    return PaymentOptionCategory.OTHER;
            }
        }
        return null;
    }

    public String fetchAddPaymentRedirectUrl(String methodId) throws RequestExecutorException {
        AddPaymentRedirectUrlRequest request = new AddPaymentRedirectUrlRequest(context);
        TPaymentOptionInitCreateResponse tCreateResponse = request.fetchRedirectUrl(methodId);
        return tCreateResponse.redirectUrl;
    }

    public PaymentOption finalizeAddPaymentOperation(Uri uri, String methodId) throws RequestExecutorException {
        AddPaymentFinalizeRequest request = new AddPaymentFinalizeRequest(context);
        TPaymentOptionFinalizeResponse tFinalizeResponse = request.finalizePaymentOperation(uri, methodId);
        // The finalize reply gives only the new reference id, so the whole list is refetched and
        // searched for it. The refetch also replaces the stored list and may set a selection, and
        // null is returned if nothing matches.
        String addedReferenceId = tFinalizeResponse.referenceId;
        List<PaymentOption> allOptions = fetchPaymentOptions();
        for (PaymentOption option : allOptions) {
            if (option.getReferenceId().equals(addedReferenceId)) {
                paymentOptionStore.add(option);
                return option;
            }
        }
        return null;
    }

    public void deletePaymentOption(PaymentOption paymentOption) throws RequestExecutorException {
        DeletePaymentOptionRequest deleteRequest = new DeletePaymentOptionRequest(context);
        deleteRequest.delete(paymentOption.getReferenceId());
        paymentOptionStore.delete(paymentOption);
    }
}
