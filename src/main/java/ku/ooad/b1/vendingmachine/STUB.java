/*
 * Stands in for another vending machine, with its own id, location, item list and private code
 * store; readMessage answers the same request types as Message, tagging replies with its own id
 * instead of 0. Type 3 reserves a can by lowering local stock and keeping the code, and type 4
 * gives the can back when the code is found.
 */
package ku.ooad.b1.vendingmachine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STUB {

	private int dvm_id;
	private String dvm_location;
	private List<Item> items;
	/**
	 * A store separate from the shared getInstance one, so codes kept here are not seen by the
	 * local machine.
	 */
	private VerificationCode codeManager = new VerificationCode();
	private int dst_id;

	public STUB(int dvm_id, String dvm_location, List<Item> items) {
		this.dvm_id = dvm_id;
		this.dvm_location = dvm_location;
		this.items = items;
	}

	public Map<Integer, String> readMessage(Integer type, String msg, Integer src_id) {
		this.dst_id = src_id;
		String message = null;
		HashMap<Integer, String> result = new HashMap<>();
		switch (type) {
		case 1:
			Integer targetItemId = Integer.parseInt(msg);
			Item tarItem = items.get(targetItemId);
			message = null;
			// A null entry in the list reports count 0; example: machine 3 answers '3^0'.
			if (tarItem != null) {
				message = this.dvm_id + "^" + tarItem.getCount();
			} else {
				message = this.dvm_id + "^" + 0;
			}

			result.put(2, message);
			break;
		case 3:
			if (msg.contentEquals("success"))
				break;
			String targetItemId_str = msg.split("\\^")[0];
			String targetCode_str = msg.split("\\^")[1];
			targetItemId = Integer.parseInt(targetItemId_str);

			// Stock is lowered and the code kept only when the item exists with positive count;
			// the reply is 'success' either way.
			if (items.get(targetItemId) != null && items.get(targetItemId).getCount() > 0) {
				items.get(targetItemId).setCount(0, items.get(targetItemId).getCount() - 1);
				Integer targetItemCode = Integer.parseInt(targetCode_str);
				codeManager.addCode(targetItemId, targetItemCode);
			}
			result.put(3, "success");
			break;
		case 4:
			if (msg.contentEquals("success"))
				break;
			targetItemId_str = msg.split("\\^")[0];
			targetCode_str = msg.split("\\^")[1];
			targetItemId = Integer.parseInt(targetItemId_str);
			Integer targetItemCode = Integer.parseInt(targetCode_str);
			// The can goes back to the drink the code was kept for; a passed-on cancel names item -1.
			targetItemId = codeManager.checkCode(targetItemCode);
			// Stock rises only when resetCode found and removed the code, so an unknown code
			// leaves stock unchanged.
			if (codeManager.resetCode(targetItemCode, false)) {
				items.get(targetItemId).setCount(0, items.get(targetItemId).getCount() + 1);
			}
			result.put(4, "success");
			break;
		case 5:
			message = this.dvm_id + "^" + this.dvm_location;
			result.put(6, message);
			break;
		case 7:
			targetItemId = Integer.parseInt(msg);
			tarItem = items.get(targetItemId);
			int count = tarItem == null ? 0 : tarItem.getCount();
			// Answers its own machine id when it has stock and '-1' otherwise.
			message = count == 0 ? "-1" : this.dvm_id + "";

			result.put(8, message);
			break;
		default:
			result.put(-1, "unknown");
			break;
		}
		return result;
	}

}
