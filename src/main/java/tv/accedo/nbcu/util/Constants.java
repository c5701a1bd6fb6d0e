/*
 * Holds shared constants: a byte size, service keys, an image URL format and action type strings.
 */
package tv.accedo.nbcu.util;

public class Constants {
	/**
	 * Computed as int 1024 * 1024 = 1,048,576, then widened to long.
	 */
	public static final long MEGA_BYTE = 1024 * 1024; // 1MB

	public static final String GIGYA_SECRET_KEY ="YOUR_GIGYA_SECRET_KEY";
	public static final String MPXLicense = "YOUR_MPX_LICENSE";

    /**
     * Takes three %s arguments, filled in order by String.format.
     */
    public static final String IMAGE_URL_TEMPLATE = "https://s3-us-west-2.amazonaws.com/hlimages/release/%s/%s_%s.jpg";
    
    public static final String ACTION_TYPE_SHOWPAGE = "appgrid-show-page";
    public static final String ACTION_TYPE_LANDING_PAGE = "appgrid-landing-page";
    public static final String ACTON_TYPE_IDEA_PAGE = "appgrid-idea-page";
}
