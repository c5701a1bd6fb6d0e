/*
 * Wraps calls to the Gigya socialize SDK. Each call goes through GSAPI.getInstance(), and its
 * result arrives in a listener that mostly just logs. notifyLogin reports a site login with user
 * details, login opens the SDK's login UI, and getFriends fills a spinner adapter with friend
 * nicknames. loadComments builds a comments plugin fragment, while setStatus and publishUserAction
 * send status and activity requests. The class has no fields, so the calls share no state and need
 * no set order.
 */
package tv.accedo.nbcu.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSPluginFragment;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSPluginListener;

import hu.sydator.commons.logging.L;

public class GigyaHelper {

    /**
     * Notify Gigya that the user has logged in
     */
    public static void notifyLogin(Context context, String userId, boolean isnewuser,String sig,
                                   String timestamp, String firstName, String lastName, String email) {
        String method = "socialize.notifyLogin";
        GSObject userInfoObject = new GSObject();
        userInfoObject.put("firstName",firstName);
        userInfoObject.put("lastName",lastName);
        userInfoObject.put("email",email);

        GSObject params = new GSObject();
        params.put("siteUID",  userId);
        params.put("targetEnv", "mobile");
        // The same timestamp string goes into both UIDTimestamp and timestamp, and sig is passed
        // on as UIDSig.
        params.put("newUser", isnewuser);
        params.put("UIDSig",  sig);
        params.put("UIDTimestamp",  timestamp);
        params.put("timestamp",  timestamp);
        params.put("userInfo",userInfoObject);


        GSResponseListener resListener = new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response, Object params) {
                // An error code of 0 counts as success; any other code is logged as an error along
                // with the response log.
                if (response.getErrorCode() == 0) {
                    L.d(  "notifyLogin success: " + response.getLog());
                } else {
                  L.e(  "Got error on notifyLogin: " + response.getLog());
                }
            }
        };
        // The outcome shows only in resListener's log output; the method itself returns nothing.
        GSAPI.getInstance().sendRequest(method, params, resListener, context);
    }
    
    /**
     * Builds the comments plugin for a fixed category and stream and attaches callbacks that only
     * log load, events and errors.
     */
    public void loadComments() {
    	GSObject params = new GSObject();
    	params.put("categoryID", "comments_demo");
    	params.put("streamID", "android");

    	GSPluginFragment plugin = GSPluginFragment.newInstance("comments.commentsUI", params);
        plugin.setPluginListener(new GSPluginListener() {
            @Override
            public void onLoad(GSPluginFragment pluginFragment, GSObject eventObj) {
                L.d("CommentsUI has finished loading");
            }

            @Override
            public void onEvent(GSPluginFragment pluginFragment, GSObject eventObj) {
                // A missing eventName is logged as an empty string.
                L.d("Received plugin event from commentsUI - " + eventObj.getString("eventName", ""));
            }

            @Override
            public void onError(GSPluginFragment pluginFragment, GSObject eventObj) {
                // A missing errorCode is logged as -1.
                L.d("Error in commentsUI - " + eventObj.getInt("errorCode", -1));
            }
        });
    }

    public static void login() {

        // The params object is empty, so the login UI gets no extra options.
        GSObject params = new GSObject();
        GSAPI.getInstance().showLoginUI(params, new GSLoginUIListener() {
            @Override
            public void onLoad(Object source) {
                L.d( "Gigya loginUI was loaded");
            }

            @Override
            public void onError(GSResponse error, Object source) {
                L.d( "Gigya loginUI had an error - " + error.getErrorMessage());
            }

            @Override
            public void onClose(boolean canceled, Object source) {
                L.d( "Gigya loginUI was closed");
            }

            @Override
            public void onLogin(String provider, GSObject user, Object source) {
                L.d( "Gigya loginUI has logged in");
            }
        }, null);
    }

    /**
     * Requests friend info with null params and a null context. The response fills a new adapter
     * that starts with the "Choose a friend" prompt, followed by each friend's nickname in
     * response order.
     */
    public static void getFriends(final Context context) {

        GSResponseListener resListener = new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response,
                                     Object params) {
                // A response without a friends array yields an empty GSArray, so the adapter then
                // holds only the prompt.
                GSArray friends = response.getArray("friends", new GSArray());
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, android.R.id.text1);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAdapter.add("Choose a friend");
                for (int i=0; i<friends.length(); ++i) {
                    // A friend without a nickname adds an empty string, so there is still one
                    // entry per friend.
                    String username = friends.getObject(i).getString("nickname", "");
                    spinnerAdapter.add(username);
                }
                spinnerAdapter.notifyDataSetChanged();
            }
        };

        GSAPI.getInstance().sendRequest("socialize.getFriendsInfo", null, resListener, null);
    }

    /**
     * Sends the given text as the user's status and logs the outcome; any exception thrown while
     * reading the response is caught and its stack trace printed.
     */
    private void setStatus(String statusStr) {
        GSObject params = new GSObject();
        params.put("status",  statusStr);

        GSResponseListener resListener = new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response,
                                     Object params) {
                try {
                    if (response.getErrorCode() == 0) {

                        L.d( "Success in setStatus operation.");
                    } else {
                        L.d(  "Got error on setStatus: " + response.getLog());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        String method = "socialize.setStatus";

        GSAPI.getInstance().sendRequest(method, params, resListener, null);
    }

    /**
     * Sends a fixed sample action with a title, message, description, link and one image media
     * item.
     */
    private void publishUserAction() {
        GSObject userAction = new GSObject();
        userAction.put("title",  "This is my title");
        userAction.put("userMessage",  "This is my user message");
        userAction.put("description",  "This is my description");
        userAction.put("linkBack",  "http://google.com");
        GSArray mediaItem = new GSArray();
        try {
            // If this JSON fails to parse, the stack trace is printed and mediaItems is sent as an
            // empty array.
            mediaItem.add(new GSObject("{\"src\":\"http://www.f2h.co.il/logo.jpg\", \"href\":\"http://www.f2h.co.il\",\"type\":\"image\"}"));
        }catch(Exception e) {
            e.printStackTrace();
        }
        userAction.put("mediaItems", mediaItem);

        GSObject params = new GSObject();
        params.put("userAction",  userAction);

        // No listener is given, so the response is never examined.
        GSAPI.getInstance().sendRequest("socialize.publishUserAction", params, null, null);
    }
};
