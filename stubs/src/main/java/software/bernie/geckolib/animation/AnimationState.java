// Stand-in for GeckoLib's AnimationState: what a controller's state handler sees and sets.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    private final AnimationController<?> controller;

    public AnimationState(AnimationController<?> controller) { this.controller = controller; }
    @SuppressWarnings("unchecked")
    public AnimationController<T> getController() { return (AnimationController<T>) controller; }
    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
