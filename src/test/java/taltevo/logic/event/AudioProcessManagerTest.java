/*
 * Uses the static AudioProcessManager registry. Listeners added for one name are called in the
 * order they were added and only for that name. A listener that throws stops the calls to the
 * listeners after it, and notifyListeners itself returns normally. Listeners added here stay in
 * the static registry after the test ends.
 */
package taltevo.logic.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AudioProcessManagerTest {

	@Test
	void listenersAreCalledInTheOrderAddedUntilOneThrows() {
		List<String> calls = new ArrayList<>();
		AudioProcessManager.addAudioProcessListener("seek", (name, data) -> calls.add("first " + data));
		AudioProcessManager.addAudioProcessListener("seek", (name, data) -> calls.add("second " + data));
		AudioProcessManager.addAudioProcessListener("pause", (name, data) -> calls.add("pause"));
		AudioProcessManager.notifyListeners("seek", 5L);
		assertEquals(List.of("first 5", "second 5"), calls);

		AudioProcessManager.addAudioProcessListener("pause", (name, data) -> {
			throw new IllegalStateException("stops here");
		});
		AudioProcessManager.addAudioProcessListener("pause", (name, data) -> calls.add("after"));
		// The throwing listener runs after the "pause" one, so "after" never appears, and no
		// exception reaches the test.
		AudioProcessManager.notifyListeners("pause", null);
		assertEquals(List.of("first 5", "second 5", "pause"), calls);
	}
}
