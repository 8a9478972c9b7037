// Stand-in game host, not the real game: boots the mods as NeoForge would and runs one integrated client+server world.
package standin.host;

import com.google.gson.*;
import com.mojang.datafixers.util.Either;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.*;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.*;

public final class GameHost {
    static {
        // the bus library logs through Log4j, which otherwise complains on stderr
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(GameHost.class);
    private static GameHost instance;

    private final HolderLookup.Provider provider = new HolderLookup.Provider() { };
    private final List<String> declared = new ArrayList<>();
    private final Map<String, List<String>> dependencies = new HashMap<>();
    private final Map<Class<?>, String> annotated = new LinkedHashMap<>(); // class -> the first mod of its jar
    private final Map<String, String> recipeFiles = new LinkedHashMap<>();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();
    private ServerLevel serverLevel;
    private Level clientLevel;
    private ServerPlayer serverPlayer;
    private Player clientPlayer;

    /** Boots the game once per JVM (dist CLIENT: an integrated client and server). */
    public static synchronized GameHost boot() {
        if (instance == null) {
            GameHost host = new GameHost();
            try {
                host.start();
            } catch (Exception e) {
                throw new IllegalStateException("Boot failed", e);
            }
            instance = host;
        }
        return instance;
    }

    private void start() throws Exception {
        FMLEnvironment.dist = Dist.CLIENT;
        Blocks.AIR.asItem(); // registers the vanilla blocks and items first
        for (URL url : Collections.list(GameHost.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            scan(url);
        }
        List<String> order = new ArrayList<>(declared); // mods that depend on others come after them
        // This is only a two-way split: mods that depend on some declared mod go after those that
        // don't, and the stable sort keeps the rest in order. A chain such as A needs B needs C is
        // therefore not ordered, unlike NeoForge's full dependency sort.
        order.sort(Comparator.comparing(id -> dependencies.getOrDefault(id, List.of()).stream().anyMatch(declared::contains)));
        for (String id : order) {
            ModContainer container = new ModContainer(id, BusBuilder.builder().build());
            mods.put(id, container);
            for (Map.Entry<Class<?>, String> entry : annotated.entrySet()) {
                Mod mod = entry.getKey().getAnnotation(Mod.class);
                EventBusSubscriber subscriber = entry.getKey().getAnnotation(EventBusSubscriber.class);
                if (mod != null && mod.value().equals(id) && List.of(mod.dist()).contains(FMLEnvironment.dist)) {
                    entry.getKey().getConstructor(IEventBus.class, ModContainer.class).newInstance(container.getEventBus(), container);
                }
                if (subscriber != null && (subscriber.modid().isEmpty() ? entry.getValue() : subscriber.modid()).equals(id)
                        && List.of(subscriber.value()).contains(FMLEnvironment.dist)) {
                    container.getEventBus().register(entry.getKey()); // each bus only posts its own events
                    NeoForge.EVENT_BUS.register(entry.getKey());
                }
            }
        }
        BuiltInRegistries.ALL.forEach(registry -> postModBus(new RegisterEvent(registry)));
        postModBus(new RegisterCapabilitiesEvent());
        postModBus(new RegisterPayloadHandlersEvent());
        reloadConfigs();
        postModBus(new FMLCommonSetupEvent()).runWork();
        postModBus(new FMLClientSetupEvent()).runWork();
        postModBus(new RegisterMenuScreensEvent());
        postModBus(new EntityRenderersEvent.RegisterRenderers());
        recipeFiles.forEach(this::loadRecipe);
        resetWorld();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        LOGGER.info("Stand-in game host started with mods {}", mods.keySet());
    }

    /** Reads a class-path entry (directory or jar) holding a neoforge.mods.toml. */
    private void scan(URL url) throws Exception {
        String table = "";
        List<String> ids = new ArrayList<>();
        for (String line : new String(url.openStream().readAllBytes()).split("\n")) {
            line = line.trim();
            // Lines are read as plain text, not TOML. The id is whatever sits between the last two
            // quotes, so modId = "mymod" gives mymod.
            String id = line.replaceAll(".*\"(.*)\".*", "$1");
            if (line.startsWith("[")) {
                table = line;
            } else if (line.startsWith("modId") && table.equals("[[mods]]")) {
                ids.add(id);
            } else if (line.startsWith("modId") && table.startsWith("[[dependencies.")) {
                // The table name loses its 15-character prefix [[dependencies. and its closing ]],
                // so [[dependencies.mymod]] files the dependency under mymod.
                dependencies.computeIfAbsent(table.substring(15, table.length() - 2), k -> new ArrayList<>()).add(id);
            }
        }
        declared.addAll(ids);
        URI uri = url.toURI();
        boolean jar = uri.getScheme().equals("jar");
        try (FileSystem fs = jar ? FileSystems.newFileSystem(uri, Map.of()) : null) {
            Path root = jar ? fs.getPath("/") : Path.of(uri).getParent().getParent();
            for (Path file : Files.walk(root).filter(Files::isRegularFile).toList()) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                    // a look for the annotations before the class is loaded (not initialised) and asked
                    String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                    if (bytes.contains("Lnet/neoforged/fml/common/Mod;") || bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                        // Every annotated class is credited to the first mod of its jar or folder.
                        // A toml with no [[mods]] entry makes getFirst throw.
                        annotated.put(Class.forName(name.replace(".class", "").replace('/', '.'), false, GameHost.class.getClassLoader()), ids.getFirst());
                    }
                } else if (name.matches("assets/[^/]+/lang/en_us\\.json")) {
                    new JsonParser().parse(Files.readString(file)).getAsJsonObject().entrySet().forEach(e -> Language.put(e.getKey(), e.getValue().getAsString()));
                } else if (name.matches("data/[^/]+/recipe/.+\\.json")) {
                    recipeFiles.put(name, Files.readString(file));
                }
            }
        }
    }

