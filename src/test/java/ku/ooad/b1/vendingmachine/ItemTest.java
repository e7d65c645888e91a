/*
 * Checks checkStockCount: for a drink held here it maps only machine 0 to the count here; for a
 * drink out of stock here it maps machines 1-4 to the counts they answer, once the zero entries
 * are dropped.
 */
package ku.ooad.b1.vendingmachine;

import static ku.ooad.b1.vendingmachine.Screens.count;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ItemTest {

	@Test
	void stockIsCountedHereOrElseAtTheMachinesThatHoldIt() {
		Screens.start();
		Item held = Screens.heldHere();
		assertEquals(Map.of(0, held.getCount()), held.checkStockCount());

		Item out = Screens.outHere();
		Map<Integer, Integer> others = new HashMap<>();
		for (int machine = 1; machine <= 4; machine++)
			if (count(machine, out.getId()) > 0)
				others.put(machine, count(machine, out.getId()));
		HashMap<Integer, Integer> stock = out.checkStockCount();
		// "0^0#" stands for a machine without the drink.
		stock.values().remove(0);
		assertEquals(others, stock);
	}
}
