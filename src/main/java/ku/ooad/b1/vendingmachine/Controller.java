/*
 * Runs a Swing vending-machine front end as a singleton: initialize seeds stock for five machines,
 * asks machines 1 to 4 for their counts through Message, and then opens the main menu in a
 * separate window. Each screen is a JPanel added to that window. A button handler hides its own
 * panel and calls the next screen method, and selectMode dispatches from the main menu. Screens
 * share currentItem and purchase as the sale in progress: showItems sets them, the payment,
 * advance-purchase and code screens read them, and itemOut or showCancel clear them. Machine 0 is
 * the one whose counts these screens change; machines 1 to 4 only supply counts read from replies.
 */
package ku.ooad.b1.vendingmachine;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Controller extends JFrame {
	/**
	 * Holds the single instance that getInstance creates lazily; main and every menu button reach
	 * the controller through it.
	 */
	private static Controller controller = null;

	/**
	 * Catalogue of all 20 drinks, where a drink's position equals its id; counts are written with
	 * setCount(machine, count), and the no-argument getCount() is what the sale and stock screens
	 * compare against.
	 */
	private List<Item> Items;
	/**
	 * One DVM per machine index 0 to 4; showLocation looks machines up by that index, so the list
	 * order must match machine ids.
	 */
	private List<DVM> dvm;
	/**
	 * Drink of the sale in progress; it is null between sales, and insertCard falls back to the
	 * main menu when it is null.
	 */
	private Item currentItem;
	/**
	 * Payment record created in showItems; its advanced flag decides whether insertCard dispenses
	 * here or issues a verification code.
	 */
	private Purchase purchase;

	public static void main(String args[]) {

		getInstance().initialize();
	}

	// 싱글톤
	public static Controller getInstance() {

		if (controller == null) {
			controller = new Controller();
		}

		return controller;
	}

	// 0 : DVM입장
	// 1 : 음료진열
	// 2 : 인증코드 입력
	// 3 : 재고현황 관리하기 위한 영역.
	private int mode = 0;
	/**
	 * Holds stubs for machines 1 to 4 only; machine 0 gets a DVM but no stub.
	 */
	private List<STUB> stubs;

	/**
	 * Shared handles that are reassigned by each screen building its own confirm or cancel button;
	 * listeners are attached right after creation, so each one belongs to its own panel.
	 */
	private JButton ok, cancel;

	public List<STUB> getStubs() {
		return stubs;
	}

	public List<Item> getItems() {
		return Items;
	}

	/**
	 * Must run before any screen, because it creates the lists every handler indexes into; calling
	 * a screen method first would hit null lists.
	 */
	public void initialize() {

		stubs = new ArrayList<STUB>();
		dvm = new ArrayList<DVM>();
		Items = new ArrayList<Item>();

		// 모든 음료 결정
		for (int i = 0; i < 20; i++) {
			// Every drink starts at count 0, and the loop below adds machine 0's random stock on
			// top.
			Item item = new Item(i, 0, Item.prices[i]);
			Items.add(item);
		}

		String[] locations = { "신공학관 1층", "새천년관1층", "학생회관1층", "법학관1층", "도서관1층" };

		// DVM, STUB 할당 (0은 DVM, 나머지는 STUB)

		for (int i = 0; i < 5; i++) {
			// Twenty null slots, so a drink's position in this list equals its id; null means this
			// machine does not carry that drink.
			ArrayList<Item> stubItems = new ArrayList<Item>();
			for (int si = 0; si < 20; si++)
				stubItems.add(null);

			int totalCount = 0;
			Random rnd = new Random();

			// 20개 음료중 7개만 랜덤으로 선정
			while (totalCount < 7) {
				// Redraws until seven distinct ids are filled, and a repeated id is skipped
				// without counting, so each machine carries exactly seven kinds with 1 to 9 units
				// each.
				int cur = rnd.nextInt(20);
				if (stubItems.get(cur) != null)
					continue;

				int count = rnd.nextInt(9) + 1;
				Item item = new Item(cur, count, Item.prices[cur]);
				stubItems.set(cur, item);
				totalCount++;

				// 무조건 dvm은 가장 최신화되어있는 재고현황임.
				if (i == 0) {
					// Only machine 0's random counts are copied into Items here; the counts for
					// the other machines arrive through the message loop below.
					Item oldItem = Items.get(cur);
					oldItem.setCount(i, oldItem.getCount() + count);
				}
			}

			// Every machine, including 0, gets a DVM; from index 1 on, the same stubItems list is
			// also handed to a STUB.
			DVM curDVM = new DVM(i, locations[i], stubItems);
			dvm.add(curDVM);

			if (i == 0)
				continue;
			STUB curStub = new STUB(i, locations[i], stubItems);
			stubs.add(curStub);
		}

		// 각 STUB에 음료별 재고를 요청하여 Items에 반영합니다.
		for (int i = 1; i < 5; i++) {
			Message message = new Message();
			for (int j = 0; j < 20; j++) {
				// Asks machine i about drink j with message type 1; when the reply has key 2, its
				// value is split on '^' and the second field becomes that machine's count, and
				// when it lacks key 2 no count is stored.
				Map<Integer, String> result = message.sendMessage(1, Integer.toString(j), i);
				if (result.get(2) != null) {
					// 응답의 두 번째 값(재고 수량)을 Items에 설정합니다.
					Integer itemCount = Integer.parseInt(result.get(2).split("\\^")[1]);

					Items.get(j).setCount(i, itemCount);
				}

			}
		}
		// This sets close behaviour on the controller frame itself; the screens are shown in the
		// separate UI frame created next.
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JFrame UI = new JFrame();

		UI.setTitle("DVM");
		UI.setSize(370, 450);
		UI.setDefaultCloseOperation(EXIT_ON_CLOSE);

		// 초기 모드 설정
		selectMode(UI, null, 0);

		// 아래는 인증번호 사전입력하는 로직입니다.
		VerificationCode.getInstance().addCode(0, 123456);
		VerificationCode.getInstance().addCode(0, 123457);
		VerificationCode.getInstance().addCode(0, 123458);
	}

	// 작동중 어떤버튼을 눌렀는지 매개변수로 전송. 해당 인자에따라 자판기는 다른 모드로 동작(읽기모드, 쓰기모드,..)
	public void selectMode(JFrame UI, JPanel panel, Integer mode) {
		this.mode = mode;

		// A null panel, as on the first call, skips hiding; otherwise the old screen is hidden
		// before the next one is added to the same frame.
		if (panel != null) {
			panel.setVisible(false);
			System.out.println(mode + " 클릭");
		}

		// Values other than 0 to 3 only store mode and leave the window as it is.
		if (mode == 0) {
			showMode(UI);
		} else if (mode == 1) {
			showItems(UI);
		} else if (mode == 2) {
			readVerificationCode(UI);
		} else if (mode == 3) {
			updateStockInfo(UI);
		}
	}

	public void print(String message) {
		// The dialog is modal, so the calling handler waits until it is dismissed; printe is the
		// error-styled variant used for failed checks.
		JOptionPane.showMessageDialog(null, message, "Message", JOptionPane.INFORMATION_MESSAGE);
	}

	public void printe(String error) {
		JOptionPane.showMessageDialog(null, error, "Message", JOptionPane.ERROR_MESSAGE);
	}

	// 재고관리
	public void updateStockInfo(JFrame UI) {

		// 재고정보 수정하는 패널(UI부분) 입니다.
		JPanel manageStock = new JPanel();
		manageStock.setLayout(new GridLayout(3, 1));

		JPanel manageItems = new JPanel();
		JPanel manageEtc = new JPanel();
		JPanel manageButton = new JPanel();

		JPanel updown = new JPanel(new GridLayout(1, 0));
		JLabel itemName = new JLabel();
		String[] itemList = Item.names;
		// The combo index is used directly as the Items index, so Item.names must list drinks in
		// id order.
		JComboBox<String> itemComboBox = new JComboBox<>(itemList);

		itemName.setText("음료 : ");
		JLabel itemCount = new JLabel();
		JTextField countItem = new JTextField(6);
		itemCount.setText("수량 : ");
		// The field holds a signed change to the stock, not the final count; the minus button can
		// take it below zero to remove units.
		countItem.setText("1");

		JButton up = new JButton("+");
		JButton down = new JButton("-");

		cancel = new JButton("취소");
		ok = new JButton("확인");

		manageItems.add(itemName);
		manageItems.add(itemComboBox);

		manageEtc.add(itemCount);
		manageEtc.add(countItem);
		manageEtc.add(updown);

		manageButton.add(cancel);
		manageButton.add(ok);
		updown.add(up);
		updown.add(down);

		manageStock.add(manageItems);
		manageStock.add(manageEtc);
		manageStock.add(manageButton);

		UI.add(manageStock);
		manageStock.setVisible(true);

		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				manageStock.setVisible(false);
				showCancel(UI);
			}
		});

		up.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Both step buttons parse the current text, so the field must hold an integer when
				// they are pressed.
				int count = Integer.parseInt(countItem.getText());

				count++;
				countItem.setText(Integer.toString(count));
			}
		});
		down.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int count = Integer.parseInt(countItem.getText());
				count--;
				countItem.setText(Integer.toString(count));
			}
		});

		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				Item selectedItem = Items.get(itemComboBox.getSelectedIndex());

				int count = Integer.parseInt(countItem.getText());
				int oldCount = selectedItem.getCount();
				int cnt = 0;

				// Applies the change to machine 0; for example, old 3 with field -2 gives 1, while
				// old 3 with field -5 is rejected as negative.
				if (oldCount + count < 0) {
					printe("잘못된 값입니다.");
				} else {
					selectedItem.setCount(0, selectedItem.getCount() + count);

					// Counts the kinds with positive stock after the change, enforcing the same
					// seven-kind limit that initialize builds with.
					for (int i = 0; i < Items.size(); i++) {
						if ((Items.get(i).getCount()) > 0)
							cnt++;
					}

					// 7종류 초과시 errorMessage 및 수량되돌리기
					if (cnt > 7) {
						// On overflow the selected drink is set to 0 and the panel stays open for
						// another try; for example, 7 kinds stocked plus 2 units of an eighth kind
						// gives 8, so the eighth is zeroed.
						selectedItem.setCount(0, 0);
						JOptionPane.showMessageDialog(null, "7종류의 음료만 판매할 수 있습니다.", "Message",
								JOptionPane.ERROR_MESSAGE);
						return;
					}

					// Only an accepted change leaves this screen and returns to the menu.
					manageStock.setVisible(false);
					showMode(UI);
				}
			}
		});
	}

	// 기본 모드 결정
	public void showMode(JFrame UI) {

		JPanel showMode = new JPanel();
		showMode.setLayout(new FlowLayout());

		// 사람이 아닌 MainMode입니다.
		JButton goShowItem = new JButton("현장 구매");
		JButton goReadVcode = new JButton("선결제코드 입력");
		JButton goManageStock = new JButton("재고 관리");

		showMode.add(goShowItem);
		showMode.add(goReadVcode);
		showMode.add(goManageStock);
		UI.add(showMode);
		// Making the frame visible here is what shows the window after initialize; later calls
		// leave it visible.
		UI.setVisible(true);

		goShowItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes its own panel so that selectMode hides the menu before building the
				// chosen screen.
				Controller.getInstance().selectMode(UI, showMode, 1);
			}
		});

		goReadVcode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Controller.getInstance().selectMode(UI, showMode, 2);
			}

		});

		goManageStock.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Controller.getInstance().selectMode(UI, showMode, 3);
			}

		});
	}

	public void showLocation(JFrame UI, String dvm_ids) {

		JPanel showLocation = new JPanel();

		// Title, size and close behaviour are set on the controller frame, not on UI, so the
		// visible window keeps its own title.
		setTitle("showLocation");
		setSize(370, 450);
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		showLocation.setLayout(new GridLayout(0, 1));
		JPanel underLayer1 = new JPanel(new FlowLayout());
		JPanel underLayer2 = new JPanel(new FlowLayout());
		JPanel underLayer3 = new JPanel(new FlowLayout());

		JLabel locate = new JLabel("자판기 위치");

		JLabel locationSet = new JLabel();
		String dvmLocations = null;
		String[] dvms = null;

		// dvm_ids는 '^'로 구분된 자판기 ID 목록입니다.
		if (dvm_ids != null) {
			if (dvmLocations == null)
				dvmLocations = "";
			dvms = dvm_ids.split("\\^");
		}

		// A null input means no machine reported stock, and it is shown as a fixed placeholder
		// text.
		if (dvms != null) {
			for (int i = 0; i < dvms.length; i++) {
				Integer dvmId = Integer.parseInt(dvms[i]);
				// Each id indexes dvm directly, so it must be between 0 and 4.
				DVM selectedDvm = dvm.get(dvmId);
				dvmLocations += selectedDvm.getLocation();

				if (i < dvms.length - 1)
					dvmLocations += ",";
			}
		} else
			dvmLocations = "없음";

		locationSet.setText(dvmLocations);

		ok = new JButton("확인");

		underLayer1.add(locate);
		underLayer2.add(locationSet);
		underLayer3.add(ok);

		showLocation.add(underLayer1);
		showLocation.add(underLayer2);
		showLocation.add(underLayer3);

		UI.add(showLocation);
		showLocation.setVisible(true);

		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Confirming returns to the menu and ends the sale through showCancel.
				showLocation.setVisible(false);
				showCancel(UI);
			}
		});
	}

	// 인증코드를 출력하는 화면.
	public void showVerificationCode(JFrame UI, int code) {

		JPanel showVcode = new JPanel();
		showVcode.setLayout(new GridLayout(0, 1));
		JPanel codeGrid = new JPanel(new FlowLayout());
		JPanel timeGrid = new JPanel(new FlowLayout());
		JPanel btnGrid = new JPanel(new FlowLayout());

		JLabel item = new JLabel("인증코드");
		JTextField cvcode = new JTextField(Integer.toString(code));

		ok = new JButton("확인");

		codeGrid.add(item);
		codeGrid.add(cvcode);

		btnGrid.add(ok);

		showVcode.add(codeGrid);
		showVcode.add(timeGrid);
		showVcode.add(btnGrid);

		UI.add(showVcode);
		showVcode.setVisible(true);

		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showVcode.setVisible(false);

				// 모든 DVM 재고 확인
				HashMap<Integer, Integer> otherStocks = currentItem.checkStockCount();
				int dvm_id = 1;
				String dvms = null;

				// 다른 자판기(1~4)에 재고가 있는지 확인합니다.
				for (dvm_id = 1; dvm_id < 5; dvm_id++) {
					// 해당 dvm에 있는 음료수 개수를 의미합니다.
					if (otherStocks.get(dvm_id) != null && otherStocks.get(dvm_id) > 0) {
						if (dvms == null)
							dvms = "";
						dvms += dvm_id + "^";

					}
				}
				showLocation(UI, dvms);
			}
		});
	}

	// 선구매 화면
	public void showAdvancePurchase(JFrame UI) {
		JPanel advancePurchasePanel = new JPanel(new GridLayout(3, 1));
		JPanel itemPanel = new JPanel(new GridLayout(0, 1));
		JPanel itemLabel = new JPanel(new FlowLayout());
		JLabel item = new JLabel("음료 :");
		// Reads currentItem, which showItems sets before opening this screen.
		JLabel itemName = new JLabel(currentItem.getName());
		itemLabel.add(item);
		itemLabel.add(itemName);

		JPanel priceLabel = new JPanel(new FlowLayout());
		JLabel price = new JLabel("가격 :");
		JLabel setPrice = new JLabel(currentItem.getPrice().toString() + " 원");
		priceLabel.add(price);
		priceLabel.add(setPrice);

		itemPanel.add(itemLabel);
		itemPanel.add(priceLabel);

		JPanel apbPanel = new JPanel(new FlowLayout());
		JButton advancePurchaseButton = new JButton("선구매");
		apbPanel.add(advancePurchaseButton);

		JPanel buttonPanel = new JPanel();

		cancel = new JButton("취소");

		JButton location = new JButton("위치보기");
		buttonPanel.add(cancel);
		buttonPanel.add(location);

		advancePurchasePanel.add(itemPanel);
		advancePurchasePanel.add(apbPanel);
		advancePurchasePanel.add(buttonPanel);

		UI.add(advancePurchasePanel);
		advancePurchasePanel.setVisible(true);

		advancePurchaseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				advancePurchasePanel.setVisible(false);
				// Goes to payment with the Purchase that showItems created as advanced, so a
				// successful payment issues a code instead of dispensing.
				insertCard(UI);
			}
		});
		location.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				advancePurchasePanel.setVisible(false);

				// 모든 DVM 재고 확인
				HashMap<Integer, Integer> otherStocks = currentItem.checkStockCount();
				int dvm_id = 1;
				String dvms = null;

				// 다른 자판기(1~4)에 재고가 있는지 확인합니다.
				for (dvm_id = 1; dvm_id < 5; dvm_id++) {
					// 해당 dvm에 있는 음료수 개수를 의미합니다.
					if (otherStocks.get(dvm_id) != null && otherStocks.get(dvm_id) > 0) {
						if (dvms == null)
							dvms = "";
						dvms += dvm_id + "^";
					}
				}
				showLocation(UI, dvms);
			}
		});
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				advancePurchasePanel.setVisible(false);
				// Returns through showMode directly, so currentItem and purchase keep their values
				// until the next selection replaces them.
				showMode(UI);
			}
		});
	}

	// 20개 음료 버튼 표시
	public void showItems(JFrame UI) {

		// 구매하고자 하는 음료 번호 (1~20)
		JPanel showItems = new JPanel();
		showItems.setLayout(new GridLayout());
		JPanel showItemUnder = new JPanel();
		showItemUnder.setSize(370, 450);

		showItemUnder.setLayout(new FlowLayout());
		// Holds 21 slots: indexes 0 to 19 are drinks labelled 1 to 20, and index 20 is cancel.
		JButton numberButtons[] = new JButton[21];

		// 음료 번호 20개 버튼 출력 & 취소 버튼 추가
		for (int i = 0; i <= 20; i++) {
			if (i == 20) {
				numberButtons[i] = new JButton();
				numberButtons[i].setText("취소");
			} else {
				numberButtons[i] = new JButton();
				numberButtons[i].setText(Integer.toString(i + 1));
			}
			showItemUnder.add(numberButtons[i]);
		}

		showItems.add(showItemUnder);
		UI.add(showItems);
		showItems.setVisible(true);

		for (int i = 0; i <= 20; i++) {
			numberButtons[i].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The outcome is 0 to sell from this machine, 1 to offer advance purchase from
					// another machine, and -1 for sold out.
					int stockOK = -1;
					// The button label is the action command, so the cancel label is checked
					// before the text is parsed as a drink number.
					String itemNum = e.getActionCommand();

					if (itemNum.equals("취소")) {
						showItems.setVisible(false);
						showCancel(UI);
						return;
					}

					int itemid_int = Integer.parseInt(itemNum);

					itemid_int--; // 보정

					// 선택된 음료의 재고가 없으면 다른 자판기에 재고가 있는지 확인
					currentItem = Items.get(itemid_int);

					if (currentItem.getCount() == 0) {
						// 모든 DVM 재고 확인
						HashMap<Integer, Integer> otherStocks = currentItem.checkStockCount();
						// Any key other than 0 in the returned map counts as another machine
						// having the drink, whatever its value; for example, keys {0, 3} give 1,
						// and only a map with no other key stays at -1.
						Set<Integer> keys = otherStocks.keySet();
						Iterator<Integer> iter = keys.iterator();

						while (iter.hasNext()) {

							Integer dvmId = iter.next();

							if (dvmId == 0)
								continue; // 같은 DVM일 경우 무시
							stockOK = 1;
							break;
						}
					} else
						stockOK = 0;

					if (stockOK == 0) {
						showItems.setVisible(false);
						purchase = new Purchase(false, currentItem);
						insertCard(UI);
					} else if (stockOK == 1) {
						showItems.setVisible(false);
						purchase = new Purchase(true, currentItem);
						showAdvancePurchase(UI);
					} else {
						showItems.setVisible(false);
						printe("품절입니다.");
						showCancel(UI);
					}

				}
			});
		}
	}

	// 카드 삽입 및 결제 화면
	public void insertCard(JFrame UI) {
		// The timestamp is taken when the screen opens, not when payment is made.
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy년 MM월dd일 HH시mm분ss초");
		Date time = new Date();
		String time2 = format2.format(time);
		// Guards against reaching payment without a selection by returning to the menu instead of
		// building the screen.
		if(currentItem == null) {
			selectMode(UI, null, 0);
			System.out.println("음료가 선택되지 않았습니다.");
			return;
		}

		int itemPrice = currentItem.getPrice();

		JPanel insertCard = new JPanel();
		insertCard.setLayout(new GridLayout(4, 0));
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JPanel itemAndPrice = new JPanel(new FlowLayout());

		JLabel insert = new JLabel();
		JLabel price = new JLabel();
		JLabel setPrice = new JLabel();
		JLabel date = new JLabel();

		cancel = new JButton("취소");

		JButton purchaseResult = new JButton("결제 테스트(1% 실패)");
		JButton failTest = new JButton("실패 테스트");

		insert.setText("카드를 삽입해주세요.");
		price.setText("결제금액 :");
		setPrice.setText(Integer.toString(itemPrice) + " 원");
		date.setText(time2);

		itemAndPrice.add(price);
		itemAndPrice.add(setPrice);

		buttonPanel.add(cancel);
		buttonPanel.add(purchaseResult);
		buttonPanel.add(failTest);

		insertCard.add(insert);
		insertCard.add(itemAndPrice);
		insertCard.add(date);
		insertCard.add(buttonPanel);

		insert.setHorizontalAlignment(SwingConstants.CENTER);
		price.setHorizontalAlignment(SwingConstants.CENTER);
		date.setHorizontalAlignment(SwingConstants.CENTER);

		UI.add(insertCard);
		insertCard.setVisible(true);

		purchaseResult.addActionListener(new ActionListener() {
			@Override
			// 결제 성공시 : 인증코드 또는 음료 배출 / 결제 실패시: 오류 메시지
			public void actionPerformed(ActionEvent e) {
				// A false result keeps this screen open, so another attempt can be made.
				if (purchase.getPaymentResult()) {
					insertCard.setVisible(false);

					if (purchase.IsAdvanced()) {
						// 인증코드 반환
						int newCode = VerificationCode.getInstance().createCode();
						Message message = new Message();
						message.sendMessage(3, currentItem.getId() + "^" + newCode, 0);

						showVerificationCode(UI, newCode);
					} else {
						// 결제 성공 후, 현재 선택된 음료의 수량 1개 감소
						int targetId = currentItem.getId();
						// Decrements machine 0's count for the drink by its id; itemOut then
						// clears currentItem, so the id must be read before that call.
						Item item = Items.get(targetId);
						item.setCount(0, item.getCount() - 1);

						// 구매 성공과 관련해서 UI처리
						itemOut();
						showMode(UI);
					}
				} else {
					printe("결제 실패 - 잔액 부족. 다른 카드를 넣어주세요.");
				}
			}
		});
		failTest.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Always reports failure without touching purchase, so the error path can be
				// exercised.
				printe("결제 실패 - 잔액 부족. 다른 카드를 넣어주세요.");
			}
		});
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				insertCard.setVisible(false);
				showCancel(UI);
			}
		});
	}

	// 선결제코드 입력창 모식창 (소비자용)
	public void readVerificationCode(JFrame UI) {
		JPanel readVcode = new JPanel();
		JPanel txtPanel = new JPanel(new FlowLayout());
		JPanel button = new JPanel(new FlowLayout());
		JPanel numbers = new JPanel(new GridLayout(4, 3));

		JTextField vcode = new JTextField(12);

		cancel = new JButton("취소");

		ok = new JButton("확인");

		JButton keypad[] = new JButton[10];
		vcode.setText("인증번호를 입력하세요.");

		txtPanel.add(vcode);

		button.add(cancel);
		button.add(ok);

		// The loop runs from 1 to 10 and maps 10 to 0, so the 4x3 grid shows 1 to 9 and then 0
		// while keypad stays indexed by digit.
		for (int i = 1; i <= 10; i++) {
			int realvalue = i;
			if (i == 10)
				realvalue = 0;

			keypad[realvalue] = new JButton(Integer.toString(realvalue));
			numbers.add(keypad[realvalue]);
			keypad[realvalue].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String preset = "인증번호를 입력하세요.";
					String command = e.getActionCommand();

					// The first press replaces the placeholder, and later presses append only
					// while there are fewer than six characters; for example, a seventh digit
					// after 123456 is ignored.
					if (vcode.getText().equals(preset)) {
						vcode.setText(command);
					} else if (!vcode.getText().equals(preset) && vcode.getText().length() < 6) {
						command = vcode.getText() + command;
						vcode.setText(command);
					}
				}
			});
		}

		readVcode.add(txtPanel);
		readVcode.add(numbers);
		readVcode.add(button);

		UI.add(readVcode);
		readVcode.setVisible(true);

		vcode.setHorizontalAlignment(SwingConstants.CENTER);
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				readVcode.setVisible(false);
				showCancel(UI);
			}
		});

		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String preset = "인증번호를 입력하세요.";

				// The placeholder text means nothing has been entered yet.
				if (!vcode.getText().contentEquals(preset)) {

					int inputCode = 0;
					try {
						// The field is editable, so typed text can still be non-numeric, which the
						// catch below reports.
						inputCode = Integer.parseInt(vcode.getText());
						int codeItem = VerificationCode.getInstance().checkCode(inputCode);

						// A result above -1 is used as the Items index of the code's drink; any
						// other result is rejected.
						if (codeItem > -1) {
							readVcode.setVisible(false);

							currentItem = Items.get(codeItem);
							// The can leaves this machine's stock; a code for a drink not stocked here keeps 0.
							currentItem.setCount(0, Math.max(0, currentItem.getCount() - 1));

							// 사용한 인증코드 처리
							VerificationCode.getInstance().resetCode(inputCode, true);
							// Runs after the stock update and code reset, because it clears
							// currentItem.
							itemOut();
							showMode(UI);
						} else
							printe("잘못된 코드입니다.");


					} catch (NumberFormatException ex) {
						printe("숫자만 입력 가능합니다.");
					}
				} else
					printe("코드를 입력해주세요.");

			}
		});

	}

	public void itemOut() {
		// Shows the dispensed drink's name, then clears the sale state, so callers must finish
		// using currentItem before calling it.
		JOptionPane.showMessageDialog(null, currentItem.getName() + "가 나왔습니다.", "Message",
				JOptionPane.ERROR_MESSAGE);
		currentItem = null;
		purchase = null;
	}
	
	public void showCancel(JFrame UI){
		// This is the cancel path for the screens: it shows the menu, then clears the sale so the
		// next selection starts from nothing.
		showMode(UI);
		currentItem = null;
		purchase = null;
	}
}
