/*
 * Keeps issued verification codes grouped by item id, each item mapping to a list of codes.
 * addCode appends, checkCode finds the owning item, and resetCode removes the first match and can
 * pass the removal on to every stub through a type-4 Message. The shared instance comes from
 * getInstance, while each STUB builds its own with the public constructor.
 */
package ku.ooad.b1.vendingmachine;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class VerificationCode {

	private static VerificationCode codeManager = null;
	private HashMap<Integer, ArrayList<Integer>> codeList;

	public VerificationCode() {
		this.codeList = new HashMap<>();
	}

	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static VerificationCode getInstance() {
		if (codeManager == null) {
			codeManager = new VerificationCode();
		}
		return codeManager;
	}

	public Integer createCode() {
		SecureRandom rand = new SecureRandom();
		// Gives a value from 0 to 999998, since nextInt excludes its bound.
		return rand.nextInt(999999);
	}

	/**
	 * Returns the id of the item whose list holds the code; -1 when not found.
	 */
	public Integer checkCode(Integer code) {

		Set<Integer> itemIds = this.codeList.keySet();
		Iterator<Integer> iter = itemIds.iterator();
		int itemId = -1;
		while (iter.hasNext()) {
			Integer key = iter.next();
			ArrayList<Integer> itemCodes = this.codeList.get(key);
			// Stops at the first match in both loops; keys are visited in HashMap order, so with
			// one code under two items either item may be returned.
			for (int i = 0; i < itemCodes.size(); i++) {
				if (itemCodes.get(i).equals(code)) {
					itemId = key;
					break;
				}
			}
			if(itemId>-1)
				break;
		}

		return itemId;
	}

	public Boolean addCode(Integer itemid, Integer code) {
		try {
			// An item's first code starts a new list and later codes are appended, so duplicates
			// are kept.
			ArrayList<Integer> oldList = this.codeList.get(itemid) == null ? new ArrayList<>()
					: this.codeList.get(itemid);
			oldList.add(code);
			this.codeList.put(itemid, oldList);
			System.out.println("codes: " + this.codeList);
		} catch (Exception e) {
			System.err.println("Error occured while adding code");
			return false;
		}
		return true;
	}

	public Boolean resetCode(Integer code, Boolean broadcast) {
		try {
			Set<Integer> itemIds = this.codeList.keySet();
			Iterator<Integer> iter = itemIds.iterator();
			boolean isDone = false;
			int itemid = -1;
			while (iter.hasNext()) {
				Integer key = iter.next();
				ArrayList<Integer> itemCodes = this.codeList.get(key);

				for (int i = 0; i < itemCodes.size(); i++) {
					if (itemCodes.get(i).equals(code)) {
						itemid = key;
						// Only the first matching entry is removed, so a code added twice remains
						// once.
						itemCodes.remove(i);
						this.codeList.put(key, itemCodes);
						isDone = true;
						break;
					}
				}
				if (isDone) {
					break;
				}
			}
			try {
				// The broadcast is sent even when no code was found, then naming item -1; its
				// failures are printed and do not change the returned value.
				if (broadcast) {
					Message net = new Message();
					net.sendMessage(4, itemid + "^" + code, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// True only when a code was removed.
			return isDone;
		} catch (NullPointerException e) {
			System.err.println("There is no code: " + code);
			return false;
		} catch (Exception e) {
			System.err.println("Error occured while removing testCode + " + e.getMessage());
			return false;
		}
	}

}
