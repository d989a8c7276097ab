/*
 * Client-side Minecraft screen for a season quest panel with three tabs: a leaderboard grouped by
 * rank, a season page with the player's status card and a scrollable rank track, and an admin page
 * whose buttons send configuration packets to the server. Each rebuild (buildAllWidgets, or
 * refreshDataOnly for data updates) recomputes the whole layout from the current SeasonGuiData,
 * scrollOffset, tab and theme. The rebuild fills widget lists and position records that render()
 * then paints in a fixed layering order. Mouse handlers change scroll, rank-window or selection
 * state and then trigger a full rebuild, because every widget is placed with the scroll offset
 * already subtracted. init() and onClose() send open and closed state packets to the server at the
 * start and end of the screen's life.
 */
package com.mg98.seasonquest.gui;

import static com.mg98.seasonquest.SeasonRanks.RANG_DATA;

import com.mg98.seasonquest.network.SeasonNetworking;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * All layout results live in mutable fields: the builders write positions, and render() and the
 * mouse handlers read them. A rebuild must therefore happen before the next frame or click relies
 * on changed state.
 */
public class SeasonGuiScreen extends Screen {

    // Tabs-IDs
    private static final int TAB_RANGLISTE = 0;
    /**
     * Tab ids are also indices into TAB_KEYS and cases in both rebuild switches, so adding a tab
     * means updating all three places.
     */
    private static final int TAB_SEASON = 1;
    private static final int TAB_ADMIN = 2;

    /**
     * Drawn at 12% opacity behind the content; render() assumes a 512×512 source and scales it to
     * 65% of the panel width.
     */
    private static final ResourceLocation WATERMARK_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/pokal_bt_wasserzeichen_512.png");

    // Übersetzungs-Keys der Tab-Tooltips
    private static final String[] TAB_KEYS = {
        "gui.seasonquestbymg98.tab.rangliste",
        "gui.seasonquestbymg98.tab.season",
        "gui.seasonquestbymg98.tab.admin"
    };

    // Übersetzungs-Keys der Theme-Namen
    private static final String[] THEME_KEYS = {
        "gui.seasonquestbymg98.theme.default",
        "gui.seasonquestbymg98.theme.green",
        "gui.seasonquestbymg98.theme.red",
        "gui.seasonquestbymg98.theme.purple",
        "gui.seasonquestbymg98.theme.orange",
        "gui.seasonquestbymg98.theme.turquoise",
        "gui.seasonquestbymg98.theme.pink",
        "gui.seasonquestbymg98.theme.diamond"
    };
    /**
     * Each row is one theme with seven ARGB colours in the order of the trailing comment.
     * applyTheme copies a row into the PANEL_* fields, and buildThemePicker uses column 6 as the
     * swatch colour. Rows are indexed by themeIndex and must stay parallel to THEME_KEYS, which
     * the picker indexes with the same loop counter.
     */
    private static final int[][] THEMES = {        // {panelFill, panelHighlight, panelShadow, panelOuterBorder, activeTab, inactiveTab, titleBarAccent}
        { -13682102, -11575437, -15460321, -16118768, -12958120, -13682102, -3562969 },   // 0 Default
        { -14009810, -11901360, -15722481, -16249848, -13285074, -14009810, -7360961 },   // 1 Grün
        { -12965332, -10073523, -15200496, -15988984, -11979730, -12965332, -4896737 },   // 2 Rot
        { -13424066, -11122066, -15462374, -16119795, -12569510, -13424066, -6594615 },   // 3 Lila
        { -12964060, -10071489, -15200502, -15988987, -11977684, -12964060, -2522065 },   // 4 Orange
        { -14403014, -12622234, -16115688, -16446452, -13874871, -14403014, -13650512 },  // 5 Türkis
        { -12966865, -10076329, -15201772, -15989494, -11981764, -12966865, -3586945 },   // 6 Pink
        { -12958648, -9534840, -15460326, -16118771, -11970982, -12958648, -10496280 },   // 7 Diamond
    };
    // Aktuell gewählte Farben (initial Default-Theme)
    private int PANEL_FILL = THEMES[0][0];
    /**
     * Despite their constant-style names, these fields hold the live theme colours. Every draw
     * helper reads them, so switching theme only needs applyTheme followed by the next frame.
     */
    private int PANEL_HIGHLIGHT = THEMES[0][1];
    private int PANEL_SHADOW = THEMES[0][2];
    private int PANEL_OUTER_BORDER = THEMES[0][3];
    private int TAB_ACTIVE = THEMES[0][4];
    private int TAB_INACTIVE = THEMES[0][5];
    private int TITLE_BAR_ACCENT = THEMES[0][6];
    /**
     * The progress bar colours are fixed and do not follow the theme.
     */
    private static final int BAR_BG = 0xFF3A3A3A;
    private static final int BAR_FILL = 0xFF6FAE40;

    /**
     * Clamps the index into the table before copying, so out-of-range values pick the nearest end:
     * t = 9 becomes 7, and t = -3 becomes 0.
     */
    private void applyTheme(int t) {
        t = Math.max(0, Math.min(THEMES.length - 1, t));
        int[] c = THEMES[t];
        PANEL_FILL = c[0];
        PANEL_HIGHLIGHT = c[1];
        PANEL_SHADOW = c[2];
        PANEL_OUTER_BORDER = c[3];
        TAB_ACTIVE = c[4];
        TAB_INACTIVE = c[5];
        TITLE_BAR_ACCENT = c[6];
    }

    // Lokale Theme-Wahl.
    private boolean themePickerOpen = false;
    /**
     * Index into THEMES set by the swatch buttons and reapplied at the start of every
     * buildAllWidgets. A new screen instance starts again at theme 0.
     */
    private int themeIndex = 0;

    private static final ResourceLocation ICON_RANGLISTE =
            ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/tab_icon_rangliste_pokal.png");
    private static final ResourceLocation ICON_SEASON =
            ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/tab_icon_season_kalender_stern.png");
    private static final ResourceLocation ICON_ADMIN =
            ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/tab_icon_admin_schild_zahnrad.png");
    private static final ResourceLocation ICON_THEME =
            ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/tab_icon_farben_palette.png");

    // Rang-Icons (10 Varianten, ein Bild pro Rang: eisen, bronze, gold, platin, smaragd, diamant, netherit,
    // kristall, meister, legende).
    private static final String[] RANG_ICON_NAMES = {
        "eisen", "bronze", "gold", "platin", "smaragd", "diamant", "netherit", "kristall", "meister", "legende"
    };
    /**
     * One texture per rank, indexed by rang - 1. The drawing code indexes it with data.ownRang - 1
     * and node.rang() - 1, so those ranks must lie within 1..10.
     */
    private static final ResourceLocation[] RANG_ICONS = buildRangIcons();
    /**
     * Builds the paths in RANG_ICON_NAMES order; for example, index 2 becomes
     * textures/gui/rang_icon_gold.png in the mod namespace.
     */
    private static ResourceLocation[] buildRangIcons() {
        ResourceLocation[] out = new ResourceLocation[RANG_ICON_NAMES.length];
        for (int i = 0; i < RANG_ICON_NAMES.length; i++) {
            out[i] = ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/rang_icon_" + RANG_ICON_NAMES[i] + ".png");
        }
        return out;
    }

    // Pro-Platz-Spezifikation für die Ranglisten-Badges: Quellbereich (srcX/srcY/srcW/srcH) innerhalb
    // des 1024×1024-Frames und Zielgröße (destW/destH) beim Zeichnen.
    private record PlatzBadgeSpec(ResourceLocation tex,
                                  int srcX, int srcY, int srcW, int srcH,
                                  int texW, int texH,
                                  float destW, float destH) {}
    /**
     * Indexed by placement - 1 for places 1 to 3. Each entry crops a source rectangle out of a
     * 1024×1024 image and scales it into a destination box of about 23×9 px through
     * drawTextureRegion.
     */
    private static final PlatzBadgeSpec[] PLATZ_BADGES = {
        new PlatzBadgeSpec(ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/platz1.png"), 120, 360, 808, 268, 1024, 1024, 23.0f, 9.0f),
        new PlatzBadgeSpec(ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/platz2.png"), 133, 457, 765, 242, 1024, 1024, 23.5f, 9.0f),
        new PlatzBadgeSpec(ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/platz3.png"), 128, 405, 794, 224, 1024, 1024, 24.0f, 8.5f),
    };

    /**
     * Latest snapshot from the server. When it is null, buildAllWidgets does nothing and render()
     * shows only a loading text.
     */
    private SeasonGuiData data;
    /**
     * Selects which tab builder runs in both rebuild paths. Only the tab buttons change it, and
     * they also reset the scroll state.
     */
    private int currentTab = 0;  // Default: Rangliste

    /**
     * Non-scrolling labels drawn outside the content scissor; the list is emptied on every
     * rebuild.
     */
    private final List<StringWidget> textWidgets = new ArrayList<>();
    /**
     * Scrolling labels whose y already has scrollOffset subtracted. The leaderboard render reads
     * them by index ranges stored in each RanglisteSegment, so their insertion order matters.
     */
    private final List<StringWidget> contentWidgets = new ArrayList<>();  // Scrollbare Inhalte
    /**
     * Vertical content scroll in pixels, kept within 0..getMaxScroll() by every handler. The
     * builders subtract its integer part from logical y values.
     */
    private double scrollOffset = 0;
    private boolean ranglisteScrollApplied = false; // Rangliste einmal zum Spieler-Rang scrollen
    private int contentMaxY = 0; // Maximale Y-Position aller Inhalte
    private int contentAreaTop, contentAreaBottom;
    // Scrollbar-Drag-State
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse y and scrollOffset at the moment the thumb was grabbed. Dragging computes the new
     * offset from these anchors instead of adding up per-event deltas, so rounding does not
     * accumulate.
     */
    private double scrollbarDragStartY = 0;
    private double scrollbarDragStartOffset = 0;
    // Theme-Picker-Vorschau-Quadrate (x,y,color,size, selected)
    private record SwatchPreview(int x, int y, int color, int size, boolean selected) {}
    /**
     * Filled by buildThemePicker; render() draws these squares on top of the invisible swatch
     * buttons.
     */
    private final List<SwatchPreview> themeSwatchPreviews = new ArrayList<>();

    // Header-Chips (Rang/XP/Coins und Season-Status)
    private record HeaderChip(int x, int y, int w, int h, Component text) {}
    /**
     * Filled by buildHeaderWidgets, with each chip's x already computed so that its row is centred
     * in the panel.
     */
    private final List<HeaderChip> headerChips = new ArrayList<>();
    /**
     * Side length of the back and close squares. render() uses it for drawing and mouseClicked
     * uses it for hit testing, which keeps the two in step.
     */
    private static final int HEADER_NAV_BTN_SIZE = 20;
    // Back button (links) + Close X (rechts). Back wird nur gerendert, wenn die Hub-Mod geladen ist.
    private int backBtnX, backBtnY, closeBtnX, closeBtnY;
    /**
     * Recomputed on every header build from the loaded-mod list; it gates both the drawing and the
     * click handling of the back button.
     */
    private boolean backBtnVisible;
    // Tooltips für die Header-Buttons (gesetzt im render(), gerendert ganz am Ende damit
    // sie über EditBoxen / Content-Widgets liegen).
    private Component pendingNavTooltip;
    /**
     * Both tooltips are collected while drawing and shown at the very end of render(), after the
     * widgets, so they sit on top. pendingNavTooltip is cleared every frame;
     * pendingRankTrackTooltip is cleared just before the rank-node loop.
     */
    private Component pendingRankTrackTooltip;

    // Admin-Box-Positionen (für Rahmen-Rendering im Hintergrund)
    private record AdminBox(int logicalY, int logicalH, int x, int w) {}
    /**
     * Logical (unscrolled) rectangles of the four admin sections. buildAdminTab fills them, and
     * render() draws them as sunken frames behind the content.
     */
    private final List<AdminBox> adminBoxes = new ArrayList<>();

    // Layout-Origin
    private int panelX, panelY, panelW, panelH;

    // Tab-Leiste: oberhalb des Panels (wie klassische MC-Registerkarten)
    private int tabBarY;

    // Zahnrad rechts in der Tab-Leiste
    private int gearX, gearY, gearSize;
    // XP-Fortschrittsbalken
    private int progressBarX, progressBarY, progressBarW, progressBarH;
    /**
     * True only after buildStatusCard has set the bar geometry for a non-maximum rank. Every tab
     * builder resets it to false first.
     */
    private boolean showProgressBar;
    // Anzahl einzelner Segmente im XP-Fortschrittsbalken (1 Segment = 1 S-XP).
    private int progressBarSegments = 1;
    // Season-Status-Card
    private int statusCardX, statusCardY, statusCardW, statusCardH;
    // Position von Rang-Icon und Rang-Name in der Card — werden in render() gezeichnet.
    private int statusBadgeX, statusBadgeY, statusBadgeSize;
    /**
     * render() draws the rank name at 1.4× scale, so it is kept as a component here rather than as
     * a StringWidget.
     */
    private Component statusNameComp;
    private int statusNameX, statusNameY;
    /** Klickbare Season-Chip oben rechts in der Status-Card; springt ins Chapter der aktuellen Season. */
    private int statusSeasonBtnX, statusSeasonBtnY, statusSeasonBtnW, statusSeasonBtnH;
    private Component statusSeasonText;
    /**
     * The chip is a click target only when a season is active and the server sent a chapter id.
     * Otherwise it is still drawn, but hover and clicks are ignored.
     */
    private boolean statusSeasonClickable;
    /** Hex-ID des Season-Chapters — wird im Klick-Handler per {@code QuestObjectBase.parseHexId} geparst. */
    private String statusSeasonChapterId = "";
    // Rang-Track (waagerechte Leiste, 5 Icons sichtbar mit horizontalem Scroll)
    private record RankTrackNode(int x, int y, int size, int rang, boolean achieved, boolean current) {}
    /**
     * Only ranks whose centre lies within one icon width of the track are kept, so partly visible
     * neighbours can slide in under the scissor.
     */
    private final List<RankTrackNode> rankTrackNodes = new ArrayList<>();
    /**
     * The line spans from the first to the last rank centre, possibly far outside the track.
     * rankTrackFillX marks the player's progress point on it, and the y value is stored in screen
     * space.
     */
    private int rankTrackLineX1, rankTrackLineX2, rankTrackLineY, rankTrackFillX;
    // Diamond-Position auf der Linie zwischen Rang i und i+1.
    // y = rankTrackLineY (auf der eigentlichen Linie, nicht auf der Icon-Mitte).
    private record TrackDiamond(int x, int y) {}
    /**
     * One entry per gap between neighbouring ranks whose midpoint falls within the track width.
     */
    private final List<TrackDiamond> rankTrackDiamonds = new ArrayList<>();
    // Ranglisten-Tab: Badge pro Top-3-Spieler in seiner Zeile.
    // y ist die Bildschirm-Y-Position der Text-Zeile.
    private record RanglisteBadge(int y, int placement, boolean isYou) {}
    // Pro Rang-Gruppe: gesamtes Visual-Inventar (Hintergrund-Card, Verzierungslinie,
    // Rang-Icon, Badge-Liste). Reihenfolge in der Liste = Render-Reihenfolge.
    // Alle Y-Werte sind bereits um scrollOffset verschoben (Bildschirm-Y).
    private record RanglisteSegment(
            int rang, int colorRgb,
            int cardTop, int cardBottom,
            int headerLineY, int headerLineStartX, int headerLineEndX,
            int iconX, int iconY, int iconSize,
            List<RanglisteBadge> badges,
            // X-Position für Top-3-Badges.
            int badgeX,
            // Hover-Hitbox = card mit Padding (5px außen). Im render() gegen mouseX/Y verglichen.
            int outerX1, int outerY1, int outerX2, int outerY2,
            // Indices im contentWidgets-Array, die zu dieser Segment gehören (für Hover-Re-Render).
            int widgetStart, int widgetEnd) {}
    /**
     * Rebuilt by buildRanglisteTab, ordered from the highest rank to the lowest and containing
     * only ranks that have entries.
     */
    private final List<RanglisteSegment> ranglisteSegments = new ArrayList<>();
    // Ranglisten-Tab Header-Positionen (für Pokal-Icons links/rechts vom Titel)
    private int ranglisteTitleIconX, ranglisteTitleIconY;
    private int ranglisteTitleTextX, ranglisteTitleTextY;
    /**
     * The right cup icon sits after the scaled title plus a gap, mirroring the left one.
     */
    private int ranglisteTitleIconRightX;
    private static final float RANGLISTE_TITLE_SCALE = 1.4f;
    // Ranglisten-Card-Layout:
    // - schmaler farbiger Akzentstreifen unter der Icon-Mitte
    // - getrennte Badge-Spalte (Pokal/#4/#5) links, Content-Spalte rechts
    // - Hintergrundkarte mit Akzentfarbe als Border
    private static final int RANGLISTE_ACCENT_W = 1;       // Breite des Akzentstreifens
    private static final int RANGLISTE_ACCENT_GAP = 3;     // vertikale Lücke zwischen Icon und Akzent-Start
    private static final int RANGLISTE_ACCENT_X_NUDGE = -1; // 1px nach links von exakter Icon-Mitte
    private static final int RANGLISTE_OUTER_PAD = 5;      // Außenabstand der Card
    private static final int RANGLISTE_SEGMENT_GAP = 8;    // vertikaler Abstand zwischen Rang-Gruppen
    /**
     * A hovered segment's card and its text are both scaled by 3% about the segment centre.
     */
    private static final float RANGLISTE_HOVER_SCALE = 1.03f;
    // Eckenradius (in Pixel-Stufen) der abgerundeten Cards.
    private static final int RANGLISTE_CORNER_CUT = 3;
    // Horizontaler Außenabstand der Cards vom Panel-Rand.
    private static final int RANGLISTE_SIDE_MARGIN = 24;
    // Höhe des Rang-Track-Scrollbalkens.
    private static final int RANK_SB_H = 4;
    // Scroll-Offset (in Rängen) des Track-Fensters (0..RANG_DATA.length - sichtbare Anzahl)
    private double rankTrackWindowStart = -1;
    /**
     * Track rectangle in logical coordinates. render() uses it for drawing and mouseScrolled uses
     * it to test whether the wheel is over the track.
     */
    private int rankTrackX, rankTrackY, rankTrackW, rankTrackH;
    /**
     * Logical y of the rank scrollbar strip below the rank labels.
     */
    private int rankScrollbarY;
    // Drag-State für den Rang-Track-Balken
    private boolean isDraggingRankScrollbar = false;
    private double rankScrollbarDragStartX = 0;
    /**
     * Drag anchor for the rank scrollbar, kept the same way as the anchor of the vertical
     * scrollbar.
     */
    private double rankScrollbarDragStartWindow = 0;
    /**
     * Kept as a field so that the add button's handler and preserveEditBoxValues can read it, even
     * when addContentButton did not register it because it was near an edge.
     */
    private EditBox addChapterIdBox;

    // Admin-Auswahl-State und EditBoxen
    private int addSeasonSelectIndex = 0; // 0-basierter Index in maxSeasons
    private int removeSeasonSelectIndex = 0; // Index in data.registeredSeasons
    private int startCycleSeasonSelectIndex = 0; // Index in data.registeredSeasons
    private int startCycleDaySelectIndex = 0; // Index in WEEKDAY_VALUES
    /**
     * These references are replaced on every admin rebuild. The start button's handler reads them,
     * and so does the focus check that blocks rebuilds while the user is typing.
     */
    private EditBox startCycleHourBox;
    private EditBox startCycleMinuteBox;
    private EditBox startCycleIntervalDaysBox;
    private EditBox startCycleIntervalHoursBox;

    // Statische Rang-Farben (für Rang-Namen und Ranglisten-Cards).
    private static final int[] RANG_FARBEN_RGB = {
            0xD7D7D7, // 1 Eisen
            0x8B5A2B, // 2 Bronze
            0xE1B400, // 3 Gold
            0x5FCFC9, // 4 Platin
            0x50C878, // 5 Smaragd
            0x4FC3F7, // 6 Diamant
            0x8A93A6, // 7 Netherit
            0xC77DFF, // 8 Kristall
            0x2E7D32, // 9 Meister
            0xFF8C00  //10 Legende
    };

    /**
     * Returns the translatable rank name, tinted from RANG_FARBEN_RGB when rang is within 1..10.
     * Any other value, such as 0, gives the plain uncoloured key.
     */
    private static MutableComponent coloredRangName(int rang) {
        MutableComponent base = Component.translatable("rank.seasonquestbymg98." + rang);
        if (rang < 1 || rang > RANG_FARBEN_RGB.length) return base;
        int rgb = RANG_FARBEN_RGB[rang - 1];
        return base.withStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb)));
    }

