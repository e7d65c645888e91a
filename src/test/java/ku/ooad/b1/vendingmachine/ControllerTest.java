/*
 * Runs the screen jobs on one program started through Screens. It clicks buttons by label, reads
 * labels, fields and dialogs, and checks stock here through Item and at machines 1-4 through
 * Message. All tests share that program and the machines' stock and codes, so a test sees what
 * earlier ones sold or reserved, and drinks are picked from the current stock. The @Order(1) test
 * runs before the unannotated ones, so it sees the starting stock.
 */
package ku.ooad.b1.vendingmachine;

import static java.util.stream.Collectors.joining;
import static ku.ooad.b1.vendingmachine.Screens.MAIN;
import static ku.ooad.b1.vendingmachine.Screens.buttons;
import static ku.ooad.b1.vendingmachine.Screens.click;
import static ku.ooad.b1.vendingmachine.Screens.count;
import static ku.ooad.b1.vendingmachine.Screens.heldElsewhere;
import static ku.ooad.b1.vendingmachine.Screens.heldHere;
import static ku.ooad.b1.vendingmachine.Screens.holders;
import static ku.ooad.b1.vendingmachine.Screens.pay;
import static ku.ooad.b1.vendingmachine.Screens.shown;
import static ku.ooad.b1.vendingmachine.Screens.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The jobs on the screens, through the program as Launcher starts it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ControllerTest {

	/**
	 * Location names by machine id 0-4, used to build the text the location dialog should show.
	 */
	static final String[] LOCATIONS = { "신공학관 1층", "새천년관1층", "학생회관1층", "법학관1층", "도서관1층" };

	static Controller dvm;

	@BeforeAll
	static void start() {
		dvm = Screens.start();
	}

	/**
	 * Drink buttons show the id plus one, so drink 0 is the button "1".
	 */
	static String number(Item item) {
		return Integer.toString(item.getId() + 1);
	}

	/**
	 * Drinks with a count above zero are the kinds on sale; the limit is seven.
	 */
	static long kinds(List<Item> items) {
		return items.stream().filter(item -> item.getCount() > 0).count();
	}

	/** A drink that machines 1-4 hold, taken out of stock here. */
	static Item heldElsewhereOnly() {
		Item item = heldElsewhere();
		// With no can here, choosing this drink offers "선구매" instead of payment.
		item.setCount(0, 0);
		return item;
	}

	@Test
	@Order(1)
	void startShowsTheMainScreenWithSevenDrinksEverywhereAndTheCodes() {
		assertEquals(MAIN, buttons());
		assertEquals(7, kinds(dvm.getItems()));
		// Machines 1-4 each hold seven of the ids 0-19.
		for (int machine = 1; machine <= 4; machine++) {
			int kinds = 0;
			for (int id = 0; id < 20; id++)
				if (count(machine, id) > 0)
					kinds++;
			assertEquals(7, kinds);
		}
		// Codes 123456-123458 start out registered, each for drink 0.
		for (int code = 123456; code <= 123458; code++)
			assertEquals(0, VerificationCode.getInstance().checkCode(code));
	}

	@Test
	void onSitePurchaseDispensesADrinkHeldHere() throws Exception {
		Item item = heldHere();
		int before = item.getCount();
		click("현장 구매");
		click(number(item));
		click("취소");
		assertEquals(MAIN, buttons());

		click("현장 구매");
		click(number(item));
		assertTrue(texts().containsAll(List.of("결제금액 :", item.getPrice() + " 원")));
		// "실패 테스트" forces the failure dialog; pay() then retries past the random failures.
		assertEquals(Screens.PAY_FAILED, click("실패 테스트"));
		assertEquals(item.getName() + "가 나왔습니다.", pay());
		assertEquals(before - 1, item.getCount());
		assertEquals(MAIN, buttons());
	}

	@Test
	void drinkHeldNowhereIsSoldOut() throws Exception {
		Item item = Screens.outHere();
		// Reserves every can of it at machines 1-4 (at most 9 a machine).
		for (int round = 0; round < 9 && holders(item.getId()) != null; round++)
			for (String machine : holders(item.getId()).split("#"))
				new Message().sendMessage(3, item.getId() + "^999999", Integer.parseInt(machine));
		// Once holders answers null, no machine holds the drink, so the sold-out dialog shows.
		click("현장 구매");
		assertEquals("품절입니다.", click(number(item)));
		assertEquals(MAIN, buttons());
	}

	@Test
	void locationsOfADrinkHeldElsewhere() throws Exception {
		Item item = heldElsewhereOnly();
		// Holders "2#4#" become the names of machines 2 and 4, joined by commas.
		String locations = Arrays.stream(holders(item.getId()).split("#"))
				.map(machine -> LOCATIONS[Integer.parseInt(machine)]).collect(joining(","));
		click("현장 구매");
		click(number(item));
		assertTrue(texts().containsAll(List.of(item.getName(), item.getPrice() + " 원")));
		assertEquals(List.of("선구매", "취소", "위치보기"), buttons());
		click("취소");
		assertEquals(MAIN, buttons());

		click("현장 구매");
		click(number(item));
		click("위치보기");
		assertEquals(List.of("자판기 위치", locations), texts());
		click("확인");
		assertEquals(MAIN, buttons());
	}

	@Test
	void advancePurchaseReservesACanAtEachHolderUnderTheCodeShown() throws Exception {
		Item item = heldElsewhereOnly();
		int[] before = Screens.counts(item.getId());
		click("현장 구매");
		click(number(item));
		click("선구매");
		// The code screen is not a dialog, so pay() ends with null.
		assertNull(pay());
		assertEquals("인증코드", texts().get(0));
		String code = texts().get(1);
		// Each holder gives up one can; a machine without the drink stays at zero.
		for (int machine = 1; machine <= 4; machine++)
			assertEquals(before[machine] > 0 ? before[machine] - 1 : 0, count(machine, item.getId()));
		// The first "확인" leads to the location screen, and the second leads back to MAIN.
		click("확인");
		assertEquals("자판기 위치", texts().get(0));
		click("확인");
		assertEquals(MAIN, buttons());

		// The machines keep the code: cancelling it gives the cans back.
		new Message().sendMessage(4, item.getId() + "^" + code, 0);
		for (int machine = 1; machine <= 4; machine++)
			assertEquals(before[machine], count(machine, item.getId()));
	}

	static void enter(String digits) throws Exception {
		for (char digit : digits.toCharArray())
			click(String.valueOf(digit));
	}

	@Test
	void prepaidCodeDispensesItsDrinkOnce() throws Exception {
		click("선결제코드 입력");
		assertEquals("코드를 입력해주세요.", click("확인"));
		enter("123457");
		assertEquals("콜라가 나왔습니다.", click("확인"));
		assertEquals(MAIN, buttons());

		click("선결제코드 입력");
		enter("1234580"); // the seventh digit is not taken
		// The code taken is 123458, which dispenses too.
		assertEquals("콜라가 나왔습니다.", click("확인"));

		click("선결제코드 입력");
		enter("123457");
		// A code works only once: 123457 entered again is refused.
		assertEquals("잘못된 코드입니다.", click("확인"));
		click("취소");
		assertEquals(MAIN, buttons());

		// A code that machine 1 keeps here for a drink held here: the can leaves the stock here.
		Item item = heldHere();
		int before = item.getCount();
		new Message().readMessage(3, item.getId() + "^654321", 1);
		click("선결제코드 입력");
		enter("654321");
		assertEquals(item.getName() + "가 나왔습니다.", click("확인"));
		assertEquals(before - 1, item.getCount());
	}

	static void choose(Item item, int count) throws Exception {
		// This runs on the event thread and is waited for, so the next click sees the choice; the
		// combo index is the drink id.
		SwingUtilities.invokeAndWait(() -> {
			shown(JComboBox.class).get(0).setSelectedIndex(item.getId());
			shown(JTextField.class).get(0).setText(Integer.toString(count));
		});
	}

	@Test
	void stockManagementAddsTheCountWithinTheRules() throws Exception {
		List<Item> items = dvm.getItems();
		Item item = heldHere();
		int before = item.getCount();
		click("재고 관리");
		choose(item, 1);
		// The field goes 1, 2, 3, 2, so confirming adds 2 and opens no dialog.
		click("+");
		click("+");
		click("-");
		assertNull(click("확인"));
		assertEquals(before + 2, item.getCount());
		assertEquals(MAIN, buttons());

		click("재고 관리");
		// This would leave before + 2 - (before + 3) = -1, so it is refused.
		choose(item, -(before + 3));
		assertEquals("잘못된 값입니다.", click("확인"));
		assertEquals(before + 2, item.getCount());

		// Gives one can to drinks at zero until seven kinds are on sale, so any drink still at
		// zero is an eighth kind.
		for (Item other : items)
			if (kinds(items) < 7 && other.getCount() == 0)
				other.setCount(0, 1);
		Item eighth = items.stream().filter(other -> other.getCount() == 0).findFirst().get();
		choose(eighth, 3);
		assertEquals("7종류의 음료만 판매할 수 있습니다.", click("확인"));
		assertEquals(0, eighth.getCount());
		click("취소");
		assertEquals(MAIN, buttons());
	}

	@Test
	void printShowsAnInformationDialogAndPrinteAnError() throws Exception {
		// invokeLater lets this thread go on to find and close the dialog that print opens.
		SwingUtilities.invokeLater(() -> dvm.print("안내"));
		JOptionPane dialog = Screens.dialog();
		assertEquals("안내", dialog.getMessage());
		assertEquals(JOptionPane.INFORMATION_MESSAGE, dialog.getMessageType());
		SwingUtilities.invokeLater(() -> dvm.printe("오류"));
		dialog = Screens.dialog();
		assertEquals("오류", dialog.getMessage());
		assertEquals(JOptionPane.ERROR_MESSAGE, dialog.getMessageType());
	}
}
