/*
 * Bridges a Refined Storage network and a Replication matter network through one block. Every 20
 * game ticks it turns complete matter patterns into Refined Storage autocrafting patterns. Some
 * consume matter and yield one item; others consume one matter-filter item and yield matter. When
 * a Refined Storage task pays a matter bundle to this sink, the call is checked into a plan and
 * committed as one more authorized unit on a gated Replication task, with the bundle queued per
 * task for claimMatterBundle. Task lifecycle events queue deferred cancellations, which doWork
 * retries until the task is detached and its matter is back in Refined Storage. The block also
 * exposes Refined Storage storage as matter tanks and spreads disintegrator input round-robin,
 * caching simulated results for one tick.
 */
package de.zalrono.rs2replicationinterface.bridge;

import com.buuz135.replication.ReplicationRegistry;
import com.buuz135.replication.api.IMatterType;
import com.buuz135.replication.api.matter_fluid.MatterStack;
import com.buuz135.replication.api.network.IMatterTanksConsumer;
import com.buuz135.replication.api.network.IMatterTanksSupplier;
import com.buuz135.replication.api.pattern.IMatterPatternHolder;
import com.buuz135.replication.api.pattern.IMatterPatternModifier;
import com.buuz135.replication.api.pattern.MatterPattern;
import com.buuz135.replication.api.task.IReplicationTask;
import com.buuz135.replication.block.tile.DisintegratorBlockEntity;
import com.buuz135.replication.calculation.MatterCompound;
import com.buuz135.replication.calculation.MatterValue;
import com.buuz135.replication.calculation.ReplicationCalculation;
import com.buuz135.replication.network.DefaultMatterNetworkElement;
import com.buuz135.replication.network.MatterNetwork;
import com.hrznstudio.titanium.block_network.NetworkManager;
import com.hrznstudio.titanium.block_network.element.NetworkElement;
import com.refinedmods.refinedstorage.api.autocrafting.Ingredient;
import com.refinedmods.refinedstorage.api.autocrafting.Pattern;
import com.refinedmods.refinedstorage.api.autocrafting.PatternLayout;
import com.refinedmods.refinedstorage.api.autocrafting.PatternType;
import com.refinedmods.refinedstorage.api.autocrafting.status.TaskStatus;
import com.refinedmods.refinedstorage.api.autocrafting.status.TaskStatusListener;
import com.refinedmods.refinedstorage.api.autocrafting.task.StepBehavior;
import com.refinedmods.refinedstorage.api.autocrafting.task.Task;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskId;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskImpl;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskSnapshot;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.autocrafting.AutocraftingNetworkComponent;
import com.refinedmods.refinedstorage.api.network.impl.node.patternprovider.PatternProviderNetworkNode;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.support.network.InWorldNetworkNodeContainer;
import com.refinedmods.refinedstorage.common.autocrafting.autocrafter.InWorldExternalPatternSinkKey;
import com.refinedmods.refinedstorage.common.support.network.AbstractBaseNetworkNodeContainerBlockEntity;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;
import de.zalrono.rs2replicationinterface.matter.MatterResourceKey;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Acts as a Refined Storage pattern provider, a Replication pattern holder and tank
 * supplier/consumer, a menu provider, and a listener for Refined Storage task status and task
 * context events.
 */
