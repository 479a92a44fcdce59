/*
 * Draws an info panel while the crosshair is on a summoning altar block that has an altar block
 * entity. The panel sits against the right edge and is centred vertically. If the altar reports a
 * missing recipe, only a red message is shown. Otherwise the code builds the title, one row per
 * ingredient and up to three status lines, and measures them for the widest text and the total
 * height. A second pass draws everything using that width and height.
 */
package com.alrovo.summoningaltar.client;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.summoningaltar.block.entity.SummoningAltarBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * 瞄准祭坛时展示召唤物名、材料清单。
 * <p>
 * 布局（整体贴屏幕右侧、竖直居中）：
 * <ul>
 *   <li>每条材料行固定同一行高，物品图标画在左列</li>
 *   <li>行内纵向：{@code (行高 - 字高) / 2 + 微调}</li>
 * </ul>
 */
public final class SummoningAltarHud {
	private static final int RIGHT_MARGIN = 12;
	private static final int ROW_ICON_SIZE = 16;
	private static final int ROW_TEXT_GAP = 4;
	private static final int ROW_ICON_GAP = ROW_ICON_SIZE + ROW_TEXT_GAP;
	private static final int LINE_TITLE = 10;
	private static final int LINE_ROW = 16;
	private static final int LINE_RITUAL_EXTRA = 4;

	/** 文字纵向居中后的光学微调 */
	private static final int TEXT_OPTICAL_NUDGE_Y = 1;

	private SummoningAltarHud() {
	}

