/*
 * Gives subclasses REST clients and URL builders for the app's remote services. A service builds a
 * PathUrl with one of the create…PathUrl methods, adds its own query parameters, and passes it to
 * createRestClient, which sets fixed timeouts and logs each response. Feed URLs take their host
 * format and account pid from config, and the feed type enum chooses the host part. Middleware
 * calls go through createRestClientForMiddleWare, which adds basic auth and the stored cookies.
 * The other builders use fixed base URLs with a fixed schema and form.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.service.Service;

/**
 * Base class that provides access to services.
 */
public class ServiceBase {

    /**
     * Connect timeout is 20 * 1000 = 20000 in the unit setTimeout takes; the read timeout is 1.25
     * times that, 25000.
     */
    protected static final int TIMEOUT_CONNECT = 20 * 1000;
    protected static final int TIMEOUT_READ = (int) (TIMEOUT_CONNECT * 1.25);

    public static final String MEDIA_FEED_TYPE = "media";
    public static final String RAMP_FEED_TYPE = "ramp";
    public static final String PROGRAM_AVAIL_FEED_TYPE = "program-avail";
    /**
     * Each constant holds a short value that getUrlValue maps to the host part of the feed URL.
     */
    protected enum THE_PLATFORM_FEED_TYPES {
        MEDIA(MEDIA_FEED_TYPE),
        TVSEASON("tvseason"),
        PROGRAMAVAIL(PROGRAM_AVAIL_FEED_TYPE),
        PROGRAM("program");

        private String value;

        private THE_PLATFORM_FEED_TYPES(String v) {
            value = v;
        }

        protected String getValue() {
            return value;
        }

        /**
         * MEDIA maps to "feed" and TVSEASON, PROGRAMAVAIL and PROGRAM map to
         * "feed.entertainment.tv"; the last "feed" is only a default.
         */
        protected String getUrlValue() {
            return getValue().equals(MEDIA.getValue())?  "feed":
                    getValue().equals(TVSEASON.getValue())? "feed.entertainment.tv":
                            getValue().equals(PROGRAMAVAIL.getValue())? "feed.entertainment.tv" :
                                    getValue().equals(PROGRAM.getValue())? "feed.entertainment.tv" :
                                            "feed";
        }

        /**
         * Reverse lookup by value. Any value that matches none of the four falls back to MEDIA,
         * for example RAMP_FEED_TYPE "ramp".
         */
        protected static THE_PLATFORM_FEED_TYPES getFeedTypeByValue(String value) {
            return  value.equals(MEDIA.getValue()) ? MEDIA:
                    value.equals(TVSEASON.getValue()) ? TVSEASON:
                            value.equals(PROGRAMAVAIL.getValue()) ? PROGRAMAVAIL:
                                    value.equals(PROGRAM.getValue()) ? PROGRAM: MEDIA;
        }

    }

    /**
     * The listener only logs. Failures are logged at error level with the URL, status code and
     * body, and successes at debug level with the code and body.
     */
    protected RestClient createRestClient(final PathUrl pathUrl) {
        RestClient rc = new RestClient(pathUrl.toString());
        rc.setTimeout(TIMEOUT_CONNECT, TIMEOUT_READ);
        rc.setOnResponseListener(new RestClient.OnResponseListener() {
            public void onResponse(Response response) {
                if (!response.isSuccess()) {
                    Log.e("Fail to fetch this: ", pathUrl.toString() + ", response: " + response.getCode() + " " + response.getText());
                } else {
                    Log.d("Fetch success: ", response.getCode() + " " + response.getText());
                }
            }
        });

        return rc;
    }

    /**
     * Sends the configured basic-auth string Base64-encoded as "Basic …". Each stored cookie
     * string is parsed with HttpCookie.parse and only its first cookie is kept; these are
     * collected in a fresh CookieManager and joined with ";" into one Cookie property on the
     * underlying connection. Cookies are read with the application context, not the one passed in.
     * A string HttpCookie.parse cannot read throws IllegalArgumentException out of this method.
     */
    protected RestClient createRestClientForMiddleWare(final Context context, final PathUrl pathUrl) {
        RestClient rc = createRestClient(pathUrl);
        String basiAuth = Service.config.getConfig(context).getMiddleware().getBasicAuth();
        // getBytes uses the platform default charset; NO_WRAP keeps the encoded value on one line,
        // as a header value needs.
        String basic = "Basic " + Base64.encodeToString(basiAuth.getBytes(), Base64.NO_WRAP);
        rc.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        rc.addHeader("Authorization", basic);
        List<String> cookieList = Service.tokenService.getCookies(MainApplication.getContext());
        CookieManager cookieManager = new CookieManager();

        // With no stored cookie list the store stays empty and the joined Cookie value holds no
        // cookies.
        if (cookieList != null) {
            for (String cookie : cookieList
                    ) {
                cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
            }
        }

        rc.getUrlConnection().setRequestProperty("Cookie", TextUtils.join(";", cookieManager.getCookieStore().getCookies()));

        return rc;
    }

