// Stand-in game host: boots the mods as NeoForge would and runs one integrated client+server world in this process.
package standin.host;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.DataResult;
import java.io.IOException;
import java.lang.reflect.*;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.*;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GameHost {
    static {
        // The bus library logs through Log4j; without an implementation Log4j complains on stderr.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(GameHost.class);
    private static final Pattern TOML_TABLE = Pattern.compile("^\\s*\\[\\[\\s*([\\w.-]+)\\s*]]");
    private static final Pattern TOML_MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern RECIPE = Pattern.compile("data/([^/]+)/recipe/(.+)\\.json");
    private static GameHost instance;

    private final HolderLookup.Provider provider = new HolderLookup.Provider() { };
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();
    private final List<Runnable> configLoaders = new ArrayList<>();
    private ServerLevel serverLevel;
    private Level clientLevel;
    private ServerPlayer serverPlayer;
    private Player clientPlayer;

    private GameHost() { }

    /** Boots the stand-in game once per JVM (dist CLIENT: an integrated client and server) and returns it. */
    public static synchronized GameHost boot() {
        if (instance == null) {
            instance = new GameHost();
            try {
                instance.start();
            } catch (RuntimeException | Error e) {
                instance = null;
                throw e;
            }
        }
        return instance;
    }

    /** One class-path entry holding a neoforge.mods.toml: its mods, their dependencies, annotated classes and data files. */
    private static final class Source {
        final List<String> modIds = new ArrayList<>();
        final Map<String, List<String>> dependencies = new HashMap<>();
        final List<Scanned> classes = new ArrayList<>();
        final Map<String, byte[]> data = new LinkedHashMap<>();
    }

    /** A class's @Mod (modId, dists) or @EventBusSubscriber (subscriberOf, subscriberDists); null dists mean both. */
    private static final class Scanned {
        String name;
        String modId;
        String subscriberOf;
        List<String> dists;
        List<String> subscriberDists;
    }

    private void start() {
        FMLEnvironment.dist = Dist.CLIENT;
        if (Blocks.AIR == null || Items.AIR == null) {
            throw new IllegalStateException("vanilla content missing");
        }
        List<Source> sources = scan();
        Map<String, Source> byMod = new LinkedHashMap<>();
        sources.forEach(source -> source.modIds.forEach(id -> byMod.put(id, source)));
        List<String> order = new ArrayList<>();
        byMod.keySet().forEach(id -> addInDependencyOrder(id, byMod, order, new ArrayList<>()));
        sources.forEach(source -> source.data.forEach((name, bytes) -> {
            if (name.startsWith("assets/")) {
                CompoundTag texts = (CompoundTag) Json.parse(new String(bytes, StandardCharsets.UTF_8));
                Map<String, String> entries = new HashMap<>();
                texts.getAllKeys().forEach(key -> entries.put(key, texts.getString(key)));
                Language.getInstance().putAll(entries);
            }
        }));

        for (String modId : order) {
            ModContainer container = new ModContainer(modId, BusBuilder.builder().markerType(IModBusEvent.class).build());
            mods.put(modId, container);
            Source source = byMod.get(modId);
            source.classes.stream().filter(c -> modId.equals(c.modId) && forThisDist(c.dists))
                    .sorted((a, b) -> Boolean.compare(a.dists != null, b.dists != null)).forEach(c -> construct(load(c.name), container));
            source.classes.stream().filter(c -> c.subscriberOf != null && forThisDist(c.subscriberDists)
                    && modId.equals(c.subscriberOf.isEmpty() ? source.modIds.getFirst() : c.subscriberOf))
                    .forEach(c -> subscribe(load(c.name), container.getEventBus()));
        }
        for (Registry<?> registry : BuiltInRegistries.ALL) {
            postModBus(new RegisterEvent(registry));
        }
        postModBus(new RegisterCapabilitiesEvent());
        postModBus(new RegisterPayloadHandlersEvent());
        mods.values().forEach(container -> container.getConfigs().forEach((type, spec) -> configLoaders.add(
                () -> loadConfig(runDir().resolve("config").resolve(container.getModId() + "-" + type.extension() + ".toml"), spec))));
        reloadConfigs();
        List<Runnable> work = new ArrayList<>();
        postModBus(new FMLCommonSetupEvent(work));
        runAll(work);
        postModBus(new FMLClientSetupEvent(work));
        runAll(work);
        postModBus(new RegisterMenuScreensEvent());
        postModBus(new EntityRenderersEvent.RegisterRenderers());
        sources.forEach(source -> source.data.forEach(this::loadRecipe));
        resetWorld();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        LOGGER.info("Stand-in game host started (dist {}) with mods {}", FMLEnvironment.dist, mods.keySet());
    }

    private static void addInDependencyOrder(String id, Map<String, Source> byMod, List<String> order, List<String> visiting) {
        if (!order.contains(id) && byMod.containsKey(id) && !visiting.contains(id)) {
            visiting.add(id);
            byMod.get(id).dependencies.getOrDefault(id, List.of()).forEach(dep -> addInDependencyOrder(dep, byMod, order, visiting));
            order.add(id);
        }
    }

    private static boolean forThisDist(List<String> dists) { return dists == null || dists.contains(FMLEnvironment.dist.name()); }
    private void postModBus(Event event) { mods.values().forEach(container -> container.getEventBus().post(event)); }

    private static void runAll(List<Runnable> work) {
        List<Runnable> copy = new ArrayList<>(work);
        work.clear();
        copy.forEach(Runnable::run);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, GameHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load " + name, e);
        }
    }

    /** Calls the mod class's constructor taking any of IEventBus, ModContainer and Dist. */
    private static void construct(Class<?> modClass, ModContainer container) {
        Constructor<?> chosen = Arrays.stream(modClass.getConstructors())
                .filter(c -> Arrays.stream(c.getParameterTypes()).allMatch(t -> t == IEventBus.class || t == ModContainer.class || t == Dist.class))
                .findFirst().orElseThrow(() -> new IllegalStateException(modClass + " has no constructor the host can call"));
        Object[] args = Arrays.stream(chosen.getParameterTypes())
                .map(t -> t == IEventBus.class ? container.getEventBus() : t == ModContainer.class ? container : FMLEnvironment.dist).toArray();
        try {
            chosen.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct " + modClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + modClass.getName(), e);
        }
    }

    /** Adds each static @SubscribeEvent method of an @EventBusSubscriber class (any access) to the bus carrying its event type. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null) {
                continue;
            }
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must be static and take one event");
            }
            Class<Event> eventType = (Class<Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            (IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS)
                    .addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> {
                        try {
                            method.invoke(null, event);
                        } catch (InvocationTargetException e) {
                            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    });
        }
    }

    /** Reads every class-path entry (directory or jar) that holds META-INF/neoforge.mods.toml. */
    private static List<Source> scan() {
        List<Source> sources = new ArrayList<>();
        try {
            for (URL url : Collections.list(GameHost.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Source source = new Source();
                readModsToml(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8), source);
                String spec = url.toString();
                boolean jar = spec.startsWith("jar:");
                Path root = jar ? FileSystems.newFileSystem(Path.of(URI.create(spec.substring(4, spec.indexOf("!/"))))).getPath("/")
                        : Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String name = root.relativize(file).toString().replace('\\', '/');
                        if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                            Scanned scanned = scanClass(Files.readAllBytes(file));
                            if (scanned.modId != null || scanned.subscriberOf != null) {
                                source.classes.add(scanned);
                            }
                        } else if (name.matches("assets/[^/]+/lang/en_us\\.json") || RECIPE.matcher(name).matches()) {
                            source.data.put(name, Files.readAllBytes(file));
                        }
                    }
                }
                if (jar) {
                    root.getFileSystem().close();
                }
                sources.add(source);
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the class path", e);
        }
        return sources;
    }

    /** The [[mods]] modId entries and each mod's [[dependencies.X]] modId entries of a neoforge.mods.toml. */
    private static void readModsToml(String text, Source source) {
        String table = "";
        for (String line : text.split("\\R")) {
            Matcher header = TOML_TABLE.matcher(line);
            Matcher modId = TOML_MOD_ID.matcher(line);
            String id = modId.find() ? modId.group(1) : null;
            if (header.find()) {
                table = header.group(1);
            } else if (id != null && table.equals("mods")) {
                source.modIds.add(id);
            } else if (id != null && table.startsWith("dependencies.")) {
                source.dependencies.computeIfAbsent(table.substring("dependencies.".length()), k -> new ArrayList<>()).add(id);
            }
        }
    }

    private static Scanned scanClass(byte[] bytes) {
        ClassReader reader = new ClassReader(bytes);
        Scanned scanned = new Scanned();
        scanned.name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                boolean mod = descriptor.equals("Lnet/neoforged/fml/common/Mod;");
                if (!mod && !descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                    return null;
                }
                if (!mod) {
                    scanned.subscriberOf = "";
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals(mod ? "value" : "modid")) {
                            if (mod) {
                                scanned.modId = (String) value;
                            } else {
                                scanned.subscriberOf = (String) value;
                            }
                        }
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        List<String> dists = new ArrayList<>();
                        if (name.equals(mod ? "dist" : "value")) {
                            if (mod) {
                                scanned.dists = dists;
                            } else {
                                scanned.subscriberDists = dists;
                            }
                        }
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visitEnum(String n, String enumDescriptor, String value) { dists.add(value); }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return scanned;
    }

    /** Parses data/<ns>/recipe/<path>.json with the codec of the serializer its "type" names. */
    private void loadRecipe(String name, byte[] bytes) {
        Matcher m = RECIPE.matcher(name);
        if (!m.matches()) {
            return;
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2));
        CompoundTag json = (CompoundTag) Json.parse(new String(bytes, StandardCharsets.UTF_8));
        ResourceLocation type = ResourceLocation.tryParse(json.getString("type"));
        RecipeSerializer<?> serializer = type == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        DataResult<? extends Recipe<?>> recipe = serializer == null
                ? DataResult.error(() -> "Unknown recipe serializer " + json.getString("type")) : serializer.codec().decode(json);
        recipe.result().ifPresentOrElse(r -> recipes.put(id, r),
                () -> LOGGER.error("Parsing error loading recipe {}: {}", id, recipe.errorMessage().orElse("")));
    }

    /** Writes the config with its defaults and comments when missing, then reads its `key = value` lines. */
    private static void loadConfig(Path file, ModConfigSpec spec) {
        try {
            if (!Files.exists(file)) {
                StringBuilder out = new StringBuilder();
                for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
                    value.getComment().forEach(line -> out.append(line.isEmpty() ? "#" : "# " + line).append('\n'));
                    out.append(value.getPath()).append(" = ").append(value.getDefault()).append("\n\n");
                }
                Files.createDirectories(file.getParent());
                Files.writeString(file, out);
            }
            Map<String, String> read = new HashMap<>();
            for (String line : Files.readAllLines(file)) {
                String[] pair = line.replaceAll("#.*", "").split("=", 2);
                if (pair.length == 2) {
                    read.put(pair[0].trim(), pair[1].trim());
                }
            }
            for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
                String text = read.getOrDefault(value.getPath(), "");
                if (value instanceof ModConfigSpec.BooleanValue bool) {
                    if (!text.matches("true|false")) {
                        LOGGER.warn("Config {} in {} is not true or false, using its default", value.getPath(), file);
                    }
                    bool.set(text.matches("true|false") ? Boolean.parseBoolean(text) : bool.getDefault());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load config " + file, e);
        }
    }

    // ---- test-facing API ----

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
    public void reloadConfigs() { configLoaders.forEach(Runnable::run); }
    public void logout() { NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut()); }
    public Map<ResourceLocation, Recipe<?>> recipes() { return Collections.unmodifiableMap(recipes); }

    public BlockEntity place(BlockPos pos, Block block) {
        serverLevel.setBlockAndUpdate(pos, block.defaultBlockState());
        return serverLevel.getBlockEntity(pos);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Right-click on the block with an empty hand: the client side first, then the server side; returns the server's result. */
    public InteractionResult use(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(pos.getCenter(), Direction.UP, pos, false);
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

    /** Crafts the grid (3x3 for nine stacks, 2x2 for four, else one row) with the first crafting recipe that matches; EMPTY when none. */
    @SuppressWarnings("unchecked")
    public ItemStack craft(List<ItemStack> grid) {
        int width = grid.size() == 9 ? 3 : grid.size() == 4 ? 2 : grid.size();
        CraftingInput input = CraftingInput.of(width, grid.size() / Math.max(1, width), grid);
        for (Recipe<?> recipe : recipes.values()) {
            Recipe<CraftingInput> crafting = (Recipe<CraftingInput>) recipe;
            try {
                if (crafting.matches(input, serverLevel)) {
                    return crafting.assemble(input, provider);
                }
            } catch (ClassCastException notForCrafting) {
                // a recipe for another kind of input
            }
        }
        return ItemStack.EMPTY;
    }
}
