/*
 * onBoundsChange scales and centres the bitmap shader's local matrix for the new bounds and keeps
 * the bounds as the oval; draw then fills that oval with the shader, so only the bitmap pixels
 * inside it show.
 */
package tv.accedo.nbcu.customviews;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cropped to a circle (an oval when the bounds are not square), as the profile
 * photo is shown. The bitmap is scaled to cover the bounds and centred.
 */
public class RoundImage extends Drawable {

	private final Bitmap bitmap;
	private final Paint paint;
	private final RectF ovalRect = new RectF();

	public RoundImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// CLAMP repeats the edge pixels past the bitmap, but the cover scaling keeps the oval
		// inside the scaled bitmap.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		ovalRect.set(bounds);
		// The larger ratio makes the image cover both sides; e.g. bounds 100x100 and bitmap
		// 200x100 give scale max(0.5, 1.0) = 1.0, x offset (100 - 200) / 2 = -50 and y offset 0,
		// so the middle 100 columns show.
		float scale = Math.max(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f,
				bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f);
		paint.getShader().setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawOval(ovalRect, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the oval are left undrawn.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}
}
