package ku.ooad.b1.vendingmachine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 1 through Controller.main, in a JVM of its own (one fork a test class). */
class ControllerMainTest {

	@Test
	void mainOpensTheMainScreen() {
		// Reads the window without waiting on the event thread, so main must have shown the main
		// screen by the time it returns.
		Controller.main(new String[0]);
		assertEquals(Screens.MAIN, Screens.buttons());
	}
}
