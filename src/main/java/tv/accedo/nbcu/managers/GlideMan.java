/*
 * Loads SVG images from URIs into ImageViews through Glide, and clears Glide's caches. getGlide
 * assembles a request pipeline that streams the URI, decodes the stream to an SVG and transcodes
 * it to a PictureDrawable. The pipeline also attaches a loading placeholder, a fade-in and a
 * listener. loadSvgImageFromNet adds source disk caching to that pipeline and starts the load.
 * clearCache drops Glide's in-memory cache and deletes the files in Glide's photo cache directory.
 */
package tv.accedo.nbcu.managers;

import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;

import hu.sydator.commons.logging.L;

import java.io.File;
import java.io.InputStream;

import tv.accedo.nbcu.MainApplication;
import tv.accedo.nbcu.R;
import tv.accedo.nbcu.util.svg.SvgDecoder;
import tv.accedo.nbcu.util.svg.SvgDrawableTranscoder;
import tv.accedo.nbcu.util.svg.SvgSoftwareLayerSetter;

public class GlideMan {

	private static GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;

	static GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> glide = null;

	private static GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> getGlide() {
		if (null == glide) {
			// The cache decoder wraps the same SvgDecoder, so SVGs read back from the disk cache
			// decode the same way as fresh downloads.
			requestBuilder = Glide
					.with(MainApplication.getContext())
					.using(Glide.
							buildStreamModelLoader(Uri.class, MainApplication.getContext()), InputStream.class)
					.from(Uri.class)
					.as(SVG.class)
					.transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
					.sourceEncoder(new StreamEncoder())
					.cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
					.decoder(new SvgDecoder())
					.placeholder(R.drawable.image_loading)
					.animate(android.R.anim.fade_in)
					.listener(new SvgSoftwareLayerSetter<Uri>());
		}

		return requestBuilder;
	}

	/**
	 * Loads an SVG file from network and push the result into the ImageView
	 */
	public static void loadSvgImageFromNet(String url, ImageView iv){
		Uri uri = Uri.parse(url);

		// SOURCE caches the raw downloaded stream, which the cache decoder set in getGlide turns
		// back into an SVG on later loads.
		getGlide()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.load(uri)
				.into(iv);
	}
	
	/**
	 * Clear Glide cache
	 */
	public void clearCache(View view) {
		L.w("clearing cache");
		Glide.get(MainApplication.getContext()).clearMemory();
        File cacheDir = Glide.getPhotoCacheDir(MainApplication.getContext());
        if(cacheDir.isDirectory()){
            // Only direct children are deleted; a failed delete is logged and the loop moves on to
            // the next file.
            for(File child : cacheDir.listFiles()){
                if(!child.delete()) {
					L.w("cannot delete: " + child);
				}
            }
        }
	}
}
