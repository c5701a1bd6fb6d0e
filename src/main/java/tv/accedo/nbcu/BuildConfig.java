package tv.accedo.nbcu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "seeso.com";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 141;
  public static final String VERSION_NAME = "2.2.1";
  public static final String MERCHANT_ID = "null";
  public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
  public static final String APPGRID_APIKEY = "YOUR_APPGRID_API_KEY";
  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
  public static final String KOCHAVA_APP_ID = "YOUR_KOCHAVA_APP_ID";
  public static final String customerKey = "YOUR_CONVIVA_CUSTOMER_KEY";
  public static final String gatewayUrl = "https://livepass.conviva.com";
  public static final String productId = "16950688";
  public static final String paymentConfigurationId = "http://data.configuration.commerce.calbeto.com/configuration/data/PaymentConfiguration/12989";
  public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