    private <E extends Event> E postModBus(E event) {
        mods.values().forEach(container -> container.getEventBus().post(event));
        return event;
    }

    private void loadRecipe(String name, String text) {
        String[] parts = name.split("/", 4);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].replace(".json", ""));
        CompoundTag json = (CompoundTag) toTag(new JsonParser().parse(text));
        recipes.put(id, BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.getString("type"))).codec().decode(json).getOrThrow());
    }

    /**
     * Arrays and numbers become string tags, unlike the game's JSON decoding. An array with other
     * than one element throws in getAsString.
     */
    private static Tag toTag(JsonElement json) {
        if (!json.isJsonObject()) {
            return StringTag.valueOf(json.getAsString());
        }
        CompoundTag tag = new CompoundTag();
        json.getAsJsonObject().entrySet().forEach(e -> tag.put(e.getKey(), toTag(e.getValue())));
        return tag;
    }

    /** Loads each mod's config/<modid>-<type>.toml under the run folder. */
    public void reloadConfigs() {
        mods.values().forEach(mod -> mod.getConfigs().forEach((type, spec) -> {
            try {
                spec.load(runDir().resolve("config/" + mod.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }

    /** A fresh server level, its client view and both players at 0.5, 0, 0.5; the old world's block entities unload. */
    public void resetWorld() {
        if (serverLevel != null) {
            serverLevel.close();
        }
        serverLevel = new ServerLevel(provider);
        clientLevel = new Level(serverLevel, provider);
        serverPlayer = new ServerPlayer(serverLevel);
        clientPlayer = new Player(clientLevel) { };
        serverPlayer.setPos(0.5, 0, 0.5);
        clientPlayer.setPos(0.5, 0, 0.5);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = clientLevel;
        minecraft.player = clientPlayer;
        minecraft.setScreen(null);
    }

    public ServerLevel serverLevel() { return serverLevel; }
    public Level clientLevel() { return clientLevel; }
    public ServerPlayer serverPlayer() { return serverPlayer; }
    public Player clientPlayer() { return clientPlayer; }
    public HolderLookup.Provider provider() { return provider; }
    public Path runDir() { return Path.of(System.getProperty("standin.runDir", "run")); }
    public void breakBlock(BlockPos pos) { serverLevel.removeBlock(pos, false); }
    public void unloadChunk(BlockPos pos) { serverLevel.unloadChunk(pos); }
    public void tick() { serverLevel.tick(); }
    public void logout() { NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut()); }
    public Map<ResourceLocation, Recipe<?>> recipes() { return recipes; }

    public BlockEntity place(BlockPos pos, Block block) {
        serverLevel.setBlockAndUpdate(pos, block.defaultBlockState());
        return serverLevel.getBlockEntity(pos);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Right-click with an empty hand: the client side first, then the server side, whose result it returns. */
    public InteractionResult use(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Direction.UP, pos);
        clientLevel.getBlockState(pos).useWithoutItem(clientLevel, clientPlayer, hit);
        return serverLevel.getBlockState(pos).useWithoutItem(serverLevel, serverPlayer, hit);
    }

    /** The hover name, the item's hover text lines, then what the listeners of GatherComponents add. */
    public List<Either<FormattedText, TooltipComponent>> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.of(clientLevel), lines, TooltipFlag.NORMAL);
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        lines.forEach(line -> elements.add(Either.left(line)));
        return NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements)).getTooltipElements();
    }

    /** Crafts the stacks (as one row) with the first recipe that matches; EMPTY when none. */
    @SuppressWarnings("unchecked")
    public ItemStack craft(List<ItemStack> grid) {
        CraftingInput input = CraftingInput.of(grid.size(), 1, grid);
        for (Recipe<?> recipe : recipes.values()) {
            if (((Recipe<CraftingInput>) recipe).matches(input, serverLevel)) {
                return ((Recipe<CraftingInput>) recipe).assemble(input, provider);
            }
        }
        return ItemStack.EMPTY;
    }
}