    /** Wochentag-Labels — synchron zur Reihenfolge in WEEKDAY_VALUES (Montag zuerst). */
    private static final String[] WEEKDAY_KEYS = {
        "gui.seasonquestbymg98.weekday.monday",
        "gui.seasonquestbymg98.weekday.tuesday",
        "gui.seasonquestbymg98.weekday.wednesday",
        "gui.seasonquestbymg98.weekday.thursday",
        "gui.seasonquestbymg98.weekday.friday",
        "gui.seasonquestbymg98.weekday.saturday",
        "gui.seasonquestbymg98.weekday.sunday"
    };
    /** Entsprechende DayOfWeek-Werte für die Auswahl-Buttons. */
    private static final DayOfWeek[] WEEKDAY_VALUES = {
        DayOfWeek.MONDAY,
        DayOfWeek.TUESDAY,
        DayOfWeek.WEDNESDAY,
        DayOfWeek.THURSDAY,
        DayOfWeek.FRIDAY,
        DayOfWeek.SATURDAY,
        DayOfWeek.SUNDAY
    };

    // EditBox-Werte, die über Widget-Rebuilds hinweg erhalten bleiben
    private String preservedChapterIdText = "";
    /**
     * Snapshots taken before every rebuild. New EditBoxes are seeded from them, so text typed by
     * the user survives rebuilds caused by scrolling or server updates. In the cycle boxes, an
     * empty snapshot falls back to the server's value.
     */
    private String preservedHourText = "";
    private String preservedMinuteText = "";
    private String preservedIntervalDaysText = "";
    private String preservedIntervalHoursText = "";

    /**
     * Margin in pixels near the content edges. Content buttons are drawn by super.render after the
     * content scissor is disabled, so they are never clipped. Buttons and labels within this
     * margin of the edges are therefore left out entirely.
     */
    private static final int EDGE_TOLERANCE = 16;

    /**
     * Only stores the data. Layout waits for init(), when the screen's width, height and font are
     * known.
     */
    public SeasonGuiScreen(SeasonGuiData initialData) {
        super(Component.literal("Season Quest"));
        this.data = initialData;
    }

    @Override
    protected void init() {
        // The panel is at most 420 px wide and keeps 20 px side margins; for example, a
        // 400-px-wide window gives panelW 360 and panelX 20.
        panelW = Math.min(420, this.width - 40);
        panelH = this.height - 90;
        panelX = this.width / 2 - panelW / 2;
        panelY = 46;  // Platz für Tab-Leiste oben

        int tabSize = 32;  // quadratisch: alle Symbol-PNGs sind 512×512

        // Tab-Leiste: oberhalb des Panels
        tabBarY = panelY - tabSize - 4;

        // Zahnrad + Theme-Dropdown rechts der Tab-Leiste
        gearSize = 26;
        // The gear's right edge lines up with the panel's right edge.
        gearX = panelX + panelW - gearSize;

        // Initialer Wochentag für den Zyklus-Start aus den Server-Daten
        if (data != null && data.isAdmin) {
            // Seeds the weekday selector from the server's start day on every init. indexOfDay
            // falls back to Friday when the name is unknown.
            startCycleDaySelectIndex = indexOfDay(data.startDay);
        }

        // Builds all widgets now that the panel geometry is known. init() runs again on resize, so
        // the whole layout is rebuilt at the new size.
        buildAllWidgets();

        // Server wissen lassen, dass GUI offen ist
        PacketDistributor.sendToServer(new SeasonNetworking.GuiOpenStatePayload(true));
    }

    /**
     * Linear search over the enum constant names. A null or unknown name matches nothing and
     * yields index 4.
     */
    private int indexOfDay(String dayName) {
        for (int i = 0; i < WEEKDAY_VALUES.length; i++) {
            if (WEEKDAY_VALUES[i].name().equals(dayName)) return i;
        }
        return 4; // Default: Freitag
    }

    /**
     * Wird aufgerufen, wenn neue GUI-Daten ankommen.
     * Baut nichts neu auf, solange eine EditBox Fokus hat.
     */
    public void updateData(SeasonGuiData newData) {
        // Always stores the new snapshot, even when the rebuild is deferred, so the next rebuild
        // (for example from scrolling) picks it up.
        this.data = newData;

        // Während eine EditBox Fokus hat, keine Widgets neu bauen (Eingabe würde sonst gestört)
        if (isAnyEditBoxFocused()) {
            return;
        }

        refreshDataOnly();
    }

    /**
     * Baut Header und Tab-Inhalte mit den aktuellen Daten neu auf, ohne die Tab-Buttons neu zu erzeugen.
     */
    private void refreshDataOnly() {
        // Order matters: values are saved before the lists are cleared and before the builders
        // create fresh EditBoxes. Unlike buildAllWidgets, this keeps the tab, gear and swatch
        // buttons registered and removes only the content buttons.
        preserveEditBoxValues();
        textWidgets.clear();
        contentWidgets.clear();
        // Alle scrollbaren Content-Buttons abräumen (werden je nach Tab neu aufgebaut)
        clearContentButtons();
        contentMaxY = 0;

        // Header neu bauen (Labels mit aktualisierten Daten)
        buildHeaderWidgets();

        switch (currentTab) {
            case TAB_RANGLISTE -> buildRanglisteTab();
            case TAB_SEASON -> buildSeasonTab();
            case TAB_ADMIN -> buildAdminTab();
        }
    }

    /**
     * Covers every EditBox this screen creates. Boxes that are still null, because their tab was
     * never built, count as unfocused.
     */
    private boolean isAnyEditBoxFocused() {
        return isFocused(addChapterIdBox)
            || isFocused(startCycleHourBox) || isFocused(startCycleMinuteBox)
            || isFocused(startCycleIntervalDaysBox) || isFocused(startCycleIntervalHoursBox);
    }

    private boolean isFocused(EditBox box) {
        return box != null && box.isFocused();
    }

    /**
     * Reads each box that exists; a box that was never created keeps the previous snapshot.
     */
    private void preserveEditBoxValues() {
        if (addChapterIdBox != null) preservedChapterIdText = addChapterIdBox.getValue();
        if (startCycleHourBox != null) preservedHourText = startCycleHourBox.getValue();
        if (startCycleMinuteBox != null) preservedMinuteText = startCycleMinuteBox.getValue();
        if (startCycleIntervalDaysBox != null) preservedIntervalDaysText = startCycleIntervalDaysBox.getValue();
        if (startCycleIntervalHoursBox != null) preservedIntervalHoursText = startCycleIntervalHoursBox.getValue();
    }

    private void buildAllWidgets() {
        // Nothing can be laid out without data; render() handles that case on its own.
        if (data == null) return;
        // Vor jedem Rebuild aktuelle EditBox-Werte sichern, damit sie nach dem Rebuild wiederhergestellt werden können
        preserveEditBoxValues();
        // Theme colours are reapplied on every rebuild, and this is how a swatch click takes
        // effect.
        applyTheme(themeIndex);
        // Removes every registered widget, including the tab, gear and content buttons.
        // contentButtonWidgets is cleared as well, because its entries are already gone from the
        // screen.
        this.clearWidgets();
        textWidgets.clear();
        contentWidgets.clear();
        contentButtonWidgets.clear();
        themeSwatchPreviews.clear();
        contentMaxY = 0;
        // The content area starts 38 px below the panel top, just under the header accent lines
        // drawn in render(), and ends 4 px above the panel bottom.
        contentAreaTop = panelY + 38;
        contentAreaBottom = panelY + panelH - 4;

        int tabSize = 32;

        // === Tab-Buttons ===
        // Aktiver Tab minimal höher (-4px). Render übernimmt Rahmen/Fill/Icon.
        addTabButton(panelX, TAB_RANGLISTE);
        // Tabs are 32-px squares with 3-px gaps, and the admin tab exists only for admins.
        addTabButton(panelX + tabSize + 3, TAB_SEASON);
        if (data.isAdmin) {
            addTabButton(panelX + (tabSize + 3) * 2, TAB_ADMIN);
        }

        // === Zahnrad-Button + Theme-Dropdown ===
        Button themeButton = Button.builder(Component.literal(""), btn -> {
                    themePickerOpen = !themePickerOpen;
                    buildAllWidgets();
                })
                .tooltip(Tooltip.create(
                        Component.translatable("gui.seasonquestbymg98.tooltip.choose_theme")))
                .bounds(gearX, tabBarY + (tabSize - gearSize), gearSize, gearSize)
                .build();
        addRenderableWidget(themeButton);
        if (themePickerOpen) buildThemePicker();

        buildHeaderWidgets();

        // === Tab-Inhalte (werden je nach Tab gebaut) ===
        switch (currentTab) {
            case TAB_RANGLISTE -> buildRanglisteTab();
            case TAB_SEASON -> buildSeasonTab();
            case TAB_ADMIN -> buildAdminTab();
        }
    }

    /** Unsichtbarer Klick-Button eines Tabs; Rahmen und Icon werden in render() gezeichnet. */
    private void addTabButton(int x, int tabId) {
        // The active tab grows 4 px upward while its bottom edge stays at tabBarY + 32;
        // drawTabBevel uses the same geometry.
        int tabSize = 32;
        boolean active = currentTab == tabId;
        int y = active ? tabBarY - 4 : tabBarY;
        int h = active ? tabSize + 4 : tabSize;
        // Switching tabs resets the content scroll, the one-time leaderboard jump and the rank
        // window, then rebuilds.
        Button btn = Button.builder(Component.literal(""), b -> {
                    currentTab = tabId;
                    scrollOffset = 0;
                    ranglisteScrollApplied = false;
                    rankTrackWindowStart = -1;
                    buildAllWidgets();
                })
                .tooltip(Tooltip.create(Component.translatable(TAB_KEYS[tabId])))
                .bounds(x, y, tabSize, h)
                .build();
        addRenderableWidget(btn);
    }

    /**
     * Baut jeden Theme-Eintrag als klickbaren Button auf (kleine farbige Quadrate
     * in einem Dropdown-Grid unter dem Zahnrad).
     */
    private void buildThemePicker() {
        // Same geometry as the backdrop in render(), so the two must change together. With 4 per
        // row, dropW = 4·18 + 3·3 + 8 = 89 px, right-aligned under the gear.
        int swatchSize = 18;
        int gap = 3;
        int perRow = 4;
        int dropW = perRow * swatchSize + (perRow - 1) * gap + 8;
        int dropX = gearX + gearSize - dropW;
        // The term 32 - gearSize puts the gear flush with the bottom of the tab row, and the grid
        // starts 2 px below it.
        int dropY = tabBarY + (32 - gearSize) + gearSize + 2;
        for (int i = 0; i < THEMES.length; i++) {
            int col = i % perRow;
            int row = i / perRow;
            int x = dropX + 4 + col * (swatchSize + gap);
            int y = dropY + 4 + row * (swatchSize + gap);
            final int themeIdx = i;
            final int swatchColor = THEMES[i][6];
            // Picking a theme closes the picker and rebuilds, so applyTheme takes effect.
            Button swatchBtn = Button.builder(Component.literal(""), btn -> {
                        themeIndex = themeIdx;
                        themePickerOpen = false;
                        buildAllWidgets();
                    })
                    .tooltip(Tooltip.create(Component.translatable(THEME_KEYS[i])))
                    .bounds(x, y, swatchSize, swatchSize)
                    .build();
            addRenderableWidget(swatchBtn);
            // Vorschau-Quadrat in der Akzentfarbe des Themes; das aktive Theme wird markiert
            themeSwatchPreviews.add(new SwatchPreview(x, y, swatchColor, swatchSize, themeIndex == i));
        }
    }

    /* === Header: Spieler-Status und Season-Status als Chips === */

    private static Component colored(Object value, ChatFormatting... fmts) {
        // Wraps any value as literal text through String.valueOf, so numbers are printed in
        // decimal.
        return Component.literal(String.valueOf(value)).withStyle(fmts);
    }

