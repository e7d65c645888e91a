/*
 * Checks Message against machines 1-4 and against this machine, 0, whose stock and codes are those
 * of the running program. sendMessage to one machine answers from that machine's stock, and sent
 * to machine 0 it gathers the answers of all of them; readMessage answers as machine 0. Types 1, 5
 * and 7 answer under the key one above the type, while types 3 and 4 answer under their own key.
 * The STUB test shows that one can is reserved per code.
 */
package ku.ooad.b1.vendingmachine;

import static ku.ooad.b1.vendingmachine.Screens.count;
import static ku.ooad.b1.vendingmachine.Screens.holders;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Messages between this machine (0) and machines 1-4. */
class MessageTest {

	static Controller dvm;

	@BeforeAll
	static void start() {
		dvm = Screens.start();
	}

	@Test
	void sendMessageAnswersFromTheMachinesOwnStock() {
		Message message = new Message();
		for (int id = 0; id < 20; id++) {
			List<String> counts = new ArrayList<>(), machines = new ArrayList<>();
			for (int machine = 1; machine <= 4; machine++) {
				int count = count(machine, id);
				// Type 1 answers "machine^count"; type 7 answers the machine id, or "-1" when that
				// machine holds none.
				assertEquals(machine + "^" + count, message.sendMessage(1, Integer.toString(id), machine).get(2));
				assertEquals(count > 0 ? Integer.toString(machine) : "-1",
						message.sendMessage(7, Integer.toString(id), machine).get(8));
				if (count > 0) {
					counts.add(machine + "^" + count);
					machines.add(Integer.toString(machine));
				}
			}
			String all = message.sendMessage(1, Integer.toString(id), 0).get(2);
			// Sent to machine 0, the holders' answers are joined by '#' with a trailing '#', or
			// the answer is "0^0#" when no machine holds the drink.
			assertEquals(counts.isEmpty() ? "0^0#" : String.join("#", counts) + "#", all);
			assertEquals(machines.isEmpty() ? null : String.join("#", machines) + "#", holders(id));
		}

		int id = Screens.heldElsewhere().getId();
		int machine = Integer.parseInt(holders(id).split("#")[0]);
		int[] before = Screens.counts(id);
		// Code 111111 at one holder takes a can, and cancelling it gives the can back.
		assertEquals(Map.of(3, "success"), message.sendMessage(3, id + "^111111", machine));
		assertEquals(before[machine] - 1, count(machine, id));
		assertEquals(Map.of(4, "success"), message.sendMessage(4, id + "^111111", machine));
		assertEquals(before[machine], count(machine, id));
		// Sent to machine 0, the reservation reaches every holder, and the cancel restores them
		// all.
		message.sendMessage(3, id + "^222222", 0);
		for (int m = 1; m <= 4; m++)
			assertEquals(before[m] > 0 ? before[m] - 1 : 0, count(m, id));
		message.sendMessage(4, id + "^222222", 0);
		for (int m = 1; m <= 4; m++)
			assertEquals(before[m], count(m, id));

		assertEquals("3^법학관1층", message.sendMessage(5, "", 3).get(6));
		assertEquals("1^새천년관1층#2^학생회관1층#3^법학관1층#4^도서관1층#", message.sendMessage(5, "", 0).get(6));
	}

	@Test
	void readMessageAnswersAsThisMachineFromItsStockAndCodes() {
		Message message = new Message();
		Item held = Screens.heldHere();
		Item out = Screens.outHere();
		// Read as machine 0, the answers are its own count, its id "0" or "-1", and its location.
		assertEquals("0^" + held.getCount(), message.readMessage(1, held.getId().toString(), 2).get(2));
		assertEquals("0", message.readMessage(7, held.getId().toString(), 2).get(8));
		assertEquals("-1", message.readMessage(7, out.getId().toString(), 2).get(8));
		assertEquals("0^신공학관1층", message.readMessage(5, "", 2).get(6));

		// A received type 3 registers 654321 for drink 5 here; type 4 removes it, so checkCode
		// then gives -1.
		assertEquals("success", message.readMessage(3, "5^654321", 2).get(3));
		assertEquals(5, VerificationCode.getInstance().checkCode(654321));
		assertEquals("success", message.readMessage(4, "5^654321", 2).get(4));
		assertEquals(-1, VerificationCode.getInstance().checkCode(654321));

		// A cancel for a code that only machines 1-4 keep is passed on, and they give their cans back.
		int id = Screens.heldElsewhere().getId();
		int[] before = Screens.counts(id);
		message.sendMessage(3, id + "^333333", 0);
		message.readMessage(4, id + "^333333", 2);
		assertArrayEquals(before, Screens.counts(id));
	}

	@Test
	void aMachineReservesOneCanPerCodeAndGivesItBackOnce() {
		// With one can, the first code takes it and 222222 finds none; the cancel of 111111
		// returns the can only once, and 222222, which got nothing, returns nothing.
		Item item = new Item(0, 1, Item.prices[0]);
		STUB machine = new STUB(1, "새천년관1층", List.of(item));
		machine.readMessage(3, "0^111111", 0);
		assertEquals(0, item.getCount());
		machine.readMessage(3, "0^222222", 0);
		assertEquals(0, item.getCount());
		machine.readMessage(4, "0^111111", 0);
		assertEquals(1, item.getCount());
		machine.readMessage(4, "0^111111", 0);
		assertEquals(1, item.getCount());
		machine.readMessage(4, "0^222222", 0);
		assertEquals(1, item.getCount());
	}
}
