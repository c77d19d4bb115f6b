// Stand-in for GeckoLib's AnimationController: runs its state handler and times the animation it asks for.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final AnimationStateHandler<T> handler;
    private RawAnimation current;
    private boolean restart;
    private double started;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) { this.handler = handler; }
    /** Plays the animation; it starts over unless it is the one already playing. */
    public void setAnimation(RawAnimation animation) {
        if (current == null || !current.getAnimationStages().equals(animation.getAnimationStages())) restart = true;
        current = animation;
    }
    public RawAnimation getCurrentRawAnimation() { return current; }
    public void forceAnimationReset() { current = null; }
    /** Runs the state handler; returns the seconds its animation has played at this tick, or -1 when none plays. */
    public double process(AnimationState<T> state, double tick) {
        state.setController(this);
        if (handler.handle(state) == PlayState.STOP || current == null) return -1;
        if (restart) {
            started = tick;
            restart = false;
        }
        return (tick - started) / 20;
    }

    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
