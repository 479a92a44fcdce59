/*
 * Builds the launch pad's container screen: a framed, animated void map with a ring of island
 * markers around a central base diamond, a toolbar holding the fuel slot and a custom teleport
 * button, a gray gap, and the player inventory band from the dispenser texture. init clamps the
 * tall window onto the screen and places the label and button. renderBg paints the backdrop;
 * render then overlays the markers and the tooltip. Marker and button clicks go to the server as
 * menu button ids, while lock state, selection and fuel needs are read back from the menu. Stars
 * and nebulae are recomputed every frame from fixed hash seeds plus a time-based scroll value.
 */
package com.alrovo.launchpad.client;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.IslandFuel;
import com.alrovo.launchpad.LaunchIsland;
import com.alrovo.launchpad.LaunchPadTier;
import com.alrovo.launchpad.block.entity.LaunchPadBlockEntity;
import com.alrovo.launchpad.menu.LaunchPadMenu;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Launch Pad UI: animated starfield map with island markers, a teleport button and hover hints.
 * <p>
 * Menu button ids: teleport button 0, island button 10+index (see
 * {@link com.alrovo.launchpad.menu.LaunchPadMenu}).
 * <p>
 * Layout: map band, toolbar strip with the fuel slot, a gray gap, then the vanilla player inventory band;
 * vanilla container width {@value #VANILLA_CONTAINER_WIDTH}.
 */
@OnlyIn(Dist.CLIENT)
public class LaunchPadScreen extends AbstractContainerScreen<LaunchPadMenu> {

    /** Vanilla dispenser background — top region + player inventory band (pixels match {@code dispenser.png}). */
    private static final ResourceLocation DISPENSER =
            ResourceLocation.withDefaultNamespace("textures/gui/container/dispenser.png");

    /**
     * Texture size passed to the blit overloads that take explicit sheet sizes, so pixel UVs map
     * onto the 256×256 sheet.
     */
    private static final int DISPENSER_TEX_SIZE = 256;
    /** Player inventory band on dispenser.png: y 83..165. */
    private static final int DISPENSER_PLAYER_SRC_Y = 83;
    /**
     * Band height equals the 83 source rows 83..165; it also sets PLAYER_SECTION and therefore the
     * window height.
     */
    private static final int DISPENSER_PLAYER_SRC_H = 83;

    /** 9-slice corners on dispenser.png */
    private static final int FRAME = 4;
    /**
     * Source row of the top frame edge; drawVanillaStyleFrame copies the top corners and top edge
     * from here.
     */
    private static final int DISPENSER_WINDOW_TOP_V = 0;
    /**
     * Source row for the frame's bottom corners and bottom edge, so the map and toolbar panel
     * closes with this row instead of repeating the top row.
     */
    private static final int DISPENSER_UPPER_DIVIDER_V = 79;
    /** Height of the tileable side strip of the upper frame on dispenser.png. */
    private static final int DISPENSER_UPPER_SIDE_TEX_H = 75;

    /** Island marker sheet: 1024x1024. */
    private static final ResourceLocation ISLAND_MARKER = FsUtils.id("textures/gui/island.png");
    /**
     * render samples this whole square and scales it down into a 14 px marker.
     */
    private static final int ISLAND_TEXTURE_SIZE = 1024;

    /** 16×16 locked-island overlays, one per tier. */
    private static final ResourceLocation LOCK_T1 = FsUtils.id("textures/gui/lock_tier1.png");
    private static final ResourceLocation LOCK_T2 = FsUtils.id("textures/gui/lock_tier2.png");
    private static final ResourceLocation LOCK_T3 = FsUtils.id("textures/gui/lock_tier3.png");

    /** Height of the vanilla dispenser-style player inventory + hotbar band. */
    private static final int PLAYER_SECTION = DISPENSER_PLAYER_SRC_H;

    /** Width of the vanilla dispenser-style background. */
    private static final int VANILLA_CONTAINER_WIDTH = 176;

    /**
     * Half of the 176 px window width, so the ring is centred horizontally.
     */
    private static final int MAP_CENTER_X = 88;
    /** Marker ring radii around the player base. */
    private static final double R_INNER = 16;
    /**
     * Outer radius plus half a marker (38 + 7 = 45) is the space MAP_CENTER_Y reserves below the
     * ring centre.
     */
    private static final double R_OUTER = 38;
    /**
     * Edge of each marker box in pixels; placement, hit tests and the selection halo all use it.
     */
    private static final int MARKER_SIZE = 14;
    private static final int MAP_RING_BOTTOM_PAD = 8;
    /** Offset subtracted from {@link #MAP_CENTER_Y}; positive values move the ring and player base up. */
    private static final int MAP_RING_NUDGE_UP_PX = -2;
    /** Ring centre: the outer ring's bottom edge sits {@link #MAP_RING_BOTTOM_PAD} px above the 114 px map band's bottom. */
    private static final int MAP_CENTER_Y = (LaunchPadMenu.GUI_MAP_HEIGHT - MAP_RING_BOTTOM_PAD
            - (int) Math.round(R_OUTER + MARKER_SIZE / 2.0)) - MAP_RING_NUDGE_UP_PX;
    /** 16×16 lock art. */
    private static final int LOCK_TEXTURE_SIZE = 16;
    /** Center base marker, rendered as a small diamond. */
    private static final int PLAYER_BASE_SIZE = 8;
    /**
     * Opaque ARGB fill for the base diamond at the ring centre.
     */
    private static final int COLOR_PLAYER_BASE = 0xFF3C7FC1;

    /**
     * Number of markers drawn and hit-tested. islandMarkerPos puts indices 0..3 on the inner ring
     * and takes 4..15 from the 12-entry outer angle table.
     */
    private static final int ISLAND_COUNT = LaunchIsland.VALUES.length;

    /** Top and bottom colours of the map's void gradient. */
    private static final int VOID_TOP = 0xFF0C0518;
    /**
     * drawEndVoidBackground blends from VOID_TOP to this colour over each area it paints, so the
     * map and the toolbar strip each get a full gradient of their own.
     */
    private static final int VOID_BOTTOM = 0xFF281850;

    /** Semi-transparent purple wash over toolbar row (behind frame + fuel slot). */
    private static final int TOOLBAR_PURPLE_TINT_ARGB = 0xCC100820;

    /**
     * With the 176 px window, init centres the button at x = (176 - 60) / 2 = 58.
     */
    private static final int TELEPORT_BUTTON_WIDTH = 60;
    private static final int TELEPORT_BUTTON_HEIGHT = 20;
    /** Solid accent between starfield toolbar band and vanilla player inventory chrome. */
    private static final int GAP_PANEL_GRAY = 0xFFC6C6C6;

    /** Pixel offsets that place the "Inventory" label in the gap above the player slots. */
    private static final int INVENTORY_LABEL_LIFT_PX = 6;
    /**
     * These offsets feed the clamp in init that keeps the inventory label between the toolbar's
     * bottom and the first slot row.
     */
    private static final int INVENTORY_LABEL_NUDGE_UP_PX = 3;
    private static final int INVENTORY_LABEL_FLOOR_BELOW_SEP_PX = 2;
    private static final int INVENTORY_LABEL_ABOVE_SLOTS_PX = 2;

    /** Base star count for the reference map area; scaled by area and capped. */
    private static final int STAR_COUNT_BASE = 120;

    /** Number of nebula blobs drawn behind the stars. */
    private static final int NEBULA_BLOBS = 9;

    /**
     * Minimum gap between the GUI and the screen edges, so the dispenser-style background is never clipped.
     */
    private static final int SCREEN_EDGE_PAD = 6;

    /** Title text colour and its one-pixel shadow, see {@link #renderLabels}. */
    private static final int LAUNCH_PAD_TITLE_COLOR_ARGB = 0xFFFFFFFF;
    /**
     * Translucent dark colour for the shadow pass drawn one pixel down and right of the title.
     */
    private static final int LAUNCH_PAD_TITLE_SHADOW_ARGB = 0x66001018;

    /**
     * Fixes the window at the vanilla width and at a height summed from the menu's panel top, the
     * inventory band and an edge pad. init uses both values for centring and clamping.
     */
    public LaunchPadScreen(LaunchPadMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = VANILLA_CONTAINER_WIDTH;
        // Map + toolbar + gap above the player inventory band; bottom inset below the hotbar.
        // 150 + 83 + 6 = 239 px tall, taller than a usual container, which is why init clamps the
        // position.
        this.imageHeight = LaunchPadMenu.GUI_PLAYER_INV_PANEL_TOP + PLAYER_SECTION + SCREEN_EDGE_PAD;
    }

    /**
     * Runs on each open and resize. It clamps the position first, then derives the label row and
     * adds the button, because the button's coordinates are absolute.
     */
    @Override
    protected void init() {
        super.init(); // Vanilla sets leftPos/topPos; clamp them so the tall GUI stays on screen.
        // Math.max keeps the upper bound at least SCREEN_EDGE_PAD, so a screen shorter than the
        // window pins it to the top pad. For example, height 240 gives 240 - 239 - 6 = -5, which
        // is raised to 6, so topPos becomes 6.
        this.topPos = Mth.clamp(this.topPos, SCREEN_EDGE_PAD,
                Math.max(SCREEN_EDGE_PAD, this.height - this.imageHeight - SCREEN_EDGE_PAD));
        // Same clamp horizontally. On a wide enough screen, only the lower bound moves a window
        // that sits too close to the left edge.
        this.leftPos = Mth.clamp(this.leftPos, SCREEN_EDGE_PAD,
                Math.max(SCREEN_EDGE_PAD, this.width - this.imageWidth - SCREEN_EDGE_PAD));
        // Bottom of the map + toolbar panel, and the first player slot row (inventory panel top + 1).
        final int invSectionTop = LaunchPadMenu.GUI_MAP_HEIGHT + LaunchPadMenu.GUI_TOOLBAR_HEIGHT;
        final int firstRowY = LaunchPadMenu.GUI_PLAYER_FIRST_SLOT_Y;
        // Target top of the label: one font line plus the floor and lift offsets above the first
        // slot row.
        final int invTitleTopY = firstRowY - this.font.lineHeight - INVENTORY_LABEL_FLOOR_BELOW_SEP_PX
                - INVENTORY_LABEL_LIFT_PX;
        final int invTitleGapMinY = invSectionTop + 1;
        final int invTitleGapMaxY = firstRowY - 2 * INVENTORY_LABEL_ABOVE_SLOTS_PX;
        // Keeps the label inside the gap, at least one pixel below the toolbar and at most four
        // pixels above the slots. With invSectionTop 142 and firstRowY 151, 151 - 9 - 2 - 6 = 134
        // is raised to 143.
        final int invTitleYGap = Mth.clamp(invTitleTopY, invTitleGapMinY, invTitleGapMaxY);
        final int invTitleFloorYGap = invSectionTop - INVENTORY_LABEL_FLOOR_BELOW_SEP_PX;
        // The nudge lifts the label again, floored at two pixels above the toolbar's bottom.
        // Continuing the example, 143 - 3 = 140, and max(140, 140) keeps 140.
        this.inventoryLabelY = Math.max(invTitleFloorYGap, invTitleYGap - INVENTORY_LABEL_NUDGE_UP_PX);
        final int tbY = LaunchPadMenu.GUI_MAP_HEIGHT;
        // Button sits 2 px below the top of the toolbar strip.
        final int btnY = this.topPos + tbY + 2;
        final int btnX = this.leftPos + (this.imageWidth - TELEPORT_BUTTON_WIDTH) / 2;
        // The button's action sends BUTTON_TELEPORT for this container id. Nothing is sent while
        // the client has no game mode.
        this.addRenderableWidget(new LaunchPadTeleportButton(btnX, btnY, TELEPORT_BUTTON_WIDTH, TELEPORT_BUTTON_HEIGHT,
                Component.translatable("gui.fsutils.launch_pad.teleport"),
                () -> {
                    if (this.minecraft != null && this.minecraft.gameMode != null) {
                        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId,
                                LaunchPadMenu.BUTTON_TELEPORT);
                    }
                }));
        // Both labels share an 8 px left inset; these lines run after super.init and replace any
        // earlier values.
        this.titleLabelX = 8;
        this.inventoryLabelX = 8;
    }

    /**
     * Draws in window-relative coordinates. The shadow pass comes first so the main pass paints
     * over the overlapping pixels.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Title with a one-pixel drop shadow.
        g.drawString(this.font, this.title, this.titleLabelX + 1, this.titleLabelY + 1,
                LAUNCH_PAD_TITLE_SHADOW_ARGB, false);
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, LAUNCH_PAD_TITLE_COLOR_ARGB, false);
        // Uses the inventoryLabelY computed in init, which places the label in the gray gap above
        // the player slots.
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x404040,
                false);
    }

    /**
     * Maps an island index to its tier's lock art. A switch expression over enum constants must
     * cover every constant, so a new tier will not compile until it gets a case here.
     */
    private static ResourceLocation lockForIsland(int islandIndex) {
        return switch (LaunchIsland.byIndex(islandIndex).tier()) {
            case TIER_1 -> LOCK_T1;
            case TIER_2 -> LOCK_T2;
            case TIER_3 -> LOCK_T3;
        };
    }

    /** Whether the pad's tier can reach the given island. */
    private boolean padCanReachIsland(int islandIndex) {
        // The pad tier arrives from the menu as an ordinal. Any value outside
        // LaunchPadTier.VALUES, such as -1, counts as unreachable, so the marker shows a lock
        // instead of indexing out of range.
        int o = this.menu.getPadTierOrdinal();
        if (o < 0 || o >= LaunchPadTier.VALUES.length) {
            return false;
        }
        LaunchPadTier pad = LaunchPadTier.VALUES[o];
        LaunchIsland island = LaunchIsland.byIndex(islandIndex);
        // Delegates to the block entity's static rule, so the screen and the block entity apply
        // one reach check.
        return LaunchPadBlockEntity.padCanReachIsland(pad, island);
    }

    /**
     * A marker shows a lock when the pad cannot reach the island or the menu reports it as not
     * unlocked; only islands that are reachable and unlocked show the island art.
     */
    private boolean showLock(int islandIndex) {
        return !padCanReachIsland(islandIndex) || !this.menu.isIslandUnlocked(islandIndex);
    }

    /** Clockwise from top for markers 4..15, offset from the inner ring's cardinal slots. */
    private static final double[] OUTER_DEGREES_CLOCKWISE_FROM_TOP =
            {15, 45, 75, 105, 135, 165, 195, 225, 255, 285, 315, 345};

    /**
     * Writes the marker's top-left corner, relative to the window, into out[0] and out[1]; callers
     * pass a two-element array.
     */
    private static void islandMarkerPos(int islandIndex, int[] out) {
        double ox;
        double oy;
        if (islandIndex < 4) {
            // Inner ring: indices 0..3 sit at -90, 0, 90 and 180 degrees, which with y growing
            // downward is top, right, bottom, left. Index 1 gives ox = 88 + 16 - 7 = 97.
            double degrees = -90 + islandIndex * 90;
            double rad = Math.toRadians(degrees);
            ox = MAP_CENTER_X + R_INNER * Math.cos(rad) - (double) MARKER_SIZE / 2;
            oy = MAP_CENTER_Y + R_INNER * Math.sin(rad) - (double) MARKER_SIZE / 2;
        } else {
            // k indexes the 12-entry angle table, so only indices 4..15 can be placed here.
            int k = islandIndex - 4;
            double degrees = OUTER_DEGREES_CLOCKWISE_FROM_TOP[k];
            double rad = Math.toRadians(degrees);
            // Taking sin for x and minus cos for y measures the angle clockwise from the top.
            // Index 4 at 15 degrees gives 88 + 38 × 0.259 - 7 ≈ 90.8, which rounds to 91.
            ox = MAP_CENTER_X + R_OUTER * Math.sin(rad) - (double) MARKER_SIZE / 2;
            oy = MAP_CENTER_Y - R_OUTER * Math.cos(rad) - (double) MARKER_SIZE / 2;
        }
        // Rounding to whole pixels gives drawing and hit tests the same box.
        out[0] = (int) Math.round(ox);
        out[1] = (int) Math.round(oy);
    }

    private boolean isOverIsland(double mouseX, double mouseY, int index) {
        int[] p = new int[2];
        islandMarkerPos(index, p);
        // Mouse coordinates are truncated and made window-relative so they can be compared with
        // islandMarkerPos output.
        int mx = (int) mouseX - this.leftPos;
        int my = (int) mouseY - this.topPos;
        // Half-open box: it covers exactly the MARKER_SIZE pixels the blit fills, with the far
        // edge excluded.
        return mx >= p[0] && mx < p[0] + MARKER_SIZE && my >= p[1] && my < p[1] + MARKER_SIZE;
    }

    /**
     * Scans markers in index order and returns the first hit, so where boxes overlap the lower
     * index wins. null means no marker is under the cursor.
     */
    private Integer getHoveredIsland(double mouseX, double mouseY) {
        for (int i = 0; i < ISLAND_COUNT; i++) {
            if (isOverIsland(mouseX, mouseY, i)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Hit test on the base diamond's full 8×8 bounding box, not on the diamond shape itself.
     */
    private boolean isOverPlayerBase(double mouseX, double mouseY) {
        int bx = MAP_CENTER_X - PLAYER_BASE_SIZE / 2;
        int by = MAP_CENTER_Y - PLAYER_BASE_SIZE / 2;
        int mx = (int) mouseX - this.leftPos;
        int my = (int) mouseY - this.topPos;
        return mx >= bx && mx < bx + PLAYER_BASE_SIZE && my >= by && my < by + PLAYER_BASE_SIZE;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Marker clicks are checked before super, so they never reach slots or widgets underneath.
        Integer island = getHoveredIsland(mouseX, mouseY);
        // Only the left button (0) selects an island; other buttons fall through to the default
        // handling.
        if (island != null && button == 0) {
            if (this.minecraft != null && this.minecraft.gameMode != null) {
                // Island i is sent as BUTTON_SELECT_ISLAND_0 + i, the 10 + index scheme shared
                // with the menu.
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId,
                        LaunchPadMenu.BUTTON_SELECT_ISLAND_0 + island);
            }
            // The click is consumed even when no game mode is available, so it is not passed on.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {
        // The inherited tooltip for a hovered slot item is drawn first; the two checks below keep
        // the island hint from stacking on top of it.
        super.renderTooltip(g, mouseX, mouseY);
        // No map hint is shown while an item is carried on the cursor.
        if (!this.menu.getCarried().isEmpty()) {
            return;
        }
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            return;
        }
        Integer hi = getHoveredIsland(mouseX, mouseY);
        if (hi != null) {
            LaunchIsland isle = LaunchIsland.byIndex(hi);
            // Only the selected island uses the menu's synced fuel requirement; every other island
            // uses IslandFuel's display count.
            boolean sel = hi == this.menu.getSelectedIslandIndex();
            int need = sel
                    ? this.menu.getFuelRequired()
                    : IslandFuel.requiredCountForDisplay(isle);
            List<Component> lines;
            // Three cases. The selected island with a requirement of zero or less shows free
            // travel. Any unselected island shows the first-visit hint, even when its count is
            // zero. The selected island with a positive count shows the normal fuel hint.
            if (need <= 0 && sel) {
                // Name keys are 1-based: island index 0 uses the key ending in .1.
                lines = List.of(
                        Component.translatable("gui.fsutils.launch_pad.island.name." + (hi + 1)),
                        Component.translatable("gui.fsutils.launch_pad.island.free_travel"));
            } else if (!sel) {
                lines = List.of(
                        Component.translatable("gui.fsutils.launch_pad.island.name." + (hi + 1)),
                        Component.translatable(
                                "gui.fsutils.launch_pad.island.fuel_hint_first_visit",
                                need,
                                Component.translatable(IslandFuel.fuelLabelKey(isle))));
            } else {
                lines = List.of(
                        Component.translatable("gui.fsutils.launch_pad.island.name." + (hi + 1)),
                        Component.translatable(
                                "gui.fsutils.launch_pad.island.fuel_hint",
                                need,
                                Component.translatable(IslandFuel.fuelLabelKey(isle))));
            }
            g.renderComponentTooltip(this.font, lines, mouseX, mouseY);
            // Returning here keeps the base tooltip from showing where a marker overlaps the base.
            return;
        }
        if (isOverPlayerBase(mouseX, mouseY)) {
            g.renderComponentTooltip(this.font, List.of(Component.translatable("gui.fsutils.launch_pad.player_base")), mouseX, mouseY);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render paints renderBg, slots, widgets and labels. The markers come afterwards so
        // they sit on top of the map background.
        super.render(g, mouseX, mouseY, partialTick);
        final int ox = this.leftPos;
        final int oy = this.topPos;
        int baseX = ox + MAP_CENTER_X - PLAYER_BASE_SIZE / 2;
        int baseY = oy + MAP_CENTER_Y - PLAYER_BASE_SIZE / 2;
        // The diamond is centred on the ring centre by offsetting half its size.
        drawDiamond(g, baseX, baseY, PLAYER_BASE_SIZE, COLOR_PLAYER_BASE);

        for (int i = 0; i < ISLAND_COUNT; i++) {
            // A fresh two-element array per marker receives the window-relative position.
            int[] p = new int[2];
            islandMarkerPos(i, p);
            final int ix = ox + p[0];
            final int iy = oy + p[1];
            final boolean locked = showLock(i);
            // Selection halo: a box one pixel larger on every side, drawn before the marker so the
            // marker paints over its centre.
            if (this.menu.getSelectedIslandIndex() == i) {
                g.fill(ix - 1, iy - 1, ix + MARKER_SIZE + 1, iy + MARKER_SIZE + 1, 0x66FFFFFF);
            }
            if (locked) {
                // A locked marker gets a mostly opaque dark square behind the 16 px lock art,
                // which is scaled down to 14 px.
                g.fill(ix, iy, ix + MARKER_SIZE, iy + MARKER_SIZE, 0xE8150A22);
                g.blit(lockForIsland(i), ix, iy, MARKER_SIZE, MARKER_SIZE, 0.0f, 0.0f,
                        LOCK_TEXTURE_SIZE, LOCK_TEXTURE_SIZE, LOCK_TEXTURE_SIZE, LOCK_TEXTURE_SIZE);
            } else {
                // The full island sheet is sampled (u and v at 0, full region) and scaled into the
                // 14 px box.
                g.blit(ISLAND_MARKER, ix, iy, MARKER_SIZE, MARKER_SIZE, 0.0f, 0.0f,
                        ISLAND_TEXTURE_SIZE, ISLAND_TEXTURE_SIZE, ISLAND_TEXTURE_SIZE, ISLAND_TEXTURE_SIZE);
            }
        }

        // Drawn last, so the tooltip sits above the markers just painted.
        this.renderTooltip(g, mouseX, mouseY);
    }

    /** Bevelled frame behind the toolbar fuel slot. */
    private static void drawToolbarFuelSlotChrome(GuiGraphics g, int x, int y) {
        // s is the fuel slot size from the menu; the caller passes the slot position minus one so
        // this frame encloses the slot.
        final int s = LaunchPadMenu.GUI_FUEL_SLOT_SIZE;
        final int hi = 0x9A242038;
        final int lo = 0x9A060208;
        final int face = 0xB0040612;
        // The top row and left column take the light edge colour, the bottom row and right column
        // the dark one, and the inner square the face. The ranges are split so each pixel is
        // filled once.
        g.fill(x, y, x + s, y + 1, hi);
        g.fill(x, y + 1, x + 1, y + s - 1, hi);
        g.fill(x, y + s - 1, x + s, y + s, lo);
        g.fill(x + s - 1, y + 1, x + s, y + s - 1, lo);
        g.fill(x + 1, y + 1, x + s - 1, y + s - 1, face);
    }

    /** Compact diamond marker (pixel-art friendly). */
    private static void drawDiamond(GuiGraphics g, int x, int y, int size, int argb) {
        // Each row's width is size minus twice its distance from the middle row. With size 8, row
        // 0 has width 0 and is skipped, and rows 1..7 are 2, 4, 6, 8, 6, 4 and 2 px wide, each
        // centred by (size - w) / 2.
        int half = size / 2;
        for (int row = 0; row < size; row++) {
            int dist = Math.abs(row - half);
            int w = size - 2 * dist;
            if (w < 1) {
                continue;
            }
            int ox = (size - w) / 2;
            g.fill(x + ox, y + row, x + ox + w, y + row + 1, argb);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Layers are painted back to front and later fills cover earlier ones, so the order of the
        // steps below matters.
        final int ox = this.leftPos;
        final int oy = this.topPos;
        final int tbY = LaunchPadMenu.GUI_MAP_HEIGHT;
        final int toolbarStripH = LaunchPadMenu.GUI_TOOLBAR_HEIGHT;
        final int mapBandH = tbY + toolbarStripH;
        // The map starfield sits inside the 4 px side frames and starts below the top frame edge.
        final int starX = ox + FRAME;
        final int starY = oy + FRAME;
        final int starWi = this.imageWidth - FRAME * 2;
        // The map area runs from FRAME down to the toolbar's top edge.
        final int starHi = tbY - FRAME;

        // One scroll value per frame is shared by both void passes, so the map and the toolbar
        // drift in step.
        final float starScroll = starfieldScroll(partialTick);
        // Starfield inside the map frame.
        drawEndVoidBackground(g, starX, starY, starWi, starHi, starScroll);
        // Behind frame + fuel slot: dark toolbar + purple wash.
        final int toolbarFillY = oy + tbY;
        drawEndVoidBackground(g, starX, toolbarFillY, starWi, toolbarStripH, starScroll);
        final int washY1 = toolbarFillY + toolbarStripH;
        // The wash covers the toolbar inside the side frames and tints that pass's gradient,
        // nebula and stars.
        g.fill(starX, toolbarFillY, ox + this.imageWidth - FRAME, washY1, TOOLBAR_PURPLE_TINT_ARGB);

        // The frame spans the map and toolbar together and is drawn after both fills so its edges
        // lie over them.
        drawVanillaStyleFrame(g, ox, oy, this.imageWidth, mapBandH);
        // Fuel slot chrome inside the purple toolbar.
        final int fuelSlotX = ox + LaunchPadMenu.GUI_FUEL_SLOT_X;
        final int fuelSlotY = oy + LaunchPadMenu.GUI_FUEL_SLOT_Y;
        drawToolbarFuelSlotChrome(g, fuelSlotX - 1, fuelSlotY - 1);

        // Solid gray below the toolbar before the standard container player-slot texture.
        final int gapH = LaunchPadMenu.GUI_GAP_BELOW_TOOLBAR;
        final int gapY0 = oy + tbY + toolbarStripH;
        final int gapY1 = gapY0 + gapH;
        // With imageWidth equal to VANILLA_CONTAINER_WIDTH this offset is zero.
        final int invBgLeft = ox + (this.imageWidth - VANILLA_CONTAINER_WIDTH) / 2;
        final int invY = oy + tbY + toolbarStripH + gapH;
        // This is drawn after the toolbar starfield so it covers that pass's bottom overhang. The
        // gap spans y 142..150, and the player band starts at 150, matching
        // GUI_PLAYER_INV_PANEL_TOP.
        g.fill(ox + FRAME, gapY0, ox + this.imageWidth - FRAME, gapY1, GAP_PANEL_GRAY);
        // Side strips for the gap rows are tiled from the band's side edge, starting at v 87 (83 +
        // 4), so the gray gap is edged like the panels around it.
        blitTiledVerticalEdge(g, DISPENSER, ox, gapY0, invY, 0f, DISPENSER_PLAYER_SRC_Y + FRAME, FRAME,
                DISPENSER_UPPER_SIDE_TEX_H, DISPENSER_TEX_SIZE, DISPENSER_TEX_SIZE);
        blitTiledVerticalEdge(g, DISPENSER, ox + this.imageWidth - FRAME, gapY0, invY,
                VANILLA_CONTAINER_WIDTH - FRAME, DISPENSER_PLAYER_SRC_Y + FRAME, FRAME, DISPENSER_UPPER_SIDE_TEX_H,
                DISPENSER_TEX_SIZE, DISPENSER_TEX_SIZE);

        // Player inventory block of the dispenser texture (starts at v 83).
        g.blit(DISPENSER, invBgLeft, invY, 0f, DISPENSER_PLAYER_SRC_Y, VANILLA_CONTAINER_WIDTH, DISPENSER_PLAYER_SRC_H,
                DISPENSER_TEX_SIZE, DISPENSER_TEX_SIZE);
    }

    /**
     * Builds a frame of any height from the dispenser sheet: 4 px corners copied 1:1, top and
     * bottom edges stretched from the 168 px source span, and side edges tiled by
     * blitTiledVerticalEdge.
     */
    private static void drawVanillaStyleFrame(GuiGraphics g, int x, int y, int w, int h) {
        ResourceLocation tex = DISPENSER;
        int tw = DISPENSER_TEX_SIZE;
        int th = DISPENSER_TEX_SIZE;
        /* Window block + divider: fixed V + stretched U (no V-tiling). U source span is the 168 px dispenser window interior. */
        int sliceU = VANILLA_CONTAINER_WIDTH - 2 * FRAME;
        int winV = DISPENSER_WINDOW_TOP_V;
        int dividerV = DISPENSER_UPPER_DIVIDER_V;
        // Top corners come from row 0: the left one from u 0, the right one from u 172 (176 - 4).
        g.blit(tex, x, y, 0, winV, FRAME, FRAME);
        g.blit(tex, x + w - FRAME, y, VANILLA_CONTAINER_WIDTH - FRAME, winV, FRAME, FRAME);
        // The top edge maps 168 px of source onto w - 8 screen pixels; with w = 176 that is an
        // exact 1:1 copy.
        g.blit(tex, x + FRAME, y, w - FRAME * 2, FRAME,
                FRAME, winV, sliceU, FRAME, tw, th);
        // The bottom corners and edge come from the divider row rather than a copy of the top row.
        g.blit(tex, x, y + h - FRAME, 0, dividerV, FRAME, FRAME);
        g.blit(tex, x + w - FRAME, y + h - FRAME, VANILLA_CONTAINER_WIDTH - FRAME, dividerV, FRAME, FRAME);
        g.blit(tex, x + FRAME, y + h - FRAME, w - FRAME * 2, FRAME,
                FRAME, dividerV, sliceU, FRAME, tw, th);
        // Lateral slices tile by 16 px on V so the middle strip never stretch-scales.
        blitTiledVerticalEdge(g, tex, x, y + FRAME, y + h - FRAME, 0f, FRAME, FRAME,
                DISPENSER_UPPER_SIDE_TEX_H, tw, th);
        blitTiledVerticalEdge(g, tex, x + w - FRAME, y + FRAME, y + h - FRAME, VANILLA_CONTAINER_WIDTH - FRAME, FRAME,
                FRAME, DISPENSER_UPPER_SIDE_TEX_H, tw, th);
    }

    /** Vertical texture strip: screen and source sizes match 1:1 so the slice is sampled without stretching. */
    private static void blitTiledVerticalEdge(GuiGraphics g, ResourceLocation tex, int screenX, int yStart, int yEnd,
            float u, float vStart, int srcW, int srcInnerH, int texW, int texH) {
        // Walks from yStart to yEnd in pieces of at most 16 px, each sampled 1:1 from the source
        // strip at vStart + vOffset. vOffset wraps to 0 after srcInnerH rows, so the strip
        // repeats.
        int pos = yStart;
        int vOffset = 0;
        while (pos < yEnd) {
            // A piece is limited by the rows left on screen, by 16 px, and by the rows left in the
            // source strip. With srcInnerH 75 the pieces run 16, 16, 16, 16, 11, then the strip
            // starts over; a 30 px run gets 16 and 14.
            int slice = Math.min(yEnd - pos, Math.min(16, srcInnerH - vOffset));
            // A non-positive piece only resets the offset, so the loop advances only when
            // srcInnerH is positive.
            if (slice <= 0) {
                vOffset = 0;
                continue;
            }
            g.blit(tex, screenX, pos, srcW, slice, u, vStart + vOffset, srcW, slice, texW, texH);
            pos += slice;
            vOffset += slice;
            // Wrapping after an exact fill makes the next piece start again at vStart.
            if (vOffset >= srcInnerH) {
                vOffset = 0;
            }
        }
    }

    /** Starfield scroll offset, driven by game time (or the wall clock when no level is loaded). */
    private float starfieldScroll(float partialTick) {
        // Adding partialTick to game time moves the scroll smoothly between ticks, at 0.18 units
        // per tick.
        if (this.minecraft != null && this.minecraft.level != null) {
            return (this.minecraft.level.getGameTime() + partialTick) * 0.18f;
        }
        // Without a level, the clock advances one count per 42 ms, scaled by the same 0.18 factor.
        return (float) (Util.getMillis() / 42.0) * 0.18f;
    }

    /** Void-space gradient with nebula and starfield layers on top. */
    private static void drawEndVoidBackground(GuiGraphics g, int x, int y, int w, int h, float scroll) {
        // Band count is half the height, clamped to 8..72: a 110 px area gets 55 bands, and a 28
        // px strip gets 14.
        int bands = Mth.clamp(h / 2, 8, 72);
        // The gradient, nebula and stars are painted in that order, each over the last.
        fillVerticalGradient(g, x, y, x + w, y + h, VOID_TOP, VOID_BOTTOM, bands);
        drawNebulaLayer(g, x, y, w, h, scroll);
        paintStarField(g, x, y, w, h, scroll);
    }

    /** Soft translucent ellipses, one per grid cell, drifting slowly. */
    private static void drawNebulaLayer(GuiGraphics g, int x, int y, int w, int h, float scroll) {
        // With 9 blobs, grid = max(2, ceil(3.0)) = 3, which gives a 3×3 grid of cells across the
        // area.
        int grid = Math.max(2, (int) Math.ceil(Math.sqrt(NEBULA_BLOBS)));
        int cellW = Math.max(1, w / grid);
        int cellH = Math.max(1, h / grid);
        for (int n = 0; n < NEBULA_BLOBS; n++) {
            long seed = n * 982451653L + 1627L;
            // n / grid picks the column and n % grid the row, so blob 5 lands in column 1, row 2.
            int gi = n / grid;
            int gj = n % grid;
            // Each blob starts at a hashed spot inside its cell plus a hashed jitter, so the
            // layout is fixed for a given area and only the drift below changes it over time.
            int cx = x + gi * cellW + positiveMod(starMix(seed), cellW);
            int cy = y + gj * cellH + positiveMod(starMix(seed + 1L), cellH);
            cx += (starMix(seed + 2L) % 21) - 10;
            cy += (starMix(seed + 3L) % 21) - 10;
            /* Very slow drift (parallax). */
            cx += (int) (Mth.sin(scroll * 0.018f + n) * 4f + Mth.cos(scroll * 0.012f + n * 0.37f) * (w * 0.07f));
            cy += (int) (Mth.cos(scroll * 0.016f + n * 0.29f) * 3f + Mth.sin(scroll * 0.011f + n * 0.41f) * (h * 0.06f));
            // Clamping the centre into the area keeps every blob at least partly inside it before
            // clipping.
            cx = Mth.clamp(cx, x, x + w - 1);
            cy = Mth.clamp(cy, y, y + h - 1);

            // Masked hash bits set the size: rx runs from 18 up to 73 (mask 0x37 = 55), and ry
            // from 12 up to 51.
            int rx = 18 + (starMix(seed + 4L) & 0x37);
            int ry = 12 + (starMix(seed + 5L) & 0x27);
            int a = 0x0E + (starMix(seed + 6L) & 0x11); // ~5–12% alpha
            int tint = starMix(seed + 7L);
            // The channel masks bound each tint: red 0x28..0x67, green 0x10..0x3F, blue
            // 0x48..0x97.
            int rr = 0x28 + (tint & 0x3F);
            int gg = 0x10 + ((tint >>> 8) & 0x2F);
            int bb = 0x48 + ((tint >>> 16) & 0x4F);
            int argb = (a << 24) | (rr << 16) | (gg << 8) | bb;

            fillEllipseClipped(g, cx, cy, rx, ry, argb, x, y, w, h);
        }
    }

    private static void fillEllipseClipped(GuiGraphics g, int cx, int cy, int rx, int ry, int argb, int clipX, int clipY,
            int clipW, int clipH) {
        // A zero or negative radius draws nothing.
        if (rx < 1 || ry < 1) {
            return;
        }
        // One horizontal span per row from -ry to ry; rows outside the clip rectangle are skipped.
        for (int dy = -ry; dy <= ry; dy++) {
            int sy = cy + dy;
            if (sy < clipY || sy >= clipY + clipH) {
                continue;
            }
            /* Horizontal span: rx * sqrt(1 - (dy/ry)^2) */
            double fy = dy / (double) ry;
            double inner = 1.0 - fy * fy;
            if (inner < 0.0) {
                continue;
            }
            // Example: rx 20, ry 10, dy 6 gives fy 0.6, inner 0.64 and half 16, so the row spans
            // 33 px from cx - 16 to cx + 16. The +1 below is needed because x1 is exclusive.
            int half = Math.max(0, (int) (rx * Math.sqrt(inner)));
            // Both ends are clipped to the rectangle; a span lying wholly outside leaves x0 >= x1
            // and is skipped.
            int x0 = Math.max(clipX, cx - half);
            int x1 = Math.min(clipX + clipW, cx + half + 1);
            if (x0 < x1) {
                g.fill(x0, sy, x1, sy + 1, argb);
            }
        }
    }

    /** Drifting starfield with area-scaled density, layered slow streaks, magnitude tiers, and clustering. */
    private static void paintStarField(GuiGraphics g, int x, int y, int w, int h, float scroll) {
        // Every star is derived from its index alone, so each index lands on the same star every
        // frame and only scroll changes positions.
        final int area = Math.max(1, w * h);
        final int reference = 24640; // reference area for STAR_COUNT_BASE
        // Star count scales with area and is clamped to 32..220. A 168×110 area gives 120 × 18480
        // / 24640 = 90, while 168×28 gives 22, which is raised to 32.
        final int budget = Mth.clamp(STAR_COUNT_BASE * area / reference, 32, 220);
        // Stars cycle through a vertical loop 48 px taller than the area, 24 above and 24 below,
        // so they enter and leave out of view.
        final int span = h + 48;
        final int clusters = 8;
        for (int i = 0; i < budget; i++) {
            long hz = i * 140_245_129L;
            int sx = x + positiveMod(starMix(hz), w);
            // Bits 10..25 of the seed give the star's base position along the loop.
            int band = (int) ((hz >>> 10) & 0xFFFFL);
            /* Base fall + per-star “wind”: slightly faster tail for fake streak illusion. */
            float speed = 0.22f + (i & 7) * 0.032f;
            // The modulo wraps the offset into 0..span-1. As scroll grows, sy decreases until the
            // star wraps around to the other end of the loop.
            int sy = y + Mth.positiveModulo((int) (band - scroll * speed), span) - 24;
            // Stars more than a few pixels outside the area are skipped; the small margin lets the
            // larger shapes overlap the edge.
            if (sy < y - 3 || sy > y + h + 2) {
                continue;
            }
            /* Cluster bias: pull some stars toward one of eight deterministic anchors. */
            int cId = (int) (starMix(hz + 99L) % clusters);
            int cx = x + positiveMod(starMix(5_000L + cId * 31_337L), w);
            int cy = y + positiveMod(starMix(5_000L + cId * 31_337L + 1L), h);
            // Four of every eleven indices (i % 11 in 0..3) are pulled 3/8 of the way toward their
            // anchor; sx 40 and cx 120 give (200 + 360) / 8 = 70.
            if ((i % 11) < 4) {
                sx = (sx * 5 + cx * 3) / 8;
                sy = (sy * 5 + cy * 3) / 8;
            }
            // tier (0..99) picks the shape: below 52 a single pixel, 52..79 a dimmed 2×2, 80..93 a
            // full 2×2, and 94 and up a 3×3 with a bright centre.
            int tier = positiveMod(starMix(hz + 17L), 100);
            /* Slow twinkle. */
            int twinkle = (int) (10f * Mth.sin((scroll * 0.04f + i * 0.17f) * 0.65f));
            // Brightness is 150 plus up to 95 from the hash, shifted by a twinkle of about ±10,
            // then clamped to 95..255.
            int v = Mth.clamp(150 + (starMix(hz) & 0x5F) + twinkle, 95, 255);
            // Odd indices are warm: red +12 and blue -6 compared with even ones.
            int warm = (i & 1);
            int r = Mth.clamp(v + warm * 12, 0, 255);
            int gg = Mth.clamp(v - 4, 0, 255);
            int b = Mth.clamp(v + 8 - warm * 6, 0, 255);
            int argb = 0xFF000000 | (r << 16) | (gg << 8) | b;
            if (tier < 52) {
                g.fill(sx, sy, sx + 1, sy + 1, argb);
            } else if (tier < 80) {
                int dim = dimRgb(argb, 0.72f);
                g.fill(sx, sy, sx + 2, sy + 1, dim);
                g.fill(sx, sy + 1, sx + 2, sy + 2, dim);
            } else if (tier < 94) {
                g.fill(sx, sy, sx + 2, sy + 1, argb);
                g.fill(sx, sy + 1, sx + 2, sy + 2, argb);
            } else {
                int dim = dimRgb(argb, 0.55f);
                for (int dy = 0; dy < 3; dy++) {
                    for (int dx = 0; dx < 3; dx++) {
                        if (dx == 1 && dy == 1) {
                            g.fill(sx + dx, sy + dy, sx + dx + 1, sy + dy + 1, argb);
                        } else {
                            g.fill(sx + dx, sy + dy, sx + dx + 1, sy + dy + 1, dim);
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps a into 0..m-1. A zero or negative m is raised to 1, so a zero-width area yields 0
     * instead of a division error.
     */
    private static int positiveMod(int a, int m) {
        return Mth.positiveModulo(a, Math.max(1, m));
    }

    /**
     * Scales the RGB channels by factor and forces full alpha; a channel of 200 at 0.72 becomes
     * 144.
     */
    private static int dimRgb(int argb, float factor) {
        int r = (argb >> 16) & 0xFF;
        int gv = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        r = Mth.clamp((int) (r * factor), 0, 255);
        gv = Mth.clamp((int) (gv * factor), 0, 255);
        b = Mth.clamp((int) (b * factor), 0, 255);
        return 0xFF000000 | (r << 16) | (gv << 8) | b;
    }

    /** Deterministic 32-bit mix (fast, GUI-safe). */
    private static int starMix(long z) {
        // Folds the 64-bit input into 32 bits, then alternating xor-shifts and multiplies spread
        // every input bit across the result. The same input always gives the same output, which
        // keeps stars and nebulae in place between frames.
        int n = (int) (z ^ (z >>> 32));
        n ^= n >>> 16;
        n *= 0x7FEB352D;
        n ^= n >>> 15;
        n *= 0x846CA68B;
        n ^= n >>> 16;
        return n;
    }

    private static void fillVerticalGradient(GuiGraphics g, int x, int y1, int x2, int y2, int topArgb, int bottomArgb,
            int bands) {
        // An empty or inverted range draws nothing.
        int h = y2 - y1;
        if (h <= 0) {
            return;
        }
        // The band count is kept within 1..h so no band is thinner than one pixel.
        bands = Mth.clamp(bands, 1, h);
        for (int b = 0; b < bands; b++) {
            // Band edges come from integer division of the full height, so the bands tile y1..y2
            // exactly with no gaps; h 10 with 4 bands gives edges at 0, 2, 5, 7, 10.
            int ya = y1 + b * h / bands;
            int yb = y1 + (b + 1) * h / bands;
            // t runs from 0 on the first band to 1 on the last, so both end colours appear
            // exactly.
            float t = bands <= 1 ? 0f : (float) b / (bands - 1);
            int c = lerpArgb(topArgb, bottomArgb, t);
            g.fill(x, ya, x2, yb, c);
        }
    }

    private static int lerpArgb(int a, int b, float t) {
        // Only RGB is blended and the result is always opaque. At t 0.5 the void red channels 12
        // and 40 give 12 + 28 × 0.5 = 26.
        t = Mth.clamp(t, 0f, 1f);
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int r = (int) (ar + (br - ar) * t);
        int gv = (int) (ag + (bg - ag) * t);
        int bl = (int) (ab + (bb - ab) * t);
        return 0xFF000000 | (r << 16) | (gv << 8) | bl;
    }

    /** Bevelled button: light top/left edge, dark bottom/right edge, solid face. */
    private static final class LaunchPadTeleportButton extends AbstractButton {
        private static final int TEXT = 0xFFE8E0FF;
        private static final int TEXT_HOVER = 0xFFFFF0C0;

        /**
         * Callback supplied by init; onPress runs it.
         */
        private final Runnable action;

        LaunchPadTeleportButton(int x, int y, int w, int h, Component msg, Runnable action) {
            super(x, y, w, h, msg);
            this.action = action;
        }

        @Override
        public void onPress() {
            this.action.run();
        }

        @Override
        public void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            // Narrates the button message using the default button wording.
            this.defaultButtonNarrationText(narrationElementOutput);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            final int x = this.getX();
            final int y = this.getY();
            final int w = this.getWidth();
            final int h = this.getHeight();
            // Hover or keyboard focus switches all three colours to the lighter set.
            final boolean hi = this.isHoveredOrFocused();
            final int tl = hi ? 0xFF605888 : 0xFF4A3A70;
            final int br = hi ? 0xFF201828 : 0xFF100818;
            final int face = hi ? 0xFF2A2048 : 0xFF1A1434;
            // The top row and left column take the light edge colour and the bottom row and right
            // column the dark one, leaving the inner rectangle for the face.
            g.fill(x, y, x + w, y + 1, tl);
            g.fill(x, y + 1, x + 1, y + h - 1, tl);
            g.fill(x, y + h - 1, x + w, y + h, br);
            g.fill(x + w - 1, y, x + w, y + h - 1, br);
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, face);
            final int fg = hi ? TEXT_HOVER : TEXT;
            // The label scrolls within a 2 px margin when it is wider than the button; OR-ing 255
            // << 24 forces full alpha on the text colour.
            this.renderScrollingString(g, Minecraft.getInstance().font, 2, fg | 255 << 24);
        }
    }
}
