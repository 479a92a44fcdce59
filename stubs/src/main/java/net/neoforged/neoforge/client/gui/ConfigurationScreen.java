// Stand-in for NeoForge's generic config screen: a titled screen that returns to its parent (host stand-in).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable("neoforge.configuration.uitext.title", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    /** Stand-in: the mod whose config this screen shows. */
    public ModContainer getMod() {
        return mod;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
