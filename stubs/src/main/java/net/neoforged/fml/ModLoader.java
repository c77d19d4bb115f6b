// Stand-in for NeoForge's mod loader: finds the mod on the classpath, constructs it, registers its subscribers, fills the registries and loads its config.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static ModContainer container;
    private static IEventBus modBus;

    /** Loads the mod once per JVM; later calls return the same container. */
    public static synchronized ModContainer load(Dist side) throws IOException {
        if (container != null) return container;
        try {
            for (Class<?> vanilla : List.of(Blocks.class, Items.class, EntityType.class))
                Class.forName(vanilla.getName(), true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        URL descriptor = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (descriptor == null) throw new IllegalStateException("No mod on the classpath: META-INF/neoforge.mods.toml is missing");
        String modId;
        try (InputStreamReader reader = new InputStreamReader(descriptor.openStream())) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            modId = mods.get(0).get("modId");
        }
        container = new ModContainer(modId);
        modBus = BusBuilder.builder().build();
        List<Class<?>> classes = scan(descriptor);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            // The annotation's dist is not checked here, unlike NeoForge, which constructs a @Mod
            // class only on the sides it names.
            if (mod != null && mod.value().equals(modId)) construct(type);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // The subscriber's modid is not checked here, unlike NeoForge, which registers only
            // the subscribers of the mod being loaded.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(side))
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }
        // Only these five registries get a RegisterEvent here, unlike NeoForge, which posts one
        // for each registry.
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE,
                BuiltInRegistries.PARTICLE_TYPE, BuiltInRegistries.SOUND_EVENT)) modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        loadConfigs();
        return container;
    }
    /** Reads (and writes back) each of the mod's configs under config/ in the working directory. */
    public static void loadConfigs() throws IOException {
        for (ModConfig config : container.getConfigs()) config.spec().load(Path.of("config", config.fileName()));
    }
    /** Posts a lifecycle event, such as client setup, on the mod bus. */
    public static <T extends Event> T postModEvent(T event) { return modBus.post(event); }

    private static void construct(Class<?> type) {
        try {
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(p -> p == IEventBus.class ? modBus : p == ModContainer.class ? container : null).toArray();
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to construct mod " + type.getName(), e);
        }
    }
    /** The classes under the classpath root that holds the mod descriptor. */
    private static List<Class<?>> scan(URL descriptor) throws IOException {
        List<Class<?>> out = new ArrayList<>();
        try {
            Path root = Path.of(descriptor.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                    out.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
                }
            }
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Unable to scan the mod's classes", e);
        }
        return out;
    }
}
