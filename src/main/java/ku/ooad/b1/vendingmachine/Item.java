/*
 * Describes one drink kind whose id indexes the static names table, with stock counts kept per
 * machine id and key 0 for the local machine. checkStockCount reports where the drink can be
 * found: the local count when it is positive, otherwise the counts other machines give to a type-1
 * Message broadcast. Those counts are parsed from 'id^count' entries joined by '#'.
 */
package ku.ooad.b1.vendingmachine;

import java.util.HashMap;
import java.util.Map;

public class Item {

	/**
	 * Indexed by item id: the constructor looks up names[id], so every id must lie within this
	 * array.
	 */
	public static String[] names = { 
			"콜라", 
			"사이다", 
			"환타", 
			"스프라이트",
			"펩시", 
			"마운틴 듀", 
			"파워 에이드", 
			"2프로",
			"포카리 스웨트", 
			"게토레이", 
			"아이시스", 
			"삼다수",
			"레쓰비", 
			"T.O.P", 
			"비타500", 
			"데자와",
			"솔의 눈", 
			"아침햇살", 
			"ZICO", 
			"맥콜"};
	/**
	 * Price table parallel to names; the constructor does not read it and takes the price as a
	 * parameter.
	 */
	public static Integer[] prices = { 
			900, 900, 700, 700, 
			800, 
			700, 
			1200, 
			900, 
			1200, 
			1200, 
			600, 
			800, 
			500, 
			1200, 
			500, 
			600, 
			600, 
			1500,
			700,
			700, 
			};
	
	private Integer id;
	private String name;
	/**
	 * Maps a machine id to its stock count; getCount reads only key 0, the local machine.
	 */
	private HashMap<Integer, Integer> count;
	private Integer price;

	public Item(Integer id, Integer count, Integer price) {
		this.id = id;
		this.setName(names[id]);
		this.price = price;
		this.count = new HashMap<>();
		this.count.put(0, count);
	}

	public Boolean setCount(Integer DVM_ID, Integer count) {
		this.count.put(DVM_ID, count);
		return true;
	}

	public Integer getCount() {
		return this.count.get(0);
	}

	public Boolean setName(String name) {
		if (name.equals("")) {
			return false;
		}
		this.name = name;
		return true;
	}

	public String getName() {
		return this.name;
	}

	public Item getAllKindsItem() {
		return this;
	}

	public Integer getPrice() {
		return this.price;
	}

	public Integer getId() {
		return this.id;
	}

	/**
	 * Example: a broadcast reply of '2^3#4^5#' yields {2=3, 4=5}, and the all-empty placeholder
	 * '0^0#' yields {0=0}; with local stock 7 the result is {0=7}.
	 */
	public HashMap<Integer, Integer> checkStockCount() {
		HashMap<Integer, Integer> map = new HashMap<>();
		Map<Integer, String> tmap = new HashMap<>();
		if (this.getCount() <= 0) {
			Message msg = new Message();

			tmap = msg.sendMessage(1, this.id + "", 0);
			if (tmap.size() != 0) {
				String responseMessage = tmap.get(2);
				if (responseMessage.contains("#")) {
					String[] msg_body = tmap.get(2).split("#");
					for (int i = 0; i < msg_body.length; i++) {
						String dvmId_str = msg_body[i].split("\\^")[0];
						String count_str = msg_body[i].split("\\^")[1];
						map.put(Integer.parseInt(dvmId_str), Integer.parseInt(count_str));
					}
				} else {
					String dvmId_str = responseMessage.split("\\^")[0];
					String count_str = responseMessage.split("\\^")[1];
					map.put(Integer.parseInt(dvmId_str), Integer.parseInt(count_str));
				}
			}
		} else {
			map.put(0, this.getCount());
		}
		return map;
	}
}
