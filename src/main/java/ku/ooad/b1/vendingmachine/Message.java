/*
 * Carries typed requests between this machine and the stub machines held by Controller, and
 * answers requests aimed at this machine. sendMessage records type, body and destination and hands
 * off to requestTo; readMessage records an incoming request and answers through responseTo.
 * Replies are maps keyed by reply type: request types 1, 3, 4, 5 and 7 are answered under keys 2,
 * 3, 4, 6 and 8, and -1 marks an unknown type.
 */
package ku.ooad.b1.vendingmachine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message {

	private Integer type;
	private String body;
	private Integer src_id;
	private Integer dst_id;

	public Map<Integer, String> sendMessage(int type, String msg, int dst_id) {
		this.type = type;
		this.body = msg;
		this.dst_id = dst_id;
		this.src_id = 0;
		return this.requestTo();
	}

	private Map<Integer, String> requestTo() {
		List<STUB> stubs = Controller.getInstance().getStubs();
		Map<Integer, String> response = null;
		if (this.dst_id == 0) {
			// destination 0 broadcasts to every stub DVM and joins the replies with '#'
			response = new HashMap<>();
			// Only the first four stubs are asked, so the Controller's list must hold at least
			// four.
			for (int i = 0; i < 4; i++) {
				STUB stub = stubs.get(i);
				Map<Integer, String> retFromDVM = stub.readMessage(this.type, this.body, 0);
				if (retFromDVM.get(2) != null) {

					// A stub with zero stock adds the placeholder '0^0#' only while nothing is
					// collected, and the first positive count replaces it. Example: replies 1^0,
					// 2^3, 3^0, 4^5 give '0^0#', then '2^3#', then '2^3#4^5#'.
					int tCount = Integer.parseInt(retFromDVM.get(2).split("\\^")[1]);
					if (tCount > 0) {
						if (response.get(2) == null || response.get(2).equals("0^0#")) {
							response.put(2, retFromDVM.get(2) + "#");
						} else {
							String old = response.get(2);
							response.put(2, old + retFromDVM.get(2) + "#");
						}

					} else {
						if (response.get(2) == null)
							response.put(2, "0^0#");
					}
				} else if (retFromDVM.get(3) != null) {
					// resend to the same stub until it acknowledges
					if (retFromDVM.get(3).contentEquals("success") == false
							&& retFromDVM.get(3).contains("^") == false) {
						i--;
					}
				} else if (retFromDVM.get(4) != null) {
					if (retFromDVM.get(4).contentEquals("success") == false
							&& retFromDVM.get(4).contains("^") == false) {
						i--;
					}
				} else if (retFromDVM.get(6) != null) {
					if (response.get(6) == null) {
						response.put(6, retFromDVM.get(6) + "#");
					} else {
						String old = response.get(6);
						response.put(6, old + retFromDVM.get(6) + "#");
					}
				} else if (retFromDVM.get(8) != null) {
					// A stub without stock answers '-1', so only positive machine ids are
					// collected, each followed by '#'.
					int dvmId = Integer.parseInt(retFromDVM.get(8));
					if (dvmId > 0) {
						if (response.get(8) == null) {
							response.put(8, retFromDVM.get(8) + "#");
						} else {
							String old = response.get(8);
							response.put(8, old + retFromDVM.get(8) + "#");
						}
					}

				} else {
					// Any other reply, including an empty one, sets key 0 to 'Unknown' without
					// stopping the loop.
					response.put(0, "Unknown");
				}
			}
			return response;
		} else {
			// Machine ids 1..n map to list positions 0..n-1; the reply is returned unchanged
			// unless it has none of the known keys.
			response = stubs.get(this.dst_id - 1).readMessage(this.type, this.body, 0);
			if (response.get(2) != null) {

			} else if (response.get(3) != null) {

			} else if (response.get(4) != null) {

			} else if (response.get(6) != null) {

			} else if (response.get(8) != null) {

			} else {
				response.put(0, "Unknown");
			}
		}

		return response;
	}

	public Map<Integer, String> readMessage(Integer type, String msg, Integer dst_id) {
		// Source and destination both take the dst_id argument.
		this.src_id = dst_id;
		this.type = type;
		this.body = msg;
		this.dst_id = dst_id;

		return this.responseTo();
	}

	private Map<Integer, String> responseTo() {
		HashMap<Integer, String> result = new HashMap<>();
		List<Item> items = Controller.getInstance().getItems();

		switch (this.type) {
		case 1:
			Integer targetItemId = Integer.parseInt(this.body);
			Item tarItem = items.get(targetItemId);
			// Local replies name machine 0; example: local count 4 for the item gives '0^4' under
			// key 2.
			String message = "0^" + tarItem.getCount();

			result.put(2, message);
			break;
		case 3:
			// A 'success' body leaves the result empty.
			if (this.body.contentEquals("success"))
				break;
			// The body is 'itemId^code', and the code is stored for that item in the shared
			// VerificationCode.
			String targetItemId_str = this.body.split("\\^")[0];
			String targetCode_str = this.body.split("\\^")[1];
			targetItemId = Integer.parseInt(targetItemId_str);
			Integer targetItemCode = Integer.parseInt(targetCode_str);
			VerificationCode.getInstance().addCode(targetItemId, targetItemCode);
			result.put(3, "success");
			break;
		case 4:
			if (this.body.contentEquals("success"))
				break;
			targetItemCode = Integer.parseInt(this.body.split("\\^")[1]);
			// Broadcast is on here, so the removal is also sent as a type-4 message to every stub.
			VerificationCode.getInstance().resetCode(targetItemCode, true);
			result.put(4, "success");
			break;
		case 5:
			message = "0^신공학관1층";
			result.put(6, message);
			break;
		case 7:
			targetItemId = Integer.parseInt(this.body);
			tarItem = items.get(targetItemId);
			int count = tarItem.getCount();
			// Answers '-1' when local stock is zero and '0', this machine's id, otherwise.
			message = count == 0 ? "-1" : "0";

			result.put(8, message);
			break;
		default:
			result.put(-1, "unknown");
			break;
		}
		return result;
	}

}