    // Zwei zentrierte horizontale Reihen in der Header-Zone:
    //   Reihe 1 (Spieler-Status):   RangName + XP | Coins je Intervall
    //   Reihe 2 (Season-Status):    Season aktiv/keine + ggf. verbleibende Zeit
    // Buttons (Back/Close) werden separat in render() gerendert.
    private void buildHeaderWidgets() {
        headerChips.clear();
        // Zurück-Button nur, wenn die Hub-Mod geladen ist.
        backBtnVisible = ModList.get().isLoaded("buddelgui");

        // Buttons + Chips auf gemeinsame Mitte-Y zentriert
        final int HEADER_ZONE_H = 25;
        // Buttons are centred in a 25-px header zone: panelY + 7 + (25 - 20) / 2 = panelY + 9.
        int btnY = panelY + 7 + (HEADER_ZONE_H - HEADER_NAV_BTN_SIZE) / 2;
        backBtnX = panelX + 6;
        backBtnY = btnY;
        closeBtnX = panelX + panelW - 6 - HEADER_NAV_BTN_SIZE;
        closeBtnY = btnY;

        final int chipH = 12;
        // Two 12-px chip rows 1 px apart, at panelY + 7 and panelY + 20.
        int row1Y = panelY + 7;
        int row2Y = row1Y + chipH + 1;

        // Reihe 1 — Spieler: Rang + XP, daneben Coins je Intervall
        Component player = coloredRangName(data.ownRang).copy()
                .append(" ")
                .append(Component.translatable("gui.seasonquestbymg98.header.chip_xp",
                        colored(data.ownXp, ChatFormatting.GRAY)));
        Component coins = Component.translatable("gui.seasonquestbymg98.header.chip_coins",
                colored(data.ownCoinsPerInterval, ChatFormatting.YELLOW));
        addHeaderChipPair(row1Y, chipH, player, coins);

        // Reihe 2 — Season: Nummer + Countdown (zweiteilig, je eine zentrierte Pille)
        Component seasonGroup1;
        Component seasonGroup2 = null;
        if (data.currentSeason > 0) {
            // Gesamtzahl aus registrierten Seasons (falls vorhanden), sonst Konfig-Default
            int totalSeasons = data.registeredSeasons.isEmpty() ? data.maxSeasons : data.registeredSeasons.size();
            seasonGroup1 = Component.translatable("gui.seasonquestbymg98.header.chip_season_active",
                    colored(data.currentSeason, ChatFormatting.GOLD),
                    colored(totalSeasons, ChatFormatting.GOLD));
            // A pending stop takes precedence over the plain countdown. If the remaining time is
            // zero or negative, no second chip is added.
            if (data.cyclePendingStop && data.cycleNextRotationMillis > 0) {
                long remaining = data.cycleNextRotationMillis - System.currentTimeMillis();
                if (remaining > 0) {
                    seasonGroup2 = Component.translatable("gui.seasonquestbymg98.header.chip_ending_soon",
                            colored(formatDuration(remaining), ChatFormatting.RED));
                }
            } else if (data.cycleNextRotationMillis > 0) {
                long remaining = data.cycleNextRotationMillis - System.currentTimeMillis();
                if (remaining > 0) {
                    seasonGroup2 = Component.translatable("gui.seasonquestbymg98.header.chip_remaining",
                            colored(formatDuration(remaining), ChatFormatting.GRAY));
                }
            }
        } else {
            seasonGroup1 = Component.translatable("gui.seasonquestbymg98.season.info_season_none");
            // Mit Countdown zur nächsten Season?
            if (data.cyclePendingStartSeason > 0 && data.cycleNextRotationMillis > 0) {
                long remaining = data.cycleNextRotationMillis - System.currentTimeMillis();
                if (remaining > 0) {
                    seasonGroup2 = Component.translatable("gui.seasonquestbymg98.header.chip_starting",
                            colored(data.cyclePendingStartSeason, ChatFormatting.GOLD),
                            colored(formatDuration(remaining), ChatFormatting.GRAY));
                }
            }
        }
        // With a single chip, the row is centred on that chip alone.
        if (seasonGroup2 != null) {
            addHeaderChipPair(row2Y, chipH, seasonGroup1, seasonGroup2);
        } else {
            addHeaderChipSingle(row2Y, chipH, seasonGroup1);
        }
    }

    /**
     * Each chip is its text width plus 10 px of padding, and the pair is separated by 4 px and
     * centred. Widths 80 and 60 give 90 + 4 + 70 = 164, so startX = panelX + (panelW - 164) / 2.
     */
    private void addHeaderChipPair(int y, int h, Component left, Component right) {
        final int gap = 4;
        int wL = font.width(left) + 10;
        int wR = font.width(right) + 10;
        int total = wL + gap + wR;
        int startX = panelX + (panelW - total) / 2;
        headerChips.add(new HeaderChip(startX, y, wL, h, left));
        headerChips.add(new HeaderChip(startX + wL + gap, y, wR, h, right));
    }

    private void addHeaderChipSingle(int y, int h, Component text) {
        int w = font.width(text) + 10;
        int x = panelX + (panelW - w) / 2;
        headerChips.add(new HeaderChip(x, y, w, h, text));
    }

    /**
     * Truncates to whole minutes and shows at most two units. For example, 90,061,000 ms is 1501
     * min, which is 1 day, 1 hour and 1 minute, but only the day and hour parts are printed. Below
     * one minute it returns the less-than-one-minute text.
     */
    private String formatDuration(long millis) {
        long totalMinutes = millis / 60_000L;
        long days = totalMinutes / (24 * 60);
        long hours = (totalMinutes % (24 * 60)) / 60;
        long minutes = totalMinutes % 60;
        // The unit words are read through I18n on every call, so they follow the current language.
        String d = I18n.get("util.seasonquestbymg98.duration.day");
        String ds = I18n.get("util.seasonquestbymg98.duration.days");
        String h = I18n.get("util.seasonquestbymg98.duration.hours");
        String mi = I18n.get("util.seasonquestbymg98.duration.minutes");
        String lt1 = I18n.get("util.seasonquestbymg98.duration.less_than_1_min");
        if (days > 0) {
            return days + " " + (days == 1 ? d : ds) + (hours > 0 ? " " + hours + " " + h : "");
        }
        if (hours > 0) {
            return hours + " " + h + (minutes > 0 ? " " + minutes + " " + mi : "");
        }
        if (minutes > 0) return minutes + " " + mi;
        return lt1;
    }

    private void addLine(Component text, int x, int y, int width) {
        StringWidget widget = new StringWidget(x, y, width, 9, text, this.font);
        widget.alignLeft();
        textWidgets.add(widget);
    }

    private void addContentLine(Component text, int x, int y, int width) {
        // contentMaxY wird LOGICAL (OHNE scrollOffset) gespeichert — sonst verschiebt jeder
        // Scroll die Basis der Scroll-Berechnung.
        contentMaxY = Math.max(contentMaxY, y + 9);
        // Screen y is the logical y minus the integer part of scrollOffset; 9 px is one font line.
        StringWidget widget = new StringWidget(x, y - (int)scrollOffset, width, 9, text, this.font);
        widget.alignLeft();
        contentWidgets.add(widget);
    }

    /** Scrollbare Buttons — werden per removeWidget wieder aufgeräumt. */
    private final List<AbstractWidget> contentButtonWidgets = new ArrayList<>();
    /**
     * Width of the vertical scrollbar drawn at sbX().
     */
    private static final int SB_W = 4;

    private void clearContentButtons() {
        // These widgets were added through addRenderableWidget, so they must also be removed from
        // the screen, not just from this list.
        for (AbstractWidget w : contentButtonWidgets) removeWidget(w);
        contentButtonWidgets.clear();
    }

    /**
     * Registriert einen scrollbaren Button nur, wenn er (mit 16px Randabstand) im sichtbaren
     * Content-Bereich liegt; sonst wird er nicht hinzugefügt.
     */
    private <T extends AbstractWidget> T addContentButton(int y, int height, T widget) {
        // Skips widgets whose bottom lies within 16 px of the content top, or whose top lies
        // within 16 px of the content bottom. With contentAreaTop 84, a 20-px button at y 75
        // (bottom 95 < 100) is dropped. The widget is still returned, so callers keep their
        // reference.
        if (y + height < contentAreaTop + EDGE_TOLERANCE || y > contentAreaBottom - EDGE_TOLERANCE) {
            return widget;
        }
        T added = addRenderableWidget(widget);
        contentButtonWidgets.add(added);
        return added;
    }

    /** Label links-bündig VOR einem EditBox (y - 4 optisch zentriert) */
    private void addLabel(int x, int y, Component text) {
        // Same edge rule as addContentButton, but tested only on the label's anchor y.
        if (y < contentAreaTop + EDGE_TOLERANCE || y > contentAreaBottom - EDGE_TOLERANCE) return;
        // The label is drawn 4 px above y and is at most 70 px wide.
        StringWidget label = new StringWidget(x, y - 4, 70, 9, text, this.font);
        label.alignLeft();
        contentWidgets.add(label);
    }

    /** Label zentriert über einem EditBox (für Spaltenheader wie "Hour" / "Min") */
    private void addLabelCentered(int fieldX, int y, int fieldWidth, Component text) {
        if (y < contentAreaTop + EDGE_TOLERANCE || y > contentAreaBottom - EDGE_TOLERANCE) return;
        StringWidget label = new StringWidget(fieldX, y, fieldWidth, 9, text, this.font);
        label.alignCenter();
        contentWidgets.add(label);
    }

    // ==========================================
    // TAB: RANGLISTE (Öffentliche Leaderboard-Daten)
    // ==========================================