	public static void render(GuiGraphics graphics) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || mc.level == null) {
			return;
		}
		if (mc.screen != null) {
			return;
		}
		HitResult hit = mc.hitResult;
		// A miss is also a BlockHitResult, with type MISS, so the type check keeps a miss from
		// reading the block at its position.
		if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
			return;
		}
		BlockPos pos = blockHit.getBlockPos();
		BlockState state = mc.level.getBlockState(pos);
		if (!state.is(FsUtils.SUMMONING_ALTAR.get())) {
			return;
		}
		BlockEntity be = mc.level.getBlockEntity(pos);
		if (!(be instanceof SummoningAltarBlockEntity altar)) {
			return;
		}

		Font font = mc.font;
		int screenW = mc.getWindow().getGuiScaledWidth();
		int screenH = mc.getWindow().getGuiScaledHeight();

		if (altar.isDisplayRecipeMissing()) {
			Component msg = Component.translatable("gui.fsutils.summoning_altar.recipe_missing");
			int mw = font.width(msg);
			int x = screenW - RIGHT_MARGIN - mw;
			// The message is right-aligned to the margin and centred vertically on the screen.
			int y = screenH / 2 - font.lineHeight / 2;
			graphics.drawString(font, msg, x, y, 0xFF6666, true);
			return;
		}

		ResourceLocation summonId = altar.getDisplaySummonEntityId();
		Component title;
		if (summonId != null) {
			// An id registered as an entity type shows that type's translated name, and an
			// unregistered id shows as raw text.
			EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getOptional(summonId).orElse(null);
			title = et != null ? et.getDescription() : Component.literal(summonId.toString());
		} else {
			title = Component.translatable("gui.fsutils.summoning_altar.unknown_summon");
		}

		List<Row> rows = new ArrayList<>();
		if (altar.getProgressDisplay().isEmpty()) {
			rows.add(new Row(null, Component.translatable("gui.fsutils.summoning_altar.no_ingredients"), 0xCCCCCC));
		} else {
			for (SummoningAltarBlockEntity.ProgressLine line : altar.getProgressDisplay()) {
				// A null or AIR result leaves the row without an icon and labelled with the raw id
				// instead of an item name.
				Item item = BuiltInRegistries.ITEM.get(line.itemId());
				ItemStack displayStack = item == null || item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
				Component name = displayStack.isEmpty()
					? Component.literal(line.itemId().toString())
					: displayStack.getHoverName();
				// A line counts as satisfied once have reaches need, and it is then tinted green.
				boolean done = line.have() >= line.need();
				MutableComponent text = Component.translatable(
					"gui.fsutils.summoning_altar.ingredient_row",
					name,
					line.have(),
					line.need()
				);
				rows.add(new Row(displayStack.isEmpty() ? null : displayStack, text, done ? 0xA0FFA0 : 0xE8E8E8));
			}
		}

		Component ritual = altar.getRitualTicksRemaining() > 0
			? Component.translatable("gui.fsutils.summoning_altar.ritual")
			: null;
		Component fightLine = altar.isAltarFightActive()
			? Component.translatable("gui.fsutils.summoning_altar.fight_active")
			: null;
		Component cooldownLine = altar.getCooldownTicksRemaining() > 0
			? Component.translatable(
				"gui.fsutils.summoning_altar.cooldown",
				Mth.ceil(altar.getCooldownTicksRemaining() / 20f)
			)
			:
			null;

		// The first pass measures the widest text among the title, the rows and whichever status
		// lines exist.
		int maxTextWidth = font.width(title);
		boolean anyRowIcons = false;
		for (Row row : rows) {
			maxTextWidth = Math.max(maxTextWidth, font.width(row.text));
			if (row.stack != null) {
				anyRowIcons = true;
			}
		}
		if (ritual != null) {
			maxTextWidth = Math.max(maxTextWidth, font.width(ritual));
		}
		if (fightLine != null) {
			maxTextWidth = Math.max(maxTextWidth, font.width(fightLine));
		}
		if (cooldownLine != null) {
			maxTextWidth = Math.max(maxTextWidth, font.width(cooldownLine));
		}

		// The 20-pixel icon column is reserved only if at least one row has an icon. Rows without
		// an icon still start their text in that same column, so all rows line up.
		int iconColumnWidth = anyRowIcons ? ROW_ICON_GAP : 0;
		int totalBlockWidth = iconColumnWidth + maxTextWidth;
		int leftEdge = screenW - RIGHT_MARGIN - totalBlockWidth;

		// Height is 10 for the title, 16 per row, and 4 plus the line height for each status line.
		// With three rows, the ritual line only and a 9-pixel font, that is 10 + 48 + 13 = 71, so
		// drawing starts 35 above the screen centre.
		int totalHeight = LINE_TITLE + rows.size() * LINE_ROW;
		if (ritual != null) {
			totalHeight += LINE_RITUAL_EXTRA + font.lineHeight;
		}
		if (fightLine != null) {
			totalHeight += LINE_RITUAL_EXTRA + font.lineHeight;
		}
		if (cooldownLine != null) {
			totalHeight += LINE_RITUAL_EXTRA + font.lineHeight;
		}

		int y = screenH / 2 - totalHeight / 2;
		int textColumnX = leftEdge + iconColumnWidth;

		// The title and the status lines are centred over the text column's width, not over the
		// whole panel.
		int titleX = textColumnX + (maxTextWidth - font.width(title)) / 2;
		graphics.drawString(font, title, titleX, y, 0xFFFFFF, true);
		y += LINE_TITLE;

		for (Row row : rows) {
			int rowTop = y;
			// 文字在整行高度内竖直居中
			int textY = rowTop + (LINE_ROW - font.lineHeight) / 2 + TEXT_OPTICAL_NUDGE_Y;

			if (row.stack != null) {
				// 图标画在左列，与行顶对齐
				graphics.renderItem(row.stack, leftEdge, rowTop);
				graphics.renderItemDecorations(font, row.stack, leftEdge, rowTop);
				graphics.drawString(font, row.text, textColumnX, textY, row.color, true);
			} else {
				graphics.drawString(font, row.text, textColumnX, textY, row.color, true);
			}
			y += LINE_ROW;
		}

		if (ritual != null) {
			y += LINE_RITUAL_EXTRA;
			// Each status line adds 4 pixels of spacing before it, matching the height counted in
			// the first pass.
			int rx = textColumnX + (maxTextWidth - font.width(ritual)) / 2;
			graphics.drawString(font, ritual, rx, y, 0xB388FF, true);
			y += font.lineHeight;
		}
		if (fightLine != null) {
			y += LINE_RITUAL_EXTRA;
			int fx = textColumnX + (maxTextWidth - font.width(fightLine)) / 2;
			graphics.drawString(font, fightLine, fx, y, 0xFFCC88, true);
			y += font.lineHeight;
		}
		if (cooldownLine != null) {
			y += LINE_RITUAL_EXTRA;
			int cx = textColumnX + (maxTextWidth - font.width(cooldownLine)) / 2;
			graphics.drawString(font, cooldownLine, cx, y, 0xAAAAAA, true);
		}
	}

	/**
	 * A null stack means the row draws text only, with no icon.
	 */
	private record Row(@Nullable ItemStack stack, Component text, int color) {
	}
}
