// Stand-in for Minecraft's ServerAdvancementManager: advancements loaded from data/<ns>/advancement/.
package net.minecraft.server;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager(ResourceManager data) {
        for (ResourceLocation file : data.listResources("advancement", ".json"))
            try (Reader reader = new InputStreamReader(data.open(file))) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                        file.getPath().substring("advancement/".length(), file.getPath().length() - 5));
                // Only the names under criteria are kept, unlike Minecraft, which also reads
                // requirements, parent, display and rewards.
                Set<String> criteria = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("criteria").keySet();
                advancements.put(id, new AdvancementHolder(id, criteria));
            } catch (IOException e) {
                throw new IllegalStateException("Unable to load advancement " + file, e);
            }
    }
    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
