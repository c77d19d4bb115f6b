// Stand-in for GeckoLib's GeoModel: where an animatable's geometry, texture and animations are found.
package software.bernie.geckolib.model;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    private BakedGeoModel current;

    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        if (current == null) current = new BakedGeoModel(List.of());
        return current;
    }
    public Optional<GeoBone> getBone(String name) { return current == null ? Optional.empty() : current.getBone(name); }
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) { }
}
