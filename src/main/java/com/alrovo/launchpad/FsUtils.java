/*
 * Declares every block, item, block entity type, menu type and creative tab of the mod as static
 * deferred entries, then attaches their registers to the mod event bus when NeoForge constructs
 * the class. Each entry is a supplier, so objects are built only when the registry event fires.
 * Block entity types and block items call the matching block's get() inside their supplier, so
 * blocks must already be registered by then. The constructor also loads the common config, hooks
 * altar packet registration onto the mod bus, and adds two datapack reload listeners on the game
 * bus.
 */
package com.alrovo.launchpad;

import com.alrovo.launchpad.block.LaunchPadBlock;
import com.alrovo.launchpad.block.LaunchPortalBlock;
import com.alrovo.launchpad.block.MagnifyingPlateBlock;
import com.alrovo.launchpad.block.entity.LaunchPadBlockEntity;
import com.alrovo.launchpad.block.entity.LaunchPortalBlockEntity;
import com.alrovo.launchpad.block.entity.MagnifyingPlateBlockEntity;
import com.alrovo.launchpad.item.HomingDeviceItem;
import com.alrovo.launchpad.item.LaunchPadBlockItem;
import com.alrovo.launchpad.menu.LaunchPadMenu;
import com.alrovo.progressivebosses.ProgressiveBosses;
import com.alrovo.progressivebosses.ProgressiveScalingReloader;
import com.alrovo.summoningaltar.SummoningAltarRecipeReloader;
import com.alrovo.summoningaltar.block.SummoningAltarBlock;
import com.alrovo.summoningaltar.block.entity.SummoningAltarBlockEntity;
import com.alrovo.summoningaltar.network.SummoningAltarNetworking;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * Mod entry point. Every registry object is owned here and grouped by domain.
 */
@Mod(FsUtils.MODID)
public final class FsUtils {

    /**
     * Namespace for every register below, for id(), and for the creative tab title key, which
     * becomes itemGroup.fsutils.main.
     */
    public static final String MODID = "fsutils";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Builds a location in this mod's namespace, for example id("launch_pad") gives
     * fsutils:launch_pad; fromNamespaceAndPath throws if the path holds characters
     * ResourceLocation does not allow.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    // ---- Registries ----
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    /**
     * Item register; its helpers registerSimpleItem and registerSimpleBlockItem create plain Item
     * and BlockItem instances under the given name.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    /**
     * Block entity types are registered apart from blocks and must name the blocks they may be
     * attached to.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    /**
     * Menu types for screens the server opens; the client binds each one to a screen in
     * FsUtilsClient.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, MODID);
    /**
     * Holds the single mod tab defined below.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    // ---- Launch pad (traversal block) ----
    public static final DeferredBlock<LaunchPadBlock> LAUNCH_PAD = BLOCKS.register("launch_pad",
            () -> new LaunchPadBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(4.0f, 6.0f)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops()));
    /**
     * The block item reuses the block's name and places only in the home dimension. The portal gets
     * no item, so it cannot be held and is left out of the creative tab.
     */
    public static final DeferredItem<BlockItem> LAUNCH_PAD_ITEM = ITEMS.register("launch_pad",
            () -> new LaunchPadBlockItem(LAUNCH_PAD.get(), new Item.Properties()));

