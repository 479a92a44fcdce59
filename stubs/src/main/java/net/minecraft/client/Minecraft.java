// Stand-in for the Minecraft client: plain state (player, level, screen, ...) and recorded drawing (host stand-in).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** Stand-in: blocks around the camera whose block entities renderLevel draws. */
    private static final int RENDER_RADIUS = 16;

    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Stand-in: the integrated server the client plays on (set by the loader's boot). */
    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    /** Opens the screen (null closes it), running its init for the window size. */
    public void setScreen(Screen screen) {
        if (this.screen != null && this.screen != screen) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * Stand-in: joins the integrated server as the given server player: a client level mirroring the
     * player's level, a local player with the same id, name and position, a connection and a game mode;
     * posts ClientPlayerNetworkEvent.LoggingIn.
     */
    public LocalPlayer joinWorld(ServerPlayer serverPlayer) {
        if (singleplayerServer == null) {
            singleplayerServer = serverPlayer.getServer();
        }
        ClientLevel.listenToServer();
        this.level = new ClientLevel(serverPlayer.level());
        this.connection = new ClientPacketListener(this);
        this.player = new LocalPlayer(this.level, serverPlayer.getGameProfile());
        this.player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(),
                serverPlayer.getXRot());
        this.level.addPlayer(this.player);
        this.gameMode = new MultiPlayerGameMode(this);
        this.hitResult = null;
        this.screen = null;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(gameMode, player));
        return player;
    }

    /** Stand-in: leaves the world (player, level, connection and screen cleared). */
    public void leaveWorld() {
        setScreen(null);
        player = null;
        level = null;
        connection = null;
        gameMode = null;
        hitResult = null;
    }

    /** Stand-in: the player's crosshair target, as the game picks it each frame (5 blocks). */
    public HitResult pick(float partialTick) {
        hitResult = player == null ? null : player.pick(5.0, partialTick, false);
        return hitResult;
    }

    /** Stand-in: puts the camera at the player's eyes, looking their way. */
    public Camera updateCamera() {
        Camera camera = gameRenderer.getMainCamera();
        if (player != null) {
            camera.setPosition(player.getEyePosition());
            camera.setRotation(player.getYRot(), player.getXRot());
        }
        return camera;
    }

    /**
     * Stand-in: draws the HUD pass (RenderGuiEvent.Post) and then the open screen into a new recording
     * GuiGraphics, which is returned.
     */
    public GuiGraphics renderGui(int mouseX, int mouseY, float partialTick) {
        GuiGraphics graphics = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, DeltaTracker.fixed(partialTick)));
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, partialTick);
        }
        return graphics;
    }

    /**
     * Stand-in: draws the level pass into the render buffers (cleared first, as are the item renderer's
     * records): the block entities within 16 blocks of the camera through their registered renderers,
     * with camera-relative poses, then each RenderLevelStageEvent stage. Returns the buffers.
     */
    public MultiBufferSource.BufferSource renderLevel(float partialTick) {
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        buffers.clear();
        itemRenderer.clear();
        if (level == null) {
            return buffers;
        }
        Camera camera = gameRenderer.getMainCamera();
        Vec3 cam = camera.getPosition();
        PoseStack pose = new PoseStack();
        BlockPos c = new BlockPos(Mth.floor(cam.x), Mth.floor(cam.y), Mth.floor(cam.z));
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-RENDER_RADIUS, -RENDER_RADIUS, -RENDER_RADIUS),
                c.offset(RENDER_RADIUS, RENDER_RADIUS, RENDER_RADIUS))) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) {
                pose.pushPose();
                pose.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
                blockEntityRenderDispatcher.render(be, partialTick, pose, buffers);
                pose.popPose();
            }
        }
        Frustum frustum = new Frustum(cam, RENDER_RADIUS * 4);
        DeltaTracker delta = DeltaTracker.fixed(partialTick);
        for (RenderLevelStageEvent.Stage stage : new RenderLevelStageEvent.Stage[] {
                RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                RenderLevelStageEvent.Stage.AFTER_LEVEL}) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), delta, camera, frustum));
        }
        return buffers;
    }
}
