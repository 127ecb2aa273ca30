/*
 * Supplies the HTTP settings the request library reads for each call: host, timeouts, media type,
 * user agent and default headers. Headers are rebuilt on every call from the device locale and the
 * token held by AccountPersistor, so a token saved after login or re-authentication is sent on the
 * next request. The user agent is built once and cached in a static field shared by all instances.
 */
package no.evralia.cardboard.comm;

import android.content.Context;

import com.tortevio.aquarius_http.config.HttpConnectionConfig;
import com.squareup.okhttp.MediaType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import no.evralia.cardboard.BuildConfig;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.utils.ParkoLog;

public class ParkoConnectionConfig implements HttpConnectionConfig {

    private static final String PLATFORM = "Android";
    private static final MediaType MEDIATYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so the first instance to ask builds the string and every later instance in the
     * process reuses it.
     */
    private static String userAgent = null;
    private final AccountPersistor accountPersistor;
    private final ParkoLog logger = new ParkoLog();
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private static final int CONNECTION_RESPONSE_SECONDS = 30;

    public ParkoConnectionConfig(Context context) {
        accountPersistor = new AccountPersistor(context);
    }

    @Override
    public String getUserAgent() {
        if (userAgent == null) {
            userAgent = buildUserAgent();
        }
        return userAgent;
    }

    /**
     * With PARTNER_ID "europark" and VERSION_NAME "3.4.6" this yields
     * "Android/Cardboard(europark-3.4.6)/1.3.7".
     */
    public static String buildUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append(PLATFORM).append("/").append("Cardboard").append("(").append(BuildConfig.PARTNER_ID).append("-").append(BuildConfig.VERSION_NAME).append(")").append("/").append("1.3.7");
        return sb.toString();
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
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json;charset=UTF-8");
        headerMap.put("X-PartnerId", BuildConfig.PARTNER_ID);
        addLocaleHeader(headerMap);
        // The token header comes last and is omitted entirely when no token is stored, so
        // unauthenticated calls carry only content type, partner id and locale.
        addTokenHeader(headerMap);
        return headerMap;
    }

    private void addLocaleHeader(Map<String, String> headerMap) {
        //Locale follows a pattern UserLanguage_UserCountry_ParkoPartner
        String gltLocale = buildLocale();
        headerMap.put("X-GLTLocale", gltLocale);
    }

    /**
     * Joins language, country and partner with underscores. A default locale of nb_NO gives
     * "nb_NO_europark". A locale with no country, such as "en", gives "en__europark", because the
     * empty country still gets its separators.
     */
    private String buildLocale() {
        Locale userLocale = Locale.getDefault();
        String userLanguage  = userLocale.getLanguage();
        String userCountry  = userLocale.getCountry();
        String parkoPartner  = BuildConfig.PARTNER_ID;
        return String.format("%s_%s_%s", userLanguage, userCountry, parkoPartner);
    }

    private void addTokenHeader(Map<String, String> headerMap) {
        if(accountPersistor.hasToken()) {
            headerMap.put("X-Token", accountPersistor.getToken());
        }
    }

    private void logHeaders(Map<String, String> headers) {
        logger.d("Headers:");
        for (Map.Entry e : headers.entrySet()) {
            logger.d(" " + e.getKey() + ": " + e.getValue());
        }
        logger.d(String.format("User-Agent: %s", getUserAgent()));
    }

    @Override
    public String getHost() {
        // The system property points the app at another backend (a stand-in); BuildConfig otherwise.
        return System.getProperty("cardboard.backendUrl", BuildConfig.BASE_URL);
    }

    /**
     * The constant is named in seconds; the library decides how it is applied.
     */
    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT_SECONDS;
    }

    @Override
    public int getConnectionResponseTimeout() {
        return CONNECTION_RESPONSE_SECONDS;
    }

}
