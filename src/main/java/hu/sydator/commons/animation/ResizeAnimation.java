package hu.sydator.commons.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Linear height and width animation
 * 
 *
 */
public class ResizeAnimation extends Animation {
    private View view;
    
    private int fromX;
    private int toX;
    
    private int fromY;
    private int toY;
    
    private InterpolationListener interpolationListener;

    /**
     * If this property is set, an interpolation method will be called with the interporated value.
     * @param interpolationListener
     * @return
     */
    public ResizeAnimation setInterpolationListener(
			InterpolationListener interpolationListener) {
		this.interpolationListener = interpolationListener;
		return this;
	}

	/**
     * Set the horizontal resize from and to value.
     * @param fromX
     * @param toX
     * @return
     */
    public ResizeAnimation setHorizontalResize(int fromX, int toX) {
    	this.fromX = fromX;
    	this.toX = toX;
    	return this;
    }
    
    /**
     * Set the vertical resize from and to value.
     * @param fromY
     * @param toY
     * @return
     */
    public ResizeAnimation setVerticalResize(int fromY, int toY) {
    	this.fromY = fromY;
    	this.toY = toY;
    	return this;
    }
    
    /**
     * Starts and ends at the view's current size, so an axis left unset does not change. Sizes
     * read before the view's first layout are 0.
     */
    public ResizeAnimation(View view) {
    	this.view = view;
        this.fromX = view.getWidth();
        this.fromY = view.getHeight();
        
        this.toX = view.getWidth();
        this.toY = view.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear on each axis and truncated to int. With fromX 100, toX 200 and time 0.5, the
        // width is 150.
        view.getLayoutParams().width = (int) (fromX + (toX - fromX) * interpolatedTime);
        view.getLayoutParams().height = (int) (fromY + (toY - fromY) * interpolatedTime);
        // Setting the layout params alone does not re-measure the view. Without this call the size
        // change would not show until some other layout pass.
        view.requestLayout();
        
        if (interpolationListener != null) {
        	// The listener gets the truncated ints just written, not the exact interpolated sizes.
        	interpolationListener.interpolation(interpolatedTime, view.getLayoutParams().width, view.getLayoutParams().height);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // The animation changes the view's layout size, not just its drawing, so it reports that
        // bounds change.
        return true;
    }
    
    /**
     * Interpolation listener
     * 
     *
     */
    public interface InterpolationListener {
    	
    	/**
    	 * This method will be called by the resize animation with the current interpolation.
    	 * @param interpolation Interpolated value between 0 and 1.
    	 * @param currentWidth Interpolated width
    	 * @param currentHeight Interpolated height
    	 */
    	void interpolation(float interpolation, int currentWidth, int currentHeight);
    }
}
