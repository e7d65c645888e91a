/*
 * Holds one vending machine's id, location and item list, set either by the constructor or later
 * by setDVMInfo.
 */
package ku.ooad.b1.vendingmachine;

import java.util.List;
import java.util.Objects;

public class DVM {

	public DVM() {

	}

	public DVM(int id, String location, List<Item> items) {
		this.id = id;
		this.location = location;
		this.items = items;
	}

	private int id;
	private String location;
	private List<Item> items;

	private VerificationCode code = VerificationCode.getInstance();

	public Integer getID() {
		return id;
	}

	public String getLocation() {
		return location;
	}

	public List<Item> getItems() {
		return items;
	}

	/**
	 * Changes all three fields only when id and location are both non-null, storing items as given
	 * even if null; otherwise nothing changes and false is returned.
	 */
	public Boolean setDVMInfo(Integer id, String location, List<Item> items) {
		System.out.println("called set dvm info");
		if (Objects.nonNull(id) && Objects.nonNull(location)) {
			this.id = id;
			this.location = location;
			this.items = items;
			System.out.println("set done");
			return true;
		}
		return false;
	}
}
