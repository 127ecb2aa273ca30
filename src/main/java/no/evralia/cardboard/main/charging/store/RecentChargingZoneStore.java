/*
 * Persists one recently chosen connector as JSON through JsonFileDao, writing it as a one-element
 * list and reading back the first entry.
 */
package no.evralia.cardboard.main.charging.store;

import android.content.Context;

import com.tortevio.aquarius.storage.JsonFileDao;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.Connector;

public class RecentChargingZoneStore extends JsonFileDao<Connector> {
  public RecentChargingZoneStore(Context context) {
    super(context, Connector.class, new Object());
  }

  /**
   * TypeToken keeps the generic List<Connector> type for Gson, which Connector.class alone cannot
   * express.
   */
  @Override
  protected Type getType() {
    return new TypeToken<List<Connector>>() {
    }.getType();
  }

  public void save(Connector connector) {
    List<Connector> connectorList = new ArrayList<>();
    connectorList.add(connector);
    this.save(connectorList);
  }

  /**
   * Any exception from getFirst is swallowed, so callers get null and must handle it.
   */
  public Connector get() {
    Connector connector = null;
    try {
      connector = getFirst();
    } catch (Exception e) {
      // No stored connector available; return null
    }
    return connector;
  }

}
