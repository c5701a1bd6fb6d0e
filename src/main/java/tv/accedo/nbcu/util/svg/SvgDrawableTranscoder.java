/*
 * Records a parsed SVG into a Picture and wraps it in a PictureDrawable for an ImageView; it works
 * on the SVG that SvgDecoder produced from the stream.
 */
package tv.accedo.nbcu.util.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * Turns a parsed SVG into a PictureDrawable that an ImageView can show.
 */
public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode) {
        // Rendering happens once here; the drawable replays the recorded picture each time it is
        // drawn.
        Picture picture = toTranscode.get().renderToPicture();
        return new SimpleResource<PictureDrawable>(new PictureDrawable(picture));
    }

    @Override
    public String getId() {
        return "";
    }
}
