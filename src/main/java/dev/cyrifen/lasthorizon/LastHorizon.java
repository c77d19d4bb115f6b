/*
 * Registers this mod's content and hooks it into the game: a boss entity and a companion entity, a
 * trophy block with its item, two usable items, three particle types, nine sound events and a
 * common config. The static fields only create deferred registers and holders; the constructor
 * attaches those registers to the mod bus, and the holders' values exist only after that
 * registration has run. The seal item hands off to Arena.enter and the bell to AvarCompanion.call.
 * The /lastmeasure command tree offers leave to everyone and operator-level debug subcommands that
 * act on whatever Avar Arena.nearest returns.
 */
package dev.cyrifen.lasthorizon;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(LastHorizon.ID)
public final class LastHorizon {
    public static final String ID = "lasthorizon";
    /**
     * Builds a location in this mod's namespace, as in id("draw") giving lasthorizon:draw. It
     * names the sound events and the packet type.
     */
    public static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(ID, path); }

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, ID);
    /**
     * Boss hitbox is 1.05 wide and 3.6 tall. An update interval of 1 sends its movement to clients
     * every tick, where the companion uses every 2 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Avar>> AVAR = ENTITIES.register("avar",
            () -> EntityType.Builder.of(Avar::new, MobCategory.MONSTER).sized(1.05f, 3.6f)
                    .fireImmune().clientTrackingRange(96).updateInterval(1).build(ID + ":avar"));
    /**
     * Registered under "little_measure", not under the field's name. Its CREATURE category sets it
     * apart from the MONSTER category of the boss.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AvarCompanion>> COMPANION =
            ENTITIES.register("little_measure", () -> EntityType.Builder.of(AvarCompanion::new, MobCategory.CREATURE)
                    .sized(.6f, 1.4f).fireImmune().clientTrackingRange(64).updateInterval(2)
                    .build(ID + ":little_measure"));
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    /**
     * Every state of the block emits light level 10. noOcclusion stops it from hiding neighbouring
     * block faces.
     */
    public static final DeferredBlock<Block> TROPHY = BLOCKS.register("last_measure",
            () -> new Block(BlockBehaviour.Properties.of().strength(4f).sound(SoundType.AMETHYST)
                    .lightLevel(s -> 10).noOcclusion()));
    /**
     * TROPHY.get() runs inside the supplier, so it is only evaluated once the item registry fills.
     * By then the block registry has already been filled.
     */
    public static final DeferredItem<BlockItem> TROPHY_ITEM = ITEMS.register("last_measure",
            () -> new BlockItem(TROPHY.get(), new Item.Properties().rarity(Rarity.EPIC)) {
                @Override public void appendHoverText(ItemStack s, TooltipContext c, List<Component> tooltip, TooltipFlag f) {
                    tooltip.add(Component.literal("Proof that you silenced the Last Measure.").withStyle(ChatFormatting.GRAY));
                    tooltip.add(Component.literal("Place to display a luminous sword planted tip-first in stone.").withStyle(ChatFormatting.AQUA));
                }
            });
    public static final DeferredItem<Item> SEAL = ITEMS.register("horizon_seal",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)) {
                @Override public void appendHoverText(ItemStack s, TooltipContext c, List<Component> t, TooltipFlag f) {
                    t.add(Component.literal("Stand on a lodestone in the End; right-click to summon.").withStyle(ChatFormatting.GOLD));
                    t.add(Component.literal("Nearby allies accompany you. Consumed in survival.").withStyle(ChatFormatting.GRAY));
                    t.add(Component.literal("Return at any time: /lastmeasure leave").withStyle(ChatFormatting.GRAY));
                }
                // The checks short-circuit in order: only a server player reaches Arena.enter,
                // with false as its flag where the summon command passes true. One seal is
                // consumed only when enter returns true and the player is not in creative. The
                // result is success on both sides either way.
                @Override public InteractionResultHolder<ItemStack> use(Level l, Player p, InteractionHand h) {
                    ItemStack s = p.getItemInHand(h);
                    if (p instanceof ServerPlayer sp && Arena.enter(sp, false) && !p.isCreative()) s.shrink(1);
                    return InteractionResultHolder.sidedSuccess(s, l.isClientSide);
                }
            });
    public static final DeferredItem<Item> BELL = ITEMS.register("quiet_bell",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)) {
                @Override public void appendHoverText(ItemStack s, TooltipContext c, List<Component> t, TooltipFlag f) {
                    t.add(Component.literal("He could not keep the horizon. He will keep you.").withStyle(ChatFormatting.LIGHT_PURPLE));
                    t.add(Component.literal("Right-click: call your chibi Avar companion.").withStyle(ChatFormatting.AQUA));
                    t.add(Component.literal("Sneak + right-click: recall him.").withStyle(ChatFormatting.AQUA));
                    t.add(Component.literal("Interact with him to switch between guard and follow.").withStyle(ChatFormatting.GRAY));
                    t.add(Component.literal("120 health • sword combos • ranged echo strike").withStyle(ChatFormatting.GRAY));
                    t.add(Component.literal("Permanent, reusable. One companion per player.").withStyle(ChatFormatting.GOLD));
                    t.add(Component.literal("Call again after defeat or travel. 5-second cooldown.").withStyle(ChatFormatting.GRAY));
                }
                // The cooldown is checked before calling, so a bell on cooldown does nothing. The
                // sneaking state is passed as the second argument. A 100-tick cooldown, which is 5
                // seconds at 20 ticks per second, starts only when call returns true.
                @Override public InteractionResultHolder<ItemStack> use(Level l, Player p, InteractionHand h) {
                    if (p instanceof ServerPlayer sp && !p.getCooldowns().isOnCooldown(this)
                            && AvarCompanion.call(sp, p.isShiftKeyDown()))
                        p.getCooldowns().addCooldown(this, 100);
                    return InteractionResultHolder.sidedSuccess(p.getItemInHand(h), l.isClientSide);
                }
            });
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, ID);
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MARK =
            PARTICLES.register("measure_mark", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> EDGE =
            PARTICLES.register("horizon_edge", () -> new SimpleParticleType(false));
    /**
     * Passing true sets the particle type's override-limiter flag, which MARK and EDGE leave
     * false.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SKYBLADE =
            PARTICLES.register("skyblade", () -> new SimpleParticleType(true));
    /**
     * The static block below registers nine sound events, each with the id id(name). sound(s)
     * looks up the registry by the same id, so its argument must be one of those nine names.
     */
    public static final DeferredRegister<net.minecraft.sounds.SoundEvent> SOUNDS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, ID);
    static { for (String s : new String[]{"draw","strike","heavy","warning","reveal","fracture","resolve","theme_two","theme_three"})
            SOUNDS.register(s, () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id(s))); }
    public static net.minecraft.sounds.SoundEvent sound(String s) { return BuiltInRegistries.SOUND_EVENT.get(id(s)); }
    /**
     * SPEC and the four values are assigned in the static block below. build() comes after every
     * define so the spec contains all of them.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue HEALTH, DAMAGE, SHAKE, MUSIC;
    static { var b = new ModConfigSpec.Builder();
        // Each defineInRange gives a default and inclusive bounds. Phase health defaults to 900
        // within 50 to 100000.
        HEALTH = b.comment("Health per phase before multiplayer scaling. Applies to newly summoned bosses.").defineInRange("phaseHealth", 900D, 50D, 100000D);
        DAMAGE = b.comment("Attack damage multiplier; vanilla armor, shields and mod damage events still apply.").defineInRange("damageMultiplier", 1D, .05D, 100D);
        // Ranges from 0 to 1. The default 0.65 scales impact shake, and 0 turns it off.
        SHAKE = b.comment("Client camera impact emphasis. Set 0 to disable.").defineInRange("cameraShake", .65D, 0D, 1D);
        MUSIC = b.comment("Client boss music volume, multiplied by Minecraft's Music volume setting.").defineInRange("musicVolume", 1D, 0D, 1D);
        SPEC = b.build();
    }

    /**
     * The mod loader calls this with the mod bus. Each deferred register must be attached here, or
     * its holders never get values. The attribute event supplies the attribute sets that both
     * living entity types need when they spawn.
     */
    public LastHorizon(IEventBus bus, ModContainer container) {
        ENTITIES.register(bus); ITEMS.register(bus); BLOCKS.register(bus); SOUNDS.register(bus); PARTICLES.register(bus);
        bus.addListener((EntityAttributeCreationEvent e) -> {
            e.put(AVAR.get(), Avar.attributes().build()); e.put(COMPANION.get(), AvarCompanion.attributes().build());
        });
        container.registerConfig(ModConfig.Type.COMMON, SPEC);
        // Payload registration goes on the mod bus. Commands, arena player ticks, and block break
        // and place events go on the game bus.
        bus.addListener(MeasureFxPacket::register);
        NeoForge.EVENT_BUS.addListener(this::commands);
        NeoForge.EVENT_BUS.addListener(Arena::playerTick);
        NeoForge.EVENT_BUS.addListener(Arena::breakBlock);
        NeoForge.EVENT_BUS.addListener(Arena::placeBlock);
        // Boolean.getBoolean reads a JVM system property. It is true only when
        // -Dlasthorizon.smoke=true (case-insensitive) is set, so the smoke checks are registered
        // only then.
        if (Boolean.getBoolean("lasthorizon.smoke")) NeoForge.EVENT_BUS.addListener(SmokeChecks::run);
    }

    private void commands(RegisterCommandsEvent event) {
        // Only leave has no permission check. summon, phase, move and finish require level 2. Each
        // command returns 1 on success and 0 when it finds no nearby Avar, or when Arena.enter
        // refuses the summon.
        event.getDispatcher().register(Commands.literal("lastmeasure")
                .then(Commands.literal("leave").executes(c -> { Arena.leave(c.getSource().getPlayerOrException()); return 1; }))
                .then(Commands.literal("summon").requires(s -> s.hasPermission(2)).executes(c -> Arena.enter(c.getSource().getPlayerOrException(), true) ? 1 : 0))
                .then(Commands.literal("phase").requires(s -> s.hasPermission(2)).then(Commands.argument("phase", IntegerArgumentType.integer(1,3)).executes(c -> {
                    // The argument is limited to 1 through 3, so values such as 0 or 4 are
                    // rejected before this code runs.
                    Avar a=Arena.nearest(c.getSource().getPlayerOrException()); if(a!=null)a.debugPhase(IntegerArgumentType.getInteger(c,"phase")); return a == null ? 0 : 1;})))
                .then(Commands.literal("move").requires(s -> s.hasPermission(2))
                        .then(Commands.literal("crosscut").executes(c -> force(c.getSource().getPlayerOrException(), Avar.CROSSCUT)))
                        .then(Commands.literal("palimpsest").executes(c -> force(c.getSource().getPlayerOrException(), Avar.ECHO)))
                        .then(Commands.literal("reaping_step").executes(c -> force(c.getSource().getPlayerOrException(), Avar.REAP)))
                        .then(Commands.literal("rising_cut").executes(c -> force(c.getSource().getPlayerOrException(), Avar.RISING)))
                        .then(Commands.literal("bash").executes(c -> force(c.getSource().getPlayerOrException(), Avar.BASH)))
                        .then(Commands.literal("throw").executes(c -> force(c.getSource().getPlayerOrException(), Avar.THROW)))
                        .then(Commands.literal("meteors").executes(c -> force(c.getSource().getPlayerOrException(), Avar.METEOR)))
                        .then(Commands.literal("ultimate").executes(c -> force(c.getSource().getPlayerOrException(), Avar.ULTIMATE))))
                .then(Commands.literal("finish").requires(s -> s.hasPermission(2)).executes(c -> { Avar a=Arena.nearest(c.getSource().getPlayerOrException()); if(a!=null)a.finish(); return a == null ? 0 : 1;}))
        );
    }
    /**
     * Sets the invoking player as the target before starting the move. The move ids match the
     * subcommand names above.
     */
    private int force(ServerPlayer p, int move) { Avar a=Arena.nearest(p); if(a==null)return 0; a.setTarget(p); a.startMove(move); return 1; }
}
