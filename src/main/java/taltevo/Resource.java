/*
 * Holds the program's localized texts and icons in two static maps keyed by the string constants
 * below, filled once by the static initializer when the class is first used. Each text key maps to
 * a two-element array, English at index 0 and Chinese at index 1. getDescription picks the element
 * by the current edition, so setEdition changes every later lookup. Icons are loaded from the
 * classpath under /taltevo/gui/icon during class initialization, so the first use of this class,
 * such as the setEdition call from App, also loads every image.
 */
package taltevo;

import java.util.HashMap;

import javax.swing.ImageIcon;

public class Resource {
    /**
     * Used directly as the array index in getDescription; only EN (0) and CN (1) are valid, and
     * any other value makes every text lookup throw ArrayIndexOutOfBoundsException.
     */
    private static int edition = 0;
    /**
     * These values must agree with the slot order in addDescription, which always puts English at
     * 0 and Chinese at 1.
     */
    public static int EN = 0;
    public static int CN = 1;

    // TEXT
    public static String TITLE = "title";
    public static String LOGO = "logo";
    public static String LOAD_SOURCE = "load_source";
    public static String TRANSCODE = "transcode";
    public static String EXPORT_SOURCE = "export_source";
    public static String UNKNOWN = "unknown";
    public static String PITCH = "pitch";
    public static String TEMPO = "tempo";
    public static String CURRENT = "current";
    public static String BACK = "back";
    public static String AUTHNOTALLOW= "auth_not_allow";
    public static String UPGRADE = "upgrade";
    public static String ALERT = "alert";

    // IMAGE
    public static String ADD = "add";
    public static String ADD_DOWN = "add_down";
    public static String BACKWARD = "backward";
    public static String BACKWARD_HOVER = "back_hover";
    public static String CLOSE = "close";
    public static String CLOSE_DOWN = "close_down";
    public static String CLOSE_HOVER = "close_hover";
    public static String DRAG = "drag";
    public static String DRAG_HOVER = "drag_hover";
    public static String EXPORT = "export";
    public static String EXPORT_DOWN = "export_down";
    public static String FORWARD = "forward";
    public static String FORWARD_HOVER = "forward_hover";
    public static String START = "start";
    public static String END = "end";
    public static String PLAY = "play";
    public static String PLAY_BAR = "play_bar";
    public static String PLAY_HOVER = "play_hover";
    public static String RESET = "reset";
    public static String RESET_HOVER = "reset_hover";
    public static String STOP = "stop";
    public static String STOP_HOVER = "stop_hover";

    /**
     * Both maps are filled only by the static initializer and never change afterwards.
     */
    private static HashMap<String, String[]>  descriptions = new HashMap<>();
    private static HashMap<String, ImageIcon> icons        = new HashMap<>();

    static {
        // Only keys registered here have texts; LOGO and ALERT, for example, have icons but no
        // description entry.
        addDescription(AUTHNOTALLOW, "<html><div style='line-height: 1.5em;'>This feature is only for <strong>educated</strong> and <strong>enterprise</strong> users</div></html>", "<html><div style='line-height: 1.5em;'>只能 <strong>教育版</strong>用户 或者 <strong>企业版</strong>用户才能使用该功能</div></html>");
        addDescription(UPGRADE, "Upgrade", "升级");
        addDescription(BACK, "Back", "返回");
        addDescription(TRANSCODE, "Transcode mp3 file, please wait...", "正在转码成 mp3 文件，请稍后...");
        addDescription(LOAD_SOURCE, "Loading mp3 file, please wait...", "正在读取mp3文件，请稍后...");
        addDescription(EXPORT_SOURCE, "Export wav file, please wait...", "正在导出 wav 格式文件，请稍后...");
        addDescription(UNKNOWN, "Unknown", "未知");
        addDescription(TITLE, "Audio Modification", "调音器");
        addDescription(ADD, "Import mp3 file", "导入mp3文件");
        addDescription(EXPORT, "Save as mp3", "保存");
        addDescription(PITCH, "Pitch", "语调");
        addDescription(TEMPO, "Speed", "语速");
        addDescription(RESET, "Reset", "重置");
        addDescription(PLAY, "Play", "播放");
        addDescription(STOP, "Stop", "停止");
        addDescription(FORWARD, "Forward", "快进");
        addDescription(BACKWARD, "Backward", "后退");
        addDescription(START, "Start position", "开始位置");
        addDescription(END, "End position", "结束位置");
        addDescription(CURRENT, "Current position", "当前位置");

        addIcon(ALERT, "/taltevo/gui/icon/alert.png");
        addIcon(LOGO, "/taltevo/gui/icon/logo-32.png");
        addIcon(ADD, "/taltevo/gui/icon/add.png");
        addIcon(ADD_DOWN, "/taltevo/gui/icon/add_down.png");
        addIcon(BACKWARD, "/taltevo/gui/icon/backward.png");
        addIcon(BACKWARD_HOVER, "/taltevo/gui/icon/backward_hover.png");
        addIcon(CLOSE, "/taltevo/gui/icon/close.png");
        addIcon(CLOSE_HOVER, "/taltevo/gui/icon/close_hover.png");
        addIcon(CLOSE_DOWN, "/taltevo/gui/icon/close_down.png");
        addIcon(DRAG, "/taltevo/gui/icon/drag.png");
        addIcon(DRAG_HOVER, "/taltevo/gui/icon/drag_hover.png");
        addIcon(END, "/taltevo/gui/icon/end.png");
        addIcon(EXPORT, "/taltevo/gui/icon/export.png");
        addIcon(EXPORT_DOWN, "/taltevo/gui/icon/export_down.png");
        addIcon(FORWARD, "/taltevo/gui/icon/forward.png");
        addIcon(FORWARD_HOVER, "/taltevo/gui/icon/forward_hover.png");
        addIcon(PLAY, "/taltevo/gui/icon/play.png");
        addIcon(PLAY_BAR, "/taltevo/gui/icon/play_bar.png");
        addIcon(PLAY_HOVER, "/taltevo/gui/icon/play_hover.png");
        addIcon(RESET, "/taltevo/gui/icon/reset.png");
        addIcon(RESET_HOVER, "/taltevo/gui/icon/reset_hover.png");
        addIcon(START, "/taltevo/gui/icon/start.png");
        addIcon(STOP, "/taltevo/gui/icon/stop.png");
        addIcon(STOP_HOVER, "/taltevo/gui/icon/stop_hover.png");
    }

    public static int getEdition() {
        return edition;
    }

    public static void setEdition(int e) {
        edition = e;
    }

    public static String getDescription(String  key) {
        // For a key with no text, get returns null and indexing it throws NullPointerException.
        // For example, with edition 1, PLAY gives the second array element, the Chinese text.
        return descriptions.get(key)[edition];
    }

    public static ImageIcon getIcon(String key) {
        // Returns null for any key never passed to addIcon, such as TITLE or PITCH.
        return icons.get(key);
    }

    private static void addDescription(String key, String en, String cn) {
        // A new array per key, so entries never share storage.
        String[] description = new String[2];
        description[0] = en;
        description[1] = cn;
        descriptions.put(key, description);
    }

    private static void addIcon(String key, String url) {
        // The leading slash makes the path absolute from the classpath root rather than relative
        // to the taltevo package.
        icons.put(key, new ImageIcon(Resource.class.getResource(url)));
    }
}
