// Stand-in for GeckoLib's RawAnimation: a queue of named animations and how each plays.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    public static RawAnimation begin() { return new RawAnimation(); }
    public RawAnimation thenLoop(String name) { stages.add(new Stage(name, "loop")); return this; }
    public RawAnimation thenPlayAndHold(String name) { stages.add(new Stage(name, "hold_on_last_frame")); return this; }
    public List<Stage> getAnimationStages() { return stages; }

    public record Stage(String animationName, String loopType) { }
}
