/*
 * Shows and edits the current user's profile: name and email, linked Facebook and Twitter
 * accounts, an autoplay switch, and parental controls guarded by a PIN typed into four boxes, with
 * TV and movie rating limits on two sliders. onCreateView makes a FrameLayout and createView
 * inflates the layout into it, binds the views, asks Gigya for linked identities and the photo,
 * and reads the cached profile from Service.userprofile to set the switches and sliders. The
 * parental flow uses three entry areas: boxes 1–8 (entry plus confirmation) when turning controls
 * on, the reset dialog when turning them off, and the modify dialog to save new ratings. Each
 * successful path ends in updateParentalControls, which writes the profile on a background thread
 * and then asks MainActivity to remove fragments. Hiding the fragment posts the autoplay choice on
 * the EventBus and saves it, and showing it again reloads the user data.
 */
package tv.accedo.nbcu.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import hu.sydator.commons.logging.L;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.activities.MainActivity;
import tv.accedo.nbcu.customviews.CustomSwitch;
import tv.accedo.nbcu.customviews.CustomSwitch.SwitchType;
import tv.accedo.nbcu.customviews.PinModule;
import tv.accedo.nbcu.customviews.ProfileProgressModule;
import tv.accedo.nbcu.customviews.ProfileSocialBadge;
import tv.accedo.nbcu.customviews.RoundImage;
import tv.accedo.nbcu.customviews.pinedittext.EditTextPinNumber;
import tv.accedo.nbcu.customviews.pinedittext.PinNumberDeleteKeyListener;
import tv.accedo.nbcu.customviews.pinedittext.PinNumberTextWatcher;
import tv.accedo.nbcu.domain.theplatform.UserResponse;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.managers.MixpanelMan;
import tv.accedo.nbcu.model.AutoplayStateChanged;
import tv.accedo.nbcu.service.Service;
import tv.accedo.nbcu.session.NBCUSessionManager;
import tv.accedo.nbcu.util.Util;

public class ProfileFragment extends Fragment {

    /**
     * Root returned from onCreateView; createView swaps its single child, so a rebuild after a
     * configuration change keeps the same root view.
     */
    private FrameLayout frame;
    @Bind(R.id.twitter_badge)
    ProfileSocialBadge twitterBadge;
    @Bind(R.id.face_badge)
    ProfileSocialBadge faceBadge;
    @Bind(R.id.autoplay_switch)
    CustomSwitch autoplaySwitch;
    @Bind(R.id.parental_switch)
    CustomSwitch parentalSwitch;
    @Bind(R.id.profile_photo)
    ImageView profilePhoto;
    @Bind(R.id.profile_username)
    TextView mUserName;
    @Bind(R.id.profile_email)
    TextView mUserEmail;
    /**
     * Boxes 1–4 hold the new PIN and boxes 5–8 its confirmation; onUpdateClick compares them
     * pairwise (1 with 5, 2 with 6 and so on).
     */
    @Bind(R.id.pinBox1)
    EditTextPinNumber pinBox1;
    @Bind(R.id.pinBox2)
    EditTextPinNumber pinBox2;
    @Bind(R.id.pinBox3)
    EditTextPinNumber pinBox3;
    @Bind(R.id.pinBox4)
    EditTextPinNumber pinBox4;
    @Bind(R.id.pinBox5)
    EditTextPinNumber pinBox5;
    @Bind(R.id.pinBox6)
    EditTextPinNumber pinBox6;
    @Bind(R.id.pinBox7)
    EditTextPinNumber pinBox7;
    @Bind(R.id.pinBox8)
    EditTextPinNumber pinBox8;
    @Bind(R.id.progress_module_divider)
    View progressDivider;
    @Bind(R.id.profile_tv_module)
    ProfileProgressModule mTvModule;
    @Bind(R.id.profile_movies_module)
    ProfileProgressModule mMoviesModule;
    @Bind(R.id.pin_module)
    PinModule mPinModule;
    @Bind(R.id.profile_scrollview)
    ScrollView mScrollView;
    @Bind(R.id.update)
    Button mUpdateBtn;
    @Bind(R.id.resetpindialog)
    LinearLayout resetPinDialog;
    @Bind(R.id.resetPinBox1)
    EditTextPinNumber resetPinBox1;
    @Bind(R.id.resetPinBox2)
    EditTextPinNumber resetPinBox2;
    @Bind(R.id.resetPinBox3)
    EditTextPinNumber resetPinBox3;
    @Bind(R.id.resetPinBox4)
    EditTextPinNumber resetPinBox4;
    @Bind(R.id.resetPinBoxBg)
    LinearLayout resetPinBg;

