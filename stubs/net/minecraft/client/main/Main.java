// Der Host-Teil für Season Quest: startet, was NeoForge und Minecraft beim Spielstart tun, in einem Prozess
// (Mod-Bus, @Mod-Klassen, Registrierungs-Events, Server mit Welt unter run/world und Start-Event, Client mit 640×360 GUI,
// lokaler Spieler "Player") und liest dann einen Befehl je Zeile von der Standardeingabe.
// Die Stand-in-Mod "buddelgui" wird nur mit dem Argument buddelgui geladen.
package net.minecraft.client.main;

import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class Main {
    private static final int GUI_WIDTH = 640;
    private static final int GUI_HEIGHT = 360;
    private static final int GUI_SCALE = 2;

    public final MinecraftServer server;
    public final Minecraft client;
    public final ServerPlayer player;

    /**
     * Unlike Minecraft's client entry point, which parses launch options and opens the game
     * window, this reads one command per line from standard input until end of input or a line
     * reading quit, prints each command's output, and of the arguments only checks for buddelgui.
     */
    public static void main(String[] args) throws IOException {
        Main game = new Main(Arrays.asList(args).contains("buddelgui"), Path.of("run", "world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.isBlank()) game.command(line.trim()).forEach(System.out::println);
        }
        game.stop();
    }

    /**
     * Minecraft's Main has no such constructor or server, client and player fields; here one
     * object holds a server with its world folder, a 640 by 360 client and the local player in the
     * same process.
     */
    public Main(boolean withHub, Path worldDir) {
        // FML: Mod-Bus, @Mod-Klassen finden und konstruieren, Registrierungs-Events
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        PayloadRegistrar.TO_SERVER.clear();
        PayloadRegistrar.TO_CLIENT.clear();
        IEventBus modBus = BusBuilder.builder().build();
        Map<String, Class<?>> mods = findMods();
        if (!withHub) mods.remove("buddelgui");
        new ModList(mods.keySet());
        mods.forEach((modId, modClass) -> {
            Language.getInstance().load(modId);
            construct(modClass, modBus, new ModContainer(modId));
        });
        modBus.post(new RegisterPayloadHandlersEvent());

        // Server mit FTB-Quests-Datei, dann der Client mit dem lokalen Spieler
        ServerQuestFile.INSTANCE = new ServerQuestFile();
        server = new MinecraftServer(worldDir);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        client = new Minecraft(GUI_WIDTH, GUI_HEIGHT);
        player = join("Player");
        PacketDistributor.localPlayer = player;
    }

    /** Alle Klassen mit @Mod im Klassenverzeichnis dieses Starts, nach Mod-ID. */
    private static Map<String, Class<?>> findMods() {
        Map<String, Class<?>> mods = new LinkedHashMap<>();
        try {
            Path root = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    Class<?> c = Class.forName(name.substring(0, name.length() - ".class".length()), false, Main.class.getClassLoader());
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod != null) mods.put(mod.value(), c);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mod scan failed", e);
        }
        return mods;
    }

    /** Wie FML: der Konstruktor bekommt Mod-Bus und ModContainer, soweit er sie verlangt. */
    private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container) {
        try {
            Constructor<?> ctor = modClass.getConstructors()[0];
            Object[] args = Arrays.stream(ctor.getParameterTypes())
                    .map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container : null)
                    .toArray();
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e);
        }
    }

    /** Ein Spieler meldet sich an; FTB Teams gibt ihm ein eigenes Team. */
    public ServerPlayer join(String name) {
        ServerPlayer p = new ServerPlayer(server, name);
        server.getPlayerList().placeNewPlayer(p);
        ServerQuestFile.INSTANCE.getOrCreateTeamData(p);
        return p;
    }

    public void stop() {
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            server.getPlayerList().remove(p);
        }
    }

    /** Führt eine Befehlszeile aus und gibt zurück, was sie ausgibt; danach verarbeitet der Client, was ankam. */
    public List<String> command(String line) {
        try {
            return run(line);
        } finally {
            PacketDistributor.deliverToClient();
        }
    }

    private List<String> run(String line) {
        String[] a = line.split(" ");
        Screen screen = client.screen;
        switch (a[0]) {
            case "chapter" -> ServerQuestFile.INSTANCE.createChapter(hexId(a[1]), Integer.parseInt(a[2]));
            case "join" -> join(a[1]);
            case "op" -> server.getPlayerList().op(byName(a[1]));
            case "complete" -> complete(byName(a[1]), hexId(a[2]), Integer.parseInt(a[3]));
            case "tick" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) server.tickServer();
            }
            case "shot" -> {
                return shot(Path.of(a[1]));
            }
            case "click", "drag", "scroll", "type", "backspace", "esc" -> {
                if (screen == null) return List.of("No screen is open");
                input(screen, a, line);
            }
            default -> {
                if (!line.startsWith("/")) return List.of("Unknown line: " + line);
                if (server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line) == 0) {
                    return List.of("Unknown or failed command: " + line);
                }
            }
        }
        return List.of();
    }

    private void input(Screen screen, String[] a, String line) {
        switch (a[0]) {
            case "click" -> {
                screen.mouseClicked(num(a[1]), num(a[2]), 0);
                screen.mouseReleased(num(a[1]), num(a[2]), 0);
            }
            case "drag" -> {
                screen.mouseClicked(num(a[1]), num(a[2]), 0);
                screen.mouseDragged(num(a[3]), num(a[4]), 0, num(a[3]) - num(a[1]), num(a[4]) - num(a[2]));
                screen.mouseReleased(num(a[3]), num(a[4]), 0);
            }
            case "scroll" -> screen.mouseScrolled(num(a[1]), num(a[2]), 0, num(a[3]));
            case "type" -> line.substring("type ".length()).chars().forEach(c -> screen.charTyped((char) c, 0));
            case "backspace" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) screen.keyPressed(EditBox.KEY_BACKSPACE, 0, 0);
            }
            default -> screen.keyPressed(Screen.KEY_ESCAPE, 0, 0);
        }
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static long hexId(String s) {
        return QuestObjectBase.parseHexId(s).orElseThrow(() -> new IllegalArgumentException("Not a hex id: " + s));
    }

    private ServerPlayer byName(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player " + name);
        return p;
    }

    /** Das Team des Spielers schließt n weitere Quests des Kapitels ab. */
    private static void complete(ServerPlayer p, long chapterId, int n) {
        TeamData team = ServerQuestFile.INSTANCE.getOrCreateTeamData(p);
        Chapter chapter = ServerQuestFile.INSTANCE.getChapter(chapterId);
        if (chapter == null) throw new IllegalArgumentException("No chapter " + QuestObjectBase.getCodeString(chapterId));
        for (Quest quest : chapter.getQuests()) {
            if (n > 0 && !team.isCompleted(quest)) {
                team.setCompleted(quest.id, new Date());
                n--;
            }
        }
    }

    /** Zeichnet ein Bild des Clients als PNG und gibt jeden gezeichneten Text mit Position zurück. */
    public List<String> shot(Path file) {
        BufferedImage image = new BufferedImage(GUI_WIDTH * GUI_SCALE, GUI_HEIGHT * GUI_SCALE, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(image, GUI_SCALE);
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF3C5A2D); // die Welt hinter dem GUI
        if (client.screen != null) client.screen.render(g, -1, -1, 0f);
        try {
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return g.drawnStrings;
    }
}
