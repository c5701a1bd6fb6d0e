/*
 * A page module carries a title, a template type, a collection id, a see-all action and a list of
 * items. The string constants name the known template types and collection ids it is compared
 * against. StyleType maps style codes to enum values. Parcelling carries only the five strings, in
 * constructor order.
 */
package tv.accedo.nbcu.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Module implements Parcelable {
	public static final String TYPE_CAROUSEL = "carousel";
	public static final String TYPE_FEATURED = "featured";
	public static final String TYPE_GRID = "grid";
	public static final String TYPE_HERO = "hero";
	public static final String TYPE_VIEWPAGER = "viewpager";
	public static final String TYPE_VIEWPAGER_GRID = "viewpagergrid";
	public static final String TYPE_VIDEO_VIEW = "videoview";
	public static final String TYPE_COMING_SOON = "coming-soon";
	public static final String TYPE_CATEGORY_VIEW = "categoryview";
	public static final String TYPE_FRONT_PORCH = "front_porch";
	public static final String TYPE_MY_PLAYLIST = "my_playlist";
	public static final String TYPE_RAMP = "just_for_you";

	public static final String COLLECTION_ID_PLAYLIST = "playlist";
	public static final String COLLECTION_ID_RAMP_RECOMMENDATION = "just-for-you";
	public static final String COLLECTION_ID_MEDIA = "all-media";

	public enum StyleType {
		DEFAULT("default"), MY_PLAYLIST("my_playlist"), NO_BUTTONS("no_buttons"), NO_CLICK_NO_BUTTONS("no_click_no_buttons");

		/**
		 * This map is filled in the static block. It runs after the enum constants exist, so every
		 * code is registered.
		 */
		private static final Map<String, StyleType> styleMap = new HashMap<>();
		private String code = "";

		static {
			for (StyleType s : EnumSet.allOf(StyleType.class))
				styleMap.put(s.getCode(), s);
		}

		StyleType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Returns null for a code that is not one of the four known codes, including null.
		 */
		public static StyleType get(String val) {
			return styleMap.get(val);
		}
	}

	private String title, template, collectionId, seeAllActionType, seeAllActionValue;
	/**
	 * The element type is left open because different templates hold different item types. The
	 * constructor leaves this null until setItems is called.
	 */
	private List<?> items;

	public Module(String title, String template, String collectionId, String seeAllActionType, String seeAllActionValue) {
		this.title = title;
		this.template = template;
		this.collectionId = collectionId;
		this.seeAllActionType = seeAllActionType;
		this.seeAllActionValue = seeAllActionValue;
	}

	public String getTitle() {
		return title;
	}

	public String getTemplate() {
		return template;
	}

	public List<?> getItems() {
		return items;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public String getSeeAllActionType() {
		return seeAllActionType;
	}

	public String getSeeAllActionValue() {
		return seeAllActionValue;
	}

	/**
	 * Returns this, so a module can be built and filled in one expression.
	 */
	public Module setItems(List<?> items) {
		this.items = items;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel. Items are not written, so
		// a module read back from a parcel has null items.
		dest.writeString(title);
		dest.writeString(template);
		dest.writeString(collectionId);
		dest.writeString(seeAllActionType);
		dest.writeString(seeAllActionValue);
	}

	public static final Parcelable.Creator<Module> CREATOR = new Parcelable.Creator<Module>() {

		@Override
		public Module createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the five reads match the constructor's
			// parameter order.
			Module module = new Module(source.readString(), source.readString(), source.readString(), source.readString(), source.readString());
			return module;
		}

		@Override
		public Module[] newArray(int size) {
			return new Module[size];
		}
	};
}
