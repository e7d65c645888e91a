/*
 * Holds one purchase's item and whether it is an advance purchase, and simulates the payment
 * result.
 */
package ku.ooad.b1.vendingmachine;

import java.util.Random;

public class Purchase {
	private Boolean result;
	public Message message;
	private Boolean isAdvance;
	private Item item;

	public Purchase() {
		this.result = false;
		this.isAdvance = false;
		this.item = null;
	}

	public Purchase(boolean isAdvance, Item item) {
		this.isAdvance = isAdvance;
		this.item = item;
	}

	/**
	 * Draws a number from 1 to 100 and fails only on 1, so payment succeeds 99 times in 100.
	 */
	private Boolean getResult() {
		Random random = new Random();
		int num = random.nextInt(100) + 1;
		if (num != 1)
			return true;
		else
			return false;
	}

	public Boolean getPaymentResult() {
		return getResult();
	}

	public Boolean IsAdvanced() {
		return this.isAdvance;
	}

	public Boolean setAdvance(Boolean isAdvance) {
		this.isAdvance = isAdvance;
		return this.isAdvance;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return item;
	}
}
