package tv.accedo.nbcu.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.accedo.nbcu.R;

/**
 * This class is the container for a media cell.
 * It is used to hold the thumbnail, the media icons and a tag image.
 * @see {@link R.layout#media_framelayout}
 */
public class MediaFrameLayout extends FrameLayout {

	private ImageView heartIcon, playlistIcon, playIcon, tagImage;
	private ForegroundImageView thumbnail;
	private ICON_TAGS mIconTag;

	public MediaFrameLayout(Context context) {
		super(context);
		init();
	}

	public MediaFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MediaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Layout initialisation
	 */
	private void init() {
		inflate(getContext(), R.layout.media_framelayout, this );
		thumbnail = (ForegroundImageView) findViewById(R.id.thumbnail);
		heartIcon = (ImageView) findViewById(R.id.icon_heart);
		playlistIcon = (ImageView) findViewById(R.id.icon_playlist);
		playIcon = (ImageView) findViewById(R.id.icon_play);
		tagImage = (ImageView) findViewById(R.id.tag);
		// Starting from NONE (priority 0) means the first non-NONE tag always outranks it and is
		// applied.
		mIconTag = ICON_TAGS.NONE;
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Hide Heart, Play and Playlist icons
	 */
	public void hideMediaButtons() {
		heartIcon.setVisibility(GONE);
		playlistIcon.setVisibility(GONE);
		playIcon.setVisibility(GONE);
	}

	/**
	 * Get the thumbnail ImageView
	 * @return thumbnail
	 */
	public ImageView getThumbnail() {
		return thumbnail;
	}

	public ImageView getTagImage() {
		return tagImage;
	}
	
	public ImageView getHeartIcon() {
		return heartIcon;
	}

	public ImageView getPlaylistIcon() {
		return playlistIcon;
	}

	public ImageView getPlayIcon() {
		return playIcon;
	}
	
	/**
	 * Shows the tag if it outranks the current one, or clears it for NONE.
	 * @return false if the tag was not applied
	 */
	public boolean setIconTag(ICON_TAGS newTag) {
		boolean result = true;
		tagImage.setVisibility(VISIBLE);
		// Only a strictly higher priority replaces the current tag. With EXPIRES_SOON (9) shown,
		// SUBSCRIBE (10) applies, while COMING_SOON (8) or EXPIRES_SOON again returns false.
		if(mIconTag.getPriority()<newTag.getPriority()) {
			mIconTag = newTag;
			switch (newTag) {
			case SUBSCRIBE: tagImage.setImageResource(R.drawable.tag_subscribe);break;
			case EXPIRES_SOON: tagImage.setImageResource(R.drawable.tag_expiring);break;
			case COMING_SOON: tagImage.setImageResource(R.drawable.tag_coming_soon);break;
			default: tagImage.setVisibility(GONE); mIconTag = ICON_TAGS.NONE; break;
			}
		} else if(newTag.equals(ICON_TAGS.NONE)) {
			tagImage.setVisibility(GONE); 
			mIconTag = ICON_TAGS.NONE;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Priority decides which tag a cell keeps when several apply. The higher number wins and NONE
	 * is the lowest.
	 */
	public enum ICON_TAGS {
		SUBSCRIBE (10),
		EXPIRES_SOON (9),
		COMING_SOON (8),
		NONE(0);
		
		private int priority;
		
		ICON_TAGS(int priority) {
			this.priority = priority;
		}
		
		public int getPriority(){
			return priority;
		}
	}

}
