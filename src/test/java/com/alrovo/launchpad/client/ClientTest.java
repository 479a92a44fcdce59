/*
 * Exercises the mod's client side against an in-process server booted through ModLoader. Each test
 * places a block at its own x coordinate and joins a named player looking at it. It drives the
 * block with simulated item uses and server ticks, then renders the GUI or the level and filters
 * what was recorded as drawn: texts, fills, blits, tooltips, rendered items and vertices per
 * render type. After every test, the client world is left and players whose names start with
 * "client" are removed. Tests that place blocks remove them in a finally block, and tests that
 * change the day time restore it there too.
 */
package com.alrovo.launchpad.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrovo.launchpad.Config;
import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.LaunchIsland;
import com.alrovo.launchpad.LaunchPortalSpawner;
import com.alrovo.launchpad.TeamProgression;
import com.alrovo.launchpad.menu.LaunchPadMenu;
import com.alrovo.summoningaltar.SummoningAltarArenaRules;
import com.alrovo.summoningaltar.SummoningAltarFightHandler;
import com.mojang.blaze3d.vertex.BufferBuilder;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamStagesHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Blit;
import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.gui.GuiGraphics.Tooltip;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer.RenderedItem;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client side as FsUtilsClient joins it: screens, HUDs and renderers read from what was drawn. */
class ClientTest {
    /**
     * Shared by every test, so client state must be reset in leave; the server is an instance
     * field, and JUnit's default per-method lifecycle creates a fresh test instance, so boot runs
     * once per test.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    private final MinecraftServer server = ModLoader.boot(null);
    private final ServerLevel level = server.overworld();

    @AfterEach
    void leave() {
        // Leaving the client world first, then dropping only players named "client…", lets the
        // next test's join start from an empty client with no leftover player of the same name.
        MC.leaveWorld();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.getGameProfile().getName().startsWith("client")) server.getPlayerList().leave(p);
        }
    }

    /**
     * Stands the player two blocks above the given position, centred on the block, with pitch 90
     * so the view ray points straight down; passing an offset position makes the player look at
     * the ground beside a block instead of at it.
     */
    private ServerPlayer join(String name, BlockPos above) {
        ServerPlayer sp = server.getPlayerList().join(name);
        sp.moveTo(above.getX() + 0.5, above.getY() + 2, above.getZ() + 0.5, 0f, 90f); // looking down at it
        MC.joinWorld(sp);
        // Re-picks the targeted block and refreshes the camera, which the HUDs shown only while a
        // block is looked at and rel both depend on.
        MC.pick(1f);
        MC.updateCamera();
        return sp;
    }

