/*
 * Draws a right-side HUD panel, centred vertically, while the crosshair is on a magnifying plate
 * block that has its block entity and no screen is open. render reads the block entity's slots,
 * the level's sky light, a clear column to the sky and solar noon. It then stacks three fixed rows
 * and an optional fourth from top to bottom. Three helpers each draw one row against RIGHT_MARGIN
 * and centre the text in HUD_ROW_HEIGHT. Nothing is kept between frames, so every call recomputes
 * everything.
 */
package com.alrovo.launchpad.client;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.MagnifyingSkyAccess;
import com.alrovo.launchpad.SolarTime;
import com.alrovo.launchpad.block.entity.MagnifyingPlateBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Right-side HUD for a targeted magnifying plate: offering progress, sun visibility and fuse state
 * (draws with GUI scale).
 */
public final class MagnifyingPlateHud {
    /** Right margin shared by all HUD rows */
    private static final int RIGHT_MARGIN = 8;
    private static final int LINE_GAP = 2;
    private static final ResourceLocation SUN_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "fsutils","textures/gui/sun_sprite.png");
    private static final int HUD_ROW_HEIGHT = 16;
    private static final int SUN_ICON_SIZE = 16;
    private static final int SUN_TEXT_GAP = 4;
    private static final int ITEM_ICON_SIZE = 16;
    private static final int ITEM_TEXT_GAP = 4;
    private static final int TEXT_OPTICAL_NUDGE_Y = 1;

    private MagnifyingPlateHud() {}

    public static void render(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.screen != null) {
            return;
        }
        HitResult hit = mc.hitResult;
        // The type check is needed as well as the instanceof, because a hit on nothing can still
        // be a BlockHitResult whose type is MISS.
        if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        BlockPos pos = bhr.getBlockPos();
        BlockState state = mc.level.getBlockState(pos);
        if (!state.is(FsUtils.MAGNIFYING_PLATE.get())) {
            return;
        }
        if (!(mc.level.getBlockEntity(pos) instanceof MagnifyingPlateBlockEntity be)) {
            return;
        }

        Font font = mc.font;
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        // Sand counts as 0 or 1 by whether the slot is empty, whatever the stack size.
        int sandHave = be.getItems().get(MagnifyingPlateBlockEntity.SLOT_SAND).isEmpty() ? 0 : 1;
        int clayHave = 0;
        // The bounds are inclusive, so every slot from SLOT_CLAY_N through SLOT_CLAY_W adds at
        // most one to the clay count.
        for (int s = MagnifyingPlateBlockEntity.SLOT_CLAY_N; s <= MagnifyingPlateBlockEntity.SLOT_CLAY_W; s++) {
            if (!be.getItems().get(s).isEmpty()) {
                clayHave++;
            }
        }
        boolean sandDone = sandHave >= 1;
        boolean clayDone = clayHave >= 4;

        boolean hasSkyDim = mc.level.dimensionType().hasSkyLight();
        boolean clearColumn = hasSkyDim && MagnifyingSkyAccess.isColumnAirToSky(mc.level, pos);
        boolean solar = SolarTime.isSolarNoon(mc.level);

        Component sandLine = Component.translatable("gui.fsutils.magnifying_plate.hud_sand", sandHave);
        Component clayLine = Component.translatable("gui.fsutils.magnifying_plate.hud_clay", clayHave);
        // 3-line chain layout: item/sun rows are always present; craft/fuse line only when needed.
        boolean canFuse = be.hasCompleteOffering() && hasSkyDim && clearColumn && solar && !be.isCraftAnimating();
        // The fourth row appears while fusing or when a fuse is possible; canFuse is false during
        // the animation, so the two cases never overlap.
        int rowCount = 3 + ((canFuse || be.isCraftAnimating()) ? 1 : 0);
        // Gaps fall only between rows: four rows give 4*16 + 3*2 = 70, so y starts 35 above the
        // centre; three rows give 52.
        int totalH = rowCount * HUD_ROW_HEIGHT + (rowCount - 1) * LINE_GAP;
        int y = screenH / 2 - totalH / 2;

        drawRightAlignedWithItemIcon(graphics, font, screenW, y, sandLine, new ItemStack(Items.SAND), sandDone
            ? 0xA0FFA0 : 0xE8E8E8);
        y += HUD_ROW_HEIGHT + LINE_GAP;

        drawRightAlignedWithItemIcon(graphics, font, screenW, y, clayLine, new ItemStack(Items.CLAY_BALL), clayDone
            ? 0xA0FFA0 : 0xE8E8E8);
        y += HUD_ROW_HEIGHT + LINE_GAP;
        
        // Uses the same sky, column and noon checks as canFuse, without the offering or animation
        // conditions, so the sun row can read visible while the fuse row stays hidden.
        boolean sunVisible = hasSkyDim && clearColumn && solar;
        drawRightAlignedWithSunIcon(graphics, font, screenW, y, sunVisible);
        y += HUD_ROW_HEIGHT + LINE_GAP;
        // Animation is checked first so the fusing label replaces the hint for as long as the
        // craft runs.
        if (be.isCraftAnimating()) {
            drawRightAligned(graphics, font,
                    Component.translatable("gui.fsutils.magnifying_plate.fusing"),
                    screenW, y, 0xE8AAFF);
        } else if (canFuse) {
            drawRightAligned(graphics, font,
                    Component.translatable("gui.fsutils.magnifying_plate.fuse_hint_short"),
                    screenW, y, 0xFFE8AA);
        }
    }

    private static void drawRightAligned(GuiGraphics graphics, Font font, Component text, int screenW, int y, int color) {
        int w = font.width(text);
        int x = screenW - RIGHT_MARGIN - w;
        // The text is centred in the 16-pixel row, then lowered by the nudge; with a 9-pixel line
        // height, (16 - 9) / 2 = 3 plus 1 gives an offset of 4.
        int textY = y + ((HUD_ROW_HEIGHT - font.lineHeight) / 2) + TEXT_OPTICAL_NUDGE_Y;
        graphics.drawString(font, text, x, textY, color, true);
    }

    private static void drawRightAlignedWithItemIcon(GuiGraphics graphics, Font font, int screenW, int y, Component text, ItemStack iconStack, int color) {
        int tw = font.width(text);
        // The icon, gap and text are measured together so the whole group, not only the text, ends
        // at the right margin.
        int totalWidth = ITEM_ICON_SIZE + ITEM_TEXT_GAP + tw;
        int x = screenW - RIGHT_MARGIN - totalWidth;
        int textY = y + ((HUD_ROW_HEIGHT - font.lineHeight) / 2) + TEXT_OPTICAL_NUDGE_Y;
        // The item icon is drawn at the row's top edge and fills the full row height.
        graphics.renderItem(iconStack, x, y);
        graphics.renderItemDecorations(font, iconStack, x, y);
        graphics.drawString(font, text, x + ITEM_ICON_SIZE + ITEM_TEXT_GAP, textY, color, true);
    }

    private static void drawRightAlignedWithSunIcon(GuiGraphics graphics, Font font, int screenW, int y, boolean sunVisible) {
        Component text = Component.translatable(sunVisible 
            ? "gui.fsutils.magnifying_plate.sun_visible"
            : "gui.fsutils.magnifying_plate.sun_not_visible");
        int tw = font.width(text);
        int totalWidth = SUN_ICON_SIZE + SUN_TEXT_GAP + tw;
        int x = screenW - RIGHT_MARGIN - totalWidth;
        int textY = y + ((HUD_ROW_HEIGHT - font.lineHeight) / 2) + TEXT_OPTICAL_NUDGE_Y;
        // Draws the whole 64x64 texture, from UV (0,0), scaled down into a 16x16 square.
        graphics.blit(SUN_TEXTURE, x, y, SUN_ICON_SIZE, SUN_ICON_SIZE, 0.0F, 0.0F, 64, 64, 64, 64);
        int color = sunVisible ? 0xA0FFA0 : 0xFFAAAA;
        graphics.drawString(font, text, x + SUN_ICON_SIZE + SUN_TEXT_GAP, textY, color, true);
    }
}