    private void buildRanglisteTab() {
        // Only the season tab shows the progress bar.
        showProgressBar = false;
        int startX = panelX + RANGLISTE_SIDE_MARGIN;
        int contentW = panelW - 2 * RANGLISTE_SIDE_MARGIN;
        // Logical y: the title sits 55 px below the panel top.
        int y = panelY + 55;
        ranglisteSegments.clear();

        // Zentrierter, skalierter Titel mit Pokal-Icons links & rechts
        final int iconSize = 16;
        final int iconGap = 6;
        Component titleText = Component.translatable("gui.seasonquestbymg98.rangliste.title");
        int titleDrawnW = (int)(font.width(titleText) * RANGLISTE_TITLE_SCALE);
        // The icon, gap, scaled title, gap and icon are centred as one group. With contentW 372
        // and titleDrawnW 84, the group is 128 px wide and starts 122 px into the content.
        int groupStartX = startX + (contentW - (iconSize + iconGap + titleDrawnW + iconGap + iconSize)) / 2;
        ranglisteTitleIconX = groupStartX;
        // The icons sit 2 px above the text so they line up with the 1.4× title.
        ranglisteTitleIconY = y - 2 - (int)scrollOffset;
        ranglisteTitleTextX = groupStartX + iconSize + iconGap;
        ranglisteTitleTextY = y - (int)scrollOffset;
        ranglisteTitleIconRightX = groupStartX + iconSize + iconGap + titleDrawnW + iconGap;
        y += 36; // Platz nach dem skalierten Titel

        // With no entries, only the empty text is shown and no segments exist, so render draws
        // just the title.
        if (data.leaderboard.isEmpty()) {
            addContentLine(Component.translatable("gui.seasonquestbymg98.rangliste.empty"), startX, y, contentW);
            y += 10;
            contentMaxY = Math.max(contentMaxY, y);
            return;
        }

        // Ränge von höchstem zu niedrigstem bauen, nur Ränge mit Einträgen
        int playerGroupHeaderY = -1; // Rang-Header des Spielers (für einmaliges Scrollen)

        // Column layout: a 24-px icon at startX, the card starting 3 px to its right, a 24-px
        // badge column inside the card, names after that, and the XP right-aligned.
        final int contentPad = 5;
        final int contentRight = startX + contentW - 4;
        final int topRowH = 24; // Größe des Rang-Icons
        final int headerNameX = startX + topRowH + 4;
        final int cardLeft = startX + topRowH + 3;
        final int contentX = cardLeft + contentPad;
        final int badgeColW = 24; // reservierter linker Streifen für Pokal / Platz-Nummer
        final int rowNameX = contentX + badgeColW + 4;
        final int rowNameW = contentRight - rowNameX;
        // Iterates ranks from the top down. The stream keeps the leaderboard's order, so a
        // placement is the position within its rank group, not an overall position.
        for (int r = RANG_DATA.length; r >= 1; r--) {
            // Start of this segment's widgets in contentWidgets. Together with segWidgetEnd, it
            // lets render() scale just this group's text on hover.
            final int segWidgetStart = contentWidgets.size();
            final int rang = r;
            List<SeasonGuiData.LeaderboardEntry> entries =
                    data.leaderboard.stream().filter(e -> e.rang == rang).collect(Collectors.toList());
            if (entries.isEmpty()) continue;
            // Records the logical y of the player's own rank header for the one-time scroll
            // further down.
            if (rang == data.ownRang) playerGroupHeaderY = y;

            // Fetter Rang-Name rechts neben dem Icon, danach die Verzierungslinie
            MutableComponent header = coloredRangName(rang).copy()
                    .withStyle(s -> s.withBold(true));
            addContentLine(header, headerNameX, y, contentRight - headerNameX);
            // The decorative line starts 6 px after the bold name.
            final int headerLineStartX = headerNameX + font.width(header) + 6;
            // Rang-Icon vertikal auf die Header-Zeile zentriert
            final int iconIy = y - (topRowH - 9) / 2;
            final int nameplateMidY = iconIy + topRowH / 2;
            final int badgeBot = iconIy + topRowH;
            y = badgeBot;
            final int cardTop = y + 3;
            y = cardTop + 3;

            // Top-3 → Platz-Badge, #4+ → Platz-Nummer
            List<RanglisteBadge> badges = new ArrayList<>();
            for (int bi = 0; bi < entries.size(); bi++) {
                var e = entries.get(bi);
                int placement = bi + 1;
                int color;
                // Gold, silver and bronze for places 1 to 3; grey for the rest.
                if (placement == 1) color = 0xFFD700;
                else if (placement == 2) color = 0xC0C0C0;
                else if (placement == 3) color = 0xCD7F32;
                else color = 0xAAAAAA;
                MutableComponent line;
                if (e.isYou) {
                    line = Component.literal(e.name).withStyle(s -> s.withColor(TextColor.fromRgb(color)))
                        .append(Component.translatable("gui.seasonquestbymg98.rangliste.you").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
                } else {
                    line = Component.literal(e.name).withStyle(s -> s.withColor(TextColor.fromRgb(color)));
                }
                // Spielername (links)
                addContentLine(line, rowNameX, y, rowNameW);
                // S-XP-Summe rechts
                MutableComponent xp = Component.literal(e.xp + " S-XP").withStyle(ChatFormatting.GRAY);
                int xpW = font.width(xp);
                // Right-aligned 5 px before the card's content edge.
                addContentLine(xp, contentRight - xpW - 5, y, xpW);
                // The top three get an image badge drawn by render(); its y is stored in screen
                // space, like the other segment fields.
                if (placement <= 3) {
                    badges.add(new RanglisteBadge(y - (int)scrollOffset, placement, e.isYou));
                } else {
                    MutableComponent num = Component.literal("#" + placement).withStyle(s -> s.withColor(TextColor.fromRgb(color)));
                    int drawnNumW = font.width(num);
                    // The number is centred in the 24-px badge column.
                    int numX = contentX + (badgeColW - drawnNumW) / 2;
                    addContentLine(num, numX, y, drawnNumW);
                }
                y += 10;
            }
            // The card ends 2 px below the last row, and the next segment begins 24 px lower (5 +
            // 8 + 5 + 6).
            final int cardBot = y + 2;
            final int segWidgetEnd = contentWidgets.size();
            // Hover-Outer-Box: Icon + Card mit 5px Außenabstand
            final int outerX1 = startX - RANGLISTE_OUTER_PAD;
            final int outerY1 = iconIy - RANGLISTE_OUTER_PAD;
            final int outerX2 = contentRight + RANGLISTE_OUTER_PAD;
            final int outerY2 = cardBot + RANGLISTE_OUTER_PAD;
            y = cardBot + RANGLISTE_OUTER_PAD + RANGLISTE_SEGMENT_GAP + RANGLISTE_OUTER_PAD + 6;

            // All y fields are stored with the scroll subtracted. The x fields need no adjustment
            // because scrolling is vertical only.
            ranglisteSegments.add(new RanglisteSegment(
                    rang, RANG_FARBEN_RGB[rang - 1],
                    cardTop - (int)scrollOffset, cardBot - (int)scrollOffset,
                    nameplateMidY - (int)scrollOffset, headerLineStartX, contentRight - 4,
                    startX, iconIy - (int)scrollOffset, topRowH,
                    badges, contentX,
                    outerX1, outerY1 - (int)scrollOffset, outerX2, outerY2 - (int)scrollOffset,
                    segWidgetStart, segWidgetEnd));
        }
        contentMaxY = Math.max(contentMaxY, y);

        // Einmalig zum Rang des Spielers scrollen (im oberen Drittel)
        if (!ranglisteScrollApplied && playerGroupHeaderY >= 0) {
            ranglisteScrollApplied = true;
            int visibleH = contentAreaBottom - contentAreaTop;
            int maxScroll = Math.max(0, contentMaxY - panelY - 40 - visibleH + 12);
            // Places the player's header about a third of the way down the visible area: offset =
            // headerY - panelY - 40 - visibleH / 3, clamped to 0..maxScroll. The maxScroll formula
            // is the same as in getMaxScroll.
            scrollOffset = Math.max(0, Math.min(playerGroupHeaderY - panelY - 40 - visibleH / 3, maxScroll));
            // Widgets neu bauen um korrekten Scroll zu übernehmen
            buildAllWidgets();
        }
    }

    // ==========================================
    // TAB: SEASON (Öffentliche Informationen + Fortschritt)
    // ==========================================

    private void buildSeasonTab() {
        // The track lists are cleared here because buildRankTrack only appends to them.
        showProgressBar = false;
        rankTrackNodes.clear();
        rankTrackDiamonds.clear();

        int startX = panelX + 8;
        int contentW = panelW - 16;
        int y = panelY + 40;

        // === Status-Card: Rang-Icon links + Name/Coins daneben, darunter Fortschritt ===
        y = buildStatusCard(startX, y, contentW);
        y += 8;

        // === Rang-Leiste: 5 sichtbare Ränge mit horizontalem Scroll ===
        y = buildRankTrack(startX, y, contentW);
        y += 6;

        contentMaxY = Math.max(contentMaxY, y);
    }

    /**
     * Baut die Status-Card oben in der Season-Seite:
     * - Rang-Icon (48×48) links
     * - Rang-Name fett + "Coins/Stunde"
     * - Season-Chip oben rechts
     * - Fortschrittsbalken zum nächsten Rang
     *
     * <p>Icon, Rang-Name und Season-Chip werden in {@link #render} gezeichnet.
     */
    private int buildStatusCard(int x, int y, int w) {
        // Fixed height of 108 px; the returned bottom is y + 108 no matter how many content lines
        // are added.
        int cardH = 108;

        // Card-Dimensionen + Position für render() puffern
        statusCardX = x;
        statusCardY = y;
        statusCardW = w;
        statusCardH = cardH;

        int badgeSize = 48;
        statusBadgeX = x + 6;
        statusBadgeY = y + 6;
        statusBadgeSize = badgeSize;

        // Season-Status als klickbare Chip oben rechts
        Component seasonStatus = buildSeasonStatusComponent();
        int seasonStatusW = font.width(seasonStatus);
        int btnH = 16;
        int btnW = seasonStatusW + 14;

        // The chip is right-aligned 6 px inside the card and 3 px above the badge top, with 7 px
        // of horizontal padding on each side of the text.
        statusSeasonBtnX = x + w - btnW - 6;
        statusSeasonBtnY = statusBadgeY - 3;
        statusSeasonBtnW = btnW;
        statusSeasonBtnH = btnH;
        statusSeasonText = seasonStatus;
        statusSeasonClickable = data.currentSeason > 0 && !data.currentSeasonChapterId.isEmpty();
        statusSeasonChapterId = statusSeasonClickable ? data.currentSeasonChapterId : "";

        // Text beginnt rechts neben dem Rang-Icon und endet links vor der Season-Chip
        int textLX = statusBadgeX + badgeSize + 8;
        // At least 20 px wide, even when the chip crowds the text column.
        int textLW = Math.max(20, statusSeasonBtnX - 6 - textLX);

        // Zeile 1: Rang-Bezeichnung fett + farbig
        statusNameComp = coloredRangName(data.ownRang).withStyle(s -> s.withBold(true));
        statusNameX = textLX;
        statusNameY = statusBadgeY;

        // Zeile 2: Coins pro Stunde (10× der Intervall-Wert)
        int coinsPerHour = data.ownCoinsPerInterval * 10;
        Component coinRate = Component.translatable("gui.seasonquestbymg98.season.status_coins_per_hour",
                colored(coinsPerHour, ChatFormatting.GOLD));
        addContentLine(coinRate, textLX, statusBadgeY + 15, textLW);

        // Fortschritt zum nächsten Rang unterhalb des Icons
        int progressY = statusBadgeY + badgeSize + 6;
        addContentLine(Component.translatable("gui.seasonquestbymg98.season.status_progress_title"),
                x + 6, progressY, w - 12);
        // The progress title is 54 px below the badge top and the bar 11 px lower. The scale
        // labels sit 11 px below the bar, and the missing-XP text 22 px below it.
        int barY = progressY + 11;

        // At the top rank no bar is shown and no next-rank threshold is looked up.
        if (data.isMaxRang) {
            addContentLine(Component.translatable("gui.seasonquestbymg98.season.max_rank"), x + 6, barY, w - 12);
        } else {
            // S-XP-Schwellen des aktuellen und des nächsten Rangs
            int current = RANG_DATA[data.ownRang - 1][0];
            // Thresholds come from column 0 of RANG_DATA. ownRang is 1-based, so index ownRang
            // holds the next rank's threshold.
            int next = RANG_DATA[data.ownRang][0];

            showProgressBar = true;
            progressBarX = x + 6;
            progressBarY = barY - (int)scrollOffset;
            progressBarW = w - 12;
            progressBarH = 10;
            // One segment per S-XP between the two thresholds, with a minimum of 1. For example,
            // thresholds 40 and 60 give 20 segments, and the right-hand label reads 20.
            progressBarSegments = Math.max(1, next - current);
            addContentLine(Component.literal("0").withStyle(ChatFormatting.DARK_GRAY),
                    progressBarX, barY + 11, 20);
            Component barMax = Component.literal(String.valueOf(progressBarSegments)).withStyle(ChatFormatting.DARK_GRAY);
            int barMaxW = font.width(barMax);
            addContentLine(barMax, progressBarX + progressBarW - barMaxW, barY + 11, barMaxW + 2);
            // Fehlende S-XP bis zum nächsten Rang
            addContentLine(Component.translatable("gui.seasonquestbymg98.season.status_xp_to_next_named",
                            colored(data.xpToNextRang, ChatFormatting.RED),
                            coloredRangName(data.ownRang + 1)),
                    x + 6, barY + 22, w - 12);
        }

        return y + cardH;
    }

    private int buildRankTrack(int x, int y, int w) {
        int totalRanks = RANG_DATA.length;
        // At most five ranks are visible; with 10 ranks, for example, the window start ranges from
        // 0 to 5.
        int visibleRanks = Math.min(5, totalRanks);
        double maxWindowStart = Math.max(0, totalRanks - visibleRanks);

        // Initiales Fenster: aktueller Rang möglichst mittig
        // (nur einmal — danach übernimmt Drag/Scroll des Spielers).
        if (rankTrackWindowStart < 0 || rankTrackWindowStart > maxWindowStart) {
            rankTrackWindowStart = Math.max(0, Math.min(maxWindowStart, (data.ownRang - 1) - visibleRanks / 2.0));
        }

        // y ist Logical (ohne scrollOffset). Icon-Durchmesser = 32.
        int nodeSize = 32;
        int labelSpace = 20;
        int rankTrackScrollbarGap = 6;
        // Gesamthöhe = Icon + Labels + Abstand + Scrollbalken.
        int trackH = nodeSize + labelSpace + rankTrackScrollbarGap + RANK_SB_H + 2;

        // Stored for render(), the scroll hit tests and the scrollbar. With the defaults, trackH
        // is 32 + 20 + 6 + 4 + 2 = 64.
        rankTrackX = x;
        rankTrackY = y;
        rankTrackW = w;
        rankTrackH = trackH;

        // Jeder sichtbare Rang bekommt eine gleich breite Spalte; Icon sitzt in der Spaltenmitte.
        double spacing = (double) w / visibleRanks;
        int lineY = y + nodeSize / 2;

        // Die Linie reicht über alle Ränge, auch außerhalb des sichtbaren Fensters (Scissor schneidet ab).
        rankTrackLineX1 = (int) Math.round(x + spacing / 2.0 + (0 - rankTrackWindowStart) * spacing);
        rankTrackLineX2 = (int) Math.round(x + spacing / 2.0 + ((totalRanks - 1) - rankTrackWindowStart) * spacing);
        rankTrackLineY = lineY - (int)scrollOffset;

        // Fill position in rank units: ownRang 3 at 50% gives 2.5, halfway between the third and
        // fourth node centres. At the maximum rank, the fill stops at the player's node.
        double fillRankUnits = (data.ownRang - 1) + (data.isMaxRang ? 0.0 : data.rangProgressPercent / 100.0);
        rankTrackFillX = (int) Math.round(x + spacing / 2.0 + (fillRankUnits - rankTrackWindowStart) * spacing);

        for (int idx = 0; idx < totalRanks; idx++) {
            double centerXd = x + spacing / 2.0 + (idx - rankTrackWindowStart) * spacing;
            // Nodes more than one icon width outside the track are skipped. Partly visible ones
            // are kept and clipped by the scissor in render().
            if (centerXd < x - nodeSize || centerXd > x + w + nodeSize) continue;

            int rang = idx + 1;
            int nodeCenterX = (int) Math.round(centerXd);
            boolean current = rang == data.ownRang;
            boolean achieved = rang < data.ownRang;

            // Icon sitzt exakt auf der Linie
            int nx = nodeCenterX - nodeSize / 2;
            // The icon is centred vertically on the line, and the node's y is stored in screen
            // space.
            int ny = lineY - nodeSize / 2;
            rankTrackNodes.add(new RankTrackNode(nx, ny - (int)scrollOffset, nodeSize, rang, achieved, current));

            // Zwischen-Rang-Diamant auf der Linie zwischen Rang i und i+1
            if (rang < totalRanks) {
                // The diamond marks the midpoint between this rank and the next, and is added only
                // when that point lies inside the track.
                double diamondXd = x + spacing / 2.0 + ((idx + 0.5) - rankTrackWindowStart) * spacing;
                if (diamondXd >= x && diamondXd <= x + w) {
                    rankTrackDiamonds.add(new TrackDiamond((int) Math.round(diamondXd), rankTrackLineY));
                }
            }

            // Labels (Rang-Name + Coins) nur, wenn das Icon vollständig im Track liegt
            boolean iconFullyVisible = nx >= x && nx + nodeSize <= x + w;
            if (iconFullyVisible) {
                // Rang-Name darunter mittig
                Component name = coloredRangName(rang);
                int rangNameW = font.width(name);
                int nameX = nodeCenterX - rangNameW / 2;
                if (nameX >= x && nameX + rangNameW <= x + w) {
                    addContentLine(name, nameX, y + nodeSize + 2, Math.max(rangNameW, 1));
                }
                // Darunter: Coins pro Stunde
                int coinsPerHour = RANG_DATA[rang - 1][1] * 10;
                Component coins = Component.translatable("gui.seasonquestbymg98.season.status_coins_per_hour", coinsPerHour)
                        .withStyle(ChatFormatting.DARK_GRAY);
                int coinsW = font.width(coins);
                int coinsX = nodeCenterX - coinsW / 2;
                if (coinsX >= x && coinsX + coinsW <= x + w) {
                    addContentLine(coins, coinsX, y + nodeSize + 11, Math.max(coinsW, 1));
                }
            }
        }

        // Scrollbalken unterhalb der Labels (zeigt den sichtbaren Ausschnitt der Rang-Leiste)
        rankScrollbarY = y + nodeSize + labelSpace + rankTrackScrollbarGap;

        return y + trackH;
    }

    /** Aktuellen Season-Status als lesbarer Text für die Season-Chip. */
    private Component buildSeasonStatusComponent() {
        // An active season takes precedence. Otherwise a countdown is shown when a start is
        // scheduled in the future, and the no-season text in all other cases.
        if (data.currentSeason > 0) {
            return Component.translatable("gui.seasonquestbymg98.season.info_season_active",
                    colored(data.currentSeason, ChatFormatting.GREEN));
        }
        if (data.cyclePendingStartSeason > 0 && data.cycleNextRotationMillis > System.currentTimeMillis()) {
            return Component.translatable("gui.seasonquestbymg98.season.info_season_next",
                    colored(formatDuration(data.cycleNextRotationMillis - System.currentTimeMillis()), ChatFormatting.GRAY));
        }
        return Component.translatable("gui.seasonquestbymg98.season.info_season_none");
    }

    // ==========================================
    // TAB: ADMIN (Nur für Admins sichtbar)
    // ==========================================

    private void buildAdminTab() {
        showProgressBar = false;
        // Cleared because each of the four sections below appends its own box.
        adminBoxes.clear();
        int startX = panelX + 8;
        int contentW = panelW - 16;
        // Boxes are inset 4 px from the panel and text 8 px, so the text sits inside each frame.
        int boxX = panelX + 4;
        int boxW = panelW - 8;
        int y = panelY + 40;

        // ── Abschnitt-Titel ──
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.title"), startX, y, contentW);
        y += 14;   // tight — no awkward gap between the label and the first box

        // ═══════════════════════════════════════════════════
        // ABSCHNITT 1: REGISTRIERTE SEASONS
        // ═══════════════════════════════════════════════════
        int box1StartY = y;
        y += 4;  // top padding
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.box.registered_seasons"), startX, y, contentW);
        y += 11;  // gap between header & first row

        if (data.registeredSeasons.isEmpty()) {
            addContentLine(Component.translatable("gui.seasonquestbymg98.admin.no_seasons_hint"), startX, y, contentW);
            y += 12;
        } else {
            // Rows are 18 px tall. Action buttons are 60 px wide and right-aligned 8 px inside the
            // panel, and the labels stop 12 px short of them.
            int btnH = 14;
            int rowH = 18;
            int deactivateBtnW = 60;
            int actionBtnX = panelX + panelW - deactivateBtnW - 8;
            int labelW = actionBtnX - startX - 12;

            for (var rs : data.registeredSeasons) {
                // The active season's row gets a marker, green text and a deactivate button. Every
                // other row gets a button that sends that row's season number.
                boolean isActive = rs.season == data.currentSeason;
                MutableComponent line = Component.literal(isActive ? "▶ " : "  ").withStyle(isActive ? ChatFormatting.GREEN : ChatFormatting.GRAY)
                        .append(Component.literal("Season " + rs.season + " ").withStyle(isActive ? ChatFormatting.GREEN : ChatFormatting.GRAY))
                        .append(Component.translatable("gui.seasonquestbymg98.admin.chapter_id_hint", rs.chapterId).withStyle(ChatFormatting.DARK_GRAY));
                addContentLine(line, startX, y, labelW);

                // Vertikaler Versatz des Buttons relativ zur Textzeile
                int btnLy = (rowH - btnH) / 2 - 4;
                // btnLy = (18 - 14) / 2 - 4 = -2, so each button sits 2 px above the y of its text
                // line.
                if (isActive) {
                    addContentButton(y - (int)scrollOffset + btnLy, btnH, Button.builder(
                            Component.translatable("gui.seasonquestbymg98.admin.deactivate_button"), btn ->
                                    PacketDistributor.sendToServer(new SeasonNetworking.AdminDeactivateSeasonPayload())
                            ).bounds(actionBtnX, y - (int)scrollOffset + btnLy, deactivateBtnW, btnH)
                            .build());
                } else {
                    // Copied into a local so the lambda captures this row's number.
                    int activateSeason = rs.season;
                    addContentButton(y - (int)scrollOffset + btnLy, btnH, Button.builder(
                            Component.translatable("gui.seasonquestbymg98.admin.set_button"), btn ->
                                    PacketDistributor.sendToServer(new SeasonNetworking.AdminSetSeasonPayload(activateSeason))
                            ).bounds(actionBtnX, y - (int)scrollOffset + btnLy, deactivateBtnW, btnH)
                            .build());
                }
                y += rowH;
            }
        }
        y += 4;  // bottom padding
        // The box height runs from its start to the end of the bottom padding, in logical
        // coordinates.
        adminBoxes.add(new AdminBox(box1StartY, y - box1StartY, boxX, boxW));
        y += 7;  // gap between box 1 and box 2

        // ═══════════════════════════════════════════════════
        // ABSCHNITT 2: SEASONS VERWALTEN (Hinzufügen/Entfernen)
        // ═══════════════════════════════════════════════════
        int box2StartY = y;
        y += 4;  // top padding
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.box.manage_seasons"), startX, y, contentW);
        y += 11;

        // ── Season hinzufügen (row 1) ──
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.add_season_label"), startX, y, contentW);
        y += 12;

        int rowY = y - (int)scrollOffset;
        // The index may exceed maxSeasons after an update lowered it; in that case it wraps back
        // to season 1.
        if (addSeasonSelectIndex >= data.maxSeasons) addSeasonSelectIndex = 0;
        int addSeasonNumber = addSeasonSelectIndex + 1;
        addContentButton(rowY, 20, Button.builder(
                Component.translatable("gui.seasonquestbymg98.admin.season_entry", addSeasonNumber), btn -> {
                    // Cycles through 1..maxSeasons and updates the button label in place, without
                    // a rebuild.
                    addSeasonSelectIndex = (addSeasonSelectIndex + 1) % data.maxSeasons;
                    btn.setMessage(Component.translatable("gui.seasonquestbymg98.admin.season_entry", addSeasonSelectIndex + 1));
                })
                .bounds(startX, rowY, 65, 20)
                .build());

        // x offset accounts for the 65-px season-select button
        addChapterIdBox = new EditBox(this.font, startX + 70, rowY, 150, 20, Component.translatable("gui.seasonquestbymg98.admin.chapter_id_placeholder"));
        // At most 16 characters. The value comes from the preserved snapshot, so a rebuild while
        // the user is typing keeps the text.
        addChapterIdBox.setMaxLength(16);
        addChapterIdBox.setValue(preservedChapterIdText);
        addChapterIdBox.setHint(Component.translatable("gui.seasonquestbymg98.admin.chapter_id_placeholder"));
        addContentButton(rowY, 20, addChapterIdBox);

        addContentButton(rowY, 20, Button.builder(
                Component.translatable("gui.seasonquestbymg98.admin.add_button"), btn -> {
                    // Blank input sends nothing; otherwise the trimmed id and the selected season
                    // number go to the server.
                    String chapterId = addChapterIdBox.getValue().trim();
                    if (!chapterId.isEmpty()) {
                        int seasonToAdd = addSeasonSelectIndex + 1;
                        PacketDistributor.sendToServer(new SeasonNetworking.AdminAddSeasonPayload(seasonToAdd, chapterId));
                    }
                })
                .bounds(startX + 70 + 155, rowY, 90, 20)
                .build());

        y += 26;

        // ── Season entfernen (row 2) ── Show the label only when there's
        // something to remove, and don't leave a full empty row behind.
        if (!data.registeredSeasons.isEmpty()) {
            addContentLine(Component.translatable("gui.seasonquestbymg98.admin.remove_season_label"), startX, y, contentW);
            y += 12;

            rowY = y - (int)scrollOffset;
            // Resets a stale index after the registered list shrank.
            if (removeSeasonSelectIndex >= data.registeredSeasons.size()) removeSeasonSelectIndex = 0;
            int removeSeasonNumber = data.registeredSeasons.get(removeSeasonSelectIndex).season;
            addContentButton(rowY, 20, Button.builder(
                    Component.translatable("gui.seasonquestbymg98.admin.season_entry", removeSeasonNumber), btn -> {
                        // Cycles through the registered entries by position. The handler reads
                        // data at click time, which may be newer than when the button was built.
                        removeSeasonSelectIndex = (removeSeasonSelectIndex + 1) % data.registeredSeasons.size();
                        btn.setMessage(Component.translatable("gui.seasonquestbymg98.admin.season_entry", data.registeredSeasons.get(removeSeasonSelectIndex).season));
                    })
                    .bounds(startX, rowY, 65, 20)
                    .build());

            // x offset must accommodate the 65-px season-select button
            addContentButton(rowY, 20, Button.builder(
                    Component.translatable("gui.seasonquestbymg98.admin.remove_button"), btn -> {
                        // The bounds check guards against a list that shrank after the button was
                        // built.
                        if (removeSeasonSelectIndex < data.registeredSeasons.size()) {
                            int currentRemoveSeason = data.registeredSeasons.get(removeSeasonSelectIndex).season;
                            PacketDistributor.sendToServer(new SeasonNetworking.AdminRemoveSeasonPayload(currentRemoveSeason));
                        }
                    })
                    .bounds(startX + 70, rowY, 90, 20)
                    .build());

            y += 26;  // row with button height
        }

        y += 4;  // bottom padding
        adminBoxes.add(new AdminBox(box2StartY, y - box2StartY, boxX, boxW));
        y += 7;  // gap between box 2 and box 3

        // ═══════════════════════════════════════════════════
        // ABSCHNITT 3: ZYKLEN-STEUERUNG
        // ═══════════════════════════════════════════════════
        int box3StartY = y;
        y += 4;  // top padding
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.box.cycle_control"), startX, y, contentW);
        y += 11;

        // Zyklus-Status
        Component zyklusStatus;
        // Pending start is checked before pending stop, so if both were set, the start message
        // would be shown.
        if (data.cycleRunning) {
            if (data.pendingStartSeason > 0) {
                zyklusStatus = Component.translatable("gui.seasonquestbymg98.admin.cycle_pending_start");
            } else if (data.pendingStop) {
                zyklusStatus = Component.translatable("gui.seasonquestbymg98.admin.cycle_pending_stop");
            } else {
                zyklusStatus = Component.translatable("gui.seasonquestbymg98.admin.cycle_running");
            }
        } else {
            zyklusStatus = Component.translatable("gui.seasonquestbymg98.admin.cycle_stopped");
        }
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.cycle_status", zyklusStatus), startX, y, contentW);
        y += 10;

        // Next rotation info (shown only while running)
        if (data.cycleRunning && data.nextRotationAtMillis > 0) {
            String ts = formatTimestamp(data.nextRotationAtMillis);
            Component nextRotationLine;
            if (data.pendingStartSeason > 0) {
                nextRotationLine = Component.translatable("gui.seasonquestbymg98.admin.season_starts", data.pendingStartSeason, ts);
            } else if (data.pendingStop) {
                nextRotationLine = Component.translatable("gui.seasonquestbymg98.admin.season_runs_until", data.currentSeason, ts);
            } else {
                nextRotationLine = Component.translatable("gui.seasonquestbymg98.admin.next_rotation", ts);
            }
            addContentLine(nextRotationLine, startX, y, contentW);
            y += 10;
        }

        y += 2;

        // Buttons + conditional UI based on running state
        if (data.cycleRunning) {
            // ── Zyklus läuft: Stopp & Rotieren anzeigen ──
            rowY = y - (int)scrollOffset;
            // The hard stop is always offered while the cycle is running; soft stop and rotate sit
            // beside it at x offsets 128 and 256.
            addContentButton(rowY, 20, Button.builder(
                    Component.translatable("gui.seasonquestbymg98.admin.stop_cycle"), btn ->
                            PacketDistributor.sendToServer(new SeasonNetworking.AdminStopCyclePayload()))
                            .bounds(startX, rowY, 120, 20)
                            .build());
            // Once a soft stop is pending, the soft-stop button is replaced by rotate-now in the
            // same slot.
            if (!data.pendingStop) {
                addContentButton(rowY, 20, Button.builder(
                        Component.translatable("gui.seasonquestbymg98.admin.soft_stop_cycle"), btn ->
                                PacketDistributor.sendToServer(new SeasonNetworking.AdminSoftStopCyclePayload()))
                                .bounds(startX + 120 + 8, rowY, 120, 20)
                                .build());
                addContentButton(rowY, 20, Button.builder(
                        Component.translatable("gui.seasonquestbymg98.admin.rotate_now"), btn ->
                                PacketDistributor.sendToServer(new SeasonNetworking.AdminRotateNowPayload()))
                                .bounds(startX + 240 + 16, rowY, 115, 20)
                                .build());
            } else {
                // Only show "Rotate Now" when soft-stop is pending, placed where the soft-stop button would be
                addContentButton(rowY, 20, Button.builder(
                        Component.translatable("gui.seasonquestbymg98.admin.rotate_now"), btn ->
                                PacketDistributor.sendToServer(new SeasonNetworking.AdminRotateNowPayload()))
                                .bounds(startX + 120 + 8, rowY, 120, 20)
                                .build());
            }
            y += 26;
        } else {
            // ── Zyklus gestoppt: Start-control with EditBoxes ──
            if (!data.registeredSeasons.isEmpty()) {
                addContentLine(Component.translatable("gui.seasonquestbymg98.admin.start_cycle_label"), startX, y, contentW);
                y += 12;

                // Row 1: Season selection
                rowY = y - (int)scrollOffset;
                int labelW = 60;

                // Season toggle & time inputs only make sense when there's
                // something to choose from. We skip these when
                // the register is empty (the "Start" button is hidden too).
                addLabel(startX, rowY + 9, Component.translatable("gui.seasonquestbymg98.admin.label_season"));
                if (startCycleSeasonSelectIndex >= data.registeredSeasons.size()) startCycleSeasonSelectIndex = 0;
                addContentButton(rowY, 20, Button.builder(
                        Component.literal(String.valueOf(data.registeredSeasons.get(startCycleSeasonSelectIndex).season)), btn -> {
                            startCycleSeasonSelectIndex = (startCycleSeasonSelectIndex + 1) % data.registeredSeasons.size();
                            btn.setMessage(Component.literal(String.valueOf(data.registeredSeasons.get(startCycleSeasonSelectIndex).season)));
                        })
                        .bounds(startX + labelW + 8, rowY, 50, 20)
                        .build());

                // Day, Hour & Minute on same row with labels above
                y += 24;
                // The weekday button sits after a 60-px label column; the hour and minute boxes
                // are 28 px wide with 6-px gaps.
                int wochentagX = startX + labelW + 8;
                int wochentagW = 85;
                int hourX = wochentagX + wochentagW + 6;
                int minuteX = hourX + 28 + 6;

                int labelRowY = y - (int)scrollOffset;
                addLabelCentered(hourX, labelRowY, 28, Component.translatable("gui.seasonquestbymg98.admin.label_hour"));
                addLabelCentered(minuteX, labelRowY, 28, Component.translatable("gui.seasonquestbymg98.admin.label_minute"));

                y += 9;
                rowY = y - (int)scrollOffset;

                addLabel(startX, rowY + 9, Component.translatable("gui.seasonquestbymg98.admin.label_day"));

                addContentButton(rowY, 20, Button.builder(
                        Component.translatable(WEEKDAY_KEYS[startCycleDaySelectIndex]), btn -> {
                            startCycleDaySelectIndex = (startCycleDaySelectIndex + 1) % WEEKDAY_KEYS.length;
                            btn.setMessage(Component.translatable(WEEKDAY_KEYS[startCycleDaySelectIndex]));
                        })
                        .bounds(wochentagX, rowY, wochentagW, 20)
                        .build());

                startCycleHourBox = new EditBox(this.font, hourX, rowY, 28, 20, Component.translatable("gui.seasonquestbymg98.admin.label_hour"));
                // An empty snapshot means the user never typed here, so the server's value is
                // shown; the box accepts at most two characters.
                startCycleHourBox.setValue(preservedHourText.isEmpty() ? String.valueOf(data.startHour) : preservedHourText);
                startCycleHourBox.setMaxLength(2);
                addContentButton(rowY, 20, startCycleHourBox);

                startCycleMinuteBox = new EditBox(this.font, minuteX, rowY, 28, 20, Component.translatable("gui.seasonquestbymg98.admin.label_minute"));
                startCycleMinuteBox.setValue(preservedMinuteText.isEmpty() ? String.valueOf(data.startMinute) : preservedMinuteText);
                startCycleMinuteBox.setMaxLength(2);
                addContentButton(rowY, 20, startCycleMinuteBox);

                y += 24;

                // Row 3: Intervall with labels
                int daysX = startX + labelW + 8;
                int hoursX = daysX + 28 + 6;

                labelRowY = y - (int)scrollOffset;
                addLabelCentered(daysX, labelRowY, 28, Component.translatable("gui.seasonquestbymg98.admin.label_days"));
                addLabelCentered(hoursX, labelRowY, 28, Component.translatable("gui.seasonquestbymg98.admin.label_hours"));

                y += 9;
                rowY = y - (int)scrollOffset;

                addLabel(startX, rowY + 9, Component.translatable("gui.seasonquestbymg98.admin.label_interval"));

                startCycleIntervalDaysBox = new EditBox(this.font, daysX, rowY, 28, 20, Component.translatable("gui.seasonquestbymg98.admin.label_days"));
                startCycleIntervalDaysBox.setValue(preservedIntervalDaysText.isEmpty() ? String.valueOf(data.intervalDays) : preservedIntervalDaysText);
                startCycleIntervalDaysBox.setMaxLength(2);
                addContentButton(rowY, 20, startCycleIntervalDaysBox);

                startCycleIntervalHoursBox = new EditBox(this.font, hoursX, rowY, 28, 20, Component.translatable("gui.seasonquestbymg98.admin.label_hours"));
                startCycleIntervalHoursBox.setValue(preservedIntervalHoursText.isEmpty() ? String.valueOf(data.intervalHours) : preservedIntervalHoursText);
                startCycleIntervalHoursBox.setMaxLength(2);
                addContentButton(rowY, 20, startCycleIntervalHoursBox);

                y += 26;

                // Start-Button
                rowY = y - (int)scrollOffset;

                addContentButton(rowY, 20, Button.builder(
                        Component.translatable("gui.seasonquestbymg98.admin.start_button"), btn -> {
                            // The day is sent as the enum constant name, the same form indexOfDay
                            // reads back.
                            String day = WEEKDAY_VALUES[startCycleDaySelectIndex].name();
                            // Each field is parsed and clamped: hour 0..23 (default 18), minute
                            // 0..59 (default 0), days 0..14 (default 7), hours 0..23 (default 0).
                            // For example, 99 in the hour box sends 23, and a non-number sends 18.
                            int hour = parseIntSafe(startCycleHourBox.getValue(), 18, 0, 23);
                            int minute = parseIntSafe(startCycleMinuteBox.getValue(), 0, 0, 59);
                            int intervalDays = parseIntSafe(startCycleIntervalDaysBox.getValue(), 7, 0, 14);
                            int intervalHours = parseIntSafe(startCycleIntervalHoursBox.getValue(), 0, 0, 23);
                            // The same index guard as in the remove handler.
                            if (startCycleSeasonSelectIndex < data.registeredSeasons.size()) {
                                int currentStartSeason = data.registeredSeasons.get(startCycleSeasonSelectIndex).season;
                                PacketDistributor.sendToServer(new SeasonNetworking.AdminStartCyclePayload(
                                        currentStartSeason, day, hour, minute, intervalDays, intervalHours));
                            }
                        })
                    .bounds(startX, rowY, 100, 20)
                    .build());

                y += 24;
                addContentLine(Component.translatable("gui.seasonquestbymg98.admin.interval_hint"), startX, y, contentW);
                y += 10;
            }
        }

        y += 4;  // bottom padding
        adminBoxes.add(new AdminBox(box3StartY, y - box3StartY, boxX, boxW));
        y += 7;

        // ═══════════════════════════════════════════════════
        // ABSCHNITT 4: MAINTENANCE
        // ═══════════════════════════════════════════════════
        int box4StartY = y;
        y += 4;
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.box.maintenance"), startX, y, contentW);
        y += 11;

        // Zurücksetzen Chapters button
        rowY = y - (int)scrollOffset;
        // Sends a reset request that carries no parameters, straight from the click.
        addContentButton(rowY, 20, Button.builder(
                Component.translatable("gui.seasonquestbymg98.admin.reset_chapters"), btn ->
                        PacketDistributor.sendToServer(new SeasonNetworking.AdminResetChaptersPayload()))
                .bounds(startX, rowY, 180, 20)
                .build());
        y += 24;

        y += 4;  // bottom padding
        adminBoxes.add(new AdminBox(box4StartY, y - box4StartY, boxX, boxW));
        y += 7;

        // ═══════════════════════════════════════════════════
        // Log Panel (no box)
        // ═══════════════════════════════════════════════════
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.log_title"), startX, y, contentW);
        y += 10;

        // A null or blank log shows the placeholder. Otherwise each newline-separated line becomes
        // one grey row.
        if (data.recentLog != null && !data.recentLog.isBlank()) {
            String[] lines = data.recentLog.split("\n");
            for (String line : lines) {
                addContentLine(Component.literal(line).withStyle(ChatFormatting.DARK_GRAY), startX, y, contentW);
                y += 10;
            }
        } else {
            addContentLine(Component.translatable("gui.seasonquestbymg98.admin.log_empty"), startX, y, contentW);
            y += 10;
        }

        y += 6;  // Bottom-Padding
        contentMaxY = Math.max(contentMaxY, y);
    }

    /**
     * The scroll range comes from the logical bottom: contentMaxY - panelY - 40 - visibleH + 12.
     * For example, contentMaxY 500, panelY 46 and visibleH 300 give 126; the result is zero when
     * the content fits.
     */
    private int getMaxScroll() {
        // Extra 12 px so the last lines of content are not hidden
        // behind the contentAreaBottom clipping edge.
        int visibleH = contentAreaBottom - contentAreaTop;
        return Math.max(0, contentMaxY - panelY - 40 - visibleH + 12);
    }

    // Vertikale Scrollbar nur in Rangliste und Admin; der Season-Tab nutzt die horizontale Rang-Leiste
    private boolean hasScrollbar() {
        return getMaxScroll() > 0 && (currentTab == TAB_RANGLISTE || currentTab == TAB_ADMIN);
    }

    private int sbX() {
        return panelX + panelW - 6;
    }

    /**
     * The thumb height is proportional to the visible share, with a minimum of 14 px. A 300-px
     * track and maxScroll 150 give 300·300/450 = 200.
     */
    private int sbHandleH() {
        int trackH = contentAreaBottom - contentAreaTop;
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return trackH;
        return Math.max(14, trackH * trackH / (trackH + maxScroll));
    }

    /**
     * The thumb top moves linearly with scrollOffset over the free track length. Offset 75 of 150
     * with a 200-px thumb on a 300-px track places it 50 px down.
     */
    private int sbHandleTop() {
        int trackH = contentAreaBottom - contentAreaTop;
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return contentAreaTop;
        return contentAreaTop + (int)((trackH - sbHandleH()) * scrollOffset / maxScroll);
    }

    private String formatTimestamp(long epochMillis) {
        // Always formats in the Europe/Berlin zone, whatever the client's zone, as day.month.
        // hour:minute.
        ZonedDateTime zdt = Instant.ofEpochMilli(epochMillis).atZone(ZoneId.of("Europe/Berlin"));
        return zdt.format(DateTimeFormatter.ofPattern("dd.MM. HH:mm"));
    }

    /**
     * Trims and parses the value, then clamps it into min..max. Any exception, including one from
     * a null value, returns the fallback.
     */
    private int parseIntSafe(String value, int fallback, int min, int max) {
        try {
            int parsed = Integer.parseInt(value.trim());
            return Math.max(min, Math.min(max, parsed));
        } catch (Exception e) {
            return fallback;
        }
    }

    // ==========================================
    // RENDERING
    // ==========================================

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Empty — background is rendered inside render() for correct ordering
    }

