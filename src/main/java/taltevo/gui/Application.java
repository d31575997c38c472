/*
 * Builds the main audio player window: a borderless, translucent frame whose shadowed content
 * panel holds, with absolute positions, a title, file info, a timeline, pitch and tempo sliders,
 * playback buttons, an export button and a progress mask. Buttons and sliders only publish named
 * events through AudioProcessManager. The frame is registered for those and other events, and
 * handle turns each incoming event into a UI update. Construction runs initialize, then
 * initializeComponent, then setSize, which sizes every widget and then lays them out. Dragging the
 * frame moves the window through ApplicationMouseComponent.
 */
package taltevo.gui;

import taltevo.App;
import taltevo.Resource;
import taltevo.gui.component.Alert;
import taltevo.gui.component.FlatButton;
import taltevo.gui.component.Line;
import taltevo.gui.component.Mask;
import taltevo.gui.component.ProgressBar;
import taltevo.gui.component.ShadowPanel;
import taltevo.gui.component.ShapeType;
import taltevo.gui.component.Slider;
import taltevo.logic.audio.AudioContext;
import taltevo.logic.audio.AudioController;
import taltevo.logic.audio.AudioUtil;
import taltevo.logic.event.AudioProcessListener;
import taltevo.logic.event.AudioProcessManager;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.tritonus.share.sampled.file.TAudioFileFormat;

/**
 * Because the frame listens for the same names its own controls publish, a click usually reaches
 * the UI only after the event comes back through handle.
 */
public class Application extends JFrame implements AudioProcessListener {

	static {
		/* global tooltip style */
		UIManager.put("ToolTip.background", new Color(0, 0, 0, 150));
		// Tooltips everywhere get a translucent black background (alpha 150 of 255) and white bold
		// 16-point text, set once when the class loads, before any component is built.
		UIManager.put("ToolTip.foreground", new Color(255, 255, 255, 255));
		UIManager.put("ToolTip.font", new Font("SansSerif", Font.BOLD, 16));
	}

	/* ui contents */
	private Font font;
	/**
	 * Created in initialize. load forwards paths to it, and the toggle button reads its state to
	 * choose between pausing and playing.
	 */
	private AudioController audioCtrl;

	private ShadowPanel panel = new ShadowPanel();

	private TimeLine timeLine;
	private Line separateTitle;
	private Line separateInfo;
	private Line separateControls;

	private JLabel title;
	private JLabel time;
	private JLabel fileName;
	private JLabel author;
	private JLabel pitchCaption;
	private JLabel tempoCaption;
	private JLabel replayCaption;
	private JLabel pitchLevel;
	private JLabel tempoLevel;

	private JLabel progressCaption;
	private JLabel progressLevel;
	private ProgressBar progressBar;
	private Mask mask;

	private Slider pitchComponent;
	private Slider tempoComponent;

	private FlatButton closeComponent;

	private FlatButton toggleComponent;
	private FlatButton forwardComponent;
	private FlatButton backwardComponent;
	private FlatButton replayComponent;

	private FlatButton exportComponent;

	private ApplicationMouseComponent mComponent;

	public Application() {

		// The CN edition uses a Chinese-script font so its labels render. Every label, caption and
		// button shares this 13-point font.
		if (Resource.getEdition() == Resource.CN) {
			font = new Font("微软雅黑", Font.PLAIN, 13);
		} else {
			font = new Font("SansSerif", Font.PLAIN, 13);
		}

		// Order matters: initialize creates the panel, listeners and controller, and
		// initializeComponent creates the widgets. setSize runs after both because it measures and
		// places those widgets and would hit null fields otherwise.
		initialize();
		initializeComponent();

		setSize(746, 552);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is centred with its full size, shadow included. For example, a
		// 1920-pixel-wide screen and a 766-pixel window give x = 960 - 383 = 577.
		setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height / 2 - getHeight() / 2);

		/* show it */
		setVisible(true);