public final class ReplicationInterfaceBlockEntity
        extends AbstractBaseNetworkNodeContainerBlockEntity<PatternProviderNetworkNode>
        implements IMatterTanksSupplier,
        IMatterTanksConsumer,
        IMatterPatternHolder<ReplicationInterfaceBlockEntity>,
        IMatterPatternModifier<ReplicationInterfaceBlockEntity>,
        MenuProvider,
        TaskStatusListener,
        StepBehavior,
        GatedMatterBundleSource,
        RsTaskContext.Listener {
    /**
     * Pattern slot count given to the network node. It also caps both storedPatterns and the
     * registered pattern list, and refreshPatterns writes every slot from 0 to PATTERN_CAPACITY -
     * 1.
     */
    private static final int PATTERN_CAPACITY = 256;
    /**
     * Slot count of the matter filter handler.
     */
    static final int MATTER_FILTER_SLOTS = 9;
    /**
     * Step count that getSteps returns for every pattern.
     */
    private static final int AUTOCRAFT_STEPS_PER_RS_TICK = 50;
    /**
     * NBT keys for stored patterns, filter contents and encoded Refined Storage tasks. The
     * remaining saved lists use inline string keys.
     */
    private static final String TAG_PATTERNS = "replication_patterns";
    private static final String TAG_MATTER_FILTER = "matter_filter";
    private static final String TAG_TASKS = "tasks";

    /**
     * Set in onChunkUnloaded and cleared in onLoad. setRemoved reads it so that a chunk unload
     * neither cancels Replication tasks nor detaches the matter network element.
     */
    private boolean unloaded;
    /**
     * Game time of the last pattern refresh, so doWork never refreshes twice in the same tick.
     */
    private long lastPatternRefresh = Long.MIN_VALUE;
    private final ReplicationAutocraftingSink autocraftingSink;
    private final ReplicationInterfaceItemHandler itemHandler;
    /**
     * Patterns held by this block as an IMatterPatternHolder. addPattern keeps at most one entry
     * per item and component set, and never more than PATTERN_CAPACITY; the list is persisted.
     */
    private final List<MatterPattern> storedPatterns = new ArrayList<>();
    /**
     * List last written into the node's slots, in slot order. It is compared against the next
     * refresh to avoid rewriting unchanged slots, and it is checked to recognise patterns issued
     * by this block.
     */
    private final List<Pattern> registeredPatterns = new ArrayList<>();
    /**
     * For each Replication task UUID, a FIFO of matter bundles with one bundle per committed
     * callback. claimMatterBundle consumes from the front, and cancellation returns leftovers to
     * storage. A deque is removed once it becomes empty.
     */
    private final Map<UUID, Deque<Map<ResourceLocation, Long>>> pendingMatterReservations =
            new LinkedHashMap<>();
    /**
     * One entry per Refined Storage task id and pattern id pair. Insertion order is kept, so saves
     * list associations in creation order.
     */
    private final Map<AssociationKey, ReplicationAssociation> replicationAssociations =
            new LinkedHashMap<>();
    /**
     * Lookup cache of gated tasks by UUID. It is not saved; resolveAssociationTask refills it from
     * the matter network's pending tasks after a load.
     */
    private final Map<UUID, GatedReplicationTask> activeReplicationTasks = new LinkedHashMap<>();
    /**
     * Cancellations not yet finished, either because the task is still attached or because matter
     * could not be fully refunded. Entries are retried on every doWork and persisted.
     */
    private final Map<UUID, ReplicationCancellationSupport.DeferredCancellation>
            pendingReplicationCancellations = new LinkedHashMap<>();
    /**
     * Autocrafting component this block currently listens to; it is replaced whenever the Refined
     * Storage network changes.
     */
    private AutocraftingNetworkComponent autocraftingNetwork;
    /**
     * Index of the disintegrator to try first on the next input. It is advanced past the machine
     * that last accepted an item.
     */
    private int disintegratorRoundRobinCursor;
    /**
     * Connected disintegrators and simulated-insert results, both rebuilt when the game tick
     * changes, so cached answers never outlive one tick.
     */
    private long disintegratorCacheTick = Long.MIN_VALUE;
    private List<DisintegratorBlockEntity> cachedDisintegrators = List.of();
    private final List<DisintegratorSimulation> disintegratorSimulationCache = new ArrayList<>();
    /**
     * Set by onLoad when this position needs a fresh matter network element. It is cleared once
     * ensureMatterNetworkElement registers one or finds one already attached.
     */
    private boolean matterNetworkRegistrationPending;
    /**
     * Listener handle for RsTaskContext, closed in setRemoved.
     */
    private final RsTaskContext.Registration rsTaskContextRegistration;
    /**
     * Refined Storage task ids that reported terminal or cancelled while this block had an
     * association for them. taskRemoved consumes both sets.
     */
    private final Set<String> terminalRsTasks = new HashSet<>();
    private final Set<String> cancelledRsTasks = new HashSet<>();

    /**
     * Identifies one association: a Refined Storage task and the pattern id it is crafting through
     * this block.
     */
    private record AssociationKey(String rsTaskId, UUID patternId) {}

    /**
     * Cached result of a simulated disintegrator insert for one item. A null disintegrator with
     * slot -1 records that no machine could take the item.
     */
    private record DisintegratorSimulation(ItemStack item, DisintegratorBlockEntity disintegrator, int inputSlot) {
        private boolean matches(ItemStack candidate) {
            // Matches by item and components only, so the stack count never affects cache hits.
            return ItemStack.isSameItemSameComponents(item, candidate);
        }

        /**
         * True for entries cached as a rejection.
         */
        private boolean rejected() {
            return disintegrator == null;
        }
    }

    /**
     * Links a Refined Storage task and pattern to the gated Replication task that fulfils it.
     * plannedIterations comes from the Refined Storage snapshot. acceptedIterations counts
     * committed callbacks, and createCallbackPlan refuses any callback once it reaches
     * plannedIterations.
     */
    private static final class ReplicationAssociation {
        private final ItemStack output;
        private final int plannedIterations;
        private int acceptedIterations;
        private final UUID replicationTaskId;

        private ReplicationAssociation(
                ItemStack output,
                int plannedIterations,
                int acceptedIterations,
                UUID replicationTaskId) {
            // Kept at count one so comparisons with isSameItemSameComponents and the saved Output
            // tag ignore stack size.
            this.output = output.copyWithCount(1);
            this.plannedIterations = plannedIterations;
            this.acceptedIterations = acceptedIterations;
            this.replicationTaskId = replicationTaskId;
        }
    }

    /**
     * Nine single-item entries naming which items may be fed to disintegrators. refreshPatterns
     * reads them to build disintegrator patterns, and findBestMatterSource reads them to pick a
     * source per matter type.
     */
    private final ItemStackHandler matterFilter = new ItemStackHandler(MATTER_FILTER_SLOTS) {
        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            // Each slot holds at most a one-count copy, and any empty input is normalised to
            // ItemStack.EMPTY.
            super.setStackInSlot(slot, stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so filter edits are saved.
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Accepts only non-empty stacks that have a matter compound with at least one value.
            MatterCompound compound = ReplicationCalculation.getMatterCompound(stack);
            return !stack.isEmpty()
                    && compound != null
                    && !compound.getValues().isEmpty();
        }
    };

    /**
     * Wires the single pattern provider node to this block: steps, network changes, sink and sink
     * key. It also registers this block with RsTaskContext.
     */
    public ReplicationInterfaceBlockEntity(BlockPos pos, BlockState state) {
        super(
                RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK_ENTITY.get(),
                pos,
                state,
                new ReplicationPatternProviderNetworkNode(1, PATTERN_CAPACITY));
        // Makes the node ask canStep and getSteps on this block for every pattern.
        this.mainNetworkNode.setStepBehavior(this);
        ((ReplicationPatternProviderNetworkNode) this.mainNetworkNode)
                .setNetworkChangeListener(this::onRefinedStorageNetworkChanged);
        this.autocraftingSink = new ReplicationAutocraftingSink(this);
        // The returned registration must be closed in setRemoved.
        this.rsTaskContextRegistration = RsTaskContext.addListener(this);
        this.itemHandler = new ReplicationInterfaceItemHandler(this);
        ((ReplicationPatternProviderNetworkNode) this.mainNetworkNode)
                .setReplicationSink(this.autocraftingSink);
        // The sink key is built on demand from the translated block name and a stack of the
        // interface block.
        this.mainNetworkNode.setSinkKeyProvider(() -> new InWorldExternalPatternSinkKey(
                getName().getString(),
                new ItemStack(RS2ReplicationInterface.REPLICATION_INTERFACE_BLOCK.get())));
    }

    /**
     * Detaches from the old autocrafting component before attaching to the new one, so this block
     * never listens to two at once. A null network only detaches, which setRemoved relies on.
     */
    private void onRefinedStorageNetworkChanged(Network network) {
        if (autocraftingNetwork != null) {
            autocraftingNetwork.removeListener(this);
            autocraftingNetwork = null;
        }
        if (network != null) {
            autocraftingNetwork = network.getComponent(AutocraftingNetworkComponent.class);
            if (autocraftingNetwork != null) {
                autocraftingNetwork.addListener(this);
            }
        }
    }

    /**
     * Only logs the new task.
     */
    @Override
    public void taskAdded(TaskStatus status) {
        TaskStatus.TaskInfo info = status.info();
        RS2ReplicationInterface.debugLog(
                "RS task registered: task={}, resource={}, amount={}",
                info.id(),
                info.resource(),
                info.amount());
    }

    /**
     * Only logs. The completion fraction is shown as a rounded percentage, for example 0.375
     * becomes Math.round(37.5) = 38.
     */
    @Override
    public void taskStatusChanged(TaskStatus status) {
        TaskStatus.TaskInfo info = status.info();
        RS2ReplicationInterface.debugLog(
                "RS task status update: id={}, resource={}, requested={}, state={}, progress={}%, items={}",
                info.id(),
                info.resource(),
                info.amount(),
                status.state(),
                Math.round(status.percentageCompleted() * 100D),
                status.items().size());
    }

    /**
     * Only tasks that already have an association are recorded. The flag is read and cleared in
     * taskRemoved, where it is logged.
     */
    @Override
    public void taskCancelled(TaskId taskId) {
        String id = taskId.toString();
        if (hasReplicationAssociation(id)) {
            cancelledRsTasks.add(id);
            setChanged();
        }
    }

    /**
     * Logs failures only for tasks tied to this block; the failure itself is not acted on here.
     */
    @Override
    public void taskStepFailed(TaskId taskId, Throwable failure) {
        if (hasReplicationAssociation(taskId.toString())) {
            RS2ReplicationInterface.LOGGER.error(
                    "Refined Storage task {} failed while bridge work was active",
                    taskId,
                    failure);
        }
    }

    /**
     * Marks the task so that its later removal in taskRemoved is treated as final.
     */
    @Override
    public void taskTerminal(TaskId taskId, boolean failed) {
        String id = taskId.toString();
        if (hasReplicationAssociation(id)) {
            terminalRsTasks.add(id);
            setChanged();
        }
    }

    /**
     * Linear scan over all keys, because associations are keyed by the task and pattern pair
     * rather than by task alone.
     */
    private boolean hasReplicationAssociation(String rsTaskId) {
        return replicationAssociations.keySet().stream().anyMatch(key -> key.rsTaskId().equals(rsTaskId));
    }

    /**
     * Acts only on a removal preceded by taskTerminal. Removing the id from terminalRsTasks also
     * makes a repeated removal a no-op. Every association for the task is dropped, its gated tasks
     * leave the cache, and each is queued for cancellation with an empty matter map. putIfAbsent
     * keeps any entry that already carries refund matter. The queue is then processed at once
     * instead of waiting for the next doWork.
     */
    @Override
    public void taskRemoved(TaskId taskId) {
        String rsTaskId = taskId.toString();
        if (!terminalRsTasks.remove(rsTaskId)) {
            RS2ReplicationInterface.debugLog("Ignoring non-terminal RS task detach: rsTask={}", rsTaskId);
            return;
        }
        Set<UUID> replicationTasks = new HashSet<>();
        replicationAssociations.entrySet().removeIf(entry -> {
            if (!entry.getKey().rsTaskId().equals(rsTaskId)) {
                return false;
            }
            replicationTasks.add(entry.getValue().replicationTaskId);
            activeReplicationTasks.remove(entry.getValue().replicationTaskId);
            return true;
        });
        if (!replicationTasks.isEmpty()) {
            for (UUID replicationTask : replicationTasks) {
                pendingReplicationCancellations.putIfAbsent(replicationTask,
                        new ReplicationCancellationSupport.DeferredCancellation(replicationTask, Map.of()));
            }
            processPendingReplicationCancellations();
        }
        boolean cancelled = cancelledRsTasks.remove(rsTaskId);
        RS2ReplicationInterface.debugLog(
                "RS autocrafting task ended: rsTask={}, cancelled={}, replicationTasks={}",
                rsTaskId,
                cancelled,
                replicationTasks);
        setChanged();
    }

    /**
     * Also used as the sink key name built in the constructor.
     */
    @Override
    public Component getName() {
        return Component.translatable("block.rs2replicationinterface.replication_interface");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // Opens the matter filter menu over this block.
        return new MatterFilterMenu(containerId, inventory, this);
    }

    /**
     * Builds the Refined Storage container for the main node under the name replication_interface.
     */
    @Override
    protected InWorldNetworkNodeContainer createMainContainer(PatternProviderNetworkNode node) {
        return RefinedStorageApi.INSTANCE.createNetworkNodeContainer(this, node)
                .name("replication_interface")
                .build();
    }

    /**
     * Each call first registers the matter network element, so getMatterNetwork can resolve, and
     * then retries cancellations before the node's own work runs. On the server, patterns are
     * refreshed when the game time is a multiple of 20: time 40 refreshes, times 41 to 59 do not,
     * and a second call at time 40 is skipped by lastPatternRefresh.
     */
    @Override
    public void doWork() {
        ensureMatterNetworkElement();
        processPendingReplicationCancellations();
        super.doWork();
        if (level != null
                && !level.isClientSide
                && level.getGameTime() != lastPatternRefresh
                && level.getGameTime() % 20L == 0L) {
            lastPatternRefresh = level.getGameTime();
            refreshPatterns();
        }
    }

    /**
     * Reports the same fixed capacity that addPattern enforces.
     */
    @Override
    public int getPatternSlots(ReplicationInterfaceBlockEntity self) {
        return PATTERN_CAPACITY;
    }

    /**
     * Returns an unmodifiable copy of the list; the MatterPattern objects inside are still the
     * stored ones.
     */
    @Override
    public List<MatterPattern> getPatterns(Level level, ReplicationInterfaceBlockEntity self) {
        return List.copyOf(storedPatterns);
    }

    /**
     * An empty stack is ignored but still reports room. A pattern that matches by item and
     * components only has its completion raised, never lowered: stored 0.5 plus an offer of 0.25
     * stays 0.5. A new pattern is stored as a one-count copy. With the list already full, it is
     * reported through isFull without being stored. The add that brings the list to
     * PATTERN_CAPACITY also reports isFull.
     */
    @Override
    public IMatterPatternModifier.ModifierAction addPattern(
            Level level,
            ReplicationInterfaceBlockEntity self,
            ItemStack stack,
            float completion) {
        if (stack.isEmpty()) {
            return IMatterPatternModifier.ModifierAction.canKeepAdding(null);
        }
        for (MatterPattern pattern : storedPatterns) {
            if (ItemStack.isSameItemSameComponents(pattern.getStack(), stack)) {
                pattern.setCompletion(Math.max(pattern.getCompletion(), completion));
                setChanged();
                return IMatterPatternModifier.ModifierAction.canKeepAdding(pattern);
            }
        }
        MatterPattern pattern = new MatterPattern(stack.copyWithCount(1), completion);
        if (storedPatterns.size() >= PATTERN_CAPACITY) {
            return IMatterPatternModifier.ModifierAction.isFull(pattern);
        }
        storedPatterns.add(pattern);
        setChanged();
        return storedPatterns.size() >= PATTERN_CAPACITY
                ? IMatterPatternModifier.ModifierAction.isFull(pattern)
                : IMatterPatternModifier.ModifierAction.canKeepAdding(pattern);
    }

    /**
     * Removes every entry with the same item and components. The block is marked changed even when
     * nothing matched.
     */
    @Override
    public void removePattern(Level level, ReplicationInterfaceBlockEntity self, ItemStack stack) {
        storedPatterns.removeIf(pattern -> ItemStack.isSameItemSameComponents(pattern.getStack(), stack));
        setChanged();
    }

    /**
     * Only TaskImpl tasks that ReplicationTaskPersistence can encode are written. Reservations are
     * saved as Task UUID plus Bundles, where each bundle is a list of Matter id and Amount pairs,
     * preserving FIFO order. activeReplicationTasks is not saved because resolveAssociationTask
     * rebuilds it.
     */
    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        ListTag patterns = new ListTag();
        for (MatterPattern pattern : storedPatterns) {
            patterns.add(pattern.serializeNBT(provider));
        }
        tag.put(TAG_PATTERNS, patterns);
        tag.put(TAG_MATTER_FILTER, matterFilter.serializeNBT(provider));
        ListTag tasks = new ListTag();
        for (Task task : this.mainNetworkNode.getTasks()) {
            if (task instanceof TaskImpl taskImpl) {
                CompoundTag snapshot = ReplicationTaskPersistence.encode(taskImpl);
                if (snapshot != null) {
                    tasks.add(snapshot);
                }
            }
        }
        tag.put(TAG_TASKS, tasks);
        ListTag reservations = new ListTag();
        for (Map.Entry<UUID, Deque<Map<ResourceLocation, Long>>> reservation
                : pendingMatterReservations.entrySet()) {
            CompoundTag reservationTag = new CompoundTag();
            reservationTag.putUUID("Task", reservation.getKey());
            ListTag bundles = new ListTag();
            for (Map<ResourceLocation, Long> bundle : reservation.getValue()) {
                CompoundTag bundleTag = new CompoundTag();
                ListTag amounts = new ListTag();
                for (Map.Entry<ResourceLocation, Long> amount : bundle.entrySet()) {
                    CompoundTag amountTag = new CompoundTag();
                    amountTag.putString("Matter", amount.getKey().toString());
                    amountTag.putLong("Amount", amount.getValue());
                    amounts.add(amountTag);
                }
                bundleTag.put("Amounts", amounts);
                bundles.add(bundleTag);
            }
            reservationTag.put("Bundles", bundles);
            reservations.add(reservationTag);
        }
        tag.put("pending_matter_reservations", reservations);
        ListTag rsAssociations = new ListTag();
        for (Map.Entry<AssociationKey, ReplicationAssociation> entry : replicationAssociations.entrySet()) {
            AssociationKey key = entry.getKey();
            ReplicationAssociation value = entry.getValue();
            CompoundTag association = new CompoundTag();
            association.putString("RsTask", key.rsTaskId());
            association.putUUID("Pattern", key.patternId());
            association.put("Output", value.output.saveOptional(provider));
            association.putInt("Planned", value.plannedIterations);
            association.putInt("Accepted", value.acceptedIterations);
            association.putUUID("ReplicationTask", value.replicationTaskId);
            rsAssociations.add(association);
        }
        tag.put("rs_task_associations", rsAssociations);
        tag.put("pending_replication_cancellations",
                ReplicationCancellationSupport.encodeDeferred(
                        pendingReplicationCancellations.values()));
    }

    /**
     * Tasks are re-added to the node before the lists are rebuilt, and tasks that fail to decode
     * are dropped. Every list is cleared before loading, except the matter filter, which is
     * overwritten only when its tag exists.
     */
    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        for (Tag taskTag : tag.getList(TAG_TASKS, Tag.TAG_COMPOUND)) {
            TaskImpl task = ReplicationTaskPersistence.decode((CompoundTag) taskTag);
            if (task != null) {
                this.mainNetworkNode.addTask(task);
            }
        }
        storedPatterns.clear();
        ListTag patterns = tag.getList(TAG_PATTERNS, Tag.TAG_COMPOUND);
        for (Tag patternTag : patterns) {
            MatterPattern pattern = new MatterPattern();
            pattern.deserializeNBT(provider, (CompoundTag) patternTag);
            storedPatterns.add(pattern);
        }
        if (tag.contains(TAG_MATTER_FILTER, Tag.TAG_COMPOUND)) {
            matterFilter.deserializeNBT(provider, tag.getCompound(TAG_MATTER_FILTER));
        }
        // Bundles without amounts are dropped, and tasks left without bundles get no entry. This
        // keeps the rule that no empty deque stays in the map.
        pendingMatterReservations.clear();
        ListTag reservations = tag.getList("pending_matter_reservations", Tag.TAG_COMPOUND);
        for (Tag reservationTag : reservations) {
            CompoundTag compound = (CompoundTag) reservationTag;
            UUID taskId = compound.getUUID("Task");
            Deque<Map<ResourceLocation, Long>> bundles = new ArrayDeque<>();
            for (Tag bundleTag : compound.getList("Bundles", Tag.TAG_COMPOUND)) {
                Map<ResourceLocation, Long> amounts = new LinkedHashMap<>();
                for (Tag amountTag : ((CompoundTag) bundleTag).getList("Amounts", Tag.TAG_COMPOUND)) {
                    CompoundTag amount = (CompoundTag) amountTag;
                    amounts.put(ResourceLocation.parse(amount.getString("Matter")), amount.getLong("Amount"));
                }
                if (!amounts.isEmpty()) {
                    bundles.addLast(amounts);
                }
            }
            if (!bundles.isEmpty()) {
                pendingMatterReservations.put(taskId, bundles);
            }
        }
        // The cache is cleared rather than saved. Associations lacking a task id or either UUID
        // are skipped. A missing Planned or Accepted value reads as 0.
        activeReplicationTasks.clear();
        replicationAssociations.clear();
        ListTag rsAssociations = tag.getList("rs_task_associations", Tag.TAG_COMPOUND);
        for (Tag associationTag : rsAssociations) {
            CompoundTag association = (CompoundTag) associationTag;
            String rsTaskId = association.getString("RsTask");
            if (rsTaskId.isEmpty()
                    || !association.hasUUID("Pattern")
                    || !association.hasUUID("ReplicationTask")) {
                continue;
            }
            ItemStack output = ItemStack.parseOptional(provider, association.getCompound("Output"));
            ReplicationAssociation value = new ReplicationAssociation(
                    output,
                    association.getInt("Planned"),
                    association.getInt("Accepted"),
                    association.getUUID("ReplicationTask"));
            replicationAssociations.put(
                    new AssociationKey(rsTaskId, association.getUUID("Pattern")),
                    value);
        }
        pendingReplicationCancellations.clear();
        pendingReplicationCancellations.putAll(ReplicationCancellationSupport.decodeDeferred(
                tag.getList("pending_replication_cancellations", Tag.TAG_COMPOUND)));
    }

    /**
     * Rebuilds the full pattern list and pushes it to the node only when it changed. Without a
     * matter network or level, every registered pattern is withdrawn instead.
     */
    private void refreshPatterns() {
        MatterNetwork matterNetwork = getMatterNetwork();
        if (matterNetwork == null || level == null) {
            clearPatterns();
            return;
        }
        // Items are keyed by Refined Storage resource. This block's own patterns go in first, and
        // putIfAbsent keeps the first stack seen for each resource. Only fully complete patterns
        // count; the negated comparison also skips a NaN completion.
        Map<ResourceKey, ItemStack> scannedItems = new LinkedHashMap<>();
        for (MatterPattern pattern : storedPatterns) {
            if (!(pattern.getCompletion() >= 1.0F) || pattern.getStack().isEmpty()) {
                continue;
            }
            ItemStack stack = pattern.getStack().copyWithCount(1);
            RefinedStorageApi.INSTANCE.getItemResourceFactory()
                    .create(stack)
                    .ifPresent(resource -> scannedItems.putIfAbsent(resource.resource(), stack));
        }
        // Adds complete patterns from chip suppliers on the matter network, skipping unloaded
        // positions and blocks that are not pattern holders.
        for (NetworkElement element : matterNetwork.getChipSuppliers()) {
            if (!element.getLevel().isLoaded(element.getPos())) {
                continue;
            }
            if (!(element.getLevel().getBlockEntity(element.getPos()) instanceof IMatterPatternHolder<?> holder)) {
                continue;
            }
            // The raw cast lets getPatterns be called with the holder itself as its self argument.
            @SuppressWarnings("unchecked")
            IMatterPatternHolder<Object> typedHolder = (IMatterPatternHolder<Object>) holder;
            for (MatterPattern pattern : typedHolder.getPatterns(level, typedHolder)) {
                if (pattern.getCompletion() < 1.0F || pattern.getStack().isEmpty()) {
                    continue;
                }
                ItemStack stack = pattern.getStack().copyWithCount(1);
                RefinedStorageApi.INSTANCE.getItemResourceFactory()
                        .create(stack)
                        .ifPresent(resource -> scannedItems.putIfAbsent(resource.resource(), stack));
            }
        }
        // One external pattern per item, taking matter ingredients and giving exactly one item.
        // Items without usable matter are skipped, and the loop stops at PATTERN_CAPACITY
        // patterns.
        List<Pattern> patternsToRegister = new ArrayList<>();
        for (Map.Entry<ResourceKey, ItemStack> entry : scannedItems.entrySet()) {
            ResourceAmount output = new ResourceAmount(entry.getKey(), 1);
            Optional<List<Ingredient>> ingredients = createMatterIngredients(entry.getValue());
            if (ingredients.isEmpty()) {
                continue;
            }
            Pattern pattern = new Pattern(
                    patternId("replication", entry.getKey()),
                    PatternLayout.external(ingredients.get(), List.of(output)));
            patternsToRegister.add(pattern);
            if (patternsToRegister.size() == PATTERN_CAPACITY) {
                break;
            }
        }

        // For each matter type, lists the filter items that yield it, with amounts rounded up (2.3
        // becomes 3). Only the first filter slot holding an item counts for that item.
        Map<ResourceLocation, Map<ResourceKey, DisintegratorCandidate>> candidatesByMatter =
                new LinkedHashMap<>();
        for (int filterSlot = 0; filterSlot < matterFilter.getSlots(); filterSlot++) {
            ItemStack stack = matterFilter.getStackInSlot(filterSlot);
            if (stack.isEmpty()) {
                continue;
            }
            ResourceKey itemResource = RefinedStorageApi.INSTANCE.getItemResourceFactory()
                    .create(stack)
                    .map(ResourceAmount::resource)
                    .orElse(null);
            MatterCompound compound = ReplicationCalculation.getMatterCompound(stack);
            if (itemResource == null || compound == null || compound.getValues().isEmpty()) {
                continue;
            }
            for (MatterValue value : compound.getValues().values()) {
                ResourceLocation matterId =
                        ReplicationRegistry.MATTER_TYPES_REGISTRY.getKey(value.getMatter());
                long amount = (long) Math.ceil(value.getAmount());
                if (matterId != null && amount > 0L) {
                    candidatesByMatter
                            .computeIfAbsent(matterId, ignored -> new LinkedHashMap<>())
                            .putIfAbsent(
                                    itemResource,
                                    new DisintegratorCandidate(stack.copyWithCount(1), itemResource, amount));
                }
            }
        }
        // Picks one item per matter type. Candidates are sorted by highest amount, with ties
        // broken by resource string. The first one present in Refined Storage wins, otherwise the
        // top one. For example, with X giving 8 and Y giving 4 but only Y in storage, Y is chosen.
        // Choices are grouped per item, so one pattern can output several matter types.
        Map<ResourceKey, DisintegratorPattern> selectedByItem = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Map<ResourceKey, DisintegratorCandidate>> matterEntry
                : candidatesByMatter.entrySet()) {
            List<DisintegratorCandidate> candidates = new ArrayList<>(matterEntry.getValue().values());
            candidates.sort(Comparator.comparingLong(DisintegratorCandidate::matterAmount)
                    .reversed()
                    .thenComparing(candidate -> candidate.itemResource().toString()));
            DisintegratorCandidate selected = selectAvailableCandidate(candidates);
            if (selected == null) {
                continue;
            }
            selectedByItem.computeIfAbsent(
                    selected.itemResource(),
                    ignored -> new DisintegratorPattern(
                            selected.stack(),
                            selected.itemResource(),
                            new ArrayList<>()))
                    .outputs()
                    .add(new ResourceAmount(
                            new MatterResourceKey(matterEntry.getKey()),
                            selected.matterAmount()));
        }
        // Disintegrator patterns take whatever slots remain after replication patterns, each
        // consuming one item and yielding its selected matter amounts.
        for (DisintegratorPattern selected : selectedByItem.values()) {
            if (patternsToRegister.size() >= PATTERN_CAPACITY) {
                break;
            }
            List<ResourceAmount> outputs = selected.outputs();
            if (outputs.isEmpty()) {
                continue;
            }
            Pattern pattern = new Pattern(
                    patternId("disintegrator", selected.itemResource()),
                    new PatternLayout(
                            List.of(new Ingredient(1, List.of(selected.itemResource()))),
                            outputs,
                            List.of(),
                            PatternType.EXTERNAL));
            patternsToRegister.add(pattern);
        }
        // Writes every slot only when the list differs from the last one, clearing slots past the
        // list end to null.
        if (!patternsToRegister.equals(registeredPatterns)) {
            for (int slot = 0; slot < PATTERN_CAPACITY; slot++) {
                this.mainNetworkNode.setPattern(
                        slot,
                        slot < patternsToRegister.size() ? patternsToRegister.get(slot) : null);
            }
            registeredPatterns.clear();
            registeredPatterns.addAll(patternsToRegister);
        }
    }

    /**
     * Name-based UUID seeded from dimension, packed position, pattern kind and resource string.
     * The same pattern keeps its id across refreshes and reloads, while separate blocks get
     * separate ids. It needs a non-null level, which refreshPatterns checks before calling.
     */
    private UUID patternId(String kind, Object resource) {
        String seed = "rs2replicationinterface:"
                + level.dimension().location()
                + ":"
                + worldPosition.asLong()
                + ":"
                + kind
                + ":"
                + resource;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Expects candidates already sorted. Returns the first one with stock, else the first overall;
     * null only for an empty list.
     */
    private DisintegratorCandidate selectAvailableCandidate(List<DisintegratorCandidate> candidates) {
        if (candidates.isEmpty()) {
            return null;
        }
        for (DisintegratorCandidate candidate : candidates) {
            if (isAvailableInRootStorage(candidate.itemResource())) {
                return candidate;
            }
        }
        return candidates.get(0);
    }

    /**
     * False when there is no Refined Storage storage or when the resource count is zero.
     */
    private boolean isAvailableInRootStorage(ResourceKey resource) {
        RootStorage storage = getRootStorageForIntegration();
        return storage != null && storage.get(resource) > 0L;
    }

    /**
     * A filter item offered as the source of one matter type, with its rounded-up matter amount.
     */
    private record DisintegratorCandidate(ItemStack stack, ResourceKey itemResource, long matterAmount) {}

    /**
     * Collects every matter output chosen for one input item.
     */
    private record DisintegratorPattern(
            ItemStack stack,
            ResourceKey itemResource,
            List<ResourceAmount> outputs) {}

    /**
     * Yields the single-count output item only for a pattern currently registered here with
     * exactly one output of amount 1 that is an item. Disintegrator patterns, whose outputs are
     * matter, yield EMPTY.
     */
    private ItemStack getReplicationPatternOutput(Pattern pattern) {
        if (!registeredPatterns.contains(pattern) || pattern.layout().outputs().size() != 1) {
            return ItemStack.EMPTY;
        }
        ResourceAmount output = pattern.layout().outputs().getFirst();
        if (output.amount() != 1L || !(output.resource() instanceof ItemResource itemResource)) {
            return ItemStack.EMPTY;
        }
        return itemResource.toItemStack(1);
    }

    /**
     * True for registered patterns whose outputs are all matter resources, which is only the
     * disintegrator patterns built by refreshPatterns.
     */
    boolean isRegisteredDisintegratorPattern(Pattern pattern) {
        return registeredPatterns.contains(pattern)
                && !pattern.layout().outputs().isEmpty()
                && pattern.layout().outputs().stream()
                        .allMatch(output -> output.resource() instanceof MatterResourceKey);
    }

    /**
     * Returns early when nothing is registered, so repeated refreshes without a matter network do
     * not rewrite all slots each time.
     */
    private void clearPatterns() {
        if (registeredPatterns.isEmpty()) {
            return;
        }
        for (int slot = 0; slot < PATTERN_CAPACITY; slot++) {
            this.mainNetworkNode.setPattern(slot, null);
        }
        registeredPatterns.clear();
    }

    /**
     * Every pattern may step, and each step request gets the fixed per-tick count.
     */
    @Override
    public boolean canStep(Pattern pattern) {
        return true;
    }

    @Override
    public int getSteps(Pattern pattern) {
        return AUTOCRAFT_STEPS_PER_RS_TICK;
    }

    /**
     * Builds one ingredient per matter value, with the amount rounded up (0.2 becomes 1). Values
     * without a registry id or not above zero after rounding are dropped. The result is empty when
     * nothing remains, and refreshPatterns then skips the item.
     */
    private Optional<List<Ingredient>> createMatterIngredients(ItemStack stack) {
        MatterCompound compound = ReplicationCalculation.getMatterCompound(stack);
        if (compound == null || compound.getValues().isEmpty()) {
            return Optional.empty();
        }
        List<Ingredient> ingredients = new ArrayList<>();
        for (MatterValue value : compound.getValues().values()) {
            IMatterType matterType = value.getMatter();
            ResourceLocation matterId =
                    ReplicationRegistry.MATTER_TYPES_REGISTRY.getKey(matterType);
            long amount = (long) Math.ceil(value.getAmount());
            if (matterId != null && amount > 0L) {
                ingredients.add(new Ingredient(amount, List.of(new MatterResourceKey(matterId))));
            }
        }
        return ingredients.isEmpty() ? Optional.empty() : Optional.of(ingredients);
    }

    /**
     * On the server, an existing element with no network is removed. Registration is then deferred
     * to ensureMatterNetworkElement, which runs from doWork whenever there was no element or it
     * had no network.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        unloaded = false;
        if (level != null && !level.isClientSide) {
            NetworkManager networkManager = NetworkManager.get(level);
            NetworkElement existingElement = networkManager.getElement(worldPosition);
            if (existingElement != null && existingElement.getNetwork() == null) {
                networkManager.removeElement(worldPosition);
            }
            matterNetworkRegistrationPending =
                    existingElement == null || existingElement.getNetwork() == null;
        }
    }

    /**
     * Registration waits while any adjacent matter element still has no network and is retried on
     * the next doWork. Otherwise any existing element is replaced with a fresh
     * DefaultMatterNetworkElement. An element already attached to a network only clears the flag.
     */
    private void ensureMatterNetworkElement() {
        if (!matterNetworkRegistrationPending || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        NetworkManager networkManager = NetworkManager.get(serverLevel);
        NetworkElement existingElement = networkManager.getElement(worldPosition);
        if (existingElement != null && existingElement.getNetwork() != null) {
            matterNetworkRegistrationPending = false;
            return;
        }
        for (Direction direction : Direction.values()) {
            NetworkElement adjacent = networkManager.getElement(worldPosition.relative(direction));
            if (adjacent != null
                    && MatterNetwork.MATTER.equals(adjacent.getNetworkType())
                    && adjacent.getNetwork() == null) {
                return;
            }
        }
        if (existingElement != null) {
            networkManager.removeElement(worldPosition);
        }
        networkManager.addElement(new DefaultMatterNetworkElement(serverLevel, worldPosition));
        matterNetworkRegistrationPending = false;
    }

    /**
     * Marks the unload so setRemoved can skip cancellation and element removal.
     */
    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        unloaded = true;
    }

    /**
     * When the block is removed rather than unloaded, every associated Replication task is queued
     * for cancellation and one attempt is made at once. Cancellations still pending after that
     * attempt are logged with their count. Afterwards the listeners are detached and the matter
     * network element is removed from its network and from the manager.
     */
    @Override
    public void setRemoved() {
        if (level != null && !level.isClientSide && !unloaded) {
            for (ReplicationAssociation association : replicationAssociations.values()) {
                UUID taskId = association.replicationTaskId;
                pendingReplicationCancellations.putIfAbsent(taskId,
                        new ReplicationCancellationSupport.DeferredCancellation(taskId, Map.of()));
            }
            replicationAssociations.clear();
            processPendingReplicationCancellations();
            if (!pendingReplicationCancellations.isEmpty()) {
                RS2ReplicationInterface.LOGGER.error(
                        "Replication interface removed before {} cancellation refund(s) could be returned at {}",
                        pendingReplicationCancellations.size(),
                        worldPosition);
            }
        }
        onRefinedStorageNetworkChanged(null);
        rsTaskContextRegistration.close();
        super.setRemoved();
        // Cleared so a later doWork cannot re-register an element for the removed block.
        matterNetworkRegistrationPending = false;
        if (level != null && !level.isClientSide && !unloaded) {
            NetworkManager networkManager = NetworkManager.get(level);
            NetworkElement element = networkManager.getElement(worldPosition);
            if (element != null) {
                if (element.getNetwork() instanceof MatterNetwork matterNetwork) {
                    matterNetwork.removeElement(element);
                }
                networkManager.removeElement(worldPosition);
            }
        }
    }

    /**
     * One tank per registered matter type, all backed by the Refined Storage root storage. The
     * list is empty when there is no storage or registry.
     */
    @Override
    public List<MatterStorageTank> getTanks() {
        RootStorage storage = getRootStorageForIntegration();
        if (storage == null || ReplicationRegistry.MATTER_TYPES_REGISTRY == null) {
            return List.of();
        }
        List<MatterStorageTank> tanks = new ArrayList<>();
        ReplicationRegistry.MATTER_TYPES_REGISTRY.forEach(type -> {
            ResourceLocation id = ReplicationRegistry.MATTER_TYPES_REGISTRY.getKey(type);
            if (id != null) {
                tanks.add(new MatterStorageTank(this, storage, type, id));
            }
        });
        return tanks;
    }

    /**
     * Checks a callback without changing state. It needs a valid plan. With no association yet, it
     * accepts. Otherwise the gated task must resolve and its authorized amount must equal the
     * association's accepted count.
     */
    boolean canAcceptReplicationCallback(
            Task task,
            Pattern pattern,
            Collection<ResourceAmount> resources) {
        CallbackPlan plan = createCallbackPlan(task, pattern, resources);
        if (plan == null) {
            return false;
        }
        ReplicationAssociation association = replicationAssociations.get(plan.key());
        if (association == null) {
            return true;
        }
        GatedReplicationTask replicationTask = resolveAssociationTask(association);
        return replicationTask != null
                && replicationTask.getAuthorizedAmount() == association.acceptedIterations;
    }

    /**
     * Turns a validated callback into one more authorized unit. The first callback for a key
     * creates the gated task and its association; later ones reuse them. For example, with 4
     * planned, the third callback moves accepted from 2 to 3 and authorizes one more unit. The
     * call returns false without a plan, a server level or a matter network.
     */
    boolean commitReplicationCallback(
            Task task,
            Pattern pattern,
            Collection<ResourceAmount> resources) {
        CallbackPlan plan = createCallbackPlan(task, pattern, resources);
        if (plan == null || !(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        MatterNetwork matterNetwork = getMatterNetwork();
        if (matterNetwork == null) {
            return false;
        }
        ReplicationAssociation association = replicationAssociations.get(plan.key());
        boolean newTask = association == null;
        GatedReplicationTask replicationTask;
        if (newTask) {
            // A new task is sized to the full planned iteration count in MULTIPLE mode at this
            // block's position, but starts with nothing authorized.
            replicationTask = new GatedReplicationTask(
                    plan.output(),
                    plan.plannedIterations(),
                    IReplicationTask.Mode.MULTIPLE,
                    worldPosition,
                    false,
                    0);
            association = new ReplicationAssociation(
                    plan.output(),
                    plan.plannedIterations(),
                    0,
                    replicationTask.getUuid());
        } else {
            replicationTask = resolveAssociationTask(association);
            if (replicationTask == null) {
                RS2ReplicationInterface.LOGGER.error(
                        "Missing gated Replication task {} for RS association {}",
                        association.replicationTaskId,
                        plan.key());
                return false;
            }
        }
        // The bundle is queued before authorizing, so it is already waiting when the task claims
        // it.
        Deque<Map<ResourceLocation, Long>> bundles = pendingMatterReservations.computeIfAbsent(
                replicationTask.getUuid(),
                ignored -> new ArrayDeque<>());
        bundles.addLast(new LinkedHashMap<>(plan.matterBundle()));
        int previousAuthorized = replicationTask.getAuthorizedAmount();
        int previousAccepted = association.acceptedIterations;
        try {
            replicationTask.authorizeUnits(1);
            association.acceptedIterations++;
            // A new task is registered in the maps and the matter network's pending tasks only
            // after authorization succeeds.
            if (newTask) {
                replicationAssociations.put(plan.key(), association);
                activeReplicationTasks.put(replicationTask.getUuid(), replicationTask);
                matterNetwork.getTaskManager().getPendingTasks()
                        .put(replicationTask.getUuid().toString(), replicationTask);
                RS2ReplicationInterface.debugLog(
                        "Created gated RS-associated Replication task: rsTask={}, pattern={}, replicationTask={}, output={}, total={}",
                        plan.key().rsTaskId(),
                        plan.key().patternId(),
                        replicationTask.getUuid(),
                        plan.output(),
                        plan.plannedIterations());
            }
            matterNetwork.onTaskValueChanged(replicationTask, serverLevel);
            setChanged();
            return true;
        } catch (RuntimeException failure) {
            replicationTask.setAuthorizedAmount(previousAuthorized);
            association.acceptedIterations = previousAccepted;
            bundles.removeLast();
            if (bundles.isEmpty()) {
                pendingMatterReservations.remove(replicationTask.getUuid());
            }
            if (newTask) {
                replicationAssociations.remove(plan.key());
                activeReplicationTasks.remove(replicationTask.getUuid());
                matterNetwork.getTaskManager().getPendingTasks()
                        .remove(replicationTask.getUuid().toString());
            }
            RS2ReplicationInterface.LOGGER.error(
                    "Unable to commit RS Replication callback",
                    failure);
            return false;
        }
    }

    /**
     * Looks in the cache first, then in the matter network's pending tasks by string UUID, and
     * caches the task when it is gated. Returns null when the task is missing or of another type.
     */
    private GatedReplicationTask resolveAssociationTask(ReplicationAssociation association) {
        GatedReplicationTask active = activeReplicationTasks.get(association.replicationTaskId);
        if (active != null) {
            return active;
        }
        MatterNetwork matterNetwork = getMatterNetwork();
        if (matterNetwork == null) {
            return null;
        }
        IReplicationTask pending = matterNetwork.getTaskManager().getPendingTasks()
                .get(association.replicationTaskId.toString());
        if (pending instanceof GatedReplicationTask gated) {
            activeReplicationTasks.put(association.replicationTaskId, gated);
            return gated;
        }
        return null;
    }

    /**
     * Returns null unless every check passes. The task must be a TaskImpl, both networks must
     * exist, and the pattern must be a registered replication pattern with an external snapshot.
     * The planned iteration count must be between 1 and Integer.MAX_VALUE.
     */
    private CallbackPlan createCallbackPlan(
            Task task,
            Pattern pattern,
            Collection<ResourceAmount> resources) {
        if (!(task instanceof TaskImpl taskImpl)
                || getMatterNetwork() == null
                || getRootStorageForIntegration() == null) {
            return null;
        }
        ItemStack output = getReplicationPatternOutput(pattern);
        if (output.isEmpty()) {
            return null;
        }
        TaskSnapshot.PatternSnapshot patternSnapshot = taskImpl.createSnapshot()
                .patterns()
                .get(pattern);
        if (patternSnapshot == null || patternSnapshot.externalPattern() == null) {
            return null;
        }
        long planned = patternSnapshot.externalPattern().originalIterationsToSendToSink();
        if (planned <= 0L || planned > Integer.MAX_VALUE) {
            RS2ReplicationInterface.LOGGER.error(
                    "Unsupported Replication iteration count {} for RS task {} pattern {}",
                    planned,
                    task.getId(),
                    pattern.id());
            return null;
        }

        // All resources must be matter with positive amounts. They are summed per type, and an
        // overflow rejects the plan.
        Map<ResourceLocation, Long> bundle = new LinkedHashMap<>();
        try {
            for (ResourceAmount resource : resources) {
                if (!(resource.resource() instanceof MatterResourceKey matter)
                        || resource.amount() <= 0L) {
                    return null;
                }
                bundle.merge(matter.matterTypeId(), resource.amount(), Math::addExact);
            }
        } catch (ArithmeticException overflow) {
            return null;
        }
        if (bundle.isEmpty()) {
            return null;
        }
        // The bundle must match one unit of the output exactly. If the output needs 3 of A and 1
        // of B, then {A:3, B:1} passes while {A:3} or {A:6, B:2} fails.
        Map<ResourceLocation, Long> expectedBundle = getExpectedMatterBundle(output);
        if (expectedBundle == null || !expectedBundle.equals(bundle)) {
            return null;
        }
        AssociationKey key = new AssociationKey(task.getId().toString(), pattern.id());
        ReplicationAssociation association = replicationAssociations.get(key);
        // An existing association must have the same planned count and output and still have room
        // for another iteration.
        if (association != null
                && (association.plannedIterations != (int) planned
                        || association.acceptedIterations >= association.plannedIterations
                        || !ItemStack.isSameItemSameComponents(association.output, output))) {
            return null;
        }
        return new CallbackPlan(key, output, (int) planned, Map.copyOf(bundle));
    }

    /**
     * A validated callback ready for commitReplicationCallback; the matter bundle is an immutable
     * copy.
     */
    private record CallbackPlan(
            AssociationKey key,
            ItemStack output,
            int plannedIterations,
            Map<ResourceLocation, Long> matterBundle) {}

    /**
     * Hands the front bundle of the task's queue to the task. It returns null when nothing is
     * queued, when the front does not equal the output's expected matter (the bundle stays queued
     * and is logged), or when a matter id no longer resolves. Only a full match removes the
     * bundle.
     */
    @Override
    public List<MatterStack> claimMatterBundle(UUID taskId, ItemStack output) {
        Deque<Map<ResourceLocation, Long>> bundles = pendingMatterReservations.get(taskId);
        if (bundles == null || bundles.isEmpty()) {
            return null;
        }
        Map<ResourceLocation, Long> bundle = bundles.peekFirst();
        Map<ResourceLocation, Long> expected = getExpectedMatterBundle(output);
        if (expected == null) {
            return null;
        }
        if (!expected.equals(bundle)) {
            RS2ReplicationInterface.LOGGER.error(
                    "Callback matter bundle {} does not match output {} matter {} for task {}",
                    bundle,
                    output,
                    expected,
                    taskId);
            return null;
        }
        List<MatterStack> claimed = new ArrayList<>();
        for (Map.Entry<ResourceLocation, Long> amount : bundle.entrySet()) {
            IMatterType type = ReplicationRegistry.MATTER_TYPES_REGISTRY.get(amount.getKey());
            if (type == null) {
                return null;
            }
            claimed.add(new MatterStack(type, amount.getValue()));
        }
        bundles.removeFirst();
        if (bundles.isEmpty()) {
            pendingMatterReservations.remove(taskId);
        }
        setChanged();
        return claimed;
    }

    /**
     * Sums rounded-up amounts per matter id. Unlike createMatterIngredients, a single unresolvable
     * or non-positive value makes the whole result null.
     */
    private Map<ResourceLocation, Long> getExpectedMatterBundle(ItemStack output) {
        MatterCompound compound = ReplicationCalculation.getMatterCompound(output);
        if (compound == null || compound.getValues().isEmpty()) {
            return null;
        }
        Map<ResourceLocation, Long> expected = new LinkedHashMap<>();
        for (MatterValue value : compound.getValues().values()) {
            ResourceLocation id =
                    ReplicationRegistry.MATTER_TYPES_REGISTRY.getKey(value.getMatter());
            long amount = (long) Math.ceil(value.getAmount());
            if (id == null || amount <= 0L) {
                return null;
            }
            expected.merge(id, amount, Math::addExact);
        }
        return expected;
    }

    /**
     * Needs a server level and a matter network; storage is optional. Each entry removes its task
     * from the pending tasks if still there, merges the matter detached from that task's workers,
     * and evicts the cached task. With storage, it refunds what it can and returns queued bundles.
     * An entry is dropped only when no matter remains and no bundles are queued; otherwise the
     * reduced remainder is kept for the next call.
     */
    private void processPendingReplicationCancellations() {
        if (pendingReplicationCancellations.isEmpty()
                || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        MatterNetwork matterNetwork = getMatterNetwork();
        RootStorage storage = getRootStorageForIntegration();
        if (matterNetwork == null) {
            return;
        }
        boolean changed = false;
        Iterator<Map.Entry<UUID, ReplicationCancellationSupport.DeferredCancellation>> iterator =
                pendingReplicationCancellations.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ReplicationCancellationSupport.DeferredCancellation> entry =
                    iterator.next();
            UUID taskId = entry.getKey();
            ReplicationCancellationSupport.DeferredCancellation deferred = entry.getValue();
            IReplicationTask task = matterNetwork.getTaskManager().getPendingTasks()
                    .remove(taskId.toString());
            if (task != null) {
                ReplicationCancellationSupport.DeferredCancellation claimed =
                        ReplicationCancellationSupport.detachWorkersAndSnapshot(task, serverLevel);
                deferred = mergeDeferred(deferred, claimed);
                activeReplicationTasks.remove(taskId);
                matterNetwork.markDirty(serverLevel);
                changed = true;
            }
            if (storage != null) {
                ReplicationCancellationSupport.RefundResult retried =
                        ReplicationCancellationSupport.refund(deferred, storage);
                deferred = retried.deferred();
                changed |= retried.refunded() > 0L;
                changed |= releaseReservationBundles(taskId, storage);
            }
            if (deferred.matter().isEmpty() && !pendingMatterReservations.containsKey(taskId)) {
                iterator.remove();
                changed = true;
            } else {
                entry.setValue(deferred);
            }
        }
        if (changed) {
            setChanged();
        }
    }

    /**
     * Sums both matter maps per type and keeps the first entry's task id.
     */
    private ReplicationCancellationSupport.DeferredCancellation mergeDeferred(
            ReplicationCancellationSupport.DeferredCancellation first,
            ReplicationCancellationSupport.DeferredCancellation second) {
        Map<ResourceLocation, Long> merged = new LinkedHashMap<>(first.matter());
        second.matter().forEach((matter, amount) -> merged.merge(matter, amount, Math::addExact));
        return new ReplicationCancellationSupport.DeferredCancellation(first.taskId(), merged);
    }

    /**
     * Inserts every queued amount into storage. A partial insert keeps the rest: a bundle holding
     * 5 of A into storage that takes 3 leaves 2 of A. Emptied bundles, and the task's deque once
     * empty, are removed. Returns whether anything was inserted.
     */
    private boolean releaseReservationBundles(UUID taskId, RootStorage storage) {
        Deque<Map<ResourceLocation, Long>> bundles = pendingMatterReservations.get(taskId);
        if (bundles == null) {
            return false;
        }
        boolean changed = false;
        for (Map<ResourceLocation, Long> bundle : bundles) {
            Iterator<Map.Entry<ResourceLocation, Long>> amounts = bundle.entrySet().iterator();
            while (amounts.hasNext()) {
                Map.Entry<ResourceLocation, Long> amount = amounts.next();
                long inserted = storage.insert(
                        new MatterResourceKey(amount.getKey()),
                        amount.getValue(),
                        Action.EXECUTE,
                        Actor.EMPTY);
                if (inserted <= 0L) {
                    continue;
                }
                changed = true;
                long remaining = amount.getValue() - inserted;
                if (remaining == 0L) {
                    amounts.remove();
                } else {
                    amount.setValue(remaining);
                }
            }
        }
        bundles.removeIf(Map::isEmpty);
        if (bundles.isEmpty()) {
            pendingMatterReservations.remove(taskId);
        }
        return changed;
    }

    /**
     * Fixed priority of zero.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Server side only. Returns the matter network of the element at this position, or null.
     */
    public MatterNetwork getMatterNetwork() {
        if (level == null || level.isClientSide) {
            return null;
        }
        NetworkElement element = NetworkManager.get(level).getElement(worldPosition);
        return element != null && element.getNetwork() instanceof MatterNetwork matterNetwork
                ? matterNetwork
                : null;
    }

    /**
     * Storage component of the node's current Refined Storage network, or null while the node has
     * no network.
     */
    RootStorage getRootStorageForIntegration() {
        if (this.mainNetworkNode.getNetwork() == null) {
            return null;
        }
        return this.mainNetworkNode.getNetwork().getComponent(StorageNetworkComponent.class);
    }

    public ReplicationInterfaceItemHandler getItemHandler() {
        return itemHandler;
    }

    public ItemStackHandler getMatterFilter() {
        return matterFilter;
    }

    /**
     * Picks the filter item with the most of the requested matter, returning a one-count copy.
     * Strict comparison keeps the earlier slot on ties, and EMPTY means no slot has a positive
     * amount.
     */
    public ItemStack findBestMatterSource(IMatterType requestedMatter) {
        ItemStack best = ItemStack.EMPTY;
        double bestAmount = 0D;
        for (int slot = 0; slot < matterFilter.getSlots(); slot++) {
            ItemStack candidate = matterFilter.getStackInSlot(slot);
            MatterCompound compound = ReplicationCalculation.getMatterCompound(candidate);
            if (compound == null) {
                continue;
            }
            MatterValue value = compound.getValues().get(requestedMatter);
            if (value != null && value.getAmount() > bestAmount) {
                best = candidate.copyWithCount(1);
                bestAmount = value.getAmount();
            }
        }
        return best;
    }

    /**
     * Offers one unit of the stack to a connected disintegrator. A simulation reuses the result
     * cached this tick for the same item. A real insert rotates the starting machine: with three
     * machines and a start of 1, a success at index 2 sets the cursor to 0.
     */
    boolean acceptDisintegratorInput(ItemStack stack, boolean simulate) {
        MatterNetwork matterNetwork = getMatterNetwork();
        if (matterNetwork == null || stack.isEmpty() || level == null) {
            return false;
        }
        refreshDisintegratorCache(matterNetwork);

        ItemStack one = stack.copyWithCount(1);
        if (simulate) {
            // A cached rejection returns false without rescanning. A cached acceptance is
            // rechecked with a simulated insert, and a stale entry is removed before the full
            // scan.
            DisintegratorSimulation cached = findCachedDisintegratorSimulation(one);
            if (cached != null) {
                if (cached.rejected()) {
                    return false;
                }
                if (!cached.disintegrator().isRemoved()
                        && level.isLoaded(cached.disintegrator().getBlockPos())) {
                    IItemHandler input = cached.disintegrator().getInput();
                    if (cached.inputSlot() < input.getSlots()
                            && input.insertItem(cached.inputSlot(), one, true).isEmpty()) {
                        return true;
                    }
                }
                disintegratorSimulationCache.remove(cached);
            }
        }

        List<DisintegratorBlockEntity> disintegrators = cachedDisintegrators;
        if (disintegrators.isEmpty()) {
            if (simulate) {
                cacheDisintegratorSimulation(one, null, -1);
            }
            RS2ReplicationInterface.debugLog(
                    "Disintegrator input rejected: item={}, simulate={}, connectedMachines=0",
                    one,
                    simulate);
            return false;
        }
        // floorMod keeps the start in range even after the machine list shrinks below the cursor.
        int start = Math.floorMod(disintegratorRoundRobinCursor, disintegrators.size());
        int checkedSlots = 0;
        for (int offset = 0; offset < disintegrators.size(); offset++) {
            DisintegratorBlockEntity disintegrator =
                    disintegrators.get((start + offset) % disintegrators.size());
            if (disintegrator.isRemoved() || !level.isLoaded(disintegrator.getBlockPos())) {
                continue;
            }
            IItemHandler input = disintegrator.getInput();
            for (int inputSlot = 0; inputSlot < input.getSlots(); inputSlot++) {
                checkedSlots++;
                // Slots are tested with a simulated insert first, so full or refusing slots are
                // skipped even when executing.
                if (!input.insertItem(inputSlot, one, true).isEmpty()) {
                    continue;
                }
                if (simulate) {
                    cacheDisintegratorSimulation(one, disintegrator, inputSlot);
                    RS2ReplicationInterface.debugLog(
                            "Disintegrator input accepted: item={}, simulate=true, connectedMachines={}, checkedSlots={}, target={} slot={}",
                            one,
                            disintegrators.size(),
                            checkedSlots,
                            disintegrator.getBlockPos(),
                            inputSlot);
                    return true;
                }
                // After a real insert, cached simulations for this item are discarded because the
                // slot may now be full.
                ItemStack remainder = input.insertItem(inputSlot, one, false);
                if (remainder.isEmpty()) {
                    disintegratorRoundRobinCursor = (start + offset + 1) % disintegrators.size();
                    disintegratorSimulationCache.removeIf(simulation -> simulation.matches(one));
                    RS2ReplicationInterface.debugLog(
                            "Disintegrator input accepted: item={}, simulate=false, connectedMachines={}, checkedSlots={}, target={} slot={}",
                            one,
                            disintegrators.size(),
                            checkedSlots,
                            disintegrator.getBlockPos(),
                            inputSlot);
                    return true;
                }
            }
        }
        if (simulate) {
            cacheDisintegratorSimulation(one, null, -1);
        }
        RS2ReplicationInterface.debugLog(
                "Disintegrator input rejected: item={}, simulate={}, connectedMachines={}, checkedSlots={}",
                one,
                simulate,
                disintegrators.size(),
                checkedSlots);
        return false;
    }

    /**
     * Rebuilds the machine list once per game tick and clears the simulation cache at the same
     * moment, so a cached answer applies only within its tick.
     */
    private void refreshDisintegratorCache(MatterNetwork matterNetwork) {
        long gameTime = level.getGameTime();
        if (gameTime == disintegratorCacheTick) {
            return;
        }
        disintegratorCacheTick = gameTime;
        cachedDisintegrators = getConnectedDisintegrators(matterNetwork);
        disintegratorSimulationCache.clear();
    }

    private DisintegratorSimulation findCachedDisintegratorSimulation(ItemStack item) {
        for (DisintegratorSimulation cached : disintegratorSimulationCache) {
            if (cached.matches(item)) {
                return cached;
            }
        }
        return null;
    }

    /**
     * Keeps at most one cached result per item, replacing any earlier one.
     */
    private void cacheDisintegratorSimulation(
            ItemStack item,
            DisintegratorBlockEntity disintegrator,
            int inputSlot) {
        disintegratorSimulationCache.removeIf(cached -> cached.matches(item));
        disintegratorSimulationCache.add(
                new DisintegratorSimulation(item.copyWithCount(1), disintegrator, inputSlot));
    }

    /**
     * Collects disintegrators among the matter stack suppliers, excluding this block's own
     * position and any unloaded position.
     */
    private List<DisintegratorBlockEntity> getConnectedDisintegrators(MatterNetwork matterNetwork) {
        List<DisintegratorBlockEntity> disintegrators = new ArrayList<>();
        for (NetworkElement element : matterNetwork.getMatterStacksSuppliers()) {
            if (element.getPos().equals(worldPosition)
                    || !element.getLevel().isLoaded(element.getPos())) {
                continue;
            }
            if (element.getLevel().getBlockEntity(element.getPos())
                    instanceof DisintegratorBlockEntity disintegrator) {
                disintegrators.add(disintegrator);
            }
        }
        return disintegrators;
    }
}
