// Stand-in for GeckoLib's GeoEntity: an animated entity.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable { }
