/*
 * Reads the user's parental control settings from the profile held by Service.userprofile and
 * turns them into rating filters. isParentalControlActivated gates the rest: when it is false, the
 * query value is empty, URLs are left unchanged and every rating is allowed. When it is true, the
 * show and movie limits each select a leading run of the ordered VCHIP and MPAA lists, plus "nr".
 * That list is used as a byRatings query value or to check a single rating. One eagerly created
 * instance is shared, and a polling subscription refetches the profile every minute.
 */
package tv.accedo.nbcu.managers;

import android.content.Context;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.service.Service;

public class ParentalControlManager {
    private static final String TAG = "ParentalControlManager";
    private static final long POLLING_DELAY_MS = 60000; // 60 seconds


    public static ParentalControlManager getInstance() {
        return ourInstance;
    }

    private static ParentalControlManager ourInstance = new ParentalControlManager();

    /**
     * Order matters: a limit selects every entry up to and including the one it matches.
     */
    final static private String[] VCHIP = { "tv-y", "tv-y7", "tv-g", "tv-pg", "tv-14", "tv-ma"}; //Vchip
    final static private String[] MPAA = {"g", "pg", "pg-13", "r", "nc-17" }; //MPAA


    //Constructor

    private ParentalControlManager(){}


    public boolean isParentalControlActivated(Context context){
        boolean activated = false;
        // Any exception, such as a missing profile, leaves the result false; only the string
        // "true", in any case, turns controls on.
        try{
            UserResponse.ProfileEntity profileEntity = Service.userprofile.getUserProfile(context);
            if(profileEntity != null
                    && profileEntity.getPublicDataMap() != null
                    && profileEntity.getPublicDataMap().getIsParentalControls() != null){

                L.d(TAG, "isParentalControlActivated = "+Service.userprofile.getUserProfile(context).getPublicDataMap().getIsParentalControls());
                activated = Service.userprofile.getUserProfile(context).getPublicDataMap().getIsParentalControls()
                        .equalsIgnoreCase("true");
            }
        }catch (Exception e){
            //ignore;
        }
        return activated;
    }


    /**
     * Translate to MPAA from Vchip
     *
     * @param VCHIPValue VCHIP rating value TV-Y, TV-Y7, TV-G, TV-PG, TV-14, TV-MA
     * @return (String) MPAA rating
     */
    public String translateToMpaa(String VCHIPValue){
        String MPAAValue = null;
        if(VCHIPValue != null){
            // Examples: "tv-y7-fv" gives "PG", and "TV-14" and "TV-MA" both give "R". An unknown
            // value such as "nr" comes back upper-cased as "NR", and null input returns null.
            switch (VCHIPValue.toUpperCase(Locale.ENGLISH)){
                case "TV-Y" :
                case "TV-G":
                    MPAAValue = "G";
                    break;
                case "TV-Y7":
                case "TV-PG":
                case "TV-Y7-FV":
                    MPAAValue = "PG";
                    break;
                case "TV-14":
                case "TV-MA":
                    MPAAValue = "R";
                    break;
                default:
                    MPAAValue = VCHIPValue.toUpperCase(Locale.ENGLISH);
            }
        }else{
            MPAAValue = VCHIPValue;
        }
        return MPAAValue;
    }

    /**
     * Translate from MPAA to Vchip
     * @param MPAAValue MPAA rating value
     * @return (string) VCHIP rating
     */
    public String translateToVChip(String MPAAValue){
        String VCHIPValue = null;

        if(MPAAValue != null){
            // Not the inverse of translateToMpaa: "TV-G" maps to "G", which maps back to "TV-Y",
            // and both "R" and "NC-17" give "TV-MA". Unknown values are upper-cased, and null
            // returns null.
            switch(MPAAValue.toUpperCase(Locale.ENGLISH)){
                case "G":
                    VCHIPValue = "TV-Y";
                    break;
                case "PG":
                    VCHIPValue = "TV-PG";
                    break;
                case "PG-13":
                    VCHIPValue = "TV-14";
                    break;
                case "R":
                    VCHIPValue = "TV-MA";
                    break;
                case "NC-17":
                    VCHIPValue = "TV-MA";
                    break;
                default:
                    VCHIPValue = MPAAValue.toUpperCase(Locale.ENGLISH);
            }
        }else{
            VCHIPValue = MPAAValue;
        }
        return VCHIPValue;
    }