    // ---- Portal (non-solid, lit) ----
    public static final DeferredBlock<LaunchPortalBlock> LAUNCH_PORTAL = BLOCKS.register("launch_portal",
            () -> new LaunchPortalBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.FIRE)
                    .noCollission()
                    .noOcclusion()
                    .strength(-1.0f) // unbreakable
                    .sound(SoundType.GLASS)
                    .lightLevel(s -> 15)
                    .noLootTable()));

    // ---- Launchpad cores, one item per tier ----
    public static final DeferredItem<Item> LAUNCHPAD_CORE_TIER_1 = ITEMS.registerSimpleItem(
            "launchpad_core_tier_1", new Item.Properties());
    /**
     * The three core tiers are plain items with default properties; this class gives them no
     * behaviour beyond a plain Item.
     */
    public static final DeferredItem<Item> LAUNCHPAD_CORE_TIER_2 = ITEMS.registerSimpleItem(
            "launchpad_core_tier_2", new Item.Properties());
    public static final DeferredItem<Item> LAUNCHPAD_CORE_TIER_3 = ITEMS.registerSimpleItem(
            "launchpad_core_tier_3", new Item.Properties());

    /**
     * Limited to one device per stack.
     */
    public static final DeferredItem<HomingDeviceItem> HOMING_DEVICE = ITEMS.register(
            "homing_device",
            () -> new HomingDeviceItem(new Item.Properties().stacksTo(1)));

    // ---- Block entities ----
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LaunchPadBlockEntity>> LAUNCH_PAD_BE =
            BLOCK_ENTITY_TYPES.register("launch_pad",
                    () -> BlockEntityType.Builder.of(LaunchPadBlockEntity::new, LAUNCH_PAD.get()).build(null));
    /**
     * The portal has a block entity type even though it has no item, so it can carry a renderer
     * registered on the client.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LaunchPortalBlockEntity>> LAUNCH_PORTAL_BE =
            BLOCK_ENTITY_TYPES.register("launch_portal",
                    () -> BlockEntityType.Builder.of(LaunchPortalBlockEntity::new, LAUNCH_PORTAL.get()).build(null));

    // ---- Magnifying plate + summoning altar ----
    public static final DeferredBlock<MagnifyingPlateBlock> MAGNIFYING_PLATE = BLOCKS.register("magnifying_plate",
            () -> new MagnifyingPlateBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(0.5f)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .requiresCorrectToolForDrops()));
    /**
     * Shares the block's registry name, so item and block use the same id.
     */
    public static final DeferredItem<BlockItem> MAGNIFYING_PLATE_ITEM =
            ITEMS.registerSimpleBlockItem("magnifying_plate", MAGNIFYING_PLATE);
    /**
     * build(null) passes no data-fixer type, the usual choice for mod block entities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MagnifyingPlateBlockEntity>> MAGNIFYING_PLATE_BE =
            BLOCK_ENTITY_TYPES.register("magnifying_plate",
                    () -> BlockEntityType.Builder.of(MagnifyingPlateBlockEntity::new, MAGNIFYING_PLATE.get()).build(null));

    /**
     * Emits light level 12 in every block state, since the lambda ignores the state it receives.
     */
    public static final DeferredBlock<SummoningAltarBlock> SUMMONING_ALTAR = BLOCKS.register("summoning_altar",
            () -> new SummoningAltarBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(2.5f, 6.0f)
                    .sound(SoundType.DEEPSLATE_BRICKS)
                    .lightLevel(s -> 12)
                    .requiresCorrectToolForDrops()));
    /**
     * Uses a plain BlockItem, unlike the launch pad, whose item is a LaunchPadBlockItem.
     */
    public static final DeferredItem<BlockItem> SUMMONING_ALTAR_ITEM =
            ITEMS.registerSimpleBlockItem("summoning_altar", SUMMONING_ALTAR);
    /**
     * Ties SummoningAltarBlockEntity to the altar block only; no other block can host it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SummoningAltarBlockEntity>> SUMMONING_ALTAR_BE =
            BLOCK_ENTITY_TYPES.register("summoning_altar",
                    () -> BlockEntityType.Builder.of(SummoningAltarBlockEntity::new, SUMMONING_ALTAR.get()).build(null));

    // ---- Creative tab ----
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FSUTILS_TAB = CREATIVE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .icon(() -> new ItemStack(LAUNCH_PAD_ITEM.get()))
                    .title(Component.translatable("itemGroup." + MODID + ".main"))
                    .displayItems((params, output) -> {
                        // Tab entries appear in the order accepted here, starting with the launch
                        // pad item that also serves as the tab icon.
                        output.accept(LAUNCH_PAD_ITEM.get());
                        output.accept(LAUNCHPAD_CORE_TIER_1.get());
                        output.accept(LAUNCHPAD_CORE_TIER_2.get());
                        output.accept(LAUNCHPAD_CORE_TIER_3.get());
                        output.accept(HOMING_DEVICE.get());
                        output.accept(MAGNIFYING_PLATE_ITEM.get());
                        output.accept(SUMMONING_ALTAR_ITEM.get());
                    })
                    .build());

    /**
     * IMenuTypeExtension.create lets the server send extra data when it opens this menu; on the
     * client LaunchPadMenu::fromNetwork rebuilds the menu from that buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<LaunchPadMenu>> LAUNCH_PAD_MENU =
            MENU_TYPES.register("launch_pad",
                    () -> IMenuTypeExtension.create(LaunchPadMenu::fromNetwork));

    /**
     * NeoForge passes in the mod's event bus and container when it loads the mod, before any
     * registry events fire.
     */
    public FsUtils(IEventBus modEventBus, ModContainer modContainer) {
        // Each register must be attached here; a register left off the bus never creates its
        // entries, and their get() calls then fail. Order among these calls does not matter, since
        // NeoForge fires registry events in its own order.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_TABS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        MENU_TYPES.register(modEventBus);
        // ProgressiveBosses receives the same mod bus to attach its own registrations.
        ProgressiveBosses.register(modEventBus);

        // Registers Config.SPEC as a common config, loaded on both client and server;
        // HomeDimension and IslandDestinations read their values from it through Config.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Summoning altar packets + the datapack reload listeners.
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, SummoningAltarNetworking::register);
        // Reload listeners go on the game bus because AddReloadListenerEvent fires there each time
        // server data packs load, while payload registration above belongs to the mod bus. Both
        // listeners hang off the same event, so every reload registers both.
        NeoForge.EVENT_BUS.addListener(
                AddReloadListenerEvent.class,
                ProgressiveScalingReloader::register);
        NeoForge.EVENT_BUS.addListener(
                AddReloadListenerEvent.class,
                SummoningAltarRecipeReloader::register);
    }
}
