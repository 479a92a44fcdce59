/*
 * Client-only entry point that connects the mod's blocks and menus to rendering and screens. The
 * constructor registers the config screen, routes altar arena HUD data to the overlay, and adds a
 * GUI post-render hook on the game bus. The annotated static methods run on the mod bus to set
 * block render layers, bind the launch pad screen to its menu type, and attach three block entity
 * renderers.
 */
package com.alrovo.launchpad;

import com.alrovo.launchpad.client.LaunchPadScreen;
import com.alrovo.launchpad.client.LaunchPortalRenderer;
import com.alrovo.launchpad.client.MagnifyingPlateHud;
import com.alrovo.launchpad.client.MagnifyingPlateRenderer;
import com.alrovo.summoningaltar.client.SummoningAltarArenaOverlay;
import com.alrovo.summoningaltar.client.SummoningAltarClientDispatch;
import com.alrovo.summoningaltar.client.SummoningAltarHud;
import com.alrovo.summoningaltar.client.SummoningAltarRenderer;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * dist CLIENT keeps this class from loading on a dedicated server, where its client-side imports
 * are not available.
 */
@Mod(value = FsUtils.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = FsUtils.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FsUtilsClient {

    public FsUtilsClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Altar HUD data handed to SummoningAltarClientDispatch is passed on to
        // SummoningAltarArenaOverlay.accept.
        SummoningAltarClientDispatch.setArenaHudConsumer(SummoningAltarArenaOverlay::accept);
        // Added by hand on the game bus because the class-level subscriber only covers mod-bus
        // events, and RenderGuiEvent is a game event.
        NeoForge.EVENT_BUS.addListener(FsUtilsClient::onRenderGuiPost);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Setup events can run off the main thread, so the render layer changes are queued to run
        // on it.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(FsUtils.LAUNCH_PORTAL.get(), RenderType.translucent());
            // The plate renders in both the cutout and the translucent layer.
            ItemBlockRenderTypes.setRenderLayer(FsUtils.MAGNIFYING_PLATE.get(), renderType ->
                    renderType == RenderType.cutout() || renderType == RenderType.translucent());
        });
    }

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(FsUtils.LAUNCH_PAD_MENU.get(),
                (menu, inventory, title) -> new LaunchPadScreen(menu, inventory, title));
    }

    /**
     * Only the altar, plate and portal get block entity renderers; the launch pad block entity has
     * none.
     */
    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(FsUtils.SUMMONING_ALTAR_BE.get(), SummoningAltarRenderer::new);
        event.registerBlockEntityRenderer(FsUtils.MAGNIFYING_PLATE_BE.get(), MagnifyingPlateRenderer::new);
        event.registerBlockEntityRenderer(FsUtils.LAUNCH_PORTAL_BE.get(), LaunchPortalRenderer::new);
    }

    /**
     * Runs after the vanilla HUD each frame; the three layers draw in this order, so later ones
     * paint over earlier ones where they overlap.
     */
    private static void onRenderGuiPost(RenderGuiEvent.Post event) {
        SummoningAltarArenaOverlay.render(event.getGuiGraphics());
        SummoningAltarHud.render(event.getGuiGraphics());
        MagnifyingPlateHud.render(event.getGuiGraphics());
    }
}
