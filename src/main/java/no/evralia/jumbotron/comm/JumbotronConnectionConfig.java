/*
 * Supplies the HTTP client with the host, timeouts, JSON media type, user agent and default
 * headers for the info service. Each getDefaultHeaders call builds a fresh map from the current
 * default locale and the token stored by AccountPersistor, so changes to either show up on the
 * next request. The user agent is a fixed string cached in a static field shared by every
 * instance.
 */
package no.evralia.jumbotron.comm;

import android.content.Context;

import com.tortevio.aquarius_http.config.HttpConnectionConfig;
import com.squareup.okhttp.MediaType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import no.evralia.cardboard.BuildConfig;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.utils.ParkoLog;

public class JumbotronConnectionConfig implements HttpConnectionConfig {

  /**
   * Both timeouts are in seconds.
   */
  private static final int CONNECT_TIMEOUT_SECONDS = 10;
  private static final int CONNECTION_RESPONSE_SECONDS = 30;
  private static final String PLATFORM = "Android";

  private final ParkoLog logger = new ParkoLog();

  private final AccountPersistor accountPersistor;

  private static final MediaType MEDIATYPE_JSON = MediaType.parse("application/json; charset=utf-8");
  /**
   * Filled on the first getUserAgent call and then reused for the process lifetime.
   */
  private static String userAgent = null;

  public JumbotronConnectionConfig(Context context) {
    this.accountPersistor = new AccountPersistor(context);
  }

  @Override
  public String getUserAgent() {
    if(userAgent == null) {
      userAgent = buildUserAgent();
    }

    return userAgent;
  }

  public static String buildUserAgent() {
    return "Android/Cardboard(europark-3.4.6)/1.3.7";
  }

  @Override
  public String getLogTag() {
    return "Parko";
  }

  @Override
  public MediaType getMediaType() {
    return MEDIATYPE_JSON;
  }

  @Override
  public Map<String, String> getDefaultHeaders() {
    // A new map per call means callers may modify it without affecting later requests.
    Map<String, String> headerMap = new HashMap<>();
    headerMap.put("Content-Type", "application/json;charset=UTF-8");
    headerMap.put("X-PartnerId", "europark");
    addLocaleHeader(headerMap);
    addTokenHeader(headerMap);
    return headerMap;
  }

  private void addLocaleHeader(Map<String, String> headerMap) {
    String gltLocale = buildLocale();
    headerMap.put("X-GLTLocale", gltLocale);
  }

  private String buildLocale() {
    Locale locale = Locale.getDefault();
    // For a device locale with language "nb" and country "NO", buildLocale returns
    // "nb_NO_europark". An empty country gives "nb__europark".
    String language = locale.getLanguage();
    String country = locale.getCountry();
    String partnerId = "europark";
    return String.format("%s_%s_%s", language, country, partnerId);
  }

  private void addTokenHeader(Map<String, String> headerMap) {
    // When no token is stored, the X-Token header is left out entirely rather than sent empty.
    if (this.accountPersistor.hasToken()) {
      headerMap.put("X-Token", this.accountPersistor.getToken());
    }
  }

  private void logHeaders(Map<String, String> headerMap) {
    logger.d("Headers:");

    for (Map.Entry<String, String> header : headerMap.entrySet()) {
      // the session token is not written to the log
      String value = "X-Token".equals(header.getKey()) ? "***" : header.getValue();
      logger.d(" " + header.getKey() + ": " + value);
    }

    // The user agent is not part of the header map, so it is logged separately.
    logger.d(String.format("User-Agent: %s", getUserAgent()));
  }

  @Override
  public String getHost() {
    // The info service: the system property points the app at another host (a stand-in).
    return System.getProperty("cardboard.infoServiceUrl", BuildConfig.BASE_URL_JUMBOTRON);
  }

  @Override
  public int getConnectTimeout() {
    return CONNECT_TIMEOUT_SECONDS;
  }

  @Override
  public int getConnectionResponseTimeout() {
    return CONNECTION_RESPONSE_SECONDS;
  }
}
