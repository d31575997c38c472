/*
 * Callback that receives a notification's name and its payload, and may throw.
 */
package taltevo.logic.event;

import java.util.EventListener;

public interface AudioProcessListener extends EventListener{

	void handle(String message, Object object) throws Exception;
	
}