    /**
     * Puts the stack in the main hand before the use, since the server reads the held item;
     * passing sp.getMainHandItem() offers whatever remains of a stack a previous use partly
     * consumed.
     */
    private static void use(ServerPlayer sp, BlockPos pos, ItemStack stack) {
        sp.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Simulates a click on the block's top face at its centre, as a right-click from above
        // would.
        sp.gameMode.useItemOn(sp, sp.serverLevel(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private void ticks(int n) {
        // Advances only the server; each call is one tick, so 20 calls are one second of game
        // time.
        for (int i = 0; i < n; i++) server.tickServer();
    }

    private static List<Text> texts(GuiGraphics g, Predicate<String> p) {
        // Keeps draw order, so get(0) is the first matching text drawn.
        return g.drawn(Text.class).stream().filter(t -> p.test(t.text())).toList();
    }

    /** A world position relative to the camera, as renderers draw it. */
    private static Vec3 rel(Vec3 world) {
        // Subtracts the camera position, e.g. world (10, 64, 0) seen from a camera at (8, 66, 0)
        // becomes (2, -2, 0), matching the coordinates renderers emit.
        return world.add(MC.gameRenderer.getMainCamera().getPosition().scale(-1));
    }

    @Test
    void clientStartRegistersConfigScreenLayersScreenAndRenderers() {
        ModContainer mod = ModLoader.getModContainer(FsUtils.MODID);
        // The config screen comes from the mod container's factory extension, created with a null
        // parent screen.
        var screen = mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null);
        assertSame(mod, assertInstanceOf(ConfigurationScreen.class, screen).getMod());
        assertTrue(ItemBlockRenderTypes.isInLayer(FsUtils.LAUNCH_PORTAL.get(), RenderType.translucent()));
        // The magnifying plate must be in both the cutout and the translucent layers, while the
        // portal needs only translucent.
        assertTrue(ItemBlockRenderTypes.isInLayer(FsUtils.MAGNIFYING_PLATE.get(), RenderType.cutout()));
        assertTrue(ItemBlockRenderTypes.isInLayer(FsUtils.MAGNIFYING_PLATE.get(), RenderType.translucent()));
        assertNotNull(MenuScreens.get(FsUtils.LAUNCH_PAD_MENU.get()));
        for (var type : List.of(FsUtils.SUMMONING_ALTAR_BE.get(), FsUtils.MAGNIFYING_PLATE_BE.get(), FsUtils.LAUNCH_PORTAL_BE.get())) {
            // The type's name in the message identifies which of the three block entity types
            // lacks a renderer.
            assertNotNull(BlockEntityRenderers.get(type), type.toString());
        }
    }

    @Test
    void creativeTabListsTheModItemsInOrder() {
        // The tab is registered under the mod's namespace with path "main".
        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(FsUtils.id("main"));
        assertEquals("FS Utils", tab.getDisplayName().getString());
        assertEquals(List.of("launch_pad", "launchpad_core_tier_1", "launchpad_core_tier_2", "launchpad_core_tier_3",
                        "homing_device", "magnifying_plate", "summoning_altar"),
                tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList());
        // Filtering to block items checks that exactly the pad, plate and altar are placeable
        // blocks with these display names; the cores and homing device must not be block items.
        assertEquals(List.of("Launch Pad", "Magnifying Plate", "Summoning Altar"), tab.getDisplayItems().stream()
                .filter(s -> s.getItem() instanceof BlockItem).map(s -> s.getHoverName().getString()).toList());
    }

    @Test
    void launchPadScreenDrawsMapHintsAndSendsButtonsToTheServerMenu() {
        // Each test uses its own x coordinate (6000, 6020, 6040, …) so blocks from different tests
        // never meet.
        BlockPos pad = new BlockPos(6000, 64, 0);
        level.setBlock(pad, FsUtils.LAUNCH_PAD.get().defaultBlockState(), 3);
        try {
            ServerPlayer sp = join("client_pad", pad);
            // An empty-hand use opens the pad's menu; the screen must wrap the very menu instance
            // the client player holds.
            use(sp, pad, ItemStack.EMPTY);
            LaunchPadScreen screen = assertInstanceOf(LaunchPadScreen.class, MC.screen);
            assertSame(sp.clientMenu(), screen.getMenu());

            GuiGraphics g = MC.renderGui(0, 0, 0f);
            // Island markers are recognised by their 14×14 blit size; there is one per
            // LaunchIsland, in index order.
            List<Blit> markers = g.drawn(Blit.class).stream().filter(b -> b.width() == 14 && b.height() == 14).toList();
            assertEquals(LaunchIsland.VALUES.length, markers.size());
            for (int i = 0; i < markers.size(); i++) {
                // Marker 0 draws the plain island texture, and each other marker draws a lock for
                // its tier, e.g. an island whose tier ordinal is 1 draws lock_tier2.png.
                String want = i == 0 ? "island" : "lock_tier" + (LaunchIsland.byIndex(i).tier().ordinal() + 1);
                assertEquals("fsutils:textures/gui/" + want + ".png", markers.get(i).texture().toString(), "island " + i);
            }
            List<Integer> fills = g.drawn(Fill.class).stream().map(Fill::color).toList();
            // The message names what these two fill colours mark: the player base and the fuel
            // slot.
            assertTrue(fills.containsAll(List.of(0xFF3C7FC1, 0xB0040612)), "player base and fuel slot");
            assertTrue(g.texts().contains("Launch"));

            // Adding 7, half the marker size, aims the mouse at the centre of marker 1.
            int x2 = markers.get(1).x() + 7, y2 = markers.get(1).y() + 7;
            g = MC.renderGui(x2, y2, 0f);
            // Tooltips number islands from 1, so index 1 reads "Island 2"; before selection it
            // shows the first-visit cost.
            assertEquals(List.of("Island 2", "First visit: 1 logs"), g.drawn(Tooltip.class).get(0).lines());

            assertTrue(screen.mouseClicked(x2, y2, 0));
            // The click must reach the server-side menu, whose selected index becomes 1, and the
            // selected island's tooltip switches to its fuel cost.
            assertEquals(1, ((LaunchPadMenu) sp.containerMenu).getSelectedIslandIndex());
            g = MC.renderGui(x2, y2, 0f);
            assertEquals(List.of("Island 2", "Fuel: 1 logs"), g.drawn(Tooltip.class).get(0).lines());

            // After a first visit, the selected island travels free.
            var team = FTBTeamsAPI.api().getManager().getTeamForPlayer(sp).orElseThrow();
            // Granting the first-arrival stage for TIER1_1 to the player's team is what turns
            // marker 0's tooltip into free travel.
            TeamStagesHelper.addTeamStage(team, TeamProgression.stageGrantedOnFirstArrival(LaunchIsland.TIER1_1));
            int x1 = markers.get(0).x() + 7, y1 = markers.get(0).y() + 7;
            screen.mouseClicked(x1, y1, 0);
            g = MC.renderGui(x1, y1, 0f);
            assertEquals(List.of("Island 1", "Free travel (visited before)"), g.drawn(Tooltip.class).get(0).lines());

            // The first widget is the launch button; a click 5 pixels inside it must send the
            // launch, seen as a portal block appearing directly above the pad.
            var launch = screen.widgets().get(0);
            assertTrue(screen.mouseClicked(launch.getX() + 5, launch.getY() + 5, 0));
            assertTrue(level.getBlockState(pad.above()).is(FsUtils.LAUNCH_PORTAL.get()), "launched");
        } finally {
            level.setBlock(pad, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Test
    void plateHudShowsCountsSunAndFuseStateOnlyWhileLookedAtWithNoScreen() {
        BlockPos plate = new BlockPos(6020, 64, 0);
        level.setBlock(plate, FsUtils.MAGNIFYING_PLATE.get().defaultBlockState(), 3);
        // Saved so the finally block can restore the shared level's day time.
        long day = level.getDayTime();
        try {
            ServerPlayer sp = join("client_plate", plate);
            level.setDayTime(0);
            // Each use inserts one item: the 2-clay stack is offered twice, giving Clay 2/4, and
            // two more uses later reach 4/4.
            use(sp, plate, new ItemStack(Items.SAND));
            use(sp, plate, new ItemStack(Items.CLAY_BALL, 2));
            use(sp, plate, sp.getMainHandItem());
            GuiGraphics g = MC.renderGui(0, 0, 0f);
            // Complete counts are drawn in 0xA0FFA0 and incomplete ones in 0xE8E8E8.
            assertEquals(0xA0FFA0, texts(g, "Sand: 1/1"::equals).get(0).color());
            assertEquals(0xE8E8E8, texts(g, "Clay: 2/4"::equals).get(0).color());
            assertEquals(List.of("Sand: 1/1", "Clay: 2/4", "Sun not visible"), g.texts());

            use(sp, plate, new ItemStack(Items.CLAY_BALL, 2));
            use(sp, plate, sp.getMainHandItem());
            // 6000 is noon in vanilla day time; with all inputs present, the HUD adds the hint to
            // fuse.
            level.setDayTime(6000);
            assertEquals(List.of("Sand: 1/1", "Clay: 4/4", "Sun visible", "Use with an empty hand at noon to fuse"),
                    MC.renderGui(0, 0, 0f).texts());
            use(sp, plate, ItemStack.EMPTY);
            // An empty-hand use at noon starts fusion, replacing the fourth line.
            assertEquals("Fusing...", MC.renderGui(0, 0, 0f).texts().get(3));

            MC.setScreen(new ConfigurationScreen(ModLoader.getModContainer(FsUtils.MODID), null));
            // Any open screen hides the HUD entirely.
            assertEquals(List.of(), MC.renderGui(0, 0, 0f).texts());
            MC.setScreen(null);
            MC.player.setXRot(0f); // looking past it
            // Without re-picking, the old hit result would still point at the plate; with pitch 0
            // the ray passes over it and the HUD disappears.
            MC.pick(1f);
            assertEquals(List.of(), MC.renderGui(0, 0, 0f).texts());
        } finally {
            level.setBlock(plate, Blocks.AIR.defaultBlockState(), 3);
            level.setDayTime(day);
        }
    }

    @Test
    void plateRenderersDrawItemsFusionBeamsAndShowcaseCore() {
        BlockPos plate = new BlockPos(6040, 64, 0);
        level.setBlock(plate, FsUtils.MAGNIFYING_PLATE.get().defaultBlockState(), 3);
        long day = level.getDayTime();
        try {
            ServerPlayer sp = join("client_beam", plate);
            use(sp, plate, new ItemStack(Items.SAND));
            for (int i = 0; i < 4; i++) use(sp, plate, new ItemStack(Items.CLAY_BALL));
            // The plate's item surface sits 0.16 above the block base, converted to
            // camera-relative coordinates like the renderer's output.
            Vec3 centre = rel(new Vec3(plate.getX() + 0.5, plate.getY() + 0.16, plate.getZ() + 0.5));
            MC.renderLevel(0f);
            List<RenderedItem> items = MC.getItemRenderer().rendered();
            // One sand plus four clay, each drawn as its own item.
            assertEquals(5, items.size());
            assertTrue(items.get(0).stack().is(Items.SAND));
            // At rest, the first clay item sits 0.24 from the centre horizontally.
            assertEquals(0.24, offset(items.get(1), centre), 1e-3);

            level.setDayTime(6000);
            use(sp, plate, ItemStack.EMPTY);
            // Twenty ticks is half-way through fusion, so the clay has moved half its distance in:
            // 0.24 → 0.12.
            ticks(20); // half-way through fusion: clay halfway in, beams drawn
            var buffers = MC.renderLevel(0f);
            assertEquals(0.12, offset(MC.getItemRenderer().rendered().get(1), centre), 1e-3);
            assertFalse(buffers.vertices(RenderType.lightning()).isEmpty());
            // The lightning batch must be ended as well as filled, or the beam vertices would not
            // be flushed.
            assertTrue(buffers.endedBatches().contains(RenderType.lightning()));

            // Thirty more ticks, 50 in all, pass the end of fusion, so only the tier 1 core is
            // shown and the beams stop.
            ticks(30); // showcase: only the core
            buffers = MC.renderLevel(0f);
            items = MC.getItemRenderer().rendered();
            assertEquals(1, items.size());
            assertTrue(items.get(0).stack().is(FsUtils.LAUNCHPAD_CORE_TIER_1.get()));
            assertTrue(buffers.vertices(RenderType.lightning()).isEmpty());
        } finally {
            level.setBlock(plate, Blocks.AIR.defaultBlockState(), 3);
            level.setDayTime(day);
        }
    }

    private static double offset(RenderedItem item, Vec3 centre) {
        var p = item.position();
        // Horizontal distance only; item height is ignored.
        return Math.hypot(p.x - centre.x, p.z - centre.z);
    }

    @Test
    void portalRendererDrawsTheBodyOnceForTheLowerHalf() {
        BlockPos pad = new BlockPos(6060, 64, 0);
        level.setBlock(pad, FsUtils.LAUNCH_PAD.get().defaultBlockState(), 3);
        try {
            // Standing 3 blocks to the side keeps the two-block portal in view.
            join("client_portal", pad.offset(3, 0, 0));
            assertNotNull(LaunchPortalSpawner.place(level, pad));
            var buffers = MC.renderLevel(0f);
            List<BufferBuilder.Vertex> body = buffers.vertices(LaunchPortalRenderer.portalRenderType());
            // 8 quads of 4 vertices: six faces and two tints, emitted only for the lower half, so
            // the upper block adds nothing.
            assertEquals(8 * 4, body.size(), "six faces and two tints, from the lower half only");
            assertTrue(body.stream().allMatch(v -> v.overlay == OverlayTexture.NO_OVERLAY), "no hurt tint");
            // 12 box edges at 2 vertices each give 24 line vertices.
            assertEquals(12 * 2, buffers.vertices(RenderType.lines()).size());
            double midY = body.stream().mapToDouble(v -> v.y).average().orElseThrow();
            // The body's vertices average 0.65 above the lower portal block's base, within 0.06;
            // only the y coordinate of rel is used.
            assertEquals(rel(new Vec3(0, pad.getY() + 1 + 0.65, 0)).y, midY, 0.06);
        } finally {
            level.setBlock(pad.above(2), Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(pad.above(), Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(pad, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    /** Offers the demo recipe's items (a ritual starts), then ticks until the fight begins. */
    private void startFight(ServerPlayer sp, BlockPos altar, Runnable duringRitual) {
        // Three rotten flesh and two bones, offered one item per use, complete the default recipe,
        // zombie with flesh 3/3 and bone 2/2, as the altar HUD lists it.
        use(sp, altar, new ItemStack(Items.ROTTEN_FLESH, 3));
        for (int i = 0; i < 2; i++) use(sp, altar, sp.getMainHandItem());
        use(sp, altar, new ItemStack(Items.BONE, 2));
        use(sp, altar, sp.getMainHandItem());
        // Runs after the last offering, while the ritual is still going, so callers can inspect
        // the ritual state.
        duringRitual.run();
        // Eighty ticks must carry the ritual into an active fight, or the assertion fails.
        ticks(80);
        assertTrue(SummoningAltarFightHandler.hasActiveFightAtAltar(level, altar), "fight started");
    }

    private void killBoss() {
        // Does nothing when no fight exists or its entity is not living, so finally blocks can
        // call it even after the boss is already dead.
        SummoningAltarFightHandler.getFirstFightIn(level).ifPresent(e -> {
            if (level.getEntity(e.getKey()) instanceof LivingEntity boss) {
                // Generic kill damage of Float.MAX_VALUE ends the boss in one hit.
                boss.hurt(level.damageSources().genericKill(), Float.MAX_VALUE);
            }
        });
    }

    @Test
    void altarHudAndArenaOverlayFollowOfferingRitualFightAndCooldown() {
        BlockPos altar = new BlockPos(6100, 64, 0);
        level.setBlock(altar, FsUtils.SUMMONING_ALTAR.get().defaultBlockState(), 3);
        try {
            ServerPlayer sp = join("client_altar", altar);
            assertEquals(List.of("entity.minecraft.zombie", "item.minecraft.rotten_flesh: 0/3", "item.minecraft.bone: 0/2"),
                    MC.renderGui(0, 0, 0f).texts());
            startFight(sp, altar, () -> {
                GuiGraphics g = MC.renderGui(0, 0, 0f);
                // The completed flesh line, 3/3, switches to the complete colour.
                assertEquals(0xA0FFA0, texts(g, s -> s.endsWith("3/3")).get(0).color());
                assertTrue(g.texts().contains("Ritual in progress..."));
            });
            ticks(5);
            GuiGraphics g = MC.renderGui(0, 0, 0f);
            assertTrue(g.texts().containsAll(List.of("Battlers", "client_altar", "Fight in progress")), g.texts().toString());
            assertFalse(g.texts().contains("Ritual in progress..."));
            // Standing inside the arena, the player sees no vignette fills.
            assertTrue(g.drawn(Fill.class).isEmpty(), "no vignette inside");

            // Thirty blocks out along x puts the player beyond the arena, and ten ticks let the
            // leaving warning and the vignette appear.
            sp.teleportTo(altar.getX() + 30.5, altar.getY() + 2, altar.getZ() + 0.5);
            ticks(10);
            g = MC.renderGui(0, 0, 0f);
            assertEquals(1, texts(g, s -> s.startsWith("Leaving the arena: ")).size(), g.texts().toString());
            assertFalse(g.drawn(Fill.class).isEmpty(), "vignette");

            MC.leaveWorld();
            MC.joinWorld(sp); // logging in clears the overlay until the server syncs again
            // Rejoining clears the fight overlay until the server syncs again.
            assertFalse(MC.renderGui(0, 0, 0f).texts().contains("Battlers"));

            sp.teleportTo(altar.getX() + 0.5, altar.getY() + 2, altar.getZ() + 0.5);
            // The client player is moved too, so the next pick targets the altar again.
            MC.player.moveTo(sp.getX(), sp.getY(), sp.getZ(), 0f, 90f);
            MC.pick(1f);
            killBoss();
            // Cooldown seconds round up, e.g. 110 ticks → 5.5 → 6 s.
            int secs = Mth.ceil(Config.SUMMONING_COOLDOWN_TICKS.get() / 20f);
            assertEquals(List.of("entity.minecraft.zombie", "item.minecraft.rotten_flesh: 0/3", "item.minecraft.bone: 0/2",
                    "Cooldown: " + secs + " s"), MC.renderGui(0, 0, 0f).texts());
        } finally {
            killBoss();
            level.setBlock(altar, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Test
    void altarHudShowsOnlyTheMissingLineWhenItsRecipeIsGone() throws Exception {
        BlockPos altar = new BlockPos(6200, 64, 0);
        level.setBlock(altar, FsUtils.SUMMONING_ALTAR.get().defaultBlockState(), 3);
        Path pack = Files.createTempDirectory("client_pack");
        Path recipe = pack.resolve("data/fsutils/summoning_altar_recipes/client_gone.json");
        try {
            ServerPlayer sp = join("client_recipe", altar);
            Files.createDirectories(recipe.getParent());
            // A recipe for a vex needing one bone, placed where the loader reads altar recipes.
            Files.writeString(recipe, "{\"entity_type\":\"minecraft:vex\",\"ingredients\":[{\"item\":\"minecraft:bone\"}]}");
            ModLoader.setDatapack(pack);
            ModLoader.reload();
            // Permission level 2 is needed for the set_recipe command.
            sp.setPermissionLevel(2);
            server.getCommands().performPrefixedCommand(sp.createCommandSourceStack(), "/fsutils altar set_recipe fsutils:client_gone");
            ModLoader.setDatapack(null); // the pack goes away
            // Reloading without the pack leaves the altar naming a recipe that no longer exists.
            ModLoader.reload();
            MC.leaveWorld();
            // Rejoining makes the client receive the chunk and the altar's data again, so the HUD
            // must cope with the unknown recipe.
            join("client_recipe", altar); // the chunk arrives again
            assertEquals(List.of("Recipe missing"), MC.renderGui(0, 0, 0f).texts());
        } finally {
            // Repeated here so a failure mid-test does not leave the pack loaded for later tests.
            ModLoader.setDatapack(null);
            ModLoader.reload();
            level.setBlock(altar, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Test
    void altarRendererOrbitsItemsSinksVexAndArenaCylinderShowsDuringTheFight() {
        BlockPos altar = new BlockPos(6300, 64, 0);
        level.setBlock(altar, FsUtils.SUMMONING_ALTAR.get().defaultBlockState(), 3);
        // The vex is matched by the render type built from the vanilla vex texture.
        RenderType vex = RenderType.entityTranslucent(ResourceLocation.withDefaultNamespace("textures/entity/illager/vex.png"));
        try {
            ServerPlayer sp = join("client_vex", altar.offset(3, 0, 0)); // beside it, in the arena
            Vec3 centre = rel(Vec3.atCenterOf(altar));
            // A one-element array lets the lambda pass the value out.
            double[] restY = new double[1];
            startFight(sp, altar, () -> {
                var buffers = MC.renderLevel(0f);
                restY[0] = buffers.vertices(vex).stream().mapToDouble(v -> v.y).min().orElseThrow();
                List<RenderedItem> items = MC.getItemRenderer().rendered();
                // Three flesh and two bones orbit the altar, each 0.44 from its centre
                // horizontally.
                assertEquals(5, items.size());
                for (RenderedItem it : items) {
                    assertEquals(0.44, Math.hypot(it.position().x - centre.x, it.position().z - centre.z), 1e-3);
                }
                ticks(60);
                double sunk = MC.renderLevel(0f).vertices(vex).stream().mapToDouble(v -> v.y).min().orElseThrow();
                // Sixty ticks into the ritual, the vex's lowest vertex must have dropped more than
                // 0.7 blocks.
                assertTrue(restY[0] - sunk > 0.7, "vex sinks during the ritual: " + restY[0] + " -> " + sunk);
            });
            ticks(1);
            var buffers = MC.renderLevel(0f);
            assertTrue(buffers.vertices(vex).isEmpty(), "no vex during the fight");
            List<BufferBuilder.Vertex> ring = buffers.vertices(RenderType.lines());
            // The ring radius comes from the configured arena radius through the arena rules, and
            // every line vertex must lie on that circle around the altar.
            int r = SummoningAltarArenaRules.clientCylinderRadiusBlocks(Config.SUMMONING_ARENA_RADIUS.get());
            assertFalse(ring.isEmpty());
            assertTrue(ring.stream().allMatch(v -> Math.abs(Math.hypot(v.x - centre.x, v.z - centre.z) - r) < 1e-3));
            assertFalse(buffers.vertices(RenderType.debugQuads()).isEmpty());
            // Both the debug quads and the lines batches must be ended so they are drawn.
            assertTrue(buffers.endedBatches().containsAll(List.of(RenderType.debugQuads(), RenderType.lines())));

            killBoss();
            // Checked right after the kill, with no ticks in between.
            assertTrue(MC.renderLevel(0f).vertices(RenderType.debugQuads()).isEmpty(), "cylinder gone after the fight");
        } finally {
            killBoss();
            level.setBlock(altar, Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
