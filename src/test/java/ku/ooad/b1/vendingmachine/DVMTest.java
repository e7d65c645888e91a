/*
 * Checks that setDVMInfo returns false and keeps the id, location and items given to the
 * constructor when the id or the location is null, and returns true and sets both when they are
 * given.
 */
package ku.ooad.b1.vendingmachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class DVMTest {

	@Test
	void infoWithoutIdOrLocationIsRefusedAndChangesNothing() {
		DVM dvm = new DVM(1, "새천년관1층", List.of());
		assertFalse(dvm.setDVMInfo(null, "도서관1층", null));
		assertFalse(dvm.setDVMInfo(4, null, null));
		assertEquals(1, dvm.getID());
		assertEquals("새천년관1층", dvm.getLocation());
		assertEquals(List.of(), dvm.getItems());
		assertTrue(dvm.setDVMInfo(4, "도서관1층", null));
		assertEquals(4, dvm.getID());
		assertEquals("도서관1층", dvm.getLocation());
	}
}
