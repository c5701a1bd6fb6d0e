/*
 * Shows a social provider's logo, name, description and connection status, with two looks chosen
 * by setType. ACTIVE puts a bordered drawable behind the badge, shows the check image and labels
 * it connected in blue. NORMAL uses a flat background colour, hides the check and labels it
 * connect. The getters expose the logo, name and description views for callers to fill in.
 */
package tv.accedo.nbcu.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.accedo.nbcu.R;

public class ProfileSocialBadge extends RelativeLayout {

	public enum BadgeType {
		ACTIVE, NORMAL;
	}

	public ProfileSocialBadge(Context context) {
		super(context);
		init();
	}

	public ProfileSocialBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProfileSocialBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Layout initialisation
	 */
	private void init() {
		inflate(getContext(), R.layout.profile_social_badge, this );
		background = (RelativeLayout) findViewById(R.id.badge_bg);
		providerLogo = (ImageView) findViewById(R.id.social_provider_logo);
		checked = (ImageView) findViewById(R.id.check_image);
		providerName = (TextView) findViewById(R.id.social_provider_name);
		connected = (AutoResizeTextView) findViewById(R.id.is_connected);
		descriptoin = (AutoResizeTextView) findViewById(R.id.social_badge_description);
		// This runs after the lookups because setType changes the background, the check image and
		// the status label. Each badge starts in the NORMAL look until setType is called again.
		setType(BadgeType.NORMAL);
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public ImageView getSocialLogo() {
		return providerLogo;
	}
	
	public TextView getProviderName() {
		return providerName;
	}
	
	public TextView getDescription() {
		return descriptoin;
	}
	
	public BadgeType getType() {
		return bt;
	}
	
	public void setType(BadgeType bt) {
		this.bt = bt;
		if(bt.equals(BadgeType.ACTIVE)) {
			background.setBackgroundResource(R.drawable.social_badge_border_active);
			checked.setVisibility(View.VISIBLE);
			connected.setText(getResources().getText(R.string.connected));
			connected.setTextColor(getResources().getColor(R.color.blue_label));
		} else if(bt.equals(BadgeType.NORMAL)) {
			// A solid colour replaces the ACTIVE border drawable, so switching back and forth
			// leaves no old border behind.
			background.setBackgroundColor(getResources().getColor(R.color.social_badge_bg));
			checked.setVisibility(View.GONE);
			connected.setText(getResources().getText(R.string.connect));
			connected.setTextColor(getResources().getColor(R.color.social_badge_border));
		}
	}
	
	private RelativeLayout background;
	private ImageView providerLogo, checked;
	private AutoResizeTextView connected, descriptoin;
	private TextView providerName;
	/**
	 * This is NORMAL before init runs, and init then sets the same value again.
	 */
	private BadgeType bt = BadgeType.NORMAL;
	
}
