/*
 * Holds the arena HUD state that the server pushes, and draws it each frame. accept replaces every
 * field from a payload, and clearHud restores the defaults. The fields are volatile so that a
 * write made on another thread is seen by render. When the local player is outside the arena,
 * render draws a black edge vignette that grows with time outside and a centred countdown. It
 * always shows a header and one row for each battler, with head and name, at the top left.
 */
package com.alrovo.summoningaltar.client;

import com.alrovo.summoningaltar.network.SummoningArenaHudPayload;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * 战斗中：左上角参与者头像+名（服务端下发的参战表）；
 * 脱出战场时边缘渐晕，并在底部显示剩余撤离秒数。
 */
public final class SummoningAltarArenaOverlay {
	private static final int HEAD_SIZE = 12;
	private static final int HEAD_TEXT_GAP = 3;

	private static volatile boolean show;
	private static volatile int outTicks;
	/**
	 * The default threshold is 100 ticks; clearHud restores the same value.
	 */
	private static volatile int thresholdTicks = 100;
	/** 与 {@link SummoningArenaHudPayload#battlerUuids()} 一致；供 HUD 按 UUID 读 Tab 头像 */
	private static volatile List<UUID> battlerUuids = List.of();

	private SummoningAltarArenaOverlay() {
	}

	public static void accept(SummoningArenaHudPayload payload) {
		show = payload.show();
		outTicks = payload.localOutOfArenaTicks();
		// The threshold is clamped to at least 1 so the progress division in render can never
		// divide by zero.
		thresholdTicks = Math.max(1, payload.abandonThresholdTicks());
		// An immutable copy keeps the drawn list independent of the payload's list.
		battlerUuids = List.copyOf(payload.battlerUuids());
	}

	public static void clearHud() {
		show = false;
		outTicks = 0;
		thresholdTicks = 100;
		battlerUuids = List.of();
	}

	public static void render(GuiGraphics graphics) {
		Minecraft mc = Minecraft.getInstance();
		if (!show || mc.player == null || mc.level == null) {
			return;
		}
		if (mc.screen != null) {
			return;
		}
		Font font = mc.font;
		int sw = mc.getWindow().getGuiScaledWidth();
		int sh = mc.getWindow().getGuiScaledHeight();

		int th = thresholdTicks;
		// Fraction of the threshold already spent outside, capped at 1. 50 of 100 ticks gives 0.5,
		// which becomes a vignette alpha of 105.
		float progress = th > 0 ? Math.min(1f, outTicks / (float) th) : 0f;
		if (progress > 0f) {
			drawVignette(graphics, sw, sh, (int) (210 * progress));
		}
		if (outTicks > 0 && th > 0) {
			// Remaining ticks become seconds at 20 per second: 100 − 50 = 50 ticks shows "2.5".
			// Locale.US keeps the decimal point a dot in every client language.
			int remainTicks = Math.max(0, th - outTicks);
			float sec = remainTicks / 20f;
			Component line = Component.translatable(
				"gui.fsutils.summoning_altar.arena_leaving",
				String.format(Locale.US, "%.1f", sec)
			);
			int w = font.width(line);
			graphics.drawString(font, line, (sw - w) / 2, sh - 55, 0xFF6A6A, true);
		}

		int x = 8;
		int y = 8;
		graphics.drawString(font, Component.translatable("gui.fsutils.summoning_altar.arena_battlers"), x, y, 0xFFFFFF, true);
		y += font.lineHeight + 2;
		for (UUID id : battlerUuids) {
			ResourceLocation skin = resolveSkin(mc, id);
			// Centres the name against the 12-pixel head. With a 9-pixel line height that is y + 6
			// − 4, so the text starts 2 pixels below the row top.
			int rowCenter = y + HEAD_SIZE / 2 - font.lineHeight / 2;
			blitPlayerFace(graphics, skin, x, y, HEAD_SIZE);
			Component name = Component.literal(displayName(mc, id));
			graphics.drawString(font, name, x + HEAD_SIZE + HEAD_TEXT_GAP, rowCenter, 0xCCCCCC, true);
			y += Math.max(HEAD_SIZE, font.lineHeight) + 2;
		}
	}

	private static void blitPlayerFace(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
		// 布局：皮肤 64×64，面部为 8–16 像素
		graphics.blit(skin, x, y, size, size, 8f, 8f, 8, 8, 64, 64);
	}

	/**
	 * Uses the tab-list entry's skin when the connection knows this UUID, otherwise the default
	 * skin chosen from the UUID itself.
	 */
	private static ResourceLocation resolveSkin(Minecraft mc, UUID id) {
		if (mc.getConnection() != null) {
			var info = mc.getConnection().getPlayerInfo(id);
			if (info != null) {
				return info.getSkin().texture();
			}
		}
		return DefaultPlayerSkin.get(id).texture();
	}

	/**
	 * Tries the tab-list profile name first, then the local player's own name. As a last resort it
	 * shows an ellipsis plus the first 8 characters of the UUID.
	 */
	private static String displayName(Minecraft mc, UUID id) {
		if (mc.getConnection() != null) {
			PlayerInfo info = mc.getConnection().getPlayerInfo(id);
			if (info != null) {
				return info.getProfile().getName();
			}
		}
		if (mc.player != null && id.equals(mc.player.getUUID())) {
			return mc.player.getGameProfile().getName();
		}
		return "…" + id.toString().substring(0, 8);
	}

	/**
	 * 四边向内逐行淡出的黑色渐晕，最大不透明度为 {@code maxAlpha}。
	 */
	private static void drawVignette(GuiGraphics graphics, int w, int h, int maxAlpha) {
		maxAlpha = Mth.clamp(maxAlpha, 0, 255);
		if (maxAlpha <= 0) {
			return;
		}
		// The bands are one third of the shorter screen side deep. At distance i from the edge,
		// alpha falls linearly: maxAlpha 210 with edge 100 gives 105 at i = 50. Each step fills a
		// top, bottom, left and right strip, so the corners overlap and come out darker.
		int edge = Math.min(w, h) / 3;
		for (int i = 0; i < edge; i++) {
			int a = maxAlpha * (edge - i) / edge;
			// Alpha is placed in the top byte and RGB stays zero, which gives black.
			int argb = (a << 24);
			graphics.fill(0, i, w, i + 1, argb);
			graphics.fill(0, h - 1 - i, w, h - i, argb);
			graphics.fill(i, 0, i + 1, h, argb);
			graphics.fill(w - 1 - i, 0, w - i, h, argb);
		}
	}
}
