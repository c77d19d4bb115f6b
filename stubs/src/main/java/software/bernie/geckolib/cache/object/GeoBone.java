// Stand-in for GeckoLib's GeoBone: a named bone with its pivot, cubes, children and pose (a rotation about the pivot).
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;

public class GeoBone {
    private final String name;
    private final float pivotX, pivotY, pivotZ;
    private final List<GeoCube> cubes = new ArrayList<>();
    private final List<GeoBone> children = new ArrayList<>();
    private final Vector3d worldPosition = new Vector3d();
    private float rotX, rotY, rotZ;
    private boolean hidden, trackingMatrices;

    public GeoBone(String name, float pivotX, float pivotY, float pivotZ) {
        this.name = name; this.pivotX = pivotX; this.pivotY = pivotY; this.pivotZ = pivotZ;
    }
    public String getName() { return name; }
    public float getPivotX() { return pivotX; }
    public float getPivotY() { return pivotY; }
    public float getPivotZ() { return pivotZ; }
    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public void setRotation(float x, float y, float z) { rotX = x; rotY = y; rotZ = z; }
    public List<GeoCube> getCubes() { return cubes; }
    public List<GeoBone> getChildBones() { return children; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public boolean isTrackingMatrices() { return trackingMatrices; }
    public void setTrackingMatrices(boolean tracking) { trackingMatrices = tracking; }
    /**
     * Nothing here sets this vector; GeckoLib computes it from the bone's tracked world-space
     * matrix.
     */
    public Vector3d getWorldPosition() { return worldPosition; }
}
