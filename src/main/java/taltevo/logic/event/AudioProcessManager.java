/*
 * Static registry mapping notification names to ordered lists of listeners, shared by the whole
 * process. Callers register under a name, then notifyListeners delivers a payload to each listener
 * under that name, in the order they were added.
 */
package taltevo.logic.event;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class AudioProcessManager {
	/**
	 * Keys stay in insertion order. Each Vector allows duplicates, so adding a listener twice
	 * makes it run twice, and one removal takes out only the first copy.
	 */
	private static Map<String,Vector<AudioProcessListener>> listeners=new LinkedHashMap<String, Vector<AudioProcessListener>>();
	
	public static void addAudioProcessListener(String messageName,AudioProcessListener listener){
		Vector<AudioProcessListener> vectors=listeners.get(messageName);
		if (vectors==null) {
			vectors=new Vector<AudioProcessListener>();
			listeners.put(messageName, vectors);
		}
		vectors.add(listener);
	}
	public static void removeAudioProcessListener(String messageName,AudioProcessListener listener){
		if (listeners==null) return;
		Vector<AudioProcessListener> vectors=listeners.get(messageName);
		if (vectors!=null) vectors.remove(listener);
	}
	
	/**
	 * A name with no registered listeners is silently ignored.
	 */
	public static void notifyListeners(String message, Object object){
		try {
			Vector<AudioProcessListener> vectors=listeners.get(message);
			if (vectors==null) return;
			Iterator<AudioProcessListener> iter=vectors.iterator();
			while(iter.hasNext()){
				AudioProcessListener listener=iter.next();
				// The try block wraps the whole loop, so one throwing listener stops delivery to
				// any listeners after it. The exception is printed, not rethrown.
				listener.handle(message,object);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
}