    protected PathUrl createThePlatformMarqueePathUrl(Context context) {
        return new PathUrl("/f/v_9FfC/nbcott-staging-marquee").setBaseUrl("https://feed.calbeto.com").addQueryParam("fields", "title,description,:marqueeCallToAction,:marqueeURL,content.streamingUrl").addQueryParam("form", "cjson");
    }

    /**
     * Builds the same base URL as createThePlatformPathUrl, but uses the endpoint unchanged and
     * adds no form or availability parameter.
     */
    protected PathUrl createOriginalThePlatformPathUrl(Context context, String endPoint, THE_PLATFORM_FEED_TYPES feedType) {
        PathUrl pathUrl = new PathUrl(endPoint)
                .setBaseUrl(
                        String.format(Service.config.getConfig(context).getMpx().getBaseUrlFormat(),
                                feedType.getUrlValue())
                                +"/f/"+ Service.config.getConfig(context).getMpx().getMediaAcctPid()+"/");


        return pathUrl;
    }

    /**
     * Base URL is String.format(config format, host part) + "/f/" + account pid + "/"; the
     * endpoint follows with its form parameters stripped, and form=json is appended. For example,
     * the first replace turns "abc?form=cjson&x=1" into "abc?x=1", and the second turns
     * "abc?x=1&form=rss" into "abc?x=1" and "abc?form=rss" into "abc".
     */
    protected PathUrl createThePlatformPathUrl(Context context, String endPoint, THE_PLATFORM_FEED_TYPES feedType) {

        // Strip any "form" parameter from the endpoint; json form is added below
        String endMod = endPoint.replaceAll("\\?form[^&?]*&", "?").replaceAll("[&?]form.*?(?=&|\\?|$)","");
        PathUrl pathUrl = new PathUrl(endMod)
                .setBaseUrl(
                        String.format(Service.config.getConfig(context).getMpx().getBaseUrlFormat(),
                                feedType.getUrlValue())
                                +"/f/"+ Service.config.getConfig(context).getMpx().getMediaAcctPid()+"/")
                .addQueryParam("form", "json");
        // Limits media feeds to items available today: the device date in yyyy-MM-dd form is used
        // as both ends of the byAvailability range.
        if (feedType.getValue().equals(THE_PLATFORM_FEED_TYPES.MEDIA.getValue())) {
            String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            pathUrl.addQueryParam("byAvailability", (currentTime + "~" + currentTime));
        }
        return pathUrl;
    }

    protected PathUrl createConcurrencyPathUrl(String endPoint) {
        return new PathUrl("")
                .setBaseUrl(endPoint);
    }

    /**
     * Login URL on a fixed authentication host with schema 1.1 and json form; the path names the
     * call.
     */
    protected PathUrl createMpxLoginPathUrl(Context context, String path) {
        return new PathUrl(path)
                .setBaseUrl("https://euid.calbeto.com/idm/web/Authentication/")
                .addQueryParam("schema", "1.1")
                .addQueryParam("form", "json");
    }

    /**
     * A slash is added only when the base lacks one. For example, base ".../api" with version "v2"
     * gives ".../api/v2", while a null or empty version leaves the base as ".../api/".
     */
    protected PathUrl createMiddleWarePathUrl(Context context, String path) {
        String baseUrl = Service.config.getConfig(context).getMiddleware().getBaseUrl();
        String version = Service.config.getConfig(context).getMiddleware().getApiVersion();
        if (!baseUrl.endsWith("/"))
            baseUrl += "/";
        return version != null && !version.isEmpty() ? new PathUrl(path).setBaseUrl(baseUrl + version) : new PathUrl(path).setBaseUrl(baseUrl);
    }

    /**
     * Differs from createMpxUserprofilePathUrl only in asking for the cjson form instead of json;
     * both pass their fixed base through Service.endpoint first.
     */
    protected PathUrl createMpxUserprofilePathUrlWithCjson(Context context, String path) {
        return new PathUrl(path)
                .setBaseUrl(Service.endpoint("https://data.userprofile.community.calbeto.com/userprofile/data/"))
                .addQueryParam("schema", "1.0")
                .addQueryParam("form", "cjson");
    }

    protected PathUrl createMpxUserprofilePathUrl(Context context, String path) {
        return new PathUrl(path)
                .setBaseUrl(Service.endpoint("https://data.userprofile.community.calbeto.com/userprofile/data/"))
                .addQueryParam("schema", "1.0")
                .addQueryParam("form", "json");
    }

    /**
     * Checkout URL with schema 1.4. createMpxContractPathUrl below uses the contract base with
     * schema 2.7.0; both send their fixed base through Service.endpoint.
     */
    protected PathUrl createMpxPurchasePathUrl(Context context, String path) {
        return new PathUrl(path)
                .setBaseUrl(Service.endpoint("https://storefront.commerce.calbeto.com/storefront/web/Checkout"))
                .addQueryParam("schema", "1.4")
                .addQueryParam("form", "json");
    }

    protected PathUrl createMpxContractPathUrl(Context context, String path) {
        return new PathUrl(path)
                .setBaseUrl(Service.endpoint("https://storefront.commerce.calbeto.com/storefront/data/Contract"))
                .addQueryParam("schema", "2.7.0")
                .addQueryParam("form", "json");
    }
}
