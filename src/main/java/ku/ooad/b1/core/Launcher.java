/*
 * Gets the single shared Controller and initializes it to start the program.
 */
package ku.ooad.b1.core;

import ku.ooad.b1.vendingmachine.Controller;

public class Launcher {

	public static void main(String[] args) {
		Controller localDVM = Controller.getInstance();
		localDVM.initialize();
	}

}
