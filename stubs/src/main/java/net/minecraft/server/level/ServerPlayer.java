// Stand-in for Minecraft, not the real program: opening a menu also opens its client side in-process.
package net.minecraft.server.level;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level) { super(level); }

    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        containerCounter = containerCounter % 100 + 1;
        // Any menu already open is replaced without being closed, unlike the game, which closes it
        // first.
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        extraDataWriter.accept(buffer);
        openClientMenu(containerMenu.getType(), provider, buffer);
    }

    private <M extends AbstractContainerMenu> void openClientMenu(MenuType<M> type, MenuProvider provider, RegistryFriendlyByteBuf buffer) {
        Minecraft minecraft = Minecraft.getInstance();
        M menu = type.create(containerCounter, minecraft.player.getInventory(), buffer);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(MenuScreens.create(type, menu, minecraft.player.getInventory(), provider.getDisplayName()));
    }
}