    @Bind(R.id.modifyPinDialog)
    LinearLayout modifyPinDialog;
    @Bind(R.id.modifyPinBox1)
    EditTextPinNumber modifyPinBox1;
    @Bind(R.id.modifyPinBox2)
    EditTextPinNumber modifyPinBox2;
    @Bind(R.id.modifyPinBox3)
    EditTextPinNumber modifyPinBox3;
    @Bind(R.id.modifyPinBox4)
    EditTextPinNumber modifyPinBox4;
    @Bind(R.id.modifyPinBoxBg)
    LinearLayout modifyPinBg;
    /**
     * Set to true by any of the four switch listeners, and read and reset by onHiddenChanged,
     * which passes it to updateUserProfile as the public-data flag.
     */
    private boolean changePublicDataMap = false;


    public static ProfileFragment newInstance(Bundle inBundle) {
        ProfileFragment mProfileFragment = new ProfileFragment();
        mProfileFragment.setArguments(inBundle);
        return mProfileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh FrameLayout for each view creation; createView fills it and returns it.
        frame = new FrameLayout(getActivity());
        return createView();
    }

    private View createView() {

        // Inflated with a null parent, so the frame created in onCreateView becomes its host
        // instead of the fragment container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_profile, null);

        // Binding has to come before every field access below, including the ones made in the
        // Gigya response listener.
        ButterKnife.bind(this, view);
        // The user-info reply comes back through this listener. Error code 0 means success; any
        // other code is only logged and leaves the badges and photo as set below.
        GSAPI.getInstance().sendRequest("socialize.getUserInfo", null, new GSResponseListener() {
            @Override
            public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                if (gsResponse.getErrorCode() == 0) {

                    // Picasso-style target for the profile photo: a loaded bitmap is wrapped in a
                    // RoundImage drawable, and a failed load falls back to the default avatar.
                    final Target target = new Target() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                            RoundImage roundImage = new RoundImage(bitmap);
                            profilePhoto.setImageDrawable(roundImage);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            profilePhoto.setImageResource(R.drawable.ic_avatar);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
                    try {
                        L.d("getuserinfo success: " + gsResponse.getLog());
                        // Each identity whose provider is "facebook" or "twitter" marks that badge
                        // ACTIVE, and other providers are ignored. A missing identities array or
                        // any other exception lands in the catch and skips the photo step.
                        GSArray identities = gsResponse.getData().getArray("identities");
                        for (int i = 0; i < identities.length(); i++) {
                            if (identities.getObject(i).getString("provider").equals("facebook")) {
                                faceBadge.setType(ProfileSocialBadge.BadgeType.ACTIVE);
                            }
                            if (identities.getObject(i).getString("provider").equals("twitter")) {
                                twitterBadge.setType(ProfileSocialBadge.BadgeType.ACTIVE);
                            }
                        }
                        // photoURL defaults to null when absent, which shows the default avatar.
                        // Otherwise the target is kept as the view's tag, so a reference to it
                        // lives as long as the view while the load runs.
                        String profilePhotoURL = gsResponse.getData().getString("photoURL", null);

                        if (profilePhotoURL != null) {
                            profilePhoto.setTag(target);
                            ImageMan.loadBitmap(profilePhotoURL, profilePhotoURL, target);
                        } else {
                            profilePhoto.setImageResource(R.drawable.ic_avatar);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    L.e("getuserinfo failed: " + gsResponse.getLog());
                }
            }
        }, null);

        initSeekBars();
        initUserData();
        // The parental switch starts ON only when the cached profile's isParentalControls string
        // equals "true", ignoring case. A null profile, null public map or null flag all give OFF.
        // Only the ON branch reveals the rating modules, divider and update button; OFF leaves
        // them at the layout's own visibility.
        UserResponse.ProfileEntity profileEntity = Service.userprofile.getUserProfile(getActivity());
        if (profileEntity != null) {
            if (profileEntity.getPublicDataMap() != null) {
                if (profileEntity.getPublicDataMap().getIsParentalControls() != null) {
                    if (profileEntity.getPublicDataMap().getIsParentalControls().equalsIgnoreCase("true")) {
                        parentalSwitch.setType(SwitchType.ON);
                        mMoviesModule.setVisibility(View.VISIBLE);
                        mTvModule.setVisibility(View.VISIBLE);
                        progressDivider.setVisibility(View.VISIBLE);
                        mUpdateBtn.setVisibility(View.VISIBLE);
                    } else {
                        parentalSwitch.setType(SwitchType.OFF);
                    }

                } else {
                    parentalSwitch.setType(SwitchType.OFF);
                }

            } else {
                parentalSwitch.setType(SwitchType.OFF);
            }

        } else {
            parentalSwitch.setType(SwitchType.OFF);
        }

        //texts
        twitterBadge.getProviderName().setText(getResources().getText(R.string.twit));
        faceBadge.getProviderName().setText(getResources().getText(R.string.face));
        //images
        twitterBadge.getSocialLogo().setImageResource(R.drawable.twitter_badge);
        faceBadge.getSocialLogo().setImageResource(R.drawable.face_badge);

        //clicks
        twitterBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideSoftKeyboard(getActivity());
                if (twitterBadge.getType().equals(ProfileSocialBadge.BadgeType.NORMAL))
                    addConnection(getActivity(), getContext(), "twitter");
            }
        });
        faceBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideSoftKeyboard(getActivity());
                if (faceBadge.getType().equals(ProfileSocialBadge.BadgeType.NORMAL))
                    addConnection(getActivity(), getContext(), "facebook");
            }
        });
        // social_badge_desc is a format string whose single argument is filled with the provider's
        // display name.
        twitterBadge.getDescription().setText(String.format(getResources().getString(R.string.social_badge_desc), "Twitter"));
        faceBadge.getDescription().setText(String.format(getResources().getString(R.string.social_badge_desc), "Facebook"));

        // Both badges are reset to NORMAL here after the Gigya request has been sent; ACTIVE is
        // only ever set by the Gigya response listeners.
        faceBadge.setType(ProfileSocialBadge.BadgeType.NORMAL);
        twitterBadge.setType(ProfileSocialBadge.BadgeType.NORMAL);

        setOnCheckedChangeListeners();
        initPinEdittexts();

        // Drops a layout left by an earlier createView call so the frame holds exactly one copy.
        frame.removeAllViews();
        frame.addView(view);
        return frame;
    }

    @OnClick(R.id.main_profile_layout)
    public void onMainClick() {
        Util.hideSoftKeyboard(getActivity());
    }

    /**
     * Asks Gigya to link the given provider, with the activity hosting the provider's sign-in. On
     * success, the matching badge turns ACTIVE, the login service records the link, and Mixpanel
     * receives the refreshed cached profile. On failure only a log line is written and the badge
     * stays NORMAL, so the user can tap again.
     */
    private void addConnection(Activity activity, final Context context, final String provider) {
        GSObject params = new GSObject();
        params.put("provider", provider);

        GSAPI.getInstance().addConnection(activity, params, new GSResponseListener() {
            @Override
            public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                if (gsResponse.getErrorCode() == 0) {
                    L.d("addConnection success: " + gsResponse.getLog());
                    if (provider.equals("facebook")) {
                        faceBadge.setType(ProfileSocialBadge.BadgeType.ACTIVE);
                        Service.login.setFacebookConnected(true);

                    }
                    if (provider.equals("twitter")) {
                        twitterBadge.setType(ProfileSocialBadge.BadgeType.ACTIVE);
                        Service.login.setTwitterConnected(true);
                    }
                    MixpanelMan.getInstance().updateMixPanelUserData(context, Service.userprofile.getUserProfile(context));
                } else {
                    L.e("Got error on addConnection: " + gsResponse.getLog());
                }
            }
        }, context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Re-inflates and rebinds into the same frame so the layout for the new configuration is used.
     * This also resends the Gigya request and reattaches every listener.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        createView();
    }

    /**
     * With the switch OFF, this turns controls on. Boxes 1–4 must all be non-empty, otherwise a
     * pin_fail snackbar is shown, and each must equal its partner in 5–8, otherwise the PIN module
     * shows an error. Example: 1,2,3,4 confirmed as 1,2,3,4 enables controls and sends PIN "1234".
     * With the switch already ON, it opens the modify dialog instead.
     */
    @OnClick(R.id.update)
    public void onUpdateClick() {
        Util.hideSoftKeyboard(getActivity());
        // Clears any error shown by a previous attempt before checking again.
        mPinModule.reset();
        if (parentalSwitch.getType().equals(SwitchType.OFF)) {
            if (!pinBox1.getText().toString().equals("")
                    && !pinBox2.getText().toString().equals("")
                    && !pinBox3.getText().toString().equals("")
                    && !pinBox4.getText().toString().equals("")) {
                // Because boxes 1–4 are known to be non-empty here, the pairwise equality also
                // forces boxes 5–8 to be filled.
                if (pinBox1.getText().toString().equals(pinBox5.getText().toString())
                        && pinBox2.getText().toString().equals(pinBox6.getText().toString())
                        && pinBox3.getText().toString().equals(pinBox7.getText().toString())
                        && pinBox4.getText().toString().equals(pinBox8.getText().toString())) {
                    // The switch is set ON before updateParentalControls runs, because that method
                    // reads the switch to decide whether to send "true" or "false".
                    NBCUSessionManager.saveParentalControl(true);
                    parentalSwitch.setType(SwitchType.ON);
                    //animations for the progress modules and hiding the pin module
                    mPinModule.setVisibility(View.GONE);

                    mTvModule.setVisibility(View.VISIBLE);
                    mTvModule.setAlpha(0f);
                    // Each newly shown module fades in from transparent to opaque over 300 ms.
                    mTvModule.animate().alpha(1f).setDuration(300);

                    mMoviesModule.setVisibility(View.VISIBLE);
                    mMoviesModule.setAlpha(0f);
                    mMoviesModule.animate().alpha(1f).setDuration(300);

                    progressDivider.setVisibility(View.VISIBLE);
                    progressDivider.setAlpha(0f);
                    progressDivider.animate().alpha(1f).setDuration(300);

                    Util.showSnackbar(parentalSwitch, getResources().getString(R.string.pin_success));
                    // The PIN is built before the boxes are cleared below; the same string becomes
                    // the stored PIN.
                    String pin = pinBox1.getText().toString() + pinBox2.getText().toString() + pinBox3.getText().toString() + pinBox4.getText().toString();
                    updateParentalControls(pin);
                    pinBox1.setText(null);
                    pinBox2.setText(null);
                    pinBox3.setText(null);
                    pinBox4.setText(null);
                    pinBox5.setText(null);
                    pinBox6.setText(null);
                    pinBox7.setText(null);
                    pinBox8.setText(null);
                } else {
                    mPinModule.setError();
                }
            } else {
                Util.showSnackbar(mTvModule, getResources().getString(R.string.pin_fail));
            }
        } else {
            // popup pin code check
            modifyPinDialog.setVisibility(View.VISIBLE);
            modifyPinDialog.setAlpha(0f);
            modifyPinDialog.animate().alpha(1f).setDuration(300);
        }
    }

    @OnClick(R.id.closeresetpin)
    public void onCloseResetPinDialogClick() {
        Util.hideSoftKeyboard(getActivity());
        resetPinBg.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        resetPinDialog.setVisibility(View.GONE);
        cleanResetPinBoxes();
    }

    @OnClick(R.id.closemodifypin)
    public void onCloseModifyPinDialogClick() {
        Util.hideSoftKeyboard(getActivity());
        modifyPinBg.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        modifyPinDialog.setVisibility(View.GONE);
        cleanModifyPinBoxes();
    }

    @OnClick(R.id.resetpin)
    public void onResetPinBtnClick() {
        Util.hideSoftKeyboard(getActivity());
        String pin = resetPinBox1.getText().toString()
                + resetPinBox2.getText().toString()
                + resetPinBox3.getText().toString()
                + resetPinBox4.getText().toString();
        if (pin.equals(Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getParentalControlsPin())) {
            NBCUSessionManager.saveParentalControl(false);
            parentalSwitch.setType(SwitchType.OFF);
            UserResponse.ProfileEntity profileEntity = Service.userprofile.getUserProfile(getActivity());
            if (profileEntity != null) {
                if (profileEntity.getPublicDataMap() != null) {
                    if (profileEntity.getPublicDataMap().getIsParentalControls() != null) {
                        // The cached flag is only overwritten when it already exists; createView
                        // reads it the next time the view is built.
                        profileEntity.getPublicDataMap().setIsParentalControls("false");
                    }
                }
            }
            resetPinDialog.setVisibility(View.GONE);
            mTvModule.setVisibility(View.GONE);
            mMoviesModule.setVisibility(View.GONE);
            progressDivider.setVisibility(View.GONE);
            mUpdateBtn.setVisibility(View.GONE);
            resetPinBg.setBackgroundColor(getResources().getColor(R.color.dark_gray));
            // updateParentalControls now reads the switch as OFF, so it sends "false" together
            // with the PIN that was just verified.
            updateParentalControls(pin);
            cleanResetPinBoxes();
        } else {
            resetPinBg.setBackgroundColor(getResources().getColor(R.color.error_color));
            resetPinBox1.requestFocus();
        }
        cleanResetPinBoxes();
    }

    private void cleanResetPinBoxes() {
        resetPinBox1.setText(null);
        resetPinBox2.setText(null);
        resetPinBox3.setText(null);
        resetPinBox4.setText(null);
    }

    private void cleanModifyPinBoxes() {
        modifyPinBox1.setText(null);
        modifyPinBox2.setText(null);
        modifyPinBox3.setText(null);
        modifyPinBox4.setText(null);
    }

    @OnClick(R.id.modifypindialogbutton)
    public void onModifyPinBtnClick() {
        String pin = modifyPinBox1.getText().toString()
                + modifyPinBox2.getText().toString()
                + modifyPinBox3.getText().toString()
                + modifyPinBox4.getText().toString();
        if (pin.equals(Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getParentalControlsPin())) {
            modifyPinDialog.setVisibility(View.GONE);
            modifyPinBg.setBackgroundColor(getResources().getColor(R.color.dark_gray));
            updateParentalControls(pin);
            Util.showSnackbar(mTvModule, "Successfully saved");
        } else {
            modifyPinBg.setBackgroundColor(getResources().getColor(R.color.error_color));
            modifyPinBox1.requestFocus();
        }
        cleanModifyPinBoxes();
    }

    /**
     * Each module receives a rating array and a description array that line up by index. For
     * example, position 3 of the TV slider pairs "TV-PG" with prof_tv_pg, and position 2 of the
     * movie slider pairs "PG-13" with prof_pg_13.
     */
    private void initSeekBars() {
        // initializing seek bars
        String[] tvRatingsArray = {"TV-Y", "TV-Y7", "TV-G", "TV-PG", "TV-14", "TV-MA"};
        mTvModule.getTitle().setText("Shows & Clips");
        mTvModule.setTexts(tvRatingsArray
                , new String[]{getResources().getString(R.string.prof_tv_y)
                        , getResources().getString(R.string.prof_tv_y7)
                        , getResources().getString(R.string.prof_tv_g)
                        , getResources().getString(R.string.prof_tv_pg)
                        , getResources().getString(R.string.prof_tv_14)
                        , getResources().getString(R.string.prof_tv_ma)});
        // The listener is attached before setProgress, so moving to the stored position also fires
        // onProgressChanged and shows that rating's description when the position changes.
        mTvModule.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mTvModule.showDescription(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The stored TV limit is read from the "show" key written by updateParentalControls.
        mTvModule.getSeekBar().setProgress(mTvModule.getRatingPosition(tvRatingsArray, getRatingText("show")));

        String[] moviesRatingsArray = {"G", "PG", "PG-13", "R", "NC-17"};
        mMoviesModule.getTitle().setText("Movies");
        mMoviesModule.setTexts(moviesRatingsArray
                , new String[]{getResources().getString(R.string.prof_g)
                        , getResources().getString(R.string.prof_pg)
                        , getResources().getString(R.string.prof_pg_13)
                        , getResources().getString(R.string.prof_r)
                        , getResources().getString(R.string.prof_nc_17)});
        mMoviesModule.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mMoviesModule.showDescription(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The stored movie limit comes from the "movie" key of the same JSON string.
        mMoviesModule.getSeekBar().setProgress(mMoviesModule.getRatingPosition(moviesRatingsArray, getRatingText("movie")));

    }

    /**
     * The profile's parentalControls value is a JSON string with "show" and "movie" keys. Returns
     * null when that string is absent, cannot be parsed, or lacks the requested key, because
     * getString throws JSONException in the last two cases.
     */
    private String getRatingText(String name) {
        try {
            if (Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getParentalControls() != null) {
                JSONObject json = new JSONObject(Service.userprofile.getUserProfile(getContext()).getPublicDataMap().getParentalControls());
                return json.getString(name);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each CustomSwitch exposes separate on and off buttons. These listeners fire on any change of
     * their button's checked state and ignore isChecked. Autoplay changes only touch the cached
     * profile, and the server copy is written when the fragment is hidden.
     */
    private void setOnCheckedChangeListeners() {
        // setting check change listeners
        autoplaySwitch.getSwitchOn().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changePublicDataMap = true;
                autoplaySwitch.setType(SwitchType.ON);
                setAutoPlayInUserProfile("true");
            }
        });
        autoplaySwitch.getmSwitchOff().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Util.hideSoftKeyboard(getActivity());
                changePublicDataMap = true;
                autoplaySwitch.setType(SwitchType.OFF);
                setAutoPlayInUserProfile("false");
            }
        });

        // Choosing ON while the switch is OFF does not turn controls on yet. It reveals the PIN
        // entry module and update button, opens the keyboard on box 1, and scrolls to the bottom
        // 350 ms later, after the module has been made visible.
        parentalSwitch.getSwitchOn().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Util.hideSoftKeyboard(getActivity());
                changePublicDataMap = true;
                pinBox1.requestFocus();
                if (parentalSwitch.getType().equals(SwitchType.OFF)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(pinBox1, 0);
                    mPinModule.setVisibility(View.VISIBLE);
                    mPinModule.setAlpha(0f);
                    mPinModule.animate().alpha(1f).setDuration(300);
                    mUpdateBtn.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 350);
                }

            }
        });

        // Choosing OFF while the switch is ON only opens the reset dialog; the switch itself flips
        // to OFF in onResetPinBtnClick once the PIN matches.
        parentalSwitch.getmSwitchOff().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changePublicDataMap = true;
                if (parentalSwitch.getType().equals(SwitchType.ON)) {
                    // popup pin code check
                    resetPinDialog.setVisibility(View.VISIBLE);
                    resetPinDialog.setAlpha(0f);
                    resetPinDialog.animate().alpha(1f).setDuration(300);
                }
            }
        });
    }

    /**
     * Each group of four boxes is chained: every text watcher gets the box, the box after it and
     * the box before it, with the end boxes passing a neighbour or themselves where none exists.
     * Delete-key listeners on boxes 2–4 point back to the previous box. Boxes 5–8 form a separate
     * chain, so the confirmation entry stays apart from boxes 1–4.
     */
    private void initPinEdittexts() {
        // pin textwatchers
        pinBox1.addTextChangedListener(new PinNumberTextWatcher(pinBox1, pinBox2, pinBox2));
        pinBox2.addTextChangedListener(new PinNumberTextWatcher(pinBox2, pinBox3, pinBox1));
        pinBox3.addTextChangedListener(new PinNumberTextWatcher(pinBox3, pinBox4, pinBox2));
        pinBox4.addTextChangedListener(new PinNumberTextWatcher(pinBox4, pinBox4, pinBox3));
        pinBox2.setOnKeyListener(new PinNumberDeleteKeyListener(pinBox1));
        pinBox3.setOnKeyListener(new PinNumberDeleteKeyListener(pinBox2));
        pinBox4.setOnKeyListener(new PinNumberDeleteKeyListener(pinBox3));
        pinBox5.addTextChangedListener(new PinNumberTextWatcher(pinBox5, pinBox6, pinBox6));
        pinBox6.addTextChangedListener(new PinNumberTextWatcher(pinBox6, pinBox7, pinBox5));
        pinBox7.addTextChangedListener(new PinNumberTextWatcher(pinBox7, pinBox8, pinBox6));
        pinBox8.addTextChangedListener(new PinNumberTextWatcher(pinBox8, pinBox8, pinBox7));
        pinBox6.setOnKeyListener(new PinNumberDeleteKeyListener(pinBox5));
        pinBox7.setOnKeyListener(new PinNumberDeleteKeyListener(pinBox6));
        pinBox8.setOnKeyListener(new PinNumberDeleteKeyListener(pinBox7));
        //reset pin textwatchers
        resetPinBox1.addTextChangedListener(new PinNumberTextWatcher(resetPinBox1, resetPinBox2, resetPinBox2));
        resetPinBox2.addTextChangedListener(new PinNumberTextWatcher(resetPinBox2, resetPinBox3, resetPinBox1));
        resetPinBox3.addTextChangedListener(new PinNumberTextWatcher(resetPinBox3, resetPinBox4, resetPinBox2));
        resetPinBox4.addTextChangedListener(new PinNumberTextWatcher(resetPinBox4, resetPinBox4, resetPinBox3));
        resetPinBox2.setOnKeyListener(new PinNumberDeleteKeyListener(resetPinBox1));
        resetPinBox3.setOnKeyListener(new PinNumberDeleteKeyListener(resetPinBox2));
        resetPinBox4.setOnKeyListener(new PinNumberDeleteKeyListener(resetPinBox3));
        //modify pin textwatchers
        modifyPinBox1.addTextChangedListener(new PinNumberTextWatcher(modifyPinBox1, modifyPinBox2, modifyPinBox2));
        modifyPinBox2.addTextChangedListener(new PinNumberTextWatcher(modifyPinBox2, modifyPinBox3, modifyPinBox1));
        modifyPinBox3.addTextChangedListener(new PinNumberTextWatcher(modifyPinBox3, modifyPinBox4, modifyPinBox2));
        modifyPinBox4.addTextChangedListener(new PinNumberTextWatcher(modifyPinBox4, modifyPinBox4, modifyPinBox3));
        modifyPinBox2.setOnKeyListener(new PinNumberDeleteKeyListener(modifyPinBox1));
        modifyPinBox3.setOnKeyListener(new PinNumberDeleteKeyListener(modifyPinBox2));
        modifyPinBox4.setOnKeyListener(new PinNumberDeleteKeyListener(modifyPinBox3));
    }

    /**
     * Fills name and email and sets the autoplay switch from the cached profile. It is called from
     * createView and again each time the fragment is shown.
     */
    private void initUserData() {
        // initializing user data
        mUserName.setText(Service.userprofile.getUserProfile(getContext()).getUsername());
        mUserEmail.setText(Service.userprofile.getUserProfile(getContext()).getEmail());

        SwitchType type = getAutoPlayFromUserProfile() ? SwitchType.ON : SwitchType.OFF;
        autoplaySwitch.setType(type);
    }

    /**
     * Hides the keyboard when the finger lifts, and returns false so the touched view still
     * handles the event itself.
     */
    private View.OnTouchListener spinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Util.hideSoftKeyboard(ProfileFragment.this.getActivity());
            }
            return false;
        }
    };

    /**
     * The D-pad centre key hides the keyboard and is consumed by returning true; all other keys
     * return false and pass through.
     */
    private View.OnKeyListener spinnerOnKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean clickEvent = false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                Util.hideSoftKeyboard(ProfileFragment.this.getActivity());
                clickEvent = true;
            }
            return clickEvent;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Lets the fragment take part in the options menu so onPrepareOptionsMenu below is called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the activity's first menu item while this fragment's menu is prepared; getItem(0)
        // requires the menu to hold at least one item.
        menu.getItem(0).setVisible(false);
    }

    public void onEvent(AutoplayStateChanged autoPlayStateChanged) {

    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        L.e("profile hidden called");
        if (hidden) {
            // Values are copied into finals before the background task starts, so the reset of
            // changePublicDataMap below and any later switch changes do not alter what is saved.
            final boolean finalChangePublicDataMap = changePublicDataMap;
            final boolean autoPlayEnabled = autoplaySwitch.getType() == SwitchType.ON ? true : false;
            final String autoPlayValue = autoPlayEnabled ? "true" : "false";
            final Context context = getContext();

            EventBus.getDefault().post(new AutoplayStateChanged(autoPlayEnabled));

            // Empty strings and nulls go to updateUserProfile for the fields this screen does not
            // change; only the flag and autoplay value come from the snapshot.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    L.e("profile updating");
                    Service.userprofile.updateUserProfile(
                            context, "", "", finalChangePublicDataMap, autoPlayValue, null, null, null, null);
                }
            });
            MixpanelMan.getInstance().trackProfileEdit(
                    "", "",
                    autoPlayEnabled ? "ON" : "OFF",
                    parentalSwitch.getType() == SwitchType.ON ? "ON" : "OFF");
            changePublicDataMap = false;
        } else {
            initUserData();
        }
    }

    /**
     * Builds a JSON object with "show" and "movie" ratings taken from the current slider
     * positions; getRatingText later reads it back by the same keys. The parental flag is read
     * from the switch at call time, so callers set the switch first. The profile update runs on
     * AsyncTask's executor with the given PIN, and MainActivity.removeFragments is called
     * afterwards on the UI thread.
     */
    private void updateParentalControls(final String pin) {
        final String isParentalControls = parentalSwitch.getType() == SwitchType.ON ? "true" : "false";
        final JSONObject parentalControlJson = new JSONObject();
        try {
            parentalControlJson.put("show", mTvModule.getRating(mTvModule.getSeekBar().getProgress()));
            parentalControlJson.put("movie", mMoviesModule.getRating(mMoviesModule.getSeekBar().getProgress()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The context is captured on the calling thread; the background task uses it even if the
        // fragment detaches in the meantime.
        final Context context = getContext();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                L.e("parental control updating");
                Service.userprofile.updateUserProfile(
                        context, null, null, true, null, isParentalControls, parentalControlJson.toString(), null, pin);
                // The activity is checked once after the update returns and again inside the
                // posted runnable, because the fragment can detach in between and getActivity
                // would then return null.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).removeFragments();
                        }
                    }
                });
            }
        });
    }

    /**
     * Autoplay counts as on only when the cached profile's autoplay string equals "true", ignoring
     * case. The profile, its public map and that string must all be non-null here.
     */
    private boolean getAutoPlayFromUserProfile() {
        return Service.userprofile.getUserProfile(getActivity()).getPublicDataMap().getAutoPlay()
                .equalsIgnoreCase("true");
    }

    private void setAutoPlayInUserProfile(String value) {
        // A null or empty value leaves the cached setting unchanged; only the in-memory profile is
        // changed here.
        if (value != null && !value.isEmpty())
            Service.userprofile.getUserProfile(getActivity()).getPublicDataMap().setAutoPlay(value);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields through the binder's unbind once the fragment is destroyed.
        ButterKnife.unbind(this);
    }

}