    /**
     * Paints in layers: the dim backdrop, then the panel and watermark, then the header, then the
     * scissored content. Next come the registered widgets through super.render, then the elements
     * that must cover widgets (season chip, tab frames and icons, swatches), and finally the
     * tooltips.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Abgedunkelter Hintergrund
        guiGraphics.fill(0, 0, this.width, this.height, 0x90101010);

        // Without data, only the loading text and the registered widgets are drawn.
        if (data == null) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("gui.seasonquestbymg98.loading"),
                    this.width / 2, this.height / 2, 0xFFFFFF);
            super.render(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }

        int tabSize = 32;

        // === Panel-Hintergrund ===
        guiGraphics.fill(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, PANEL_OUTER_BORDER);
        // The outer border is the 2-px frame left around the bevel after filling a larger
        // rectangle underneath it.
        drawBevelRect(guiGraphics, panelX, panelY, panelW, panelH, PANEL_FILL, false);

        // Farbiger Akzent-Streifen am oberen Rand und unter der Header-Zone,
        // jeweils mit dunkler Linie darunter.
        final int ACCENT = 4;
        // The top accent band is 4 px tall, inside the 2-px border. The second band at panelY +
        // 32..36, with its dark line ending at panelY + 38, is where contentAreaTop begins.
        final int OUTER_BORDER_OFF = ACCENT + 2;
        final int border = 2;
        // oben
        guiGraphics.fill(panelX + border, panelY + border, panelX + panelW - border, panelY + OUTER_BORDER_OFF, TITLE_BAR_ACCENT);
        guiGraphics.fill(panelX + border, panelY + OUTER_BORDER_OFF, panelX + panelW - border, panelY + OUTER_BORDER_OFF + border, PANEL_OUTER_BORDER);
        // unter dem Header
        guiGraphics.fill(panelX + border, panelY + 32, panelX + panelW - border, panelY + 36, TITLE_BAR_ACCENT);
        guiGraphics.fill(panelX + border, panelY + 36, panelX + panelW - border, panelY + 38, PANEL_OUTER_BORDER);

        // Pokal-Wasserzeichen mittig im Content-Bereich (65 % der Panel-Breite, 12 % Deckkraft)
        int drawSize = (int)(panelW * 0.65f);
        // For panelW 420, the watermark is 273 px wide, scaled by 273/512 ≈ 0.53, and centred in
        // the content area.
        int wX = panelX + (panelW - drawSize) / 2;
        int wY = contentAreaTop + (contentAreaBottom - contentAreaTop - drawSize) / 2;
        float wScale = drawSize / 512f;
        // The scissor keeps the watermark inside the panel. The shader colour's alpha of 0.12
        // fades it and is reset to opaque afterwards, so later draws are not affected.
        guiGraphics.enableScissor(panelX + 2, panelY + 2, panelX + panelW - 2, panelY + panelH - 2);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 0.12f);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(wX, wY, 0);
        guiGraphics.pose().scale(wScale, wScale, 1f);
        guiGraphics.blit(WATERMARK_TEXTURE, 0, 0, 0.0f, 0.0f, 512, 512, 512, 512);
        guiGraphics.pose().popPose();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        guiGraphics.disableScissor();

        // === Theme-Dropdown-Backdrop (hinter den Quadraten) ===
        if (themePickerOpen) {
            // Repeats the geometry from buildThemePicker: 8 themes in rows of 4 give 2 rows and
            // dropH = 2·18 + 3 + 8 = 47.
            int swatchSize = 18;
            int gap = 3;
            int perRow = 4;
            int dropW = perRow * swatchSize + (perRow - 1) * gap + 8;
            int dropX = gearX + gearSize - dropW;
            int dropY = tabBarY + (tabSize - gearSize) + gearSize + 2;
            int rows = (THEMES.length + perRow - 1) / perRow;
            int dropH = rows * swatchSize + (rows - 1) * gap + 8;
            drawBevelRect(guiGraphics, dropX - 2, dropY - 2, dropW + 4, dropH + 4, PANEL_FILL, false);
        }

        // === Statischer Text ===
        for (StringWidget w : textWidgets) w.render(guiGraphics, mouseX, mouseY, partialTick);

        // === Header-Chips ===
        for (HeaderChip chip : headerChips) {
            // The chip text is centred; 8 px is the glyph height used for vertical centring.
            drawBevelRect(guiGraphics, chip.x(), chip.y(), chip.w(), chip.h(), PANEL_FILL, false);
            int textW = font.width(chip.text());
            guiGraphics.drawString(font, chip.text(),
                    chip.x() + (chip.w() - textW) / 2,
                    chip.y() + (chip.h() - 8) / 2,
                    0xFFFFFF, false);
        }

        // Back button (links)
        pendingNavTooltip = null;
        // Hover uses the same half-open bounds as mouseClicked. The button is drawn by hand, not
        // as a widget.
        if (backBtnVisible) {
            boolean backHover = mouseX >= backBtnX && mouseX < backBtnX + HEADER_NAV_BTN_SIZE
                    && mouseY >= backBtnY && mouseY < backBtnY + HEADER_NAV_BTN_SIZE;
            drawBevelRect(guiGraphics, backBtnX, backBtnY, HEADER_NAV_BTN_SIZE, HEADER_NAV_BTN_SIZE,
                    backHover ? PANEL_HIGHLIGHT : PANEL_FILL, false);
            Component backGlyph = Component.literal("<");
            int backGlyphW = font.width(backGlyph);
            guiGraphics.drawString(font, backGlyph,
                    backBtnX + (HEADER_NAV_BTN_SIZE - backGlyphW) / 2,
                    backBtnY + (HEADER_NAV_BTN_SIZE - 8) / 2,
                    0xFFFFFF, false);
            if (backHover) {
                pendingNavTooltip = Component.translatable("gui.seasonquestbymg98.header.back_to_hub_tooltip");
            }
        }
        boolean closeHover = mouseX >= closeBtnX && mouseX < closeBtnX + HEADER_NAV_BTN_SIZE
                && mouseY >= closeBtnY && mouseY < closeBtnY + HEADER_NAV_BTN_SIZE;
        drawBevelRect(guiGraphics, closeBtnX, closeBtnY, HEADER_NAV_BTN_SIZE, HEADER_NAV_BTN_SIZE,
                closeHover ? PANEL_HIGHLIGHT : PANEL_FILL, false);
        Component closeGlyph = Component.literal("X");
        int closeGlyphW = font.width(closeGlyph);
        guiGraphics.drawString(font, closeGlyph,
                closeBtnX + (HEADER_NAV_BTN_SIZE - closeGlyphW) / 2,
                closeBtnY + (HEADER_NAV_BTN_SIZE - 8) / 2,
                0xFFFFFF, false);
        if (closeHover) {
            pendingNavTooltip = Component.translatable("gui.seasonquestbymg98.header.close_tooltip");
        }

        // === Scrollbarer Bereich mit Scissor-Clip ===
        guiGraphics.enableScissor(panelX, contentAreaTop, panelX + panelW, contentAreaBottom);

        // Admin box borders (scissor included so they clip at edges properly)
        if (currentTab == TAB_ADMIN) {
            // Boxes are stored unscrolled, so the offset is subtracted here.
            for (AdminBox box : adminBoxes) {
                drawSunkenRect(guiGraphics, box.x(), box.logicalY() - (int)scrollOffset, box.w(), box.logicalH());
            }
        }

        // Season-Status-Card und Rang-Leiste
        if (currentTab == TAB_SEASON) {
            // The card background uses the RGB of the theme's shadow colour with a fixed alpha of
            // 0xA6. A 1-px accent frame then follows on all four sides, 2 px outside the card.
            int cardScreenY = statusCardY - (int)scrollOffset;
            guiGraphics.fill(statusCardX - 2, cardScreenY - 2,
                    statusCardX + statusCardW + 2, cardScreenY + statusCardH + 2,
                    0xA6000000 | (PANEL_SHADOW & 0x00FFFFFF));
            // Rand in TITLE_BAR_ACCENT aller 4 Seiten
            guiGraphics.fill(statusCardX - 2, cardScreenY - 2,
                    statusCardX + statusCardW + 2, cardScreenY - 1, TITLE_BAR_ACCENT);
            guiGraphics.fill(statusCardX - 2, cardScreenY + statusCardH + 1,
                    statusCardX + statusCardW + 2, cardScreenY + statusCardH + 2, TITLE_BAR_ACCENT);
            guiGraphics.fill(statusCardX - 2, cardScreenY - 2,
                    statusCardX - 1, cardScreenY + statusCardH + 2, TITLE_BAR_ACCENT);
            guiGraphics.fill(statusCardX + statusCardW + 1, cardScreenY - 2,
                    statusCardX + statusCardW + 2, cardScreenY + statusCardH + 2, TITLE_BAR_ACCENT);

            // Rang-Icon (48×48) des aktuellen Rangs
            int screenBadgeY = statusBadgeY - (int)scrollOffset;
            // Indexed by ownRang - 1, so ownRang must be within 1..10 here.
            drawIconSlot(guiGraphics, statusBadgeX, screenBadgeY, statusBadgeSize,
                    RANG_ICONS[data.ownRang - 1]);
            // Rang-Name fett und vergrößert
            final float nameScale = 1.4f;
            int textY = statusNameY - (int)scrollOffset;
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(statusNameX, textY, 0);
            guiGraphics.pose().scale(nameScale, nameScale, 1f);
            guiGraphics.drawString(font, statusNameComp, 0, 0, 0xFFFFFF);
            guiGraphics.pose().popPose();

            // Rang-Leiste unterhalb der Card — 5 sichtbare Ränge mit seitlichem Scroll.
            int screenTrackBgY = rankTrackY - (int)scrollOffset;
            // The local scissor starts 6 px above the track to leave room for enlarged hovered
            // icons. It ends 48 px down, so the scrollbar strip at 58 px lies outside it.
            final int NODE_AREA_SCISSOR_H = 48;  // icon + labels, harter Cut für lokalen Scissor
            int trackBgX1 = rankTrackX - 2;
            int trackBgY1 = screenTrackBgY - 2;
            int trackBgX2 = rankTrackX + rankTrackW + 2;
            int trackBgY2 = screenTrackBgY + rankTrackH + 2;
            guiGraphics.fill(trackBgX1, trackBgY1, trackBgX2, trackBgY2,
                    0x73000000 | (PANEL_SHADOW & 0x00FFFFFF));
            // Akzent-Rand (TITLE_BAR_ACCENT, 1px alle 4 Seiten)
            guiGraphics.fill(trackBgX1, trackBgY1, trackBgX2, trackBgY1 + 1, TITLE_BAR_ACCENT);
            guiGraphics.fill(trackBgX1, trackBgY2 - 1, trackBgX2, trackBgY2, TITLE_BAR_ACCENT);
            guiGraphics.fill(trackBgX1, trackBgY1, trackBgX1 + 1, trackBgY2, TITLE_BAR_ACCENT);
            guiGraphics.fill(trackBgX2 - 1, trackBgY1, trackBgX2, trackBgY2, TITLE_BAR_ACCENT);

            guiGraphics.enableScissor(rankTrackX, screenTrackBgY - 6, rankTrackX + rankTrackW, screenTrackBgY + NODE_AREA_SCISSOR_H);
            // XP-Linie
            guiGraphics.fill(rankTrackLineX1, rankTrackLineY, rankTrackLineX2, rankTrackLineY + 1, PANEL_SHADOW);
            // The filled part is clipped to the end of the line, and nothing is filled when the
            // fill point lies left of the first rank.
            int filledLineEnd = Math.min(rankTrackFillX, rankTrackLineX2);
            if (filledLineEnd > rankTrackLineX1) {
                guiGraphics.fill(rankTrackLineX1, rankTrackLineY, filledLineEnd, rankTrackLineY + 1, TITLE_BAR_ACCENT);
                drawTrackShimmer(guiGraphics, rankTrackLineX1, filledLineEnd, rankTrackLineY);
            }
            // Zwischen-Rang-Diamanten vor Nodes (Nodes liegen oben)
            for (TrackDiamond d : rankTrackDiamonds) {
                // Diamonds left of the fill point are drawn larger (half-diagonal 5) and in the
                // accent colour.
                boolean segmentAchieved = d.x() <= rankTrackFillX;
                drawDiamond(guiGraphics, d.x(), d.y(),
                        segmentAchieved ? 5 : 3,
                        segmentAchieved ? TITLE_BAR_ACCENT : PANEL_HIGHLIGHT);
            }
            // Nodes + Hover-Tooltips
            pendingRankTrackTooltip = null;
            for (RankTrackNode node : rankTrackNodes) {
                // Hover-Erkennung gegen die unskalierte Node-Box
                boolean nodeHover = mouseX >= node.x() && mouseX < node.x() + node.size()
                        && mouseY >= node.y() && mouseY < node.y() + node.size();
                // Beim Hover um 30 % vergrößert, um die Mitte zentriert
                int nodeDrawSize = nodeHover ? node.size() * 13 / 10 : node.size();
                int dx = node.x() - (nodeDrawSize - node.size()) / 2;
                int dy = node.y() - (nodeDrawSize - node.size()) / 2;
                // Ranks above the player's are drawn at 40% opacity. Hovering them sets no
                // tooltip, because they are neither achieved nor current.
                boolean locked = node.rang() > data.ownRang;
                // Noch nicht erreichte Ränge halbtransparent
                if (locked) {
                    drawIconSlotLocked(guiGraphics, dx, dy, nodeDrawSize, RANG_ICONS[node.rang() - 1]);
                } else {
                    drawIconSlot(guiGraphics, dx, dy, nodeDrawSize, RANG_ICONS[node.rang() - 1]);
                }

                if (nodeHover) {
                    if (node.achieved()) {
                        pendingRankTrackTooltip = Component.translatable("gui.seasonquestbymg98.season.rank_achieved_tooltip");
                    } else if (node.current()) {
                        pendingRankTrackTooltip = Component.translatable("gui.seasonquestbymg98.season.rank_current_tooltip");
                    }
                }
            }
            guiGraphics.disableScissor();

            // Rang-Track-Scrollbalken unter den Labels
            final int totalRanks = RANG_DATA.length;
            final int visibleRanks = Math.min(5, totalRanks);
            double maxWinStart = Math.max(0, totalRanks - visibleRanks);
            int sbBarScreenY = rankScrollbarY - (int)scrollOffset;
            guiGraphics.fill(rankTrackX, sbBarScreenY, rankTrackX + rankTrackW, sbBarScreenY + RANK_SB_H, PANEL_OUTER_BORDER);
            guiGraphics.fill(rankTrackX + 1, sbBarScreenY + 1, rankTrackX + rankTrackW - 1, sbBarScreenY + RANK_SB_H - 1, PANEL_SHADOW);
            // Same thumb geometry as mouseClicked and mouseDragged. For example, width 404 with 5
            // of 10 ranks visible gives a 202-px thumb at x + 202 · windowStart / 5. When all
            // ranks fit, the thumb fills the whole bar.
            int thumbW = maxWinStart > 0
                    ? Math.max(14, rankTrackW * visibleRanks / totalRanks)
                    : rankTrackW;
            int thumbX = maxWinStart > 0
                    ? rankTrackX + (int)Math.round((rankTrackW - thumbW) * rankTrackWindowStart / maxWinStart)
                    : rankTrackX;
            guiGraphics.fill(thumbX, sbBarScreenY, thumbX + thumbW, sbBarScreenY + RANK_SB_H,
                    isDraggingRankScrollbar ? TITLE_BAR_ACCENT : PANEL_HIGHLIGHT);
        }

        // XP-Fortschrittsbalken (Season-Tab) — segmentiert, 1 Segment pro S-XP
        if (showProgressBar && currentTab == TAB_SEASON) {
            // The gap shrinks to 1 px above 12 segments. For example, 392 px and 20 segments give
            // innerW 373 and segW 18, with the remainder left empty on the right.
            int segCount = Math.max(1, progressBarSegments);
            // Bei vielen Segmenten nur 1px Lücke
            int segGap   = (segCount > 12) ? 1 : 2;
            int innerW = progressBarW - segGap * (segCount - 1);
            int segW      = Math.max(1, innerW / segCount);
            // The lit segments count the XP above the current threshold, clamped to 0..segCount.
            int filled    = Math.max(0, Math.min(segCount, data.ownXp - RANG_DATA[data.ownRang - 1][0]));
            int segX      = progressBarX;
            for (int i = 0; i < segCount; i++) {
                boolean on = i < filled;
                guiGraphics.fill(segX, progressBarY, segX + segW, progressBarY + progressBarH, 0xFF000000); // harter 1px Rand
                guiGraphics.fill(segX + 1, progressBarY + 1, segX + segW - 1, progressBarY + progressBarH - 1,
                                 on ? BAR_FILL : BAR_BG);
                // Licht von oben / Schatten von unten für Tiefe
                if (on) {
                    guiGraphics.fill(segX + 1, progressBarY + 1, segX + segW - 1, progressBarY + 3, 0xFF93D968);
                    guiGraphics.fill(segX + 1, progressBarY + progressBarH - 3, segX + segW - 1, progressBarY + progressBarH - 1, 0xFF3F7A26);
                }
                segX += segW + segGap;
            }
        }

        // Ranglisten-Tab: Titel mit Pokal-Icons + Rang-Cards (innerhalb des Content-Scissors)
        int hoveredSegIdx = -1;
        // The hovered segment is found before drawing, so a card and its text scale together.
        if (currentTab == TAB_RANGLISTE) {
            drawIconSlot(guiGraphics, ranglisteTitleIconX, ranglisteTitleIconY, 16, ICON_RANGLISTE);
            drawIconSlot(guiGraphics, ranglisteTitleIconRightX, ranglisteTitleIconY, 16, ICON_RANGLISTE);
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(ranglisteTitleTextX, ranglisteTitleTextY, 0);
            guiGraphics.pose().scale(RANGLISTE_TITLE_SCALE, RANGLISTE_TITLE_SCALE, 1f);
            guiGraphics.drawString(font, Component.translatable("gui.seasonquestbymg98.rangliste.title"), 0, 0, 0xFFFFFF);
            guiGraphics.pose().popPose();

            // Hover-Index ermitteln
            for (int hi = 0; hi < ranglisteSegments.size(); hi++) {
                RanglisteSegment hs = ranglisteSegments.get(hi);
                if (mouseX >= hs.outerX1() && mouseX < hs.outerX2()
                        && mouseY >= hs.outerY1() && mouseY < hs.outerY2()) {
                    // The first segment that contains the mouse wins.
                    hoveredSegIdx = hi;
                    break;
                }
            }
            for (int si = 0; si < ranglisteSegments.size(); si++) {
                RanglisteSegment seg = ranglisteSegments.get(si);
                // Segments lying wholly outside the content area are not drawn.
                if (seg.cardBottom() < contentAreaTop || seg.cardTop() > contentAreaBottom) continue;
                int rgb = seg.colorRgb() & 0xFFFFFF;
                boolean isHov = (si == hoveredSegIdx);
                float scale = isHov ? RANGLISTE_HOVER_SCALE : 1f;
                // Skalierung um Segment-Mitte
                int cx = (seg.outerX1() + seg.outerX2()) / 2;
                int cy = (seg.outerY1() + seg.outerY2()) / 2;
                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(cx, cy, 0);
                guiGraphics.pose().scale(scale, scale, 1f);
                guiGraphics.pose().translate(-cx, -cy, 0);

                // 1) Äußere Card (halbtransparent dunkel, Rand in Rang-Farbe)
                int cardFill   = 0x22000000 | rgb;
                int cardBorder = 0x90000000 | rgb;
                drawRoundedCard(guiGraphics, seg.outerX1(), seg.outerY1(), seg.outerX2(), seg.outerY2(), 0x60000000, 0xFF000000 | rgb);

                // 2) Akzent-Linie unter der Icon-Mitte
                int iconCx = seg.iconX() + seg.iconSize() / 2;
                int accentLeft  = iconCx - RANGLISTE_ACCENT_W / 2 + RANGLISTE_ACCENT_X_NUDGE;
                int accentRight = accentLeft + RANGLISTE_ACCENT_W;
                // Recomputed from the panel geometry, matching cardLeft and contentRight in
                // buildRanglisteTab.
                int contentLeft  = panelX + RANGLISTE_SIDE_MARGIN + seg.iconSize() + 3;
                int contentRight = panelX + panelW - RANGLISTE_SIDE_MARGIN - 4;
                int accentTop1  = seg.iconY() + seg.iconSize() + RANGLISTE_ACCENT_GAP;
                int accentBot1 = seg.cardBottom();
                guiGraphics.fill(accentLeft, accentTop1, accentRight, accentBot1, 0xFF000000 | rgb);
                drawTrackShimmerVertical(guiGraphics, accentTop1, accentBot1,
                        (accentLeft + accentRight) / 2, rgb);

                // 3) Innere Inhalts-Card als abgerundete Füllung
                drawRoundedCard(guiGraphics, contentLeft, seg.cardTop(), contentRight, seg.cardBottom(),
                        cardFill, cardBorder);

                // 4) Rang-Icon + Header-Linie mit Schimmer
                drawIconSlot(guiGraphics, seg.iconX(), seg.iconY(), seg.iconSize(),
                        RANG_ICONS[seg.rang() - 1]);
                guiGraphics.fill(seg.headerLineStartX(), seg.headerLineY(),
                        seg.headerLineEndX(), seg.headerLineY() + 1, 0xB0000000 | rgb);
                drawTrackShimmer(guiGraphics, seg.headerLineStartX(), seg.headerLineEndX(),
                        seg.headerLineY(), rgb);

                // 5) Platz-Badges (Platz 1-3)
                for (var b : seg.badges()) {
                    // placement is always 1..3 here by construction, so the index stays in range.
                    PlatzBadgeSpec spec = PLATZ_BADGES[b.placement() - 1];
                    drawTextureRegion(guiGraphics, spec.tex(),
                            seg.badgeX(), b.y(), spec.destW(), spec.destH(),
                            spec.srcX(), spec.srcY(), spec.srcW(), spec.srcH(),
                            spec.texW(), spec.texH());
                }

                guiGraphics.pose().popPose();
            }
        }

        // Ranglisten-Tab-Widgets — mit Hover-Skalierung pro Segment, wenn die Maus darüber ist
        if (currentTab == TAB_RANGLISTE && !ranglisteSegments.isEmpty()) {
            // Each segment's text is drawn under the same transform as its card. With an empty
            // leaderboard there are no segments, so the else branch draws the empty-list text.
            for (int si = 0; si < ranglisteSegments.size(); si++) {
                RanglisteSegment seg = ranglisteSegments.get(si);
                boolean isHov = (si == hoveredSegIdx);
                if (isHov) {
                    int cx = (seg.outerX1() + seg.outerX2()) / 2;
                    int cy = (seg.outerY1() + seg.outerY2()) / 2;
                    guiGraphics.pose().pushPose();
                    guiGraphics.pose().translate(cx, cy, 0);
                    guiGraphics.pose().scale(RANGLISTE_HOVER_SCALE, RANGLISTE_HOVER_SCALE, 1f);
                    guiGraphics.pose().translate(-cx, -cy, 0);
                }
                for (int wi = seg.widgetStart(); wi < seg.widgetEnd() && wi < contentWidgets.size(); wi++) {
                    contentWidgets.get(wi).render(guiGraphics, mouseX, mouseY, partialTick);
                }
                if (isHov) guiGraphics.pose().popPose();
            }
        } else {
            // Normaler scrollbarer Inhalt
            for (StringWidget w : contentWidgets) w.render(guiGraphics, mouseX, mouseY, partialTick);
        }

        guiGraphics.disableScissor();

        // Vertikale Content-Scrollbar
        if (hasScrollbar()) {
            int sx = sbX();
            int sHandleH = sbHandleH();
            int sTop     = sbHandleTop();
            // The track is drawn in the outer-border colour with a shadow inset; the thumb is
            // drawn in the highlight colour with a faint line along its top.
            guiGraphics.fill(sx, contentAreaTop, sx + SB_W, contentAreaBottom, PANEL_OUTER_BORDER);
            guiGraphics.fill(sx + 1, contentAreaTop + 1, sx + SB_W - 1, contentAreaBottom - 1, PANEL_SHADOW);
            guiGraphics.fill(sx, sTop, sx + SB_W, sTop + sHandleH, PANEL_HIGHLIGHT);
            guiGraphics.fill(sx, sTop, sx + SB_W, sTop + 1, 0x60FFFFFF);
        }

        // Buttons / EditBoxen rendern (Tab-Buttons, Zahnrad, Content-Buttons).
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Season-Chip über den Widgets zeichnen
        if (currentTab == TAB_SEASON) {
            // Content-Scissor, damit die Chip nicht über den Content-Bereich hinaus gezeichnet wird
            guiGraphics.enableScissor(panelX, contentAreaTop, panelX + panelW, contentAreaBottom);
            // Drawn after super.render so the chip covers the widgets. It gets its own content
            // scissor because super.render ran unclipped.
            int seasonBtnScreenY = statusSeasonBtnY - (int) scrollOffset;
            boolean seasonHov = statusSeasonClickable
                    && mouseX >= statusSeasonBtnX && mouseX < statusSeasonBtnX + statusSeasonBtnW
                    && mouseY >= seasonBtnScreenY && mouseY < seasonBtnScreenY + statusSeasonBtnH;
            // Grows by 8% on hover, and only when the chip is clickable.
            float seasonBtnScale = seasonHov ? 1.08f : 1f;
            int btnCx = statusSeasonBtnX + statusSeasonBtnW / 2;
            int btnCy = seasonBtnScreenY + statusSeasonBtnH / 2;
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(btnCx, btnCy, 0);
            guiGraphics.pose().scale(seasonBtnScale, seasonBtnScale, 1f);
            guiGraphics.pose().translate(-btnCx, -btnCy, 0);
            drawBevelRect(guiGraphics, statusSeasonBtnX, seasonBtnScreenY, statusSeasonBtnW, statusSeasonBtnH,
                    seasonHov ? PANEL_HIGHLIGHT : PANEL_FILL, false);
            int sfW = font.width(statusSeasonText);
            guiGraphics.drawString(font, statusSeasonText,
                    statusSeasonBtnX + (statusSeasonBtnW - sfW) / 2,
                    seasonBtnScreenY + (statusSeasonBtnH - 8) / 2,
                    0xFFFFFF, false);
            guiGraphics.pose().popPose();
            guiGraphics.disableScissor();
            if (seasonHov) {
                guiGraphics.renderTooltip(font,
                        Component.translatable("gui.seasonquestbymg98.season.status_open_quests_tooltip"),
                        mouseX, mouseY);
            }
        }

        // === Tab-Bevel-Rahmen (über den unsichtbaren Tab-Buttons) ===
        drawTabBevel(guiGraphics, panelX, tabSize, currentTab == TAB_RANGLISTE);
        // The tab frames are drawn over the invisible tab buttons, using the same geometry as
        // addTabButton.
        drawTabBevel(guiGraphics, panelX + tabSize + 3, tabSize, currentTab == TAB_SEASON);
        if (data.isAdmin) {
            drawTabBevel(guiGraphics, panelX + (tabSize + 3) * 2, tabSize, currentTab == TAB_ADMIN);
        }

        // Zahnrad-Button (eigener Bevel-Rahmen)
        drawBevelRect(guiGraphics, gearX, tabBarY + (tabSize - gearSize), gearSize, gearSize,
                themePickerOpen ? 0xFF1F2733 : PANEL_FILL, themePickerOpen);

        // === Tab-Icons ===
        drawCenteredTexture(guiGraphics, ICON_RANGLISTE, panelX, currentTab == TAB_RANGLISTE ? tabBarY - 4 : tabBarY, tabSize, currentTab == TAB_RANGLISTE ? tabSize + 4 : tabSize, 20);
        drawCenteredTexture(guiGraphics, ICON_SEASON, panelX + tabSize + 3, currentTab == TAB_SEASON ? tabBarY - 4 : tabBarY, tabSize, currentTab == TAB_SEASON ? tabSize + 4 : tabSize, 20);
        if (data.isAdmin) {
            drawCenteredTexture(guiGraphics, ICON_ADMIN, panelX + (tabSize + 3) * 2, currentTab == TAB_ADMIN ? tabBarY - 4 : tabBarY, tabSize, currentTab == TAB_ADMIN ? tabSize + 4 : tabSize, 20);
        }
        // Icons are drawn 20 px wide in the tabs and 18 px wide in the gear, centred in their
        // boxes.
        drawCenteredTexture(guiGraphics, ICON_THEME, gearX, tabBarY + (tabSize - gearSize), gearSize, gearSize, 18);

        // === Theme-Vorschau-Quadrate direkt über den Theme-Buttons ===
        for (SwatchPreview sw : themeSwatchPreviews) {
            // The swatches are drawn over the swatch buttons. The selected theme gets an opaque
            // 2-px white border; the others get a 1-px half-transparent one.
            guiGraphics.fill(sw.x(), sw.y(), sw.x() + sw.size(), sw.y() + sw.size(), sw.color());
            int ow = sw.selected() ? 0xFFFFFFFF : 0x80FFFFFF;
            int b = sw.selected() ? 2 : 1;
            // Heller Rand, beim gewählten Theme deckend und 2px breit
            guiGraphics.fill(sw.x(), sw.y(), sw.x() + sw.size(), sw.y() + b, ow);
            guiGraphics.fill(sw.x(), sw.y(), sw.x() + b, sw.y() + sw.size(), ow);
            guiGraphics.fill(sw.x(), sw.y() + sw.size() - b, sw.x() + sw.size(), sw.y() + sw.size(), ow);
            guiGraphics.fill(sw.x() + sw.size() - b, sw.y(), sw.x() + sw.size(), sw.y() + sw.size(), ow);
        }

        // Tooltip für Back/Close (zuletzt, damit er über allen Widgets liegt).
        if (pendingNavTooltip != null) {
            guiGraphics.renderTooltip(font, pendingNavTooltip, mouseX, mouseY);
        }
        // Rang-Tooltips (gesetzt beim Render im Scissor-Loop, daher erst hier gerendert)
        if (pendingRankTrackTooltip != null) {
            guiGraphics.renderTooltip(font, pendingRankTrackTooltip, mouseX, mouseY);
        }
    }

    /**
     * Zeichnet eine 512×512-Textur zentriert in einem Rechteck, skaliert auf srcSize.
     */
    private void drawCenteredTexture(GuiGraphics guiGraphics, ResourceLocation tex,
                                     int x, int y, int w, int h, int srcSize) {
        // Opaque variant that passes alpha 1.
        drawCenteredTexture(guiGraphics, tex, x, y, w, h, srcSize, 1f);
    }

