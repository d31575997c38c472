/*
 * Shows an audio timeline in Swing: a wide waveform track that scrolls so the current time stays
 * at its centre, with second ticks and start and end markers, above a thumbnail of the whole
 * waveform carrying three draggable pointers. handle receives named events from
 * AudioProcessManager, updates the volatile start, current and end times and repaints; mouse drags
 * post "seek", "pause", "play_sound", "starttime_changed" or "endtime_changed" back through the
 * manager. setSize must run before "source_loaded", because initializeVisualizer sizes its images
 * from the layout fields set there.
 */
package taltevo.gui;

import taltevo.Resource;
import taltevo.logic.audio.AudioContext;
import taltevo.logic.audio.AudioVisualizer;
import taltevo.logic.event.AudioProcessListener;
import taltevo.logic.event.AudioProcessManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Times are kept in microseconds, as the thumbMinInterval comment and the "s" labels
 * (value/1000/1000) show.
 */
public class TimeLine extends JComponent
	implements AudioProcessListener, Runnable{
	/********************属性*******************/
	public static final int START_POINT=-1;
	public static final int CURRENT_POINT=0;
	public static final int END_POINT=1;
	/**
	 * Written by start and pause, read by the animation thread, hence volatile.
	 */
	protected volatile Boolean isRunning=false;
	protected Thread thread=null;//动画线程
	protected BufferedImage visualizer,//长时间域音频图像X轴Y轴都可调整长度
					offscreen,//离屏图像
					thumb;//缩略图
	protected Pointer trackStartPointer,//开始标志
					trackCurrentPointer,//进度标志
					trackEndPointer;//结束标志
	/**
	 * end and totalTime stay at Long.MAX_VALUE until "source_loaded" sets both to the duration.
	 */
	protected volatile long current=0,//当前时间
					start=0,//开始时间
					end=Long.MAX_VALUE,//结束时间
					totalTime=Long.MAX_VALUE;//总时间
	
	//各种状态颜色
	protected Color maskColor=new Color(89,151,255,114),
		dialColor=new Color(0xD9D9D9),
		currentSignColor=new Color(0xF24F3E),
		startEndSignColor=new Color(0x5997FF);
	
	protected int fingerWidth=2,
		dialLength=5,
		fingerRadius=8,
		visualLength=4096,//波形图像的宽度
		trackHeight,//离屏图像上部分高度
		thumbHeight,//离屏图像下部分高度
		paddingTop,//轨道上边距
		interval;//轨道与缩略图间距
	/**
	 * Small ticks every 2 s, labelled big ticks every 20 s; kept as double so the tick loop runs
	 * in floating point.
	 */
	protected double timeInterval=2000000,//2秒
					bigTimeInterval=20000000;//大刻度时间间隔
	/**
	 * Smallest allowed gap between start and end; recalculated as the time one pointer width
	 * (2*fingerRadius) covers on the thumb.
	 */
	protected long thumbMinInterval=5000000L;//缩略条最小精确时间刻度（微秒）
	protected MouseComponent mComponent;
	
	/*********************内部类*******************/
	//时间轴三个指针
	protected class Pointer extends JComponent{
		/**
		 * Pre-rendered pointer image, rebuilt on every size change so paintComponent only copies
		 * it.
		 */
		protected BufferedImage cached;
		protected Color color=new Color(0xF73B25);
		protected MouseComponent mComponent;
		/**
		 * True while the pointer is dragged, so drawMaskAndCalculateFingerPosition does not snap
		 * it back to its time.
		 */
		protected Boolean lock=false;
		protected int key=CURRENT_POINT;
		public Pointer(int key){
			this.key=key;
			mComponent=new PointerMouseComponent();
			addMouseListener(mComponent);
			addMouseMotionListener(mComponent);
		}
		
		public void setSize(int width,int height){
			super.setSize(width,height);
			cacheAsBufferedImage();
		}
		
		public void cacheAsBufferedImage(){
			// The size must be positive, since BufferedImage rejects zero width or height, so this
			// only runs after TimeLine.setSize has sized the pointer.
			cached=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_4BYTE_ABGR);
			drawOffscreenPointer(cached,key,getWidth(),getHeight(),fingerWidth,color);
		}
		
		public void paintComponent(Graphics g){
			super.paintComponent(g);
			g.drawImage(cached,0,0,getWidth(),getHeight(),null);
		}
		
		public void setColor(Color c){
			color=c;
		}
		
		public Boolean getLocked(){
			return lock;
		}
		
		protected class PointerMouseComponent extends MouseComponent{
			public void mousePressed(MouseEvent e){
				super.mousePressed(e);
				lock=true;
			}
			
			public void mouseDragged(MouseEvent e){
				super.mouseDragged(e);
				if(visualizer==null)return;
				// Moves the pointer horizontally by screenDelta.x and keeps its y.
				setLocation(getX()+screenDelta.x,getY());
			}
	
			public void mouseReleased(MouseEvent e){
				super.mouseReleased(e);
				if(visualizer==null){lock=false;return;}
				// The pointer's centre on the track, which starts a pointer radius in and is as wide
				// as drawMaskAndCalculateFingerPosition takes it.
				int pos=getX()+getWidth()/2-fingerRadius;
				int width=TimeLine.this.getPreferredSize().width-fingerRadius*2;
				try{
					long time=0;
					switch(key){
						case START_POINT:
							// The release position is mapped to time over the track width; the
							// start time is kept at least thumbMinInterval before end and not
							// below zero.
							time=Math.round((double)pos/width*totalTime);
							if(time>=end-thumbMinInterval)
								time=end-thumbMinInterval;
							if(time<0)time=0;
							AudioProcessManager.notifyListeners("starttime_changed",time);
							break;
						case CURRENT_POINT:
							// The seek time is clamped into [start, end]; e.g. pos 392 on a
							// 784-pixel track with totalTime 180,000,000 gives 90,000,000.
							time=Math.round((double)pos/width*totalTime);
							if(time<start)time=start;
							else if(time>end)time=end;
							AudioProcessManager.notifyListeners("seek",time);
							break;
						case END_POINT:
							time=Math.round((double)pos/width*totalTime);
							// The end time is kept at least thumbMinInterval after start and no
							// later than totalTime.
							if(time<=start+thumbMinInterval)
								time=start+thumbMinInterval;
							if(time>totalTime)time=totalTime;
							AudioProcessManager.notifyListeners("endtime_changed",time);
							break;
					}
					// The lock is released only after the event is posted; if notifyListeners
					// throws, the pointer stays where it was dropped.
					lock=false;
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
	
			public void mouseEntered(MouseEvent e){
				setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			}
	
			public void mouseExited(MouseEvent e){
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	//鼠标响应组件
	protected class TimeAxisMouseComponent extends MouseComponent{
		/**
		 * Records whether playback was running at press time, so release resumes only what the
		 * drag paused.
		 */
		private Boolean hasRun=false;

		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			hasRun=isRunning;
			AudioProcessManager.notifyListeners("pause",null);
		}
		
		public void mouseDragged(MouseEvent e){
			super.mouseDragged(e);
			if(visualizer==null)return;
			// Pixels are turned into time over the full waveform width; e.g. a 40-pixel drag on a
			// 4096-pixel image of 180,000,000 µs gives about 1,757,813 µs.
			long delta=Math.round((double)
			screenDelta.x/visualizer.getWidth()*totalTime);
			long time=current+delta;
			if(time<start)time=start;
			else if(time>end)time=end;
			AudioProcessManager.notifyListeners("seek",time);
		}
		
		public void mouseReleased(MouseEvent e){
			super.mouseReleased(e);
			setCursor(Cursor.getDefaultCursor());
			if(hasRun)
			AudioProcessManager.notifyListeners("play_sound",null);
		}
	}
	
	/*********************测试*********************/
	
	public static void main(String[] args) throws Exception {
		JFrame frame=new JFrame();
		AudioContext context=new AudioContext();
		// Sized before the source is loaded, since the images built on "source_loaded" take their
		// sizes from the layout fields.
		TimeLine s=new TimeLine();
		s.setSize(800,400);
		context.load(new File("C:\\Users\\sampleuser\\Desktop\\guardian.mp3"));
		Dimension d=new Dimension(800,400);
		frame.getContentPane().setPreferredSize(d);
		frame.setBackground(Color.WHITE);//设置frame背景色
		frame.getContentPane().setBackground(Color.WHITE);//设置frame的contentPane背景色
		frame.getContentPane().add(s);
		frame.setPreferredSize(d);
		frame.setSize(d);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
	}
	
	/**************************默认函数********************************/
	public TimeLine(){
		initialize();
	}
	
	//当前时间指针的线程
	public void run(){
		// The loop never exits; it repaints about 30 times a second while running, and once
		// current passes end it is pinned to end and repainted.
		while(true){
			try{
				while(current<=end){
					// While paused the loop just sleeps; setters repaint instead.
					if(isRunning)paintImmediately(getVisibleRect());
					Thread.sleep(33);
				}
				// Once playback passes end, current is pinned there each pass and the inner loop
				// resumes.
				current=end;
				paintImmediately(getVisibleRect());
				Thread.sleep(33);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/*************************继承自父类*******************************/
	public void setSize(int w,int h){
		super.setSize(w,h);
		// The preferred size is set too, because track widths elsewhere are read from
		// getPreferredSize.
		super.setPreferredSize(new Dimension(w,h));
		// For h=400 and fingerRadius 8: actualH 392, trackHeight 196, thumbHeight 98, paddingTop
		// 65, interval 32; start and end pointers get 16x106, the current pointer 16x114.
		int actualH=h-fingerRadius;
		trackHeight=actualH/2;//轨道占高度1/2
		thumbHeight=actualH/4;//缩略图条占高度1/4
		paddingTop=actualH/6;//轨道上边距占高度1/6
		interval=actualH/12;
		trackStartPointer.setSize(fingerRadius*2,thumbHeight+fingerRadius);
		trackStartPointer.cacheAsBufferedImage();
		trackEndPointer.setSize(fingerRadius*2,thumbHeight+fingerRadius);
		trackEndPointer.cacheAsBufferedImage();
		trackCurrentPointer.setSize(fingerRadius*2,thumbHeight+fingerRadius*2);
		trackCurrentPointer.cacheAsBufferedImage();
	}
	
	public void handle(String name, Object data) {
		switch(name){
			case "play_sound":start();break;
			case "pause":pause();break;
			case "play_completion":break;
			// data must be a Long here, or the cast throws ClassCastException.
			case "starttime_changed":setStart((Long)data);break;
			case "endtime_changed":setEnd((Long)data);break;
			case "seek": setCurrent((Long)data);break;
			case "update_time": setCurrent((Long)data);break;
			// Needs thumb, which is only created on "source_loaded".
			case "paint_time_line":paintThumb();calculateThumbMinInterval();repaint();break;
			case "source_loaded":
			AudioContext context=(AudioContext)data;
			// start and current are not reset when a new source arrives.
			end=totalTime=context.getDuration();
			initializeVisualizer();
			break;
		}
	}
	
	/**
	 * The animation thread is created once; afterwards isRunning tells it whether to paint. It is
	 * never suspended, since a suspended paint would keep the painting locks.
	 */
	public void start(){
		if(thread==null){
			thread=new Thread(this);
			thread.start();
		}
		isRunning=true;
	}
	
	public void pause(){
		isRunning=false;
	}
	
	//模拟播放器操作函数
	public void setStart(long s){
		start=s;
		// While running, the animation thread repaints, so an extra repaint is skipped.
		if(!isRunning)repaint();
	}
	
	public void setEnd(long e){
		end=e;
		if(!isRunning)repaint();
	}
	
	public void setCurrent(long c){
		current=c;
		if(!isRunning)repaint();
	}
	
	//重绘图片
	public void paint(Graphics g){//将组件分层优化速度
		paintOffscreen();//先绘制到离屏图像中
		super.paint(g);//再绘制标志
	}
	
	/**
	 * The whole waveform is scaled into the track width and offset by fingerRadius, so thumb x
	 * positions match the pointer positions computed in drawMaskAndCalculateFingerPosition.
	 */
	public void paintThumb(){
		int width=thumb.getWidth()-fingerRadius*2;
		Graphics2D graphics=(Graphics2D)thumb.getGraphics();
		graphics.setColor(Color.WHITE);//设置背景色
		graphics.fillRect(0, 0, thumb.getWidth(), thumb.getHeight());
		graphics.drawImage(visualizer,fingerRadius,0, width, //缩放到正好和轨道长度相等的宽度
		thumbHeight-1, null);
		// A translucent white wash lightens the thumbnail waveform.
		graphics.setColor(new Color(255,255,255,100));//设置填充色
		graphics.fillRect(fingerRadius,0,width,thumbHeight-1);//填充背景色
		graphics.setColor(dialColor);//设置时间刻度线条颜色
		graphics.drawRect(fingerRadius,0,width,thumbHeight-1);//绘制缩略图框
	}
	
	//使用paint函数作为底层绘制函数
	//绘制长波形时域图和时间刻度线
	public void paintOffscreen(){
		if(visualizer==null)return;
		Graphics2D graphics=(Graphics2D)offscreen.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
		  RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setColor(Color.WHITE);//设置背景色
		graphics.fillRect(0,0,offscreen.getWidth(),offscreen.getHeight());
		int width=getPreferredSize().width-fingerRadius*2,//轨道距离
		halfWidth=width/2,//轨道一半距离
		fingerHalfWidth=fingerWidth/2,//指针的一半宽度
		dx=fingerRadius;
		
		//抗锯齿绘制轨道背景
		Paint bgColor=new GradientPaint(
		halfWidth,0,new Color(0xEAF3FA),
		halfWidth,trackHeight/2,Color.WHITE, true);
		graphics.setPaint(bgColor);
		graphics.fillRect(dx, paddingTop, width,trackHeight);
		graphics.setColor(dialColor);
		graphics.drawRect(dx, paddingTop, width, trackHeight);//绘制轨道外边框
		graphics.drawLine(dx, paddingTop+trackHeight/2,
				width+dx,paddingTop+trackHeight/2);//绘制轨道中线
		
		//如果存在视觉图像
		if(visualizer!=null){
			// Positions in visualizer pixels, where 4096 pixels span totalTime.
			int currentPos=(int)Math.round((double)current/totalTime*visualizer.getWidth()),
				startPos=(int)Math.round((double)start/totalTime*visualizer.getWidth()),
				endPos=(int)Math.round((double)end/totalTime*visualizer.getWidth()),
				dx1=0, sx1=0,
				dx2=0, sx2=0;
			//计算波形边界
			if(currentPos<width/2){//靠近图像左边界
				sx1=0;
				sx2=halfWidth+currentPos;
				dx1=halfWidth-currentPos;
				dx2=width;
			}
			else if(currentPos>visualizer.getWidth()-halfWidth){//靠近图像右边界
				sx2=visualizer.getWidth();
				sx1=currentPos-halfWidth;
				dx1=0;
				dx2=visualizer.getWidth()-currentPos+halfWidth;
			}
			else{
				// Otherwise source and destination are both one track wide, drawn at 1:1 scale.
				sx1=currentPos-halfWidth;
				sx2=currentPos+halfWidth;
				dx1=0;
				dx2=width;
			}
			graphics.drawImage(visualizer, dx+dx1, paddingTop, dx+dx2,
			paddingTop+trackHeight, sx1, 0, sx2, visualizer.getHeight(),
			null);//绘制波形图像
			//绘制时间轴刻度
			long startRange=Math.round((double)sx1/visualizer.getWidth()*totalTime);
			long endRange=Math.round((double)sx2/visualizer.getWidth()*totalTime);
			graphics.setColor(dialColor);//设置时间刻度线条颜色
			// This local start hides the start field; it is rounded down to a multiple of
			// timeInterval so ticks fall on whole 2-second marks, e.g. 5,300,000 becomes
			// 4,000,000.
			long start=startRange;
			if(startRange%timeInterval!=0)
			start=(long)(Math.floor(startRange/timeInterval)*timeInterval);
			Font font=new Font(Font.SANS_SERIF, Font.PLAIN, 12);//字体
			FontMetrics metrics=graphics.getFontMetrics(font);//字体度量对象
			graphics.setFont(font);//设置字体
			graphics.setColor(new Color(0x666666));
			for(double i=start;i<=endRange;i+=timeInterval){
				//计算X轨道坐标
				int dialX=(int)(dx+dx1+Math.round((double)i/totalTime*visualizer.getWidth())-sx1);
				// Ticks left of the track's left edge are skipped.
				if(dialX<dx)continue;
				//如果是大刻度
				if(i%bigTimeInterval==0){
					String text=((long)i)/1000/1000+"s";//生成大刻度标记文本
					int textWidth=metrics.stringWidth(text);//字符串长度
					int textHeight=metrics.getHeight();//字体高度
					int textYOffset=metrics.getAscent();//字体上升高度
					// Big ticks reach 10 pixels above the track, small ones 5.
					int tOffsetY=Math.round(paddingTop-dialLength*2.0F);//坐标Y1
					graphics.drawLine(dialX, paddingTop, dialX, tOffsetY);//绘制长刻度线条
					graphics.drawString(text, dialX-textWidth/2,
					tOffsetY+textYOffset-textHeight-3);
				}
				//画短刻度
				else{
					graphics.drawLine(dialX, paddingTop, dialX, paddingTop-dialLength);
				}
			}
			
			//绘制开始标志
			int maskStart,maskEnd;
			// The start marker is drawn only when it is within half a track of current; x is
			// measured from the track centre.
			if(Math.abs(startPos-currentPos)<=halfWidth){
				int x=width/2+startPos-currentPos;
				graphics.setColor(startEndSignColor);
				graphics.fillRect(dx+x-fingerHalfWidth, paddingTop, fingerWidth, trackHeight);//指示器
				ImageIcon icon=Resource.getIcon(Resource.START);
				graphics.drawImage(icon.getImage(), dx+x-icon.getIconWidth()/2,
				paddingTop+trackHeight-icon.getIconHeight()/2, null);//图标指示器
				maskStart=dx+x;//开始点
			} else maskStart=dx;
			//绘制结束标志
			if(Math.abs(endPos-currentPos)<=halfWidth){
				int x=width/2+endPos-currentPos;
				graphics.setColor(startEndSignColor);
				graphics.fillRect(dx+x-fingerHalfWidth, paddingTop, fingerWidth, trackHeight);//指示器
				ImageIcon icon=Resource.getIcon(Resource.END);
				graphics.drawImage(icon.getImage(), dx+x-icon.getIconWidth()/2,
				paddingTop+trackHeight-icon.getIconHeight()/2, null);//图标指示器
				maskEnd=dx+x;
			} else maskEnd=width+dx;
			// A translucent mask covers the range between start and end, or between the track
			// edges where a marker is out of view.
			graphics.setPaint(maskColor);
			graphics.fillRect(maskStart,paddingTop,maskEnd-maskStart,trackHeight);
			ImageIcon icon=Resource.getIcon(Resource.PLAY_BAR);
			graphics.setColor(currentSignColor);
			// The current-time line is always at the track centre, because the waveform scrolls
			// under it.
			graphics.fillRect(dx+halfWidth-fingerHalfWidth,paddingTop,fingerWidth,trackHeight);
			graphics.drawImage(icon.getImage(),dx+halfWidth-icon.getIconWidth()/2,
			paddingTop-icon.getIconHeight(),null);
		}
		graphics.dispose();
	}
	
	//会自动调用父组件的paintComponent(g)函数
	//实际只绘制每次刷新的缓存图像和三个根据坐标绘制标志
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		g.drawImage(offscreen,0,0,null);//绘制离屏图像
		// The thumb sits at the offscreen image height, right under the track.
		g.drawImage(thumb,0,paddingTop+trackHeight+interval,null);//绘制缩略图
		drawMaskAndCalculateFingerPosition(g);
	}
	
	/**************************私有函数*********************************/
	
	//计算最精确的时间刻度
	protected void calculateThumbMinInterval(){
		// For thumb width 800, fingerRadius 8 and totalTime 180,000,000: 16/784*180,000,000 gives
		// about 3,673,469 µs.
		thumbMinInterval=Math.round(fingerRadius*2.0/(thumb.getWidth()-fingerRadius*2)*totalTime);
	}
	
	//模拟鼠标拖动的位置
	protected void drawMaskAndCalculateFingerPosition(Graphics g){
		// The thumb mask uses the pointers' current positions, so it follows a pointer while it is
		// dragged.
		int maskStart=trackStartPointer.getX()+trackStartPointer.getWidth()/2,
			maskEnd=trackEndPointer.getX()+trackEndPointer.getWidth()/2;
		g.setColor(maskColor);
		g.fillRect(maskStart,paddingTop+trackHeight+interval,
		maskEnd-maskStart,thumbHeight);
		// For height 400: height 390, so start and end pointers sit at y 292 and the current
		// pointer at 276.
		int width=getPreferredSize().width-fingerRadius*2,
			height=getPreferredSize().height-fingerRadius-2,
			pos;
		// Locked pointers are left where the user drags them; the others are placed from their
		// times.
		if(!trackStartPointer.getLocked()){
			pos=(int)Math.round((double)start/totalTime*width);
			trackStartPointer.setLocation(fingerRadius+pos-trackStartPointer.getWidth()/2,
					height-thumbHeight);
		}
		if(!trackEndPointer.getLocked()){
			pos=(int)Math.round((double)end/totalTime*width);
			trackEndPointer.setLocation(fingerRadius+pos-trackEndPointer.getWidth()/2,
					height-thumbHeight);
		}
		if(!trackCurrentPointer.getLocked()){
			pos=(int)Math.round((double)current/totalTime*width);
			trackCurrentPointer.setLocation(fingerRadius+pos-trackCurrentPointer.getWidth()/2,
					height-thumbHeight-fingerRadius*2);
		}
	}
	
	protected void initializeVisualizer(){
		// The waveform width is fixed at visualLength, whatever the duration, so the time per
		// pixel changes with each source.
		visualizer=new AudioVisualizer(visualLength,trackHeight,
		BufferedImage.TYPE_4BYTE_ABGR);
		offscreen=new BufferedImage(getWidth(),
		paddingTop+trackHeight+interval,BufferedImage.TYPE_INT_ARGB);
		thumb=new BufferedImage(getWidth(),thumbHeight,BufferedImage.TYPE_INT_ARGB);
	}
	
	//初始化事件监听
	protected void initialize(){
		start=0;
		current=0;
		end=Long.MAX_VALUE;
		totalTime=Long.MAX_VALUE;
		trackStartPointer=new Pointer(START_POINT);
		trackStartPointer.setColor(startEndSignColor);
		trackEndPointer=new Pointer(END_POINT);
		trackEndPointer.setColor(startEndSignColor);
		trackCurrentPointer=new Pointer(CURRENT_POINT);
		trackCurrentPointer.setColor(currentSignColor);
		// Swing paints the first child on top, so the current pointer covers the start and end
		// pointers.
		add(trackCurrentPointer);
		add(trackStartPointer);
		add(trackEndPointer);
		
		// handle only receives the events registered here.
		AudioProcessManager.addAudioProcessListener("starttime_changed",this);
		AudioProcessManager.addAudioProcessListener("endtime_changed",this);
		AudioProcessManager.addAudioProcessListener("paint_time_line",this);
		AudioProcessManager.addAudioProcessListener("source_loaded",this);
		AudioProcessManager.addAudioProcessListener("seek",this);
		AudioProcessManager.addAudioProcessListener("play_completion",this);
		AudioProcessManager.addAudioProcessListener("pause",this);
		AudioProcessManager.addAudioProcessListener("update_time",this);
		AudioProcessManager.addAudioProcessListener("play_sound",this);
		
		mComponent=new TimeAxisMouseComponent();
		addMouseListener(mComponent);
		addMouseMotionListener(mComponent);
	}
	
	//私有静态函数
	private static void drawOffscreenPointer(BufferedImage img,
	int key, int width,int height, int fingerWidth,Color color){
		// For width 16: halfW 8; start and end get a bar from the top down to height-8 with a
		// 16x16 icon at the bottom, while the current pointer gets its icon at the top and a bar
		// from y 8 down.
		int halfW=width/2,
		halfFingerW=fingerWidth/2;
		ImageIcon icon;
		
		Graphics2D g2d=(Graphics2D)img.getGraphics();
		//设置成抗锯齿模式
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				  RenderingHints.VALUE_ANTIALIAS_ON);
		switch(key){
			case START_POINT:
			g2d.setPaint(color);
			g2d.fillRect(halfW-halfFingerW, 0,
					fingerWidth, height-halfW);
			g2d.drawImage(Resource.getIcon(Resource.START).getImage(),
			0, height-width, width, width, null);
			break;
			case END_POINT:
			g2d.setPaint(color);
			g2d.fillRect(halfW-halfFingerW, 0,
					fingerWidth, height-halfW);
			g2d.drawImage(Resource.getIcon(Resource.END).getImage(),
			0, height-width, width, width, null);
			break;
			case CURRENT_POINT:
			icon=Resource.getIcon(Resource.PLAY_BAR);
			g2d.setPaint(color);
			g2d.fillRect(halfW-halfFingerW, halfW,
					fingerWidth, height);//指示器
			g2d.drawImage(icon.getImage(), (width-icon.getIconWidth())/2,
					width-icon.getIconHeight(), null);
			break;
		}
		g2d.dispose();
	}
}
