/*
 * Loads a provider's order history page by page over the network, turns the transport objects into
 * OrderHistoryItem models, and sends order receipts by email. Both loadFirstPage and loadNextPage
 * go through fetchHistoryItems. That method builds a HistoryRequest, stores the response cursor,
 * and maps the items through toHistoryItems, toHistoryItem and toPayment. The next-page cursor and
 * the last-page flag belong to each instance, while the first-page cache is static and so is
 * shared by every instance.
 */
package no.evralia.cardboard.main.history.comm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.history.OrderHistoryItem;
import no.evralia.cardboard.main.history.Payment;
import no.evralia.cardboard.main.product.comm.PermitShopMarshaller;
import no.evralia.cardboard.transport.TOrderHistoryItem;
import no.evralia.cardboard.transport.TOrderHistoryResponse;
import no.evralia.cardboard.transport.TPayment;
import no.evralia.cardboard.utils.date.DateParser;
import no.evralia.columbia.transport.TBaseResponse;

public class HistoryFacade {
	/**
	 * Static, so a first page loaded through one facade is visible to all of them; it stays null
	 * until loadFirstPage first runs.
	 */
	private static List<OrderHistoryItem> firstPageCache;
	private final Context context;
	/**
	 * Starts false, so hasMorePages reports true before any page has been loaded.
	 */
	private boolean didLoadLastPage;
	private String currentCursor;

	public HistoryFacade(Context context) {
		this.context = context;
	}

	public boolean hasMorePages() {
		return !didLoadLastPage;
	}

	public boolean hasCachedItems() {
		return firstPageCache != null && !firstPageCache.isEmpty();
	}

	public List<OrderHistoryItem> getFirstPageCache() {
		return firstPageCache;
	}

	public List<OrderHistoryItem> loadFirstPage(String providerId) throws RequestExecutorException {
		List<OrderHistoryItem> fetchedItems = fetchHistoryItems(providerId, null);
		// The cache is replaced by a new list even when the response is null, which leaves it
		// empty while the method returns null.
		firstPageCache = new ArrayList<>();
		if (fetchedItems != null) {
			firstPageCache.addAll(fetchedItems);
		}
		return fetchedItems;
	}

	public List<OrderHistoryItem> loadNextPage(String providerId) throws RequestExecutorException {
		// Continues from the cursor stored by the last fetch; if no page has loaded yet, the
		// cursor is null and this asks for the first page without filling the cache.
		return fetchHistoryItems(providerId, currentCursor);
	}

	public String sendReceipt(String itemId, String emailReceiver) throws RequestExecutorException {
		HistoryOrderReceiptRequest receiptRequest = new HistoryOrderReceiptRequest(context);
		TBaseResponse tBaseResponse = receiptRequest.fetchResponse(itemId, emailReceiver);
		// Returns the response's string form, or null when the executor gives no response.
		return tBaseResponse != null ? tBaseResponse.toString() : null;
	}


	private List<OrderHistoryItem> fetchHistoryItems(String providerId, @Nullable String cursor) throws
			RequestExecutorException {
		HistoryRequest historyRequest = new HistoryRequest(context);
		TOrderHistoryResponse tResponse = historyRequest.fetchHistory(providerId, cursor);
		List<OrderHistoryItem> list = null;
		if (tResponse != null) {
			// Only a non-null response updates the paging state; a response whose cursor is null
			// marks the last page, so hasMorePages then returns false.
			currentCursor = tResponse.cursor;
			didLoadLastPage = currentCursor == null;
			list = toHistoryItems(tResponse.items);
		}
		return list;
	}

	private List<OrderHistoryItem> toHistoryItems(TOrderHistoryItem[] tHistoryItems) {
		List<OrderHistoryItem> historyItems = new ArrayList<>();
		// A null item array gives an empty list rather than null.
		if (tHistoryItems != null) {
			for (TOrderHistoryItem tItem : tHistoryItems) {
				historyItems.add(toHistoryItem(tItem));
			}
		}
		return historyItems;
	}

	private OrderHistoryItem toHistoryItem(TOrderHistoryItem tItem) {
		return new OrderHistoryItem.Builder(tItem.id).category(PermitShopMarshaller.toPermitCategory(
				tItem.permitCategory)).
				name(tItem.name).
				description(tItem.description).
				aquiredDate(DateParser.parseDateTime(tItem.aquiredAt)).
				startDate(DateParser.parseDateTime(tItem.startTime)).
				endDate(DateParser.parseDateTime(tItem.endTime)).
				price(tItem.price).
				vat(tItem.vat).
				payment(toPayment(tItem.payment)).
				note(tItem.note).build();
	}

	private Payment toPayment(TPayment tPayment) {
		// A missing payment becomes a null Payment on the item.
		if (tPayment != null) {
			Payment payment = new Payment();
			payment.displayType = tPayment.type;
			payment.paidDate = DateParser.parseDateTime(tPayment.paidAt);
			return payment;
		}
		return null;
	}

	public void clearCache() {
		// Empties the shared list in place, so any list returned earlier by getFirstPageCache also
		// becomes empty; the cursor is reset only when a cache exists.
		if (firstPageCache != null) {
			firstPageCache.clear();
			currentCursor = null;
		}
	}
}