    private void drawCenteredTexture(GuiGraphics guiGraphics, ResourceLocation tex,
                                     int x, int y, int w, int h, int srcSize, float alpha) {
        // Centres a srcSize square inside a w×h box. A 20-px icon in the 32×36 active tab lands 6
        // px right and 8 px down, and the 512-px source is scaled by 20/512.
        int dx = x + (w - srcSize) / 2;
        int dy = y + (h - srcSize) / 2;
        float s = srcSize / 512f;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(dx, dy, 0);
        guiGraphics.pose().scale(s, s, 1f);
        guiGraphics.blit(tex, 0, 0, 0.0f, 0.0f, 512, 512, 512, 512);
        guiGraphics.pose().popPose();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /**
     * Zeichnet einen texturierten Unterbereich skaliert auf eine Ziel-(destW, destH)-Box.
     * srcX, srcY, srcW, srcH beschreiben das Rechteck im Frame. texW, texH ist die Pixel-Dim des gesamten Frames.
     */
    private void drawTextureRegion(GuiGraphics guiGraphics, ResourceLocation tex,
                                    int x, int y, float destW, float destH,
                                    int srcX, int srcY, int srcW, int srcH,
                                    int texW, int texH) {
        // Scales the source rectangle to the destination box; for example, 808×268 drawn into 23×9
        // scales by about 0.028 horizontally and 0.034 vertically.
        float sx = destW / srcW;
        float sy = destH / srcH;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x, y, 0);
        guiGraphics.pose().scale(sx, sy, 1f);
        guiGraphics.blit(tex, 0, 0, srcX, srcY, srcW, srcH, texW, texH);
        guiGraphics.pose().popPose();
        RenderSystem.disableBlend();
    }

