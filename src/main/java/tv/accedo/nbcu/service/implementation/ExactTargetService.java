/*
 * Sends user data to three middleware endpoints: a session call, an upsert of the user's name,
 * email and status, and an email send. The plain methods run their HTTP request on the calling
 * thread and reduce the reply to one boolean. The methods ending in Call wrap those requests
 * through BackgroundTask, subscribe on the io scheduler and deliver results on the Android main
 * thread. updateUserStatusCall chains into sendEmailCall after a successful status update when the
 * caller asks for it.
 */
package tv.accedo.nbcu.service.implementation;

import android.content.Context;
import android.util.Log;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.model.ExtraTargetResponse;
import tv.accedo.nbcu.model.SendEmailDataPayload;
import tv.accedo.nbcu.model.UpsertDataPayload;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.task.BackgroundTask;

public class ExactTargetService extends ServiceBase implements Service.IExactTargetService {


    /**
     * Paths passed to createMiddleWarePathUrl to address each middleware endpoint.
     */
    private static final String PATH_SEND = "/fuel/send";
    private static final String PATH_UPSERT_DATA = "/fuel/upsertData";
    private static final String PATH_SEND_EMAIL = "/fuel/sendEmail";

    /**
     * Status strings exposed to callers of updateUserStatus.
     */
    public static final String USER_STATUS_GUEST = "GUEST";
    public static final String USER_STATUS_PAID = "PAID";

    //================================================================================
    // Services
    //================================================================================
    @Override
    public boolean updateUserStatus(Context context, String email, String firstName, String lastName, String status, String datetime) {


        PathUrl pathUrl = createMiddleWarePathUrl(context, PATH_UPSERT_DATA);

        UpsertDataPayload upUsertDataPayload = new UpsertDataPayload(email, firstName, lastName, status, datetime);

        // Posts the payload's JSON text and blocks until the reply arrives; updateUserStatusCall
        // moves this work to the io scheduler.
        Response response = createRestClientForMiddleWare(context, pathUrl)
                .setMethod(RestClient.Method.POST)
                .setHeader("Content-Type", "application/json")
                .setPayload(upUsertDataPayload.getText())
                .connect();



        ExtraTargetResponse oExtraTargetResponse = response.getGsonParsedText(ExtraTargetResponse.class);


        // Returns the reply's error flag, so true means the update reported an error.
        return oExtraTargetResponse.isError();

    }

    @Override
    public boolean initializeSession(Context context) {


        PathUrl pathUrl = createMiddleWarePathUrl(context, PATH_SEND);

        // No method, header or payload is set, so the client's default request is sent; the result
        // is the reply's ready flag.
        Response response = createRestClientForMiddleWare(context, pathUrl)
                .connect();

        ExtraTargetResponse oExtraTargetResponse = response.getGsonParsedText(ExtraTargetResponse.class);


        return oExtraTargetResponse.isEtReady();

    }

    @Override
    public boolean sendMail(Context context, String email, String firstName, String lastName) {


        PathUrl pathUrl = createMiddleWarePathUrl(context, PATH_SEND_EMAIL);

        SendEmailDataPayload oSendEmailDataPayload = new SendEmailDataPayload(email, firstName, lastName);

        Response response = createRestClientForMiddleWare(context, pathUrl)
                .setMethod(RestClient.Method.POST)
                .setHeader("Content-Type", "application/json")
                .setPayload(oSendEmailDataPayload.getText())
                .connect();

        // Set to true when the reply is not JSON or lacks the expected fields, so an unparseable
        // reply is treated as having errors.
        boolean hasErrorMessage = false;

        try{
            // Expects a body shaped like {"responses":[{"hasErrors":false}]} and reads only the
            // first element's flag; true means errors were reported.
            JSONObject responsePayload = new JSONObject(response.getText());

            JSONArray responseArray = responsePayload.getJSONArray("responses");

            JSONObject responseJasonObject = (JSONObject) responseArray.get(0);

            hasErrorMessage = responseJasonObject.getBoolean("hasErrors");

        }catch(Exception e){
            e.printStackTrace();
            L.e("==== ExactTarget ====", "Response not JSON");
            hasErrorMessage = true;
        }

        return hasErrorMessage;

    }

    //================================================================================
    // Calls
    //================================================================================


    @Override
    public void initializeSessionCall(final Context context, final UserResponse.ProfileEntity userProfile) {

    }

    @Override
    public void updateUserStatusCall(final Context context, final UserResponse.ProfileEntity userProfile, final String userStatus, final boolean shouldSendEmail) {

        // Timestamp of the call in device local time with a numeric zone offset without a colon,
        // such as +0100.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String date = df.format(Calendar.getInstance().getTime());

        BackgroundTask.updateUserExtraTarget(context, userProfile.getEmail(), userProfile.getFirstName(), userProfile.getLastName(), userStatus, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                    }

                    @Override
                    public void onNext(Boolean isError) {

                        // The emitted value is an error flag. The email goes out only when the
                        // update reported no error and the caller asked for it; onError skips the
                        // email as well.
                        if (!isError && shouldSendEmail) {
                            sendEmailCall(context, userProfile);
                        }


                    }
                });
    }

    @Override
    public void sendEmailCall(final Context context, final UserResponse.ProfileEntity userProfile) {

        BackgroundTask.sendEmailExtraTarget(context
                , userProfile.getEmail()
                , userProfile.getFirstName()
                , userProfile.getLastName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        L.i("Completed", "OK");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("ERROR::", String.valueOf(e));
                    }

                    @Override
                    public void onNext(Boolean hasError) {
                        // Only success is logged here; an error result is silently dropped, and
                        // stream failures are logged by onError.
                        if (!hasError) {
                            Log.i("ET","Mail sent");
                        }

                    }
                });
    }


}
