// Stand-in for Minecraft's MinecraftServer: the levels, players, commands and advancements, ticked on one thread; saves to its world folder.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class MinecraftServer {
    private final Path world;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements;
    private volatile boolean running = true;

    /** Creates the overworld, the End and each data-pack dimension, then loads what the world folder holds: blocks before entities. */
    public MinecraftServer(Path world) throws IOException {
        this.world = world;
        ResourceManager data = new ResourceManager("data");
        advancements = new ServerAdvancementManager(data);
        playerList = new PlayerList(this, world.resolve("playerdata"));
        // Only the overworld and the End are built in here, while Minecraft also creates the
        // Nether.
        addLevel(Level.OVERWORLD, Blocks.STONE.defaultBlockState());
        addLevel(Level.END, Blocks.END_STONE.defaultBlockState());
        for (ResourceLocation file : data.listResources("dimension", ".json"))
            addLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    file.getPath().substring("dimension/".length(), file.getPath().length() - 5))), null);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        for (ServerLevel level : levels.values()) {
            Path blocks = folder(level).resolve("blocks.json");
            if (Files.exists(blocks))
                for (JsonElement saved : JsonParser.parseString(Files.readString(blocks)).getAsJsonArray()) {
                    JsonArray b = saved.getAsJsonArray();
                    level.setBlock(new BlockPos(b.get(0).getAsInt(), b.get(1).getAsInt(), b.get(2).getAsInt()),
                            BuiltInRegistries.BLOCK.get(ResourceLocation.parse(b.get(3).getAsString())).defaultBlockState(), 2);
                }
            Path file = folder(level).resolve("entities.json");
            if (!Files.exists(file)) continue;
            for (JsonElement saved : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                CompoundTag tag = CompoundTag.fromJson(saved.toString());
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
                Entity entity = type.create(level);
                entity.load(tag);
                level.addFreshEntity(entity);
            }
        }
    }
    private void addLevel(ResourceKey<Level> key, BlockState ground) {
        levels.put(key, new ServerLevel(this, key, ground, folder(key)));
    }
    private Path folder(ResourceKey<Level> key) { return world.resolve("dimensions").resolve(key.location().getNamespace()).resolve(key.location().getPath()); }
    private Path folder(ServerLevel level) { return folder(level.dimension()); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public void execute(Runnable task) { tasks.add(task); }
    /**
     * The argument is ignored and the call returns at once, unlike Minecraft, whose halt joins the
     * server thread when waitForShutdown is true.
     */
    public void halt(boolean waitForShutdown) { running = false; }
    public boolean isRunning() { return running; }

    /** Runs the queued tasks, then ticks each level's entities and its players. */
    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ServerLevel level : levels.values()) {
            level.tick();
            for (ServerPlayer player : new ArrayList<>(level.players())) if (player.level() == level) player.tick();
        }
    }
    /** Writes dirty saved data, each level's placed blocks and entities, and the players. */
    public void saveAll() throws IOException {
        for (ServerLevel level : levels.values()) {
            level.getDataStorage().save();
            JsonArray blocks = new JsonArray();
            level.placedBlocks().forEach((pos, state) -> {
                JsonArray b = new JsonArray();
                b.add(pos.getX());
                b.add(pos.getY());
                b.add(pos.getZ());
                b.add(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
                blocks.add(b);
            });
            JsonArray entities = new JsonArray();
            for (Entity e : level.getAllEntities())
                if (!(e instanceof ServerPlayer)) {
                    CompoundTag tag = e.saveWithoutId(new CompoundTag());
                    tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
                    entities.add(JsonParser.parseString(tag.toJson()));
                }
            Files.createDirectories(folder(level));
            // Blocks and entities go to JSON lists in this stub, where Minecraft stores chunks and
            // entities as NBT in region files.
            Files.writeString(folder(level).resolve("blocks.json"), blocks.toString());
            Files.writeString(folder(level).resolve("entities.json"), entities.toString());
        }
        playerList.saveAll();
    }
}
