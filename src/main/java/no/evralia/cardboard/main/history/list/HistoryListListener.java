/*
 * Receives the tapped history record together with the provider info the adapter held at bind
 * time.
 */
package no.evralia.cardboard.main.history.list;

import no.evralia.cardboard.main.history.OrderHistoryItem;
import no.evralia.cardboard.main.history.ProviderInfo;

public interface HistoryListListener {
  void onHistoryItemClicked(ProviderInfo providerInfo, OrderHistoryItem orderHistoryItem);
}