    public String getShowParentalControl(Context context){
        String showParentalControl = "";//default value
        // Returns "" if the profile lookup throws, but returns null when the stored value is null;
        // getParentalControlQueryParam treats null as no filter.
        try{
            L.d(TAG, "getShowParentalControl = "+Service.userprofile.getUserProfile(context).getPublicDataMap().getShowParentalControl());
            showParentalControl = Service.userprofile.getUserProfile(context).getPublicDataMap().getShowParentalControl();
        }catch(Exception e){
            e.printStackTrace();
        }
        return showParentalControl;
    }

    public String getMovieParentalControl(Context context){
        String movieParentalControl = "";//default value

        // Same fallback as the show limit: "" on an exception, otherwise the stored value, which
        // may be null.
        try{
            L.d(TAG, "getMovieParentalControl = "+Service.userprofile.getUserProfile(context).getPublicDataMap().getMovieParentalControl());
            movieParentalControl = Service.userprofile.getUserProfile(context).getPublicDataMap().getMovieParentalControl();
        }catch(Exception e){
            e.printStackTrace();
        }

        return movieParentalControl;
    }



    public Subscription initPollingForProfileChange(final Context context){
        // The first fetch happens one full minute after subscribing and then repeats every minute
        // on the io scheduler. Polling keeps running, holding the context, until the returned
        // Subscription is unsubscribed.
        return Observable.interval(POLLING_DELAY_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())//background task
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Service.userprofile.fetchUserProfile(context);
                    }
                });



    }

    /**
     * Builds the byRatings query value: every rating up to the configured show and movie
     * limits, plus "nr" (not rated), separated by "|".
     */
    public String getParentalControlQueryParam(Context context){

        if(isParentalControlActivated(context)){
            String showParentalControl = getShowParentalControl(context);
            String movieParentalControl = getMovieParentalControl(context);

            // If either limit is null, the method returns "" below, even though controls are on.
            if(showParentalControl != null && movieParentalControl != null){

                String results = "";

                //get everything up through the specified item
                int myItem = 0;
                // The do-while always adds the first entry, then stops once the last added entry
                // equals the limit. A limit that matches nothing, such as "", adds the whole list.
                // Example: show "tv-pg" and movie "pg" give "tv-y|tv-y7|tv-g|tv-pg|g|pg|nr".
                do{
                    results += VCHIP[myItem]+"|";
                    myItem++;
                }while(myItem < VCHIP.length && (!VCHIP[myItem-1].equalsIgnoreCase(showParentalControl)));

                //get everything up through the specified movie item
                myItem = 0;
                do{
                    results += MPAA[myItem]+"|";
                    myItem++;
                }while(myItem < MPAA.length && (!MPAA[myItem-1].equalsIgnoreCase(movieParentalControl)));

                //include not rated
                results += "nr";

                L.d("final byRatings query param: " + results);
                return results;
            }
        }

        return "";
    }

    public PathUrl checkParentalControlSettingforPathUrl(Context context,PathUrl urlPath){

        // Mutates the given PathUrl and returns the same object; nothing is added when the context
        // or path is null or controls are off.
        if(context != null
                && urlPath != null) {
            //Sort by parental control.
            if(isParentalControlActivated(context)){
                // The value comes from getParentalControlQueryParam and is "" when either limit is
                // null.
                urlPath.addQueryParam("byRatings", getParentalControlQueryParam(context));
                L.d(TAG, "Added query: "+getParentalControlQueryParam(context));
            }
         }

        return urlPath;
    }

    /**
     *
     * @param rating rating in MPAA or VCHIP form
     */

    public boolean isIndividualParentalControlAllowed(Context context, String rating){

        // With controls off, every rating is allowed. Otherwise the allowed list is built the same
        // way as in getParentalControlQueryParam, and the rating is lowercased with Locale.US
        // before lookup, so "TV-G" matches "tv-g". The rating must be non-null here, or
        // toLowerCase throws. Example: limits "tv-pg" and "pg" allow "NR" and "PG" but not
        // "PG-13".
        if(isParentalControlActivated(context)){

            List<String> inquiredArray = new ArrayList();

            //get everything up through the specified item
            int myItem = 0;
            do{
                inquiredArray.add(VCHIP[myItem]);
                myItem++;
            }while(myItem < VCHIP.length && (!VCHIP[myItem-1].equalsIgnoreCase(getShowParentalControl(context))));

            //get everything up through the specified movie item
            myItem = 0;
            do{
                inquiredArray.add(MPAA[myItem]);
                myItem++;
            }while(myItem < MPAA.length && (!MPAA[myItem-1].equalsIgnoreCase(getMovieParentalControl(context))));

            //include not rated
            inquiredArray.add("nr");

            Arrays.toString(inquiredArray.toArray());

            if(inquiredArray.contains(rating.toLowerCase(Locale.US))){
                return true;
            } else {
                return false;
            }

        }else{
            return true;
        }

    }




}
