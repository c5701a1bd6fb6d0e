/*
 * Picks image URLs out of a Media object by checking several thumbnail fields in a fixed order of
 * preference. getMediaImageUrl returns the first usable default or image thumbnail.
 * getThumbImageUrl looks for a thumbnail tagged with a requested asset type and falls back to the
 * first entry of the collection it chose.
 */
package tv.accedo.nbcu.util;

import java.util.List;
import java.util.Map;

import tv.accedo.nbcu.domain.theplatform.Media;

public class ImageUtil {
    public static final String MOVIES_THUMB = "film-thumb";
    public static final String SERIES_THUMB = "series-thumb";
	
    /**
     * Order: a non-empty default thumbnail URL; else the first media thumbnail, if its content
     * type is "image" in any case and its URL is not null; else the first availability entry's
     * non-empty default thumbnail; otherwise null. Only the first element of each list is checked.
     */
    public static String getMediaImageUrl(Media media) {
    	String imageUrl = null;
    	
    	if (media.getPlmediaDefaultThumbnailUrl()!=null && !media.getPlmediaDefaultThumbnailUrl().isEmpty()){
    		imageUrl = media.getPlmediaDefaultThumbnailUrl();
    	}else if (media.getMediaThumbnails()!=null && 
    			!media.getMediaThumbnails().isEmpty() &&
    			"image".equalsIgnoreCase(media.getMediaThumbnails().get(0).getContentType()) &&
    				media.getMediaThumbnails().get(0).getUrl()!=null){
    		imageUrl = media.getMediaThumbnails().get(0).getUrl();
    	}else if (media.getPlprogramavailability$media()!=null &&
    			media.getPlprogramavailability$media().size()>0 &&
    			media.getPlprogramavailability$media().get(0).getPlprogramavailability$defaultThumbnailUrl()!=null &&
    			!media.getPlprogramavailability$media().get(0).getPlprogramavailability$defaultThumbnailUrl().isEmpty()){
    		imageUrl = media.getPlprogramavailability$media().get(0).getPlprogramavailability$defaultThumbnailUrl();
    	}
    	return imageUrl;
    }

    /**
     * Program thumbnails are used whenever that map has entries, even if none match, and media
     * thumbnails are checked only otherwise. Returns an empty string when both are null or empty.
     */
    public static String getThumbImageUrl(Media serie, String thumbnailKey) {

    	String serieThumbnail = "";
    	Map<String,Media.Plprogram$thumbnails.SerieThumbnail> paThumbnails = serie.getPlprogram$thumbnails();
    	List<Media.MediaThumbnail> mediaThumbnails = serie.getMediaThumbnails();

    	// if media has series information
    	if (paThumbnails !=null && paThumbnails.size()>0){

	    	// get the url from plprogram$thumbnails
        	for (Map.Entry<String, Media.Plprogram$thumbnails.SerieThumbnail> entry : paThumbnails.entrySet())
        	{
        		// Stops after the first match that gave a non-empty URL; a match whose URL is null
        		// or empty lets the search continue.
        		if (serieThumbnail != null && !serieThumbnail.isEmpty()) break;

        		if (entry.getValue() !=null && entry.getValue().getPlprogram$assetTypes()!=null){
	        		// Compared with equalsIgnoreCase, so "Film-Thumb" matches "film-thumb".
	        		for(String key: entry.getValue().getPlprogram$assetTypes()){
	        			if (key.equalsIgnoreCase(thumbnailKey)){
	        				serieThumbnail = entry.getValue().getPlprogram$url();
	        				break;
	        			}
	        		}
        		}
        	}
    		// Which entry comes first depends on the iteration order of the Map that Media
    		// returns.
    		if ((serieThumbnail == null || serieThumbnail.isEmpty()) && 
    				paThumbnails !=null && paThumbnails.size()>0){
    			// fall back to the first url
    			serieThumbnail = paThumbnails.entrySet().iterator().next().getValue().getPlprogram$url(); 
    		}	
    		
    	}else if (mediaThumbnails !=null && mediaThumbnails.size()>0){ // else look in media thumbnails
    		
	    	// get the url from mediaThumbnails
	    	for(Media.MediaThumbnail mediaThumbnail : mediaThumbnails){
	    		if (serieThumbnail != null && !serieThumbnail.isEmpty()) break;

	    		if (mediaThumbnail !=null && mediaThumbnail.getPlfile$assetTypes()!=null){
		    		for(String key: mediaThumbnail.getPlfile$assetTypes()){
		    			if (key.equalsIgnoreCase(thumbnailKey)){
		    				serieThumbnail = mediaThumbnail.getUrl();
		    				break;
		    			}
		    		}
	    		}
	    	}
			if ((serieThumbnail == null || serieThumbnail.isEmpty()) && 
					mediaThumbnails !=null && mediaThumbnails.size()>0){
				// fall back to the first url
				serieThumbnail = mediaThumbnails.get(0).getUrl(); 
			}
    	}
    	
    	return serieThumbnail;
    }
}
