/*
 * Checks VerificationCode: codes map to drink ids, checkCode gives -1 for a code not added, and
 * resetCode removes a code only once. With true, resetCode also cancels the code at the other
 * machines, which give the can back.
 */
package ku.ooad.b1.vendingmachine;

import static ku.ooad.b1.vendingmachine.Screens.count;
import static ku.ooad.b1.vendingmachine.Screens.holders;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VerificationCodeTest {

	@Test
	void aCodeIsCheckedForItsDrinkUntilItIsReset() {
		VerificationCode codes = new VerificationCode();
		int code = codes.createCode();
		// createCode gives a value in 0-999999, and the code is not registered until addCode.
		assertTrue(code >= 0 && code < 1000000);
		assertEquals(-1, codes.checkCode(code));
		codes.addCode(3, 111111);
		codes.addCode(7, code);
		assertEquals(7, codes.checkCode(code));
		assertTrue(codes.resetCode(code, false));
		assertEquals(-1, codes.checkCode(code));
		assertFalse(codes.resetCode(code, false));
		assertEquals(3, codes.checkCode(111111));
	}

	@Test
	void resetWithBroadcastCancelsTheCodeAtTheOtherMachines() {
		Screens.start();
		int id = Screens.heldElsewhere().getId();
		int machine = Integer.parseInt(holders(id).split("#")[0]);
		int before = count(machine, id);
		new Message().sendMessage(3, id + "^333333", machine);
		// The code is registered here as well, so a reset with true has a code to broadcast the
		// cancel for.
		VerificationCode.getInstance().addCode(id, 333333);
		assertEquals(before - 1, count(machine, id));
		assertTrue(VerificationCode.getInstance().resetCode(333333, true));
		assertEquals(before, count(machine, id));
	}
}
