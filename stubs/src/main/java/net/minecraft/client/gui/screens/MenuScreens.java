// Stand-in for Minecraft's menu-type to screen table (host stand-in, readable).
package net.minecraft.client.gui.screens;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new ConcurrentHashMap<>();

    private MenuScreens() {
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
                                                                                  ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    /** Stand-in: the constructor registered for the menu type, or null. */
    public static ScreenConstructor<?, ?> get(MenuType<?> type) {
        return SCREENS.get(type);
    }

    /**
     * Stand-in: opens the registered screen for the client's menu on the local player's inventory, making it
     * the local player's open menu. Returns the screen, or null if none is registered.
     */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> Screen open(M menu, Component title) {
        ScreenConstructor<M, ?> c = (ScreenConstructor<M, ?>) SCREENS.get(menu.getType());
        if (c == null) {
            return null;
        }
        Minecraft mc = Minecraft.getInstance();
        mc.player.containerMenu = menu;
        Screen screen = c.create(menu, mc.player.getInventory(), title);
        mc.setScreen(screen);
        return screen;
    }
}
