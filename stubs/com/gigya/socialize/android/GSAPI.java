// Stand-in for the Gigya SDK (sign-in service): the service is not there, so every sign-in through
// a social network ends as if the user cancelled it (error 200001, or the login screen closing with
// canceled=true), unless a test has given the next user with setNextLoginUser. A completed sign-in
// makes that user the signed-in one, which socialize.getUserInfo then answers with. Other requests
// are accepted, logged and answered with success and no data. Answers come on the main thread.
package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSLoginUIListener;

public class GSAPI {

    static final String TAG = "Gigya";
    private static final int OPERATION_CANCELED = 200001;
    private static final int UNAUTHORIZED_USER = 403005;

    private static GSAPI instance;

    private GSObject nextLoginUser;
    private GSObject user;

    private GSAPI() {
    }

    public static synchronized GSAPI getInstance() {
        if (instance == null) {
            instance = new GSAPI();
        }
        return instance;
    }

    /**
     * For tests: the next sign-in (showLoginUI, login or addConnection) completes as this user, a
     * Gigya user object such as {"UID", "UIDSignature", "signatureTimestamp", "email", "firstName",
     * "lastName", "loginProvider", "identities": [{"provider"}]}. The one after it is cancelled again.
     */
    public static void setNextLoginUser(GSObject user) {
        synchronized (getInstance()) {
            getInstance().nextLoginUser = user;
        }
    }

    public void initialize(Context context, String apiKey, String apiDomain) {
        Log.i(TAG, "initialized for key " + apiKey + " at " + apiDomain);
    }

    public synchronized void logout() {
        user = null;
    }

    public void showLoginUI(GSObject params, final GSLoginUIListener listener, final Object context) {
        final GSObject signedIn = signIn(params);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLoad(context);
                if (signedIn == null) {
                    listener.onClose(true, context);
                } else {
                    listener.onLogin(signedIn.getString("loginProvider", null), signedIn, context);
                    listener.onClose(false, context);
                }
            }
        });
    }

    public void login(GSObject params, GSResponseListener listener, Object context) {
        answerSignIn("socialize.login", params, listener, context);
    }

    public void addConnection(Activity activity, GSObject params, GSResponseListener listener, Object context) {
        answerSignIn("socialize.addConnection", params, listener, context);
    }

    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object context) {
        Log.d(TAG, method + " " + params);
        GSResponse response;
        if (!"socialize.getUserInfo".equals(method)) {
            response = new GSResponse(method, 0, null, new GSObject());
        } else {
            GSObject signedIn = signedInUser();
            response = signedIn == null
                    ? new GSResponse(method, UNAUTHORIZED_USER, "Unauthorized user", new GSObject())
                    : new GSResponse(method, 0, null, signedIn);
        }
        answer(method, response, listener, context);
    }

    private void answerSignIn(String method, GSObject params, GSResponseListener listener, Object context) {
        GSObject signedIn = signIn(params);
        answer(method, signedIn == null
                ? new GSResponse(method, OPERATION_CANCELED, "Operation canceled", new GSObject())
                : new GSResponse(method, 0, null, signedIn), listener, context);
    }

    /**
     * Takes the test's next user, if any, as signed in through the provider the params name (added
     * to its identities); returns a copy of it, or null for a cancelled sign-in.
     */
    private synchronized GSObject signIn(GSObject params) {
        if (nextLoginUser == null) {
            return null;
        }
        GSObject next = new GSObject(nextLoginUser.toString());
        nextLoginUser = null;
        String provider = params == null ? null : params.getString("provider", null);
        if (provider != null) {
            next.put("loginProvider", provider);
            GSArray identities = next.getArray("identities", new GSArray());
            boolean known = false;
            for (int i = 0; i < identities.length(); i++) {
                known |= identities.getObject(i) != null && provider.equals(identities.getObject(i).getString("provider", null));
            }
            if (!known) {
                GSObject identity = new GSObject();
                identity.put("provider", provider);
                identities.add(identity);
                next.put("identities", identities);
            }
        }
        user = next;
        return signedInUser();
    }

    private synchronized GSObject signedInUser() {
        return user == null ? null : new GSObject(user.toString());
    }

    private void answer(final String method, final GSResponse response, final GSResponseListener listener,
                        final Object context) {
        Log.d(TAG, response.getLog());
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onGSResponse(method, response, context);
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
