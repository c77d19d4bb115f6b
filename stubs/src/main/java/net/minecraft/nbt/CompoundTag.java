// Stand-in for Minecraft's CompoundTag: named values, stored as JSON text on disk.
package net.minecraft.nbt;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps Java values in a map and saves them as JSON text, not Minecraft's binary NBT; after
 * fromJson every number comes back as a Double, so ints and doubles are no longer told apart.
 */
public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void put(String key, CompoundTag value) { values.put(key, value); }
    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }
    public boolean contains(String key) { return values.containsKey(key); }
    public boolean hasUUID(String key) { return values.get(key) instanceof int[] ints && ints.length == 4; }
    public void remove(String key) { values.remove(key); }
    public Set<String> getAllKeys() { return values.keySet(); }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public double getDouble(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0; }
    public float getFloat(String key) { return (float) getDouble(key); }
    /**
     * A boolean is its own value here, so getInt on it gives 0, while Minecraft stores booleans as
     * byte tags that getInt reads as 1 or 0.
     */
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public UUID getUUID(String key) {
        int[] i = (int[]) values.get(key);
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }

    public String toJson() { return new Gson().toJson(json()); }
    private JsonObject json() {
        JsonObject out = new JsonObject();
        values.forEach((key, value) -> out.add(key, value instanceof CompoundTag c ? c.json() : new Gson().toJsonTree(value)));
        return out;
    }
    public static CompoundTag fromJson(String text) { return fromJson(JsonParser.parseString(text).getAsJsonObject()); }
    private static CompoundTag fromJson(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            tag.values.put(e.getKey(), v.isJsonObject() ? fromJson(v.getAsJsonObject()) : v.isJsonArray() ? new Gson().fromJson(v, int[].class)
                    : v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean() : v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsDouble() : v.getAsString());
        }
        return tag;
    }
}
