// Stand-in for GeckoLib's GeoBone: a named bone with its pivot, cubes, children and pose.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;

public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final float pivotX, pivotY, pivotZ;
    private final List<GeoCube> cubes = new ArrayList<>();
    private final List<GeoBone> children = new ArrayList<>();
    private final Vector3d worldPosition = new Vector3d();
    private boolean hidden, trackingMatrices;

    public GeoBone(GeoBone parent, String name, float pivotX, float pivotY, float pivotZ) {
        this.parent = parent; this.name = name; this.pivotX = pivotX; this.pivotY = pivotY; this.pivotZ = pivotZ;
    }
    public GeoBone getParent() { return parent; }
    public String getName() { return name; }
    public float getPivotX() { return pivotX; }
    public float getPivotY() { return pivotY; }
    public float getPivotZ() { return pivotZ; }
    public List<GeoCube> getCubes() { return cubes; }
    public List<GeoBone> getChildBones() { return children; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public boolean isTrackingMatrices() { return trackingMatrices; }
    public void setTrackingMatrices(boolean tracking) { trackingMatrices = tracking; }
    public Vector3d getWorldPosition() { return worldPosition; }
}
