package taltevo;

import taltevo.gui.Application;
import taltevo.gui.TimeLine;
import taltevo.gui.component.FlatButton;
import taltevo.gui.component.Slider;
import taltevo.logic.event.AudioProcessManager;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;

/**
 * Runs in a child JVM, since the jobs it drives end the program: starts it with the options
 * given after the action, waits for the time line, then acts as a user would.
 */
public class Driver {
	public static void main(String[] args) throws Exception {
		TestSupport.Events events = new TestSupport.Events("paint_time_line");
		if (args[0].equals("timeline")) {
			TimeLine.main(new String[0]);
			events.await("paint_time_line");
			for (Frame f : Frame.getFrames()) {
				Object timeLine = ((JFrame) f).getContentPane().getComponent(0);
				System.out.println("painted " + TestSupport.field(timeLine, "totalTime"));
			}
			System.exit(0);
		}
		App.main(Arrays.copyOfRange(args, 1, args.length));
		events.await("paint_time_line");
		Application app = null;
		for (Frame f : Frame.getFrames()) if (f instanceof Application) app = (Application) f;
		if (args[0].equals("close")) {
			System.out.println("copy " + App.tempMp3FileName + " exists " + new File(App.tempMp3FileName).exists());
			TestSupport.click((FlatButton) TestSupport.field(app, "closeComponent"));
		} else {
			// Tempo 2x over the stretch from 1 s to 3 s, as the slider and the time line set them.
			((Slider) TestSupport.field(app, "tempoComponent")).setValue(2.0);
			AudioProcessManager.notifyListeners("starttime_changed", 1000000L);
			AudioProcessManager.notifyListeners("endtime_changed", 3000000L);
			TestSupport.click((FlatButton) TestSupport.field(app, "exportComponent"));
		}
		Thread.sleep(60000);
	}
}
