// Stand-in for Minecraft's ServerPlayer, not the real program: opening a menu also opens its client side in-process.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level) { super(level); }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        extraDataWriter.accept(buffer);
        openClientMenu(menu.getType(), provider, buffer);
        return OptionalInt.of(containerCounter);
    }

    private <M extends AbstractContainerMenu> void openClientMenu(MenuType<M> type, MenuProvider provider, RegistryFriendlyByteBuf buffer) {
        Minecraft minecraft = Minecraft.getInstance();
        Player client = minecraft.player;
        M clientMenu = type.create(containerCounter, client.getInventory(), buffer);
        client.containerMenu = clientMenu;
        minecraft.setScreen(MenuScreens.create(type, clientMenu, client.getInventory(), provider.getDisplayName()));
    }
}
