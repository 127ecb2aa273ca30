package no.evralia.cardboard;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "no.evralia.parko.europark";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "europarkProd";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "3.4.6";
  // Fields from the variant
  public static final String CLIENT_IDENTIFIER = "YOUR_CLIENT_IDENTIFIER";
  public static final boolean SHOULD_CHOOSE_PAYMENT_OPTION_PROVIDER = false;
  public static final String PARTNER_ID = "europark";
  public static final boolean SHOULD_SHOW_ADD_PAYMENT_CARD = true;
  public static final String TERMS_AND_CONDITIONS_LINK = null;
  public static final String INTRO_ID = "PARKO_INTRO_01";
  public static final boolean SHOULD_SHOW_INTRODUCTION = false;
  public static final int NO_OF_INTRO_PAGES = 0;
  public static final boolean USE_RATE_TERMINOLOGY = false;
  public static final boolean HAS_PIGGDEKK_SALE = false;
  public static final String BASE_URL = "https://backend.example";
  public static final String BASE_URL_JUMBOTRON = "https://info-service.example";
  public static final boolean IS_USING_FIREBASE_ANALYTICS = true;
  public static final boolean SHOULD_USE_PROD_CLI_ID = true;
  // Fields from product flavor: partner
  public static final String FLAVOR_partner = "europark";
  // Fields from product flavor: buildType
  public static final String FLAVOR_buildType = "prod";
}
