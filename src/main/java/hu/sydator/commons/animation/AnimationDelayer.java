package hu.sydator.commons.animation;

/**
 * The animation delayer is useful when you start animators from a list view.
 * Animators should not start right away when the new list items arrived, becase
 * we have only ~16ms to finish all the initialization. We use this delayer class
 * to introduce short delays between the animator starts.
 * 
 *
 */
public class AnimationDelayer {
	private long nextAnimationNotBefore = 0;
	private long delayBetweenAnimations = 100;
	
	public AnimationDelayer(long delayBetweenAnimations) {
		this.delayBetweenAnimations = delayBetweenAnimations;
	}
	
	/**
	 * Returns with a delay suggestion for the next animation, and reserve the
	 * suggested timeslot for it with the delayBetweenAnimations. 
	 * @return
	 * 		Start delay (in millisec) for the next animation.
	 */
	public long getStartDelay() {
		long now = System.currentTimeMillis();
		// Each call reserves a slot one gap after the previous one. With a gap of 100, a call at
		// 1000 returns 0, and a call at 1020 returns 80, which reserves up to 1200.
		long startDelay = Math.max(0, nextAnimationNotBefore - now);
		nextAnimationNotBefore = now + startDelay + delayBetweenAnimations;
		
		return startDelay;
	}
}
