/*
 * Reports user actions to the MobileAppTracker SDK as named events (search, registration, login,
 * content view, share, purchase). The tracker is created once by initTune and kept in a static
 * field, then tagged with the Android ID, the telephony device ID and, when it can be read, the
 * Wi-Fi MAC address. Each track method takes the tracker from MobileAppTracker.getInstance()
 * rather than from the field, so initTune is expected to run before any tracking call. Before
 * measuring, every track method passes the tracker through setCommonData to attach the user's
 * email, username and shortened user id.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.iab.BillingProcessor;
import tv.accedo.nbcu.iab.SkuDetails;
import tv.accedo.nbcu.service.Service;

public class TuneService extends ServiceBase implements Service.ITuneService{
	private static final String MAT_ADVERTISER_ID = "YOUR_MAT_ADVERTISER_ID";
	private static final String MAT_CONVERSION_KEY = "YOUR_MAT_CONVERSION_KEY";
	/**
	 * Static, so one tracker is shared by all TuneService instances for the life of the process.
	 */
	private static MobileAppTracker mobileAppTracker = null;
	@Override
	public MobileAppTracker initTune(Context context){
		// Only the first call initializes; later calls return the existing tracker and ignore the
		// context passed in.
		if(null==mobileAppTracker){
			mobileAppTracker = MobileAppTracker.init(context, MAT_ADVERTISER_ID ,
					MAT_CONVERSION_KEY);

			mobileAppTracker.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			mobileAppTracker.setDeviceId(((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
			// A NullPointerException here is swallowed, so initialization still completes with no
			// MAC address set.
			try {
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				mobileAppTracker.setMacAddress(wm.getConnectionInfo().getMacAddress());
			} catch (NullPointerException e){}
		}
		return mobileAppTracker;
	}


	@Override
	public void trackSearchAction(Context context, List<Media> medias, String keyword){
		MobileAppTracker mobileTracker = MobileAppTracker.getInstance();
		mobileTracker=setCommonData(mobileTracker,Service.userprofile.getUserProfile(context));

		List<MATEventItem> items = new ArrayList<MATEventItem>();
		// Each media becomes one event item keyed by its id, with its title as attribute 1; an
		// empty list still sends a search event with no items.
		for(Media item:medias){
			items.add(new MATEventItem(item.getId()).withAttribute1(item.getTitle()));
		}
		mobileTracker.measureEvent(new MATEvent("search").withEventItems(items).withSearchString(keyword));
	}


	@Override
	public void trackEmailRegistration(UserResponse res){
		MobileAppTracker mobileTracker = MobileAppTracker.getInstance();
		mobileTracker=setCommonData(mobileTracker,res.getProfile());
		// Sends the same event name as trackSocialRegistration, so the two registration paths are
		// not told apart by event name.
		mobileTracker.measureEvent("registration");
	}


	@Override
	public void trackLogin(UserResponse res){
		MobileAppTracker mobileTracker = MobileAppTracker.getInstance();
		mobileTracker=setCommonData(mobileTracker,res.getProfile());
		mobileTracker.measureEvent("login");
	}


	@Override
	public void trackContentView(UserResponse.ProfileEntity profile,Media media) {
		MobileAppTracker mobileTracker = MobileAppTracker.getInstance();
		mobileTracker=setCommonData(mobileTracker,profile);
		List<MATEventItem> items = new ArrayList<MATEventItem>();
		items.add(new MATEventItem(media.getId()).withAttribute1(media.getTitle()));
		mobileTracker.measureEvent(new MATEvent("content_view").withEventItems(items));
	}
	public void trackSocialRegistration(UserResponse res) {
		MobileAppTracker mobileTracker = MobileAppTracker.getInstance();
		mobileTracker=setCommonData(mobileTracker,res.getProfile());
		mobileTracker.measureEvent("registration");
	}
	public void trackSocialShare(UserResponse.ProfileEntity res){
		MobileAppTracker mobileTracker = MobileAppTracker.getInstance();
		mobileTracker=setCommonData(mobileTracker,res);
		mobileTracker.measureEvent("share");
	}

	@Override
	public void trackPurchase(UserResponse.ProfileEntity profile, BillingProcessor purchaseProcessor) {
		MobileAppTracker mobileTracker = MobileAppTracker.getInstance();
		mobileTracker=setCommonData(mobileTracker,profile);
		// The listing and the transaction are both looked up by the same subscription id, so the
		// price, currency and order id all refer to that one subscription.
		SkuDetails details = purchaseProcessor.getSubscriptionListingDetails("16950688");
		MATEventItem item = new MATEventItem(details.productId);
		// The price is used as the unit price, the item revenue and the event revenue, which agree
		// because the quantity is fixed at 1.
		item.withQuantity(1).withUnitPrice(details.priceValue)
				.withRevenue(details.priceValue)
				.withAttribute1("Product ID: 16950688");
		List<MATEventItem> items = new ArrayList<MATEventItem>();
		items.add(item);
		mobileTracker.measureEvent(new MATEvent("purchase").withEventItems(items).withRevenue(details.priceValue)
				.withCurrencyCode(details.currency)
				.withAttribute1("Order ID: "+purchaseProcessor.getSubscriptionTransactionDetails("16950688").orderId)

		);
	}

	private MobileAppTracker setCommonData(MobileAppTracker mobileTracker, UserResponse.ProfileEntity res){
		mobileTracker.setUserEmail(res.getEmail());
		mobileTracker.setUserName(res.getUsername());
		try{
			// Keep only the last two path segments of the user id; fall back to the full id
			String[] ids = res.getUserId().split("/");
			// For example, "x/users/42" gives "users/42"; an id without a "/" makes index length-2
			// negative, and the resulting exception takes the fallback.
			String id = ids[ids.length-2]+"/"+ids[ids.length-1];
			mobileTracker.setUserId(id);
		}catch (Exception e){
			e.printStackTrace();
			// Also reached when getUserId() returns null; the unsplit value is set as is.
			mobileTracker.setUserId(res.getUserId());
		}
		return mobileTracker;
	}

}