    /**
     * The wheel over the rank track moves the rank window; anywhere else it scrolls the content.
     * Both paths rebuild, because positions are baked into the widgets.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Rang-Leiste: Mausrad verschiebt das sichtbare Fenster
        int trackScreenY = rankTrackY - (int)scrollOffset;
        if (currentTab == TAB_SEASON
                && mouseX >= rankTrackX && mouseX <= rankTrackX + rankTrackW
                && mouseY >= trackScreenY && mouseY <= trackScreenY + rankTrackH) {
            int totalRanks = RANG_DATA.length;
            int visibleRanks = Math.min(5, totalRanks);
            double maxWinStart = Math.max(0, totalRanks - visibleRanks);
            // One notch (scrollY 1) moves the window half a rank to the left, and the result is
            // clamped to 0..maxWinStart.
            double delta = -scrollY * 0.5;
            rankTrackWindowStart = Math.max(0, Math.min(maxWinStart, rankTrackWindowStart + delta));
            buildAllWidgets();
            return true;
        }
        // Vertikales Scrollen des Content-Bereichs
        int visibleH = contentAreaBottom - contentAreaTop;
        // 12 px Vorlauf wie bei getMaxScroll()
        int maxScroll = Math.max(0, contentMaxY - panelY - 40 - visibleH + 12);
        // Scrolls 14 px per notch, clamped with the getMaxScroll formula. The method returns true,
        // so the event is consumed even when nothing moved.
        scrollOffset -= scrollY * 14;
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        buildAllWidgets();
        return true;
    }

    private void drawTabBevel(GuiGraphics guiGraphics, int x, int tabSize, boolean active) {
        int tabY = active ? tabBarY - 4 : tabBarY;
        int tabH = active ? tabSize + 4 : tabSize;
        int color = active ? TAB_ACTIVE : TAB_INACTIVE;
        drawBevelRect(guiGraphics, x, tabY, tabSize, tabH, color, active);
    }

    // 3D-Bevel-Rechteck: Highlight Oben/Links, Schatten Unten/Rechts, bei "pressed" invertiert.
    private void drawBevelRect(GuiGraphics g, int x, int y, int w, int h, int fill, boolean pressed) {
        // Pressed swaps highlight and shadow, so the gear looks sunken while the picker is open.
        final int highlight = pressed ? PANEL_SHADOW : PANEL_HIGHLIGHT; // oben/links
        final int shadow    = pressed ? PANEL_HIGHLIGHT : PANEL_SHADOW; // unten/rechts

        // The 2-px edges are drawn after the fill; the bottom and right edges are drawn last and
        // overwrite the corners.
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 2, highlight);
        g.fill(x, y, x + 2, y + h, highlight);
        g.fill(x, y + h - 2, x + w, y + h, shadow);
        g.fill(x + w - 2, y, x + w, y + h, shadow);
    }

    /** Versenkter Rahmen für Content-Boxen — dunkel oben/links, hell unten/rechts. */
    private void drawSunkenRect(GuiGraphics g, int x, int y, int w, int h) {
        // Dark 2-px top and left edges, light bottom and right ones. The right edge stops 2 px
        // short, so the bottom edge owns that corner.
        g.fill(x, y, x + w, y + h, PANEL_SHADOW);
        g.fill(x, y, x + w, y + 2, PANEL_OUTER_BORDER);
        g.fill(x, y + 2, x + 2, y + h, PANEL_OUTER_BORDER);
        g.fill(x, y + h - 2, x + w, y + h, PANEL_HIGHLIGHT);
        g.fill(x + w - 2, y, x + w, y + h - 2, PANEL_HIGHLIGHT);
    }

