// Stand-in for GeckoLib's AnimationState: what a controller's state handler sees and sets.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Holds only its controller; GeckoLib's also carries movement and tick.
 */
public class AnimationState<T extends GeoAnimatable> {
    private AnimationController<T> controller;

    @SuppressWarnings("unchecked")
    void setController(AnimationController<?> controller) { this.controller = (AnimationController<T>) controller; }
    public AnimationController<T> getController() { return controller; }
    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