		// The listener is attached to the frame itself, so drags that start on the frame move the
		// window.
		mComponent = new ApplicationMouseComponent();
		addMouseListener(mComponent);
		addMouseMotionListener(mComponent);
	}

	public void load(String path) throws Exception {
		audioCtrl.loadUrl(path);
	}

	/**
	 * Dispatches on the event name. The payload type depends on the name: Long for update_time,
	 * Float for the progress, pitch and tempo events, and AudioContext for id3. A payload of
	 * another type makes the cast throw. Names with no case fall through to default and are
	 * ignored.
	 */
	public void handle(String name, Object data) {
		switch (name) {
		case "play_sound": {
			updateToggleComponent(true);
		}
			break;
		case "pause": {
			updateToggleComponent(false);
		}
			break;
		case "update_time": {
			updateTime((long) data);
		}
			break;
		case "paint_time_line":
			makeMaskFadeOut();
			break;
		case "source_loaded":
			updateSoundLoadedUI();
			break;
		case "load_progress":
		case "export_progress":
			// Load and export progress share one display path, so the mask shows whichever
			// operation is currently reporting.
			updateProgress((float) data);
			break;
		case "export": {
			prepareExportSound();
		}
			break;
		case "transcode": {
			prepareTranscode();
		}
			break;
		case "play_completion":
			updateToggleComponent(false);
			break;
		case "prepare_load": {
			prepareTranscodeSource();
		}
			break;
		case "load_source": {
			prepareLoadingSound();
		}
			break;
		case "id3": {
			setId3Information((AudioContext) data);
		}
			break;
		case "pitch_changed": {
			updatePitchComponent((float) data);
		}
			break;
		case "tempo_changed": {
			updateTempoComponent((float) data);
		}
			break;
		default:
			break;
		}
	}

	public void setSize(final int width, final int height) {
		// The requested size is the content size. The frame and panel both grow by the shadow on
		// each side, so with a 10-pixel shadow 746 x 552 becomes 766 x 572.
		super.setSize(width + panel.getShadowSize() * 2, height + panel.getShadowSize() * 2);
		panel.setSize(width + panel.getShadowSize() * 2, height + panel.getShadowSize() * 2);

		// Widgets are sized from the panel's content area before layoutComponent runs, because the
		// layout reads their widths and heights to place neighbours.
		setComponentSize(panel.getContentWidth(), panel.getContentHeight());

		layoutComponent();
	}

	protected void updateToggleComponent(Boolean play) {
		// true means playback is running, so the button offers the stop icon; false restores the
		// play icon.
		if (play) {
			toggleComponent.setIcon(Resource.getIcon(Resource.STOP));
			toggleComponent.setPressedIcon(Resource.getIcon(Resource.STOP_HOVER));
			toggleComponent.setHoverIcon(Resource.getIcon(Resource.STOP_HOVER));
		} else {
			toggleComponent.setIcon(Resource.getIcon(Resource.PLAY));
			toggleComponent.setPressedIcon(Resource.getIcon(Resource.PLAY_HOVER));
			toggleComponent.setHoverIcon(Resource.getIcon(Resource.PLAY_HOVER));
		}
		toggleComponent.repaint();
	}

	protected void updateTime(long data) {
		time.setText(AudioUtil.formatTime(data));
	}

	/**
	 * 使得临时界面不透明度逐渐变0
	 */
	protected void makeMaskFadeOut() {
		mask.fadeOut(500);
	}

	protected void updateSoundLoadedUI() {
		// Completion forces the display to exactly 100% rather than leaving the last reported
		// fraction.
		progressLevel.setText("100.00%");
		progressBar.setPercent(1.0f);
	}

	// 更新进度
	protected void updateProgress(float progress) {

		// progress is a fraction: 0.4567f is shown as "45.67%" and fills the bar to that fraction.
		progressLevel.setText(String.format("%.2f", progress * 100) + "%");

		progressBar.setPercent(progress);
	}

	/**
	 * 准备转码
	 */
	protected void prepareTranscode() {
		// Unlike prepareExportSound, this does not fade the mask in. It only resets the caption
		// and counters and recentres them.
		progressCaption.setText(Resource.getDescription(Resource.TRANSCODE));
		progressLevel.setText("0.00%");
		progressBar.setPercent(0);

		resizeLabelAccordingToContent(progressCaption);
		resizeLabelAccordingToContent(progressLevel);

		layoutMask();
	}

	/**
	 * 准备导出音频
	 */
	protected void prepareExportSound() {
		progressCaption.setText(Resource.getDescription(Resource.EXPORT_SOURCE));
		progressLevel.setText("0.00%");
		progressBar.setPercent(0);

		resizeLabelAccordingToContent(progressCaption);
		resizeLabelAccordingToContent(progressLevel);

		layoutMask();
		// This is the only prepare method that starts the mask fade-in. The other three just reset
		// and reposition its contents.
		mask.fadeIn(300);
	}

	/**
	 * 准备转码音频
	 */
	protected void prepareTranscodeSource() {

		// Uses the same LOAD_SOURCE caption as prepareLoadingSound, so transcoding a source before
		// load looks the same as loading it.
		progressCaption.setText(Resource.getDescription(Resource.LOAD_SOURCE));
		progressLevel.setText("0.00%");
		progressBar.setPercent(0);

		resizeLabelAccordingToContent(progressCaption);
		resizeLabelAccordingToContent(progressLevel);

		layoutMask();
	}

	/**
	 * 准备加载音频
	 */
	protected void prepareLoadingSound() {

		progressCaption.setText(Resource.getDescription(Resource.LOAD_SOURCE));
		progressLevel.setText("0.00%");
		progressBar.setPercent(0);

		resizeLabelAccordingToContent(progressCaption);
		resizeLabelAccordingToContent(progressLevel);

		layoutMask();
	}

	/**
	 * 更新音调控制
	 */
	protected void updatePitchComponent(float data) {
		// Shows the factor to two decimals, for example 1.25 becomes "1.25 x", matching the
		// initial "1.00 x".
		pitchLevel.setText(String.format("%.2f", data) + " x");
	}

	/**
	 * 更新节奏控制
	 */
	protected void updateTempoComponent(float data) {
		tempoLevel.setText(String.format("%.2f", data) + " x");
	}

	/**
	 * 设置音频文件信息
	 */
	protected void setId3Information(AudioContext context) {
		AudioFileFormat f = context.getFileFormat();
		// Only this format exposes a properties map. For any other format the file name label
		// keeps its previous text.
		if (f instanceof TAudioFileFormat) {
			Map properties = ((TAudioFileFormat) f).properties();
			String author = (String) properties.get("author");
			String album = (String) properties.get("album");
			String title = (String) properties.get("title");
			// Missing tags fall back: with no title, author "A" and no album, the text is the
			// source name, then " - A ( ", then the UNKNOWN description, then " )".
			String content = (title != null ? title : App.sourceName) + " - "
					+ (author != null ? author : Resource.getDescription(Resource.UNKNOWN)) + " ( "
					+ (album != null ? album : Resource.getDescription(Resource.UNKNOWN)) + " )";
			fileName.setText(content);

			resizeLabelAccordingToContent(fileName);
			// The label is re-measured and right-aligned again because the new text changes its
			// width. 107 is the 68 title band plus half the 78 info band, the same centre
			// layoutComponent uses.
			fileName.setLocation(panel.getContentX() + panel.getContentWidth() - panel.getPadding() - fileName.getWidth(),
					panel.getShadowSize() + 107 - fileName.getHeight() / 2);
		}
	}

	protected void setComponentSize(int width, int height) {

		int panelPadding = panel.getPadding();

		resizeLabelAccordingToContent(title);

		resizeLabelAccordingToContent(pitchCaption);
		resizeLabelAccordingToContent(pitchLevel);

		resizeLabelAccordingToContent(replayCaption);

		resizeLabelAccordingToContent(tempoCaption);
		resizeLabelAccordingToContent(tempoLevel);

		resizeLabelAccordingToContent(fileName);
		resizeLabelAccordingToContent(time);

		// Reserves every horizontal gap used by layoutComponent: two outer paddings, one padding
		// between the pitch and tempo groups, and four 5-pixel control gaps (the 20). The rest is
		// split between the two sliders. With width 746, padding 20 and 200 pixels of labels, each
		// slider is (746 - 60 - 20 - 200) / 2 = 233.
		int sliderWidth = (width - panelPadding * 3 - 20 - tempoCaption.getWidth() - pitchCaption.getWidth() - tempoLevel.getWidth()
				- pitchLevel.getWidth()) / 2;

		// The height 234 equals the track band height in layoutComponent.
		timeLine.setSize(width - panelPadding * 2, 234);

		pitchComponent.setSize(sliderWidth, 20);
		tempoComponent.setSize(sliderWidth, 20);

		separateTitle.setSize(width - panelPadding * 2, 1);

		separateControls.setSize(width - panelPadding * 2, 1);
		separateInfo.setSize(width - panelPadding * 2, 1);

		// The mask is 68 shorter than the content so it sits below the 68-pixel title band,
		// leaving the title and close button uncovered.
		mask.setSize(width - 2, height - 68);
		progressBar.setSize(width / 2, 10);
		progressCaption.setSize(120, 20);
		progressLevel.setSize(50, 20);
	}

	protected void layoutMask() {
		int contentX = panel.getContentX();
		int controlPadding = 5;

		mask.setLocation(contentX + 1, 70);
		// Centres the caption and level as one group across the mask. Coordinates are relative to
		// the mask because both are its children. With caption 120 and level 50, x = (maskWidth -
		// 175) / 2.
		progressCaption.setLocation((mask.getWidth() - progressCaption.getWidth() - progressLevel.getWidth() - controlPadding) / 2,
				(mask.getHeight() - progressCaption.getHeight() + progressBar.getHeight() + controlPadding) / 2 - 70);
		progressLevel.setLocation(progressCaption.getX() + progressCaption.getWidth() + controlPadding, progressCaption.getY());

		// The bar is centred on its own and placed one gap below the caption.
		progressBar.setLocation((mask.getWidth() - progressBar.getWidth()) / 2, progressCaption.getY() + progressCaption.getHeight() + controlPadding);
	}

	protected void layoutComponent() {

		// content area
		int contentX = panel.getContentX(), contentY = panel.getContentY();
		int contentW = panel.getContentWidth();
		int padding = panel.getPadding();

		// controls layout
		int dx = contentX + padding, dy = contentY;

		// The five vertical bands sum to 552, the content height passed to setSize in the
		// constructor. Each section is centred vertically inside its band.
		int titleHeight = 68, infoHeight = 78, trackHeight = 234, modificationHeight = 72, controlsHeight = 100;
		int controlPadding = 5;

		title.setLocation(dx, dy + titleHeight / 2 - title.getHeight() / 2);
		closeComponent.setLocation(contentX + contentW - padding - closeComponent.getWidth(),
				dy + titleHeight / 2 - closeComponent.getHeight() / 2);

		dy += titleHeight;
		separateTitle.setLocation(dx, dy);
		fileName.setLocation(contentX + contentW - padding - fileName.getWidth(), dy + infoHeight / 2 - fileName.getHeight() / 2);

		dy += infoHeight;
		separateInfo.setLocation(dx, dy);
		// Placed one pixel down so it starts below the 1-pixel separator line.
		timeLine.setLocation(dx, dy + 1);

		dy += trackHeight;
		pitchCaption.setLocation(dx, dy + modificationHeight / 2 - pitchCaption.getHeight() / 2);
		pitchComponent.setLocation(pitchCaption.getX() + pitchCaption.getWidth() + controlPadding,
				dy + modificationHeight / 2 - pitchComponent.getHeight() / 2);
		pitchLevel.setLocation(pitchComponent.getX() + pitchComponent.getWidth() + controlPadding,
				dy + modificationHeight / 2 - pitchLevel.getHeight() / 2);
		// A full padding, not the 5-pixel gap, separates the pitch group from the tempo group,
		// matching the slider width formula.
		tempoCaption.setLocation(pitchLevel.getX() + pitchLevel.getWidth() + padding, dy + modificationHeight / 2 - tempoCaption.getHeight() / 2);
		tempoComponent.setLocation(tempoCaption.getX() + tempoCaption.getWidth() + controlPadding, pitchComponent.getY());
		tempoLevel.setLocation(tempoComponent.getX() + tempoComponent.getWidth() + controlPadding, dy + modificationHeight / 2 - tempoLevel.getHeight() / 2);

		dy += modificationHeight;
		separateControls.setLocation(dx, dy);

        replayComponent.setLocation(dx, dy + controlsHeight / 2 - replayComponent.getHeight() / 2);
		replayCaption.setLocation(replayComponent.getX() + replayComponent.getWidth() + controlPadding, dy + controlsHeight / 2 - replayCaption.getHeight() / 2);

		// The play/pause button is centred in the content. Backward, then the time label, extend
		// to its left, and forward extends to its right.
		toggleComponent.setLocation(contentW / 2 - toggleComponent.getWidth() / 2 + contentX, replayComponent.getY());
		backwardComponent.setLocation(toggleComponent.getX() - controlPadding - backwardComponent.getWidth(),
				replayComponent.getY());
		time.setLocation(backwardComponent.getX() - time.getWidth() - controlPadding, dy + controlsHeight / 2 - time.getHeight() / 2);
		forwardComponent.setLocation(toggleComponent.getX() + toggleComponent.getWidth() + controlPadding, replayComponent.getY());

		// Right-aligned against the content's inner padding.
		exportComponent.setLocation(contentW + contentX - exportComponent.getWidth() - padding, dy + controlsHeight / 2 - exportComponent.getHeight() / 2);
	}

	protected void initializeComponent() {
		timeLine = new TimeLine();

		separateTitle = new Line();
		separateInfo = new Line();
		separateControls = new Line();

		// Without App.hasAuth, the click shows an upgrade alert instead of exporting. Confirming
		// opens App.buyLink in the default browser, only when the desktop supports browsing.
		// Otherwise it publishes "export", which this frame handles by showing the export mask.
		exportComponent = new FlatButton(Resource.getIcon(Resource.EXPORT), Resource.getDescription(Resource.EXPORT)) {
			@Override
			public void onClick(MouseEvent e) {
				if (!App.hasAuth) {
					new Alert(panel, Resource.getDescription(Resource.UPGRADE), Resource.getDescription(Resource.BACK), 300, 300, Resource.getIcon(Resource.ALERT),
							font, Resource.getDescription(Resource.AUTHNOTALLOW)) {
						public void onConfirm() {
							Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

							/* user option to browser to order url */
							if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
								try {
									desktop.browse(new URI(App.buyLink));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}.run(300, 5000);
				} else {
					AudioProcessManager.notifyListeners("export", null);
				}
			}
		};
		exportComponent.setPressBackgroundColor(new Color(0x5997FF));
		exportComponent.setPressedIcon(Resource.getIcon(Resource.EXPORT_DOWN));
		exportComponent.setSize(120, 36);
		exportComponent.setFont(font);

		toggleComponent = new FlatButton() {
			public void onClick(MouseEvent e) {
				// Only publishes the opposite of the controller's current state. The icon changes
				// later, when handle receives play_sound or pause.
				if (audioCtrl.getState() == AudioController.State.PLAYING_SOUND) {
					AudioProcessManager.notifyListeners("pause", null);
				} else {
					AudioProcessManager.notifyListeners("play_sound", null);
				}
			}
		};
		decorateControlButton(toggleComponent, Resource.PLAY, Resource.PLAY_HOVER, Resource.PLAY_HOVER, 40, 40);

		forwardComponent = new FlatButton() {
			@Override
			public void onClick(MouseEvent e) {
				AudioProcessManager.notifyListeners("forward", null);
			}
		};
		decorateControlButton(forwardComponent, Resource.FORWARD, Resource.FORWARD_HOVER, Resource.FORWARD_HOVER, 40, 40);

		backwardComponent = new FlatButton() {
			@Override
			public void onClick(MouseEvent e) {
				AudioProcessManager.notifyListeners("backward", null);
			}
		};
		decorateControlButton(backwardComponent, Resource.BACKWARD, Resource.BACKWARD_HOVER, Resource.BACKWARD_HOVER, 40, 40);

		replayComponent = new FlatButton() {
			@Override
			public void onClick(MouseEvent e) {
				AudioProcessManager.notifyListeners("reset_play", null);
			}
		};
		decorateControlButton(replayComponent, Resource.RESET, Resource.RESET_HOVER, Resource.RESET_HOVER, 40, 40);

		title = new JLabel(Resource.getDescription(Resource.TITLE));
		title.setForeground(new Color(0x333333));
		// 1.2 times the base size: 13 * 1.2 = 15.6, rounded to 16.
		title.setFont(new Font(font.getName(), Font.PLAIN, Math.round(font.getSize() * 1.2f)));

		closeComponent = new FlatButton(Resource.getIcon(Resource.CLOSE)) {
			@Override
			public void onClick(MouseEvent e) {
				// Publishes an event and does not dispose the frame itself; whichever listener
				// handles that name decides what happens.
				AudioProcessManager.notifyListeners("export_wav_completion", null);
			}
		};
		closeComponent.setShape(ShapeType.ELLIPSE);
		closeComponent.setPressBackgroundColor(Color.WHITE);
		closeComponent.setHoverBackgroundColor(Color.WHITE);
		closeComponent.setPressedIcon(Resource.getIcon(Resource.CLOSE_DOWN));
		closeComponent.setShowBorder(false);
		closeComponent.setPressPixel(1.0f);
		closeComponent.setSize(24, 24);

		// The placeholder text gives the label a measurable width before any time update arrives.
		time = new JLabel("00:00");
		time.setFont(font);

		fileName = new JLabel(Resource.getDescription(Resource.UNKNOWN));
		fileName.setFont(font);

		author = new JLabel(Resource.getDescription(Resource.UNKNOWN));
		author.setFont(font);

		pitchCaption = new JLabel(Resource.getDescription(Resource.PITCH));
		pitchCaption.setFont(font);

		tempoCaption = new JLabel(Resource.getDescription(Resource.TEMPO));
		tempoCaption.setFont(font);

		replayCaption = new JLabel(Resource.getDescription(Resource.RESET));
		replayCaption.setFont(font);

		pitchLevel = new JLabel("1.00 x");
		pitchLevel.setFont(font);

		tempoLevel = new JLabel("1.00 x");
		tempoLevel.setFont(font);

		pitchComponent = new Slider() {
			@Override
			protected void valueChanged(double oldValue, double newValue) {
				AudioProcessManager.notifyListeners("pitch_changed", (float) newValue);
			}
		};
		// Both sliders span 0.5x to 2.0x and start at 1.0, matching the "1.00 x" level labels.
		// Each change publishes the new value, which comes back through handle to update the level
		// text.
		pitchComponent.setRange(0.5, 2.0);
		pitchComponent.setValue(1.0);

		tempoComponent = new Slider() {
			@Override
			protected void valueChanged(double oldValue, double newValue) {
				AudioProcessManager.notifyListeners("tempo_changed", (float) newValue);
			}
		};
		tempoComponent.setRange(0.5, 2.0);
		tempoComponent.setValue(1.0);

		// mask component initialize
		mask = new Mask();
		mask.setBackground(Color.WHITE);

		// The mask is added before every other child. Swing paints lower-index children on top, so
		// it overlays the controls.
		panel.add(mask);

		progressCaption = new JLabel();
		progressCaption.setFont(font);

		progressLevel = new JLabel();
		progressLevel.setFont(font);

		progressBar = new ProgressBar();

		// As children of the mask, these are positioned in mask coordinates by layoutMask.
		mask.add(progressCaption);
		mask.add(progressLevel);
		mask.add(progressBar);

		// add components
		panel.add(title);
		panel.add(pitchCaption);
		panel.add(tempoCaption);
		panel.add(replayCaption);
		panel.add(pitchLevel);
		panel.add(tempoLevel);
		panel.add(closeComponent);
		panel.add(exportComponent);
		panel.add(pitchComponent);
		panel.add(tempoComponent);
		panel.add(toggleComponent);
		panel.add(forwardComponent);
		panel.add(backwardComponent);
		panel.add(replayComponent);
		panel.add(time);
		panel.add(fileName);

		panel.add(separateTitle);
		panel.add(separateInfo);
		panel.add(separateControls);
		panel.add(timeLine);
	}

	protected void initialize() {

		panel = new ShadowPanel();
		// With null layouts, every position comes from layoutComponent and layoutMask.
		panel.setLayout(null);

		setLayout(null);
		setContentPane(panel);
		setUndecorated(true);
		// A fully transparent frame background together with no decorations lets the shadow panel
		// draw its shadow outside the content.
		setBackground(new Color(1.0f, 1.0f, 1.0f, 0.0f));
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setIconImage(Resource.getIcon(Resource.LOGO).getImage());
		// pack makes the frame displayable, so getGraphics in resizeLabelAccordingToContent
		// returns a usable context during the first setSize.
		pack();

		// Subscribes this frame to each event name. Some subscribed names, such as backward and
		// forward, have no case in handle and are ignored there.
		AudioProcessManager.addAudioProcessListener("backward", this);
		AudioProcessManager.addAudioProcessListener("forward", this);
		AudioProcessManager.addAudioProcessListener("update_time", this);
		AudioProcessManager.addAudioProcessListener("paint_time_line", this);
		AudioProcessManager.addAudioProcessListener("source_loaded", this);
		AudioProcessManager.addAudioProcessListener("load_progress", this);
		AudioProcessManager.addAudioProcessListener("load_source", this);
		AudioProcessManager.addAudioProcessListener("export_progress", this);
		AudioProcessManager.addAudioProcessListener("export", this);
		AudioProcessManager.addAudioProcessListener("transcode", this);
		AudioProcessManager.addAudioProcessListener("export_wav_completion", this);
		AudioProcessManager.addAudioProcessListener("play_completion", this);
		AudioProcessManager.addAudioProcessListener("pause", this);
		AudioProcessManager.addAudioProcessListener("play_sound", this);
		AudioProcessManager.addAudioProcessListener("pitch_changed", this);
		AudioProcessManager.addAudioProcessListener("tempo_changed", this);
		AudioProcessManager.addAudioProcessListener("transcode", this);
		AudioProcessManager.addAudioProcessListener("id3", this);
		AudioProcessManager.addAudioProcessListener("prepare_load", this);

		/**
		 * create audio controller
		 */
		audioCtrl = new AudioController();
	}

	/**
	 * 根据内容调整标签尺寸
	 */
	protected void resizeLabelAccordingToContent(JLabel label) {
		// Measures with the frame's graphics context, which is disposed right after the metrics
		// are taken.
		Graphics graphics = getGraphics();
		FontMetrics metrics = graphics.getFontMetrics(label.getFont());
		graphics.dispose();
		// Width is the text width plus the base font size as slack, 13 pixels by default. Height
		// is the font's line height.
		final int w = metrics.stringWidth(label.getText()) + font.getSize(), h = metrics.getHeight();
		label.setSize(w, h);
	}

	/**
	 * Callers pass the same icon for hover and pressed. The size is fixed, since layout relies on
	 * these widths.
	 */
	private void decorateControlButton(FlatButton component, String normalIcon, String hoverIcon, String pressedIcon, int width, int height) {
		component.setIcon(Resource.getIcon(normalIcon));
		component.setPressedIcon(Resource.getIcon(pressedIcon));
		component.setHoverIcon(Resource.getIcon(hoverIcon));
		component.setShape(ShapeType.ELLIPSE);
		component.setShowBorder(false);
		component.setPressPixel(0.5f);
		component.setSize(width, height);
	}

	private class ApplicationMouseComponent extends MouseComponent {

		@Override
		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			super.mouseDragged(e);
			// screenDelta is the movement since the previous drag event, so adding it each time
			// moves the window step by step with the pointer. Screen coordinates are used because
			// local coordinates shift as the window itself moves.
			Application.this.setLocation(Application.this.getX() + screenDelta.x, Application.this.getY() + screenDelta.y);
		}

		public void mouseReleased(MouseEvent e) {
			super.mouseReleased(e);
		}
	}
}
