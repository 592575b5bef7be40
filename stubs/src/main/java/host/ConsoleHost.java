// Stand-in for NeoForge's launcher and the game loop: the console host that starts the mod, one server world, one player "Dev" and its client.
package host;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.PartyPokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.status.PersistentStatus;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.client.CompanionBondsClient;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Reads host lines (stdin, or {@link #exec} from tests) and plays the game's part for them; prints what the mod shows.
 *
 * The mod keeps static state, as in one game launch, so it is constructed once per JVM, as NeoForge does once per launch.
 * A later start() after stop() starts a fresh server, world and player on the run folder (config re-read, ServerStartedEvent
 * and the log-in fired again) without constructing the mod or firing its one-time registration events again.
 */
public final class ConsoleHost {
    private static final String NAME = "Dev";
    private static final String USAGE = "Host lines: /<command> | op <level> | pokemon <species> <type>[/<type2>] [friendship=N] [hp=N/M]"
            + " [moves=a,b] [held=<item id>] [status=<name>] | send <slot> | hold <item id> [count] | use <slot>|npc [sneak] | useitem"
            + " | useblock <block id> | break <block id> | walk <blocks> | tick <n> | battle <slot> win|ko | heal | hurt <slot> <hp>"
            + " | attacked | burn | key <name> | click <x> <y> | screen <file.png> | inv | quit";
    private static final Pattern PAYLOAD = Pattern.compile("payload (\\S+) to (\\S+) \\((\\d+) bytes\\)");
    private static IEventBus modBus;

    private final Path runDir;
    private final Minecraft client = Minecraft.getInstance();
    private final List<String> startOutput = new ArrayList<>();
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private List<String> captured;
    private boolean running;

    private ConsoleHost(Path runDir) {
        this.runDir = runDir;
    }

    /** Starts the mod (first time in this JVM), one server world in runDir/world and the player Dev with its client. */
    public static synchronized ConsoleHost start(Path runDir) {
        ConsoleHost host = new ConsoleHost(runDir.toAbsolutePath().normalize());
        host.captured = host.startOutput;
        host.boot();
        host.captured = null;
        return host;
    }

    /** The player Dev on the server. */
    public ServerPlayer player() {
        return player;
    }

    /** Lines printed while the host started (registrations, creative tab and tooltips, log-in). */
    public List<String> startOutput() {
        return List.copyOf(startOutput);
    }

    private void boot() {
        FMLPaths.loadAbsolutePaths(runDir);
        ServerPlayer.messageListener = (p, message, actionBar) -> print((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
        PacketDistributor.log = this::payloadLine;
        client.setScreenListener(line -> print("[screen] " + line.replace("screen ", "")));
        if (modBus == null) {
            constructMod();
        } else {
            // A new launch would construct the mod, which reads the config; the mod stays, so its config is read again.
            CompanionBonds.CONFIG_PATH = null;
            CompanionBonds.reloadConfig();
            Cobblemon.INSTANCE.getStorage().clear();
            Cobblemon.INSTANCE.getPlayerDataManager().clear();
            BattleRegistry.clear();
        }
        BuildCreativeModeTabContentsEvent tab = modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.TOOLS_AND_UTILITIES));
        for (ItemStack stack : tab.getEntries()) {
            print("[creative tab] " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
            for (Component line : stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)) {
                print("[tooltip]   " + line.getString());
            }
        }

        server = new MinecraftServer(runDir.resolve("world")); // builds its Commands: RegisterCommandsEvent
        Set<String> commands = new TreeSet<>();
        server.getCommands().getDispatcher().getRoot().getChildren().forEach(node -> commands.add(node.getName()));
        print("[commands] " + String.join(", ", commands));
        level = server.overworld();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + NAME).getBytes(StandardCharsets.UTF_8));
        player = new ServerPlayer(server, level, NAME, uuid);
        player.setPermissionLevel(0);
        player.moveTo(0.5, 64, 0.5, 0F, 0F);
        // Dev holds the last hotbar slot, so what the log-in gives lands in the bag and the hand stays empty until `hold`.
        player.getInventory().selected = 8;

        ClientLevel clientLevel = new ClientLevel(level);
        client.level = clientLevel;
        client.player = new LocalPlayer(clientLevel, NAME, uuid, new ClientPacketListener(this::clientCommand));
        client.player.moveTo(0.5, 64, 0.5, 0F, 0F);
        PacketDistributor.serverPlayer = () -> player;
        PacketDistributor.clientPlayer = () -> client.player;

        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        server.getPlayerList().placeNewPlayer(player); // PlayerLoggedInEvent
        running = true;
        print("[host] " + NAME + " joined the world in " + runDir.resolve("world") + " at 0.5, 64, 0.5");
    }

    /** What NeoForge does at launch: the mod's constructors with the mod bus, then the registration events on it. */
    private void constructMod() {
        Bootstrap.bootStrap();
        Cobblemon.INSTANCE.initialize();
        modBus = BusBuilder.builder().build();
        new CompanionBonds(modBus);
        new CompanionBondsClient(modBus);

        // NeoForge fires RegisterEvent once for each registry; here it is posted only for the item
        // registry.
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (id.getNamespace().equals(CompanionBonds.MOD_ID)) print("[item] " + id);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        new TreeSet<>(PayloadRegistrar.TO_SERVER.keySet().stream().map(Object::toString).toList())
                .forEach(id -> print("[payload type] to server: " + id));
        new TreeSet<>(PayloadRegistrar.TO_CLIENT.keySet().stream().map(Object::toString).toList())
                .forEach(id -> print("[payload type] to client: " + id));
        RegisterKeyMappingsEvent keys = modBus.post(new RegisterKeyMappingsEvent());
        for (KeyMapping mapping : keys.getMappings()) {
            print("[key mapping] " + mapping.getName() + " (" + Component.translatable(mapping.getName()).getString() + ")");
        }
        EntityRenderersEvent.RegisterLayerDefinitions layers = modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        layers.getLayers().keySet().forEach(layer -> print("[model layer] " + layer));
        EntityRenderersEvent.RegisterRenderers renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRendererProvider<NPCEntity> npcRenderer = renderers.getRenderer(CobblemonEntities.NPC);
        if (npcRenderer != null) {
            String made = npcRenderer.create(new EntityRendererProvider.Context(layers.getLayers())).getClass().getSimpleName();
            print("[renderer] " + CobblemonEntities.NPC + " -> " + made);
        }
    }

    /** Runs one host line; returns the lines printed meanwhile (they are printed too). */
    public synchronized List<String> exec(String line) {
        List<String> out = new ArrayList<>();
        captured = out;
        try {
            if (!running) {
                print("[host] the server is stopped");
                return out;
            }
            Map<String, String> partyBefore = partySummary();
            Set<String> doneBefore = doneAdvancements();
            Map<String, Integer> particlesBefore = new HashMap<>(level.particleCounts());
            Map<String, Integer> soundsBefore = new HashMap<>(level.soundCounts());
            int clientSoundsBefore = client.getSoundManager().played().size();
            Map<Integer, String> entitiesBefore = worldEntities();
            try {
                run(line.trim());
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                print("[error] " + e.getMessage() + "; " + USAGE);
            } catch (Exception e) {
                print("[error] " + e);
                CompanionBonds.LOGGER.error("Host line failed: {}", line, e);
            }
            if (!running) return out;
            partySummary().forEach((slot, text) -> {
                if (!text.equals(partyBefore.get(slot))) print("[party] " + slot + ": " + text);
            });
            for (String id : doneAdvancements()) if (!doneBefore.contains(id)) print("[advancement] " + id);
            Map<Integer, String> entitiesAfter = worldEntities();
            entitiesAfter.forEach((id, text) -> { if (!entitiesBefore.containsKey(id)) print("[world] appeared: " + text); });
            entitiesBefore.forEach((id, text) -> { if (!entitiesAfter.containsKey(id)) print("[world] gone: " + text); });
            printCounts("[particles] ", level.particleCounts(), particlesBefore);
            printCounts("[sounds] ", level.soundCounts(), soundsBefore);
            var played = client.getSoundManager().played();
            for (int i = clientSoundsBefore; i < played.size(); i++) print("[client sound] " + played.get(i).getLocation());
            return out;
        } finally {
            captured = null;
        }
    }

    private void run(String line) throws Exception {
        if (line.startsWith("/")) {
            runCommand(line);
            return;
        }
        String[] a = line.isEmpty() ? new String[] {""} : line.split("\\s+");
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "op" -> {
                player.setPermissionLevel(Integer.parseInt(a[1]));
                print("[host] " + NAME + "'s permission level is " + a[1]);
            }
            case "pokemon" -> addPokemon(a);
            case "send" -> send(Integer.parseInt(a[1]));
            case "hold" -> hold(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
            case "use" -> use(a[1], a.length > 2 && a[2].equalsIgnoreCase("sneak"));
            case "useitem" -> useItem();
            case "useblock", "break" -> block(a[1], a[0].equalsIgnoreCase("break"));
            case "walk" -> walk(Integer.parseInt(a[1]));
            case "tick" -> {
                int n = Integer.parseInt(a[1]);
                for (int i = 0; i < n && running; i++) tick();
            }
            case "battle" -> battle(Integer.parseInt(a[1]), a[2].toLowerCase(Locale.ROOT));
            case "heal" -> {
                for (Pokemon pokemon : party()) pokemon.heal();
                print("[host] the party is healed");
            }
            case "hurt" -> {
                Pokemon pokemon = slot(Integer.parseInt(a[1]));
                if (pokemon != null) pokemon.setCurrentHealth(Integer.parseInt(a[2]));
            }
            case "attacked" -> attacked();
            case "burn" -> {
                // 160 ticks is 8 seconds at the game's 20 ticks a second, but the fire counts down
                // only as host lines tick the server.
                player.setRemainingFireTicks(160);
                print("[host] " + NAME + " is on fire (8 seconds)");
            }
            case "key" -> key(a[1]);
            case "click" -> click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "screen" -> screen(a[1]);
            case "inv" -> inventory();
            case "quit" -> stop();
            default -> print(USAGE);
        }
    }

    // --- lines ---

    private void runCommand(String line) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    /** A command the client sends (a screen button, the K key): the server runs it as the player. */
    private void clientCommand(String command) {
        print("[client command] /" + command);
        runCommand("/" + command);
    }

    private void addPokemon(String[] a) {
        String[] types = a[2].split("/");
        ElementalType primary = ElementalTypes.get(types[0]);
        ElementalType secondary = types.length > 1 ? ElementalTypes.get(types[1]) : null;
        if (primary == null || (types.length > 1 && secondary == null)) {
            print("[host] unknown type " + a[2]);
            return;
        }
        int friendship = 0;
        int hp = -1;
        int maxHp = 20;
        List<String> moves = new ArrayList<>();
        ItemStack held = ItemStack.EMPTY;
        String status = "";
        for (int i = 3; i < a.length; i++) {
            String[] kv = a[i].split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            switch (kv[0].toLowerCase(Locale.ROOT)) {
                case "friendship" -> friendship = Integer.parseInt(value);
                case "hp" -> {
                    String[] nm = value.split("/");
                    hp = Integer.parseInt(nm[0]);
                    if (nm.length > 1) maxHp = Integer.parseInt(nm[1]);
                }
                case "moves" -> moves.addAll(List.of(value.split(",")));
                case "held" -> {
                    held = stackOf(value, 1);
                    if (held == null) return;
                }
                case "status" -> status = value;
                default -> {
                    print("[host] unknown option " + a[i] + "; " + USAGE);
                    return;
                }
            }
        }
        Pokemon pokemon = new PartyPokemon(a[1], primary, secondary, maxHp);
        pokemon.setFriendship(friendship);
        if (hp >= 0) pokemon.setCurrentHealth(hp);
        for (String move : moves) if (!move.isBlank()) pokemon.getMoveSet().add(new Move(move.trim()));
        if (!held.isEmpty()) pokemon.setHeldItem(held);
        if (!status.isBlank()) pokemon.setStatus(new PersistentStatus(status));
        if (!partyStore().add(pokemon)) print("[host] the party is full");
    }

    private void send(int slot) {
        Pokemon pokemon = slot(slot);
        if (pokemon == null) return;
        if (pokemon.isFainted()) {
            print("[host] " + name(pokemon) + " has fainted and can't be sent out");
            return;
        }
        PokemonEntity entity = pokemon.sendOut(level, new Vec3(player.getX() + 1.0, player.getY(), player.getZ()));
        if (entity != null) print("[host] " + name(pokemon) + " is out beside " + NAME + " (entity " + entity.getId() + ")");
    }

    private void hold(String id, int count) {
        if (id.equals("air") || id.equals("minecraft:air")) {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            print("[host] " + NAME + "'s main hand is empty");
            return;
        }
        ItemStack stack = stackOf(id, count);
        if (stack == null) return;
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        print("[host] " + NAME + " holds " + stack.getCount() + " " + stack.getHoverName().getString());
    }

    private void use(String what, boolean sneak) {
        Entity target;
        if (what.equalsIgnoreCase("npc")) {
            target = level.getAllEntities().stream().filter(e -> e instanceof NPCEntity && !e.isRemoved())
                    .min(Comparator.comparingDouble(player::distanceToSqr)).orElse(null);
            if (target == null) {
                print("[host] there is no NPC in the world");
                return;
            }
        } else {
            Pokemon pokemon = slot(Integer.parseInt(what));
            if (pokemon == null) return;
            target = pokemon.getEntity();
            if (target == null) {
                print("[host] " + name(pokemon) + " is not sent out");
                return;
            }
        }
        print("[host] " + NAME + (sneak ? " sneaks and" : "") + " right-clicks " + target.getName().getString()
                + String.format(Locale.ROOT, " (%.1f blocks away)", Math.sqrt(player.distanceToSqr(target))));
        player.setShiftKeyDown(sneak);
        try {
            // In the game, right-clicking an entity also fires EntityInteract and runs the
            // entity's own interaction when the events aren't canceled; here only
            // EntityInteractSpecific is posted, and its result and cancellation are ignored.
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND, target));
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    private void useItem() {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            print("[host] " + NAME + "'s main hand is empty");
            return;
        }
        print("[host] " + NAME + " uses " + stack.getHoverName().getString());
        // Calls Item.use directly, so the RightClickItem event and the cooldown check that the
        // game's item use goes through are skipped, and any different returned stack replaces the
        // held one whatever the result.
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level, player, InteractionHand.MAIN_HAND);
        if (result.getObject() != stack) player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
    }

    private void block(String id, boolean breakIt) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!BuiltInRegistries.BLOCK.containsKey(key)) {
            print("[host] unknown block " + id);
            return;
        }
        Block block = BuiltInRegistries.BLOCK.get(key);
        BlockPos pos = player.blockPosition().offset(0, 0, -1);
        BlockState state = block.defaultBlockState();
        // The block exists only for this one event, one block north of Dev, and is set back to air
        // afterwards whatever happened, so nothing of it stays in the world.
        level.setBlock(pos, state, 3);
        if (breakIt) {
            // Only BreakEvent is posted: the block isn't destroyed or dropped by it, canceled or
            // not, unlike the game, which breaks the block when the event isn't canceled.
            boolean canceled = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled();
            print("[host] " + NAME + (canceled ? " could not break " : " breaks ") + key);
        } else {
            print("[host] " + NAME + " right-clicks " + key);
            // Only RightClickBlock is posted, so neither the block's own use nor the held item's
            // use on it runs, and the event's cancellation is ignored.
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** East one block a tick; sent-out party Pokémon follow about two blocks behind. */
    private void walk(int blocks) {
        for (int i = 0; i < blocks && running; i++) {
            // Dev is moved by setting the position, one block per tick (twenty blocks a second,
            // several times walking speed) with no collision, and each sent-out Pokémon is placed
            // in a row two, three and more blocks behind rather than following by its own
            // movement.
            player.setPos(player.getX() + 1.0, player.getY(), player.getZ());
            int n = 0;
            for (Pokemon pokemon : party()) {
                PokemonEntity entity = pokemon.getEntity();
                if (entity != null && !entity.isRemoved()) entity.setPos(player.getX() - 2.0 - n++, player.getY(), player.getZ());
            }
            tick();
        }
        print(String.format(Locale.ROOT, "[host] %s walked %d blocks east to x=%.1f", NAME, blocks, player.getX()));
    }

    /** One full tick: the server's (ServerTickEvent.Pre, time and entities, ServerTickEvent.Post), then the client's. */
    private void tick() {
        boolean burning = player.isOnFire();
        // The game ticks the server about twenty times a second on its own thread and the client
        // on the render thread; here both run in turn on the caller's thread only when a line
        // asks, and the client player is simply moved to the server player's position.
        server.tickServer();
        client.player.setPos(player.getX(), player.getY(), player.getZ());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (burning && !player.isOnFire()) print("[host] " + NAME + " is no longer on fire");
    }

    private void battle(int slot, String outcome) {
        Pokemon pokemon = slot(slot);
        if (pokemon == null) return;
        if (!outcome.equals("win") && !outcome.equals("ko")) {
            print(USAGE);
            return;
        }
        if (BattleRegistry.startWildBattle(player, slot) == null) {
            print("[host] " + name(pokemon) + " can't battle now");
            return;
        }
        if (outcome.equals("win")) {
            BattleRegistry.win(player);
            print("[host] " + name(pokemon) + " won the wild battle");
        } else if (BattleRegistry.knockOut(player)) {
            print("[host] " + name(pokemon) + " took a knock-out hit and held on with " + pokemon.getCurrentHealth() + " HP; the battle goes on");
        } else {
            print("[host] " + name(pokemon) + " took a knock-out hit and fainted; the battle is over");
        }
    }

    private void attacked() {
        Zombie zombie = new Zombie(level);
        zombie.moveTo(player.getX() + 1.5, player.getY(), player.getZ() + 1.5, 0F, 0F);
        level.addFreshEntity(zombie);
        print("[host] a zombie hits " + NAME);
        // The zombie never acts by its own AI; it only serves as the source of one direct hit of 2
        // health (one heart) and is discarded right after.
        player.hurt(new DamageSource("mob", zombie), 2.0F);
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance effect : zombie.getActiveEffects()) {
            effects.add(effect.getEffect().value() + " " + effect.getDuration() + " ticks");
        }
        print("[host] the zombie's effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        zombie.discard();
        player.setHealth(player.getMaxHealth()); // no hunger or death here: Dev shakes it off
    }

    private void key(String name) {
        int code = InputConstants.keyCode(name);
        if (code < 0) {
            print("[host] unknown key " + name);
            return;
        }
        // A key press gets one client tick and no server tick, whereas the game keeps ticking
        // both.
        client.pressKey(code);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void click(double x, double y) {
        if (client.screen == null) {
            print("[host] no screen is open");
            return;
        }
        String on = client.screen.getClass().getSimpleName();
        boolean handled = client.clickScreen(x, y);
        print("[host] click at " + (int) x + "," + (int) y + " on " + on + (handled ? "" : " (nothing there)"));
    }

    private void screen(String file) throws Exception {
        if (client.screen == null) {
            print("[host] no screen is open");
            return;
        }
        GuiGraphics graphics = client.renderScreen();
        Path path = runDir.resolve(file);
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        graphics.writePng(path);
        print("[screen] " + client.screen.getClass().getSimpleName() + " drawn to " + path);
        for (GuiGraphics.Text text : graphics.texts()) {
            if (!text.text().isBlank()) print("[screen text] " + text.x() + "," + text.y() + " " + text.text());
        }
    }

    private void inventory() {
        boolean any = false;
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            ItemStack stack = player.getInventory().items.get(i);
            if (stack.isEmpty()) continue;
            any = true;
            print("[inv] slot " + i + ": " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " \"" + stack.getHoverName().getString()
                    + "\" x" + stack.getCount() + (i == player.getInventory().selected ? " (main hand)" : ""));
        }
        if (!any) print("[inv] empty");
    }

    /** Stops the server: ServerStoppingEvent (the mod saves), the player leaves, the client forgets the world. */
    public synchronized void stop() {
        if (!running) return;
        running = false;
        client.setScreen(null);
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.getPlayerList().remove(player);
        client.player = null;
        client.level = null;
        client.hitResult = null;
        PacketDistributor.serverPlayer = () -> null;
        PacketDistributor.clientPlayer = () -> null;
        print("[host] server stopped");
    }

    // --- helpers ---

    private ItemStack stackOf(String id, int count) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            print("[host] unknown item " + id);
            return null;
        }
        Item item = BuiltInRegistries.ITEM.get(key);
        return new ItemStack(item, Math.max(1, Math.min(count, item.getDefaultMaxStackSize())));
    }

    private PlayerPartyStore partyStore() {
        return Cobblemon.INSTANCE.getStorage().getParty(player);
    }

    private Iterable<Pokemon> party() {
        return partyStore();
    }

    private Pokemon slot(int slot) {
        Pokemon pokemon = partyStore().get(slot - 1);
        if (pokemon == null) print("[host] party slot " + slot + " is empty");
        return pokemon;
    }

    private static String name(Pokemon pokemon) {
        return pokemon.getDisplayName(false).getString();
    }

    private Map<String, String> partySummary() {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < PlayerPartyStore.SLOTS; i++) {
            Pokemon p = partyStore().get(i);
            if (p == null) continue;
            String types = p.getPrimaryType().getName() + (p.getSecondaryType() == null ? "" : "/" + p.getSecondaryType().getName());
            ItemStack held = p.heldItem();
            out.put("slot " + (i + 1), name(p) + " (" + types.toLowerCase(Locale.ROOT) + ") friendship " + p.getFriendship()
                    + ", HP " + p.getCurrentHealth() + "/" + p.getMaxHealth()
                    + (held == null || held.isEmpty() ? "" : ", holds " + BuiltInRegistries.ITEM.getKey(held.getItem()))
                    + (p.getStatus() == null ? "" : ", status " + p.getStatus())
                    + (p.getEntity() == null ? "" : ", out"));
        }
        return out;
    }

    /** Entities other than players and Pokémon (Randolph, dropped items), by id. */
    private Map<Integer, String> worldEntities() {
        Map<Integer, String> out = new LinkedHashMap<>();
        for (Entity e : level.getAllEntities()) {
            if (e instanceof Player || e instanceof PokemonEntity || e.isRemoved()) continue;
            String what = e instanceof ItemEntity item ? item.getItem().toString() : e.getName().getString();
            out.put(e.getId(), what + " at " + e.blockPosition().getX() + ", " + e.blockPosition().getY() + ", " + e.blockPosition().getZ());
        }
        return out;
    }

    private Set<String> doneAdvancements() {
        Set<String> done = new TreeSet<>();
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            if (player.getAdvancements().getOrStartProgress(holder).isDone()) done.add(holder.id().toString());
        }
        return done;
    }

    private void printCounts(String prefix, Map<String, Integer> now, Map<String, Integer> before) {
        List<String> parts = new ArrayList<>();
        now.forEach((id, count) -> {
            int added = count - before.getOrDefault(id, 0);
            if (added > 0) parts.add(id + " x" + added);
        });
        if (!parts.isEmpty()) print(prefix + String.join(", ", parts));
    }

    private void payloadLine(String line) {
        Matcher m = PAYLOAD.matcher(line);
        if (!m.matches()) {
            print("[payload] " + line);
            return;
        }
        print("[payload -> " + (m.group(2).equals("server") ? "server" : "client") + "] " + m.group(1) + " (" + m.group(3) + " bytes)");
    }

    private void print(String line) {
        System.out.println(line);
        if (captured != null) captured.add(line);
    }

    /** args[0]: the run folder (default "run"). Reads host lines from stdin until quit or the end of input. */
    public static void main(String[] args) throws Exception {
        ConsoleHost host = start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (host.running && (line = in.readLine()) != null) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            System.out.println("> " + line.trim());
            host.exec(line);
        }
        host.stop();
    }
}