    /**
     * Card mit treppenförmig abgerundeten Ecken (Radius RANGLISTE_CORNER_CUT Pixel),
     * gefüllt und mit 1px-Rand.
     */
    private void drawRoundedCard(GuiGraphics g, int x1, int y1, int x2, int y2, int fillColor, int borderColor) {
        // The corners are cut with r = 3. The straight fills leave r×r corner squares, which the
        // step loop fills row by row.
        final int r = RANGLISTE_CORNER_CUT;
        // 1) Füllung und gerade Kanten ohne die Ecken
        g.fill(x1 + r, y1, x2 - r, y2, fillColor);
        g.fill(x1, y1 + r, x2, y2 - r, fillColor);
        g.fill(x1 + r, y1, x2 - r, y1 + 1, borderColor);
        g.fill(x1 + r, y2 - 1, x2 - r, y2, borderColor);
        g.fill(x1, y1 + r, x1 + 1, y2 - r, borderColor);
        g.fill(x2 - 1, y1 + r, x2, y2 - r, borderColor);
        // 2) Ecken zeilenweise als Treppenstufen
        for (int i = 0; i < r; i++) {
            // Row i from the edge is cut by r - 1 - i px, so rows 0, 1 and 2 start 2, 1 and 0 px
            // in, forming a staircase.
            int cut = r - 1 - i;
            drawCornerStep(g, x1, y1, cut, i, r, true, true, fillColor, borderColor);
            drawCornerStep(g, x2, y1, cut, i, r, false, true, fillColor, borderColor);
            drawCornerStep(g, x1, y2, cut, i, r, true, false, fillColor, borderColor);
            drawCornerStep(g, x2, y2, cut, i, r, false, false, fillColor, borderColor);
        }
    }

    /**
     * Eine Pixelzeile einer Ecke: Füllung vom Schnitt bis zum Radius, plus ein Randpixel an der Schnittkante.
     */
    private void drawCornerStep(GuiGraphics g, int cx, int cy, int cut, int i, int r,
                                 boolean left, boolean top,
                                 int fill, int border) {
        // Bottom corners count rows upward from y2 - 1, and right corners mirror x about cx.
        int rowY = top ? cy + i : cy - 1 - i;
        int fillX1 = left ? cx + cut : cx - r;
        int fillX2 = left ? cx + r : cx - cut;
        if (fillX2 > fillX1) g.fill(fillX1, rowY, fillX2, rowY + 1, fill);
        // Randpixel an der Schnittkante: cx + cut (linke Ecken) oder cx - cut - 1 (rechte Ecken).
        int borderX = left ? cx + cut : cx - cut - 1;
        g.fill(borderX, rowY, borderX + 1, rowY + 1, border);
    }

    /** Zeichnet ein Icon quadratisch in der Größe srcSize an (x, y). */
    private void drawIconSlot(GuiGraphics guiGraphics, int x, int y, int srcSize, ResourceLocation icon) {
        drawCenteredTexture(guiGraphics, icon, x, y, srcSize, srcSize, srcSize);
    }

    /** Wie {@link #drawIconSlot}, aber mit 40 % Deckkraft für gesperrte Ränge. */
    private void drawIconSlotLocked(GuiGraphics guiGraphics, int x, int y, int srcSize, ResourceLocation icon) {
        drawCenteredTexture(guiGraphics, icon, x, y, srcSize, srcSize, srcSize, 0.4f);
    }

    /** Gefüllter Diamant (Rhombus) mit halber Diagonale d um den Mittelpunkt. */
    private void drawDiamond(GuiGraphics g, int cx, int cy, int d, int color) {
        // Draws rows from -d to d with half-width d - |offy|. For d = 5 the half-widths run 0
        // (skipped), 1, 2, 3, 4, 5 and back down, so the centre row is 10 px wide.
        for (int offy = -d; offy <= d; offy++) {
            int w = d - Math.abs(offy);
            if (w <= 0) continue;
            g.fill(cx - w, cy + offy, cx + w, cy + offy + 1, color);
        }
    }

    /** Horizontaler Schimmer mit Standard-Funkelfarbe. */
    private void drawTrackShimmer(GuiGraphics g, int x1, int x2, int y) {
        drawTrackShimmer(g, x1, x2, y, 0xF5C542);
    }

    /** Wandernder heller Streifen entlang einer horizontalen Linie + pulsierende Funken in sparkleColor. */
    private void drawTrackShimmer(GuiGraphics g, int x1, int x2, int y, int sparkleColor) {
        // The animation is driven by wall-clock time, so it needs no per-screen state. Lines
        // shorter than 4 px get no effect.
        int w = x2 - x1;
        if (w < 4) return;
        long t = System.currentTimeMillis();
        int streakHalf = Math.max(6, w / 8);
        long cycle = w + streakHalf * 2L;
        // The streak centre moves 1 px every 40 ms, from streakHalf before x1 to streakHalf past
        // x2. For w 80, streakHalf is 10, the cycle is 100 px, and one sweep takes 4 s.
        long posRel = (t / 40) % cycle - streakHalf;
        int center = x1 + (int) posRel;
        for (int dx = -streakHalf; dx <= streakHalf; dx++) {
            int px = center + dx;
            if (px < x1 || px >= x2) continue;
            float k = 1.0f - Math.abs(dx) / (float) streakHalf;
            // Brightness falls off quadratically: alpha is 150 at the centre and 37 halfway out,
            // and near-zero alpha is skipped.
            int alpha = (int) (k * k * 150);
            if (alpha > 4) {
                int col = (alpha << 24) | 0x00FFFFFF;
                g.fill(px, y - 1, px + 1, y + 2, col);
            }
        }
        // At least two sparkles, plus one more per 30 px. Each drifts 1 px per 30 ms from a fixed
        // per-index seed and fades in and out over 2 s along a half sine.
        int sparkles = Math.max(2, w / 30);
        for (int i = 0; i < sparkles; i++) {
            long seed = i * 7919L + 31;
            int sxRel = (int) ((seed * 53 + t / 30) % w);
            int sx = x1 + sxRel;
            if (sx < x1 || sx >= x2 - 1) continue;
            long phaseT = (t + seed * 137) % 2000;
            double phase = phaseT / 2000.0;
            double twinkle = Math.sin(phase * Math.PI);
            if (twinkle <= 0.05) continue;
            int alpha = (int) (twinkle * 220);
            // seed mod 3 shifts each sparkle by up to 1 px above or below the line.
            int yOff = y - 1 + (int) (seed % 3) - 1;
            int col = (alpha << 24) | (sparkleColor & 0x00FFFFFF);
            g.fill(sx, yOff, sx + 2, yOff + 2, col);
        }
    }

    /** Wie {@link #drawTrackShimmer} aber vertikal — für die Akzent-Linie der Ranglisten-Cards. */
    private void drawTrackShimmerVertical(GuiGraphics g, int y1, int y2, int x, int sparkleColor) {
        // The same algorithm as the horizontal version, with x and y swapped.
        int h = y2 - y1;
        if (h < 4) return;
        long t = System.currentTimeMillis();
        int streakHalf = Math.max(6, h / 8);
        long cycle = h + streakHalf * 2L;
        long posRel = (t / 40) % cycle - streakHalf;
        int center = y1 + (int) posRel;
        for (int dy = -streakHalf; dy <= streakHalf; dy++) {
            int py = center + dy;
            if (py < y1 || py >= y2) continue;
            float k = 1.0f - Math.abs(dy) / (float) streakHalf;
            int alpha = (int) (k * k * 150);
            if (alpha > 4) {
                int col = (alpha << 24) | 0x00FFFFFF;
                g.fill(x - 1, py, x + 2, py + 1, col);
            }
        }
        int sparkles = Math.max(2, h / 30);
        for (int i = 0; i < sparkles; i++) {
            long seed = i * 7919L + 31;
            int syRel = (int) ((seed * 53 + t / 30) % h);
            int sy = y1 + syRel;
            if (sy < y1 || sy >= y2 - 1) continue;
            long phaseT = (t + seed * 137) % 2000;
            double phase = phaseT / 2000.0;
            double twinkle = Math.sin(phase * Math.PI);
            if (twinkle <= 0.05) continue;
            int alpha = (int) (twinkle * 220);
            int xOff = x - 1 + (int) (seed % 3) - 1;
            int col = (alpha << 24) | (sparkleColor & 0x00FFFFFF);
            g.fill(xOff, sy, xOff + 2, sy + 2, col);
        }
    }

    /**
     * Custom hit areas are checked in priority order (back, close, season chip, rank scrollbar,
     * content scrollbar) before super passes the click on to the widgets.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Back-Button (<) öffnet den Hub
        if (button == 0 && backBtnVisible
                && mouseX >= backBtnX && mouseX < backBtnX + HEADER_NAV_BTN_SIZE
                && mouseY >= backBtnY && mouseY < backBtnY + HEADER_NAV_BTN_SIZE) {
            // Closes first, which also sends the closed-state packet, then calls the hub
            // integration.
            onClose();
            SeasonHubIntegration.openHub();
            return true;
        }
        // Close-Button (X) — schließt diesen Screen.
        if (button == 0
                && mouseX >= closeBtnX && mouseX < closeBtnX + HEADER_NAV_BTN_SIZE
                && mouseY >= closeBtnY && mouseY < closeBtnY + HEADER_NAV_BTN_SIZE) {
            onClose();
            return true;
        }
        // Season-Chip oben rechts in der Status-Card (nur Season-Tab) — öffnet das Quest-Buch
        // beim Chapter der aktuellen Season.
        if (button == 0 && currentTab == TAB_SEASON && statusSeasonClickable) {
            int seasonScreenY = statusSeasonBtnY - (int)scrollOffset;
            if (mouseX >= statusSeasonBtnX && mouseX < statusSeasonBtnX + statusSeasonBtnW
                    && mouseY >= seasonScreenY && mouseY < seasonScreenY + statusSeasonBtnH) {
                // A chapter id that fails to parse still consumes the click, but nothing opens.
                QuestObjectBase.parseHexId(statusSeasonChapterId)
                        .ifPresent(ClientQuestFile::openBookToQuestObject);
                return true;
            }
        }
        // Rang-Leiste: Scrollbar-Thumb ziehen oder auf den Balken klicken zum Springen
        if (button == 0 && currentTab == TAB_SEASON) {
            final int totalRanks = RANG_DATA.length;
            final int visibleRanks = Math.min(5, totalRanks);
            double maxWinStart = Math.max(0, totalRanks - visibleRanks);
            // There is nothing to scroll when all ranks fit.
            if (maxWinStart > 0) {
                int thumbW = Math.max(14, rankTrackW * visibleRanks / totalRanks);
                int thumbX = rankTrackX + (int)Math.round((rankTrackW - thumbW) * rankTrackWindowStart / maxWinStart);
                int sbBarScreenY = rankScrollbarY - (int)scrollOffset;
                if (mouseY >= sbBarScreenY && mouseY <= sbBarScreenY + RANK_SB_H) {
                    if (mouseX >= thumbX && mouseX <= thumbX + thumbW) {
                        isDraggingRankScrollbar = true;
                        rankScrollbarDragStartX = mouseX;
                        rankScrollbarDragStartWindow = rankTrackWindowStart;
                        return true;
                    }
                    if (mouseX >= rankTrackX && mouseX <= rankTrackX + rankTrackW) {
                        // The click centres the thumb on the mouse: ratio = (mouseX - x - thumbW /
                        // 2) / (w - thumbW), mapped onto the window range and clamped.
                        double clickRatio = (mouseX - rankTrackX - thumbW / 2.0) / (rankTrackW - thumbW);
                        rankTrackWindowStart = Math.max(0, Math.min(maxWinStart, clickRatio * maxWinStart));
                        buildAllWidgets();
                        return true;
                    }
                }
            }
        }
        // Scrollbar-Klick: Thumb ziehen ODER auf den Balken klicken zum Sprung
        if (button == 0 && hasScrollbar()) {
            int sx = sbX();
            if (mouseX >= sx && mouseX <= sx + SB_W) {
                int sTop  = sbHandleTop();
                int sH    = sbHandleH();
                // Grabbing the thumb starts a drag without moving anything yet.
                if (mouseY >= sTop && mouseY <= sTop + sH) {
                    // Direct thumb grab
                    isDraggingScrollbar = true;
                    scrollbarDragStartY  = mouseY;
                    scrollbarDragStartOffset = scrollOffset;
                    return true;
                }
                if (mouseY >= contentAreaTop && mouseY <= contentAreaBottom) {
                    // Klickpunkt wird zur Mitte des Thumbs
                    int trackH    = contentAreaBottom - contentAreaTop;
                    int maxScroll = getMaxScroll();
                    // The same centring rule as the rank bar, mapped onto 0..maxScroll.
                    double targetRatio = (mouseY - contentAreaTop - sH / 2.0) / (trackH - sH);
                    scrollOffset  = Math.max(0, Math.min(maxScroll, targetRatio * maxScroll));
                    buildAllWidgets();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag distance divided by the free track length gives the window change. With 202 px free
        // and maxWinStart 5, moving 40 px shifts the window by about one rank.
        if (isDraggingRankScrollbar && button == 0) {
            final int totalRanks = RANG_DATA.length;
            final int visibleRanks = Math.min(5, totalRanks);
            double maxWinStart = Math.max(0, totalRanks - visibleRanks);
            int thumbW = Math.max(14, rankTrackW * visibleRanks / totalRanks);
            double deltaX = mouseX - rankScrollbarDragStartX;
            double newRatio = deltaX / (rankTrackW - thumbW);
            rankTrackWindowStart = Math.max(0, Math.min(maxWinStart, rankScrollbarDragStartWindow + newRatio * maxWinStart));
            buildAllWidgets();
            return true;
        }
        if (isDraggingScrollbar && button == 0) {
            int trackH    = contentAreaBottom - contentAreaTop;
            int maxScroll = getMaxScroll();
            int handleH   = sbHandleH();
            double deltaY  = mouseY - scrollbarDragStartY;
            double newRatio = deltaY / (trackH - handleH);
            // The offset is computed from the drag start rather than from per-event deltas, then
            // clamped.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollbarDragStartOffset + newRatio * maxScroll));
            buildAllWidgets();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Only the left button ends a drag; any other release goes to super.
        if (isDraggingRankScrollbar && button == 0) {
            isDraggingRankScrollbar = false;
            return true;
        }
        if (isDraggingScrollbar && button == 0) {
            isDraggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        // Tells the server the screen is closed, matching the open-state packet sent from init().
        PacketDistributor.sendToServer(new SeasonNetworking.GuiOpenStatePayload(false));
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }
}
