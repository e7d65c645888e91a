package ku.ooad.b1.vendingmachine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import ku.ooad.b1.core.Launcher;

/**
 * Drives the program's window as a user does: clicks a button by its label, reads the screen, and
 * reads and closes the dialog that a click opens.
 */
final class Screens {

	static final List<String> MAIN = List.of("현장 구매", "선결제코드 입력", "재고 관리");
	static final String PAY = "결제 테스트(1% 실패)";
	static final String PAY_FAILED = "결제 실패 - 잔액 부족. 다른 카드를 넣어주세요.";

	/** Starts the program once, as Launcher does. */
	static Controller start() {
		// Launcher runs only if no DVM window shows, so test classes in one JVM share one program.
		if (window() == null)
			Launcher.main(new String[0]);
		return Controller.getInstance();
	}

	static Frame window() {
		// Found by title among the showing frames, since Launcher hands back no reference.
		for (Frame frame : Frame.getFrames())
			if ("DVM".equals(frame.getTitle()) && frame.isShowing())
				return frame;
		return null;
	}

	/** The components of a type on the screen now shown, in order. */
	static <T extends Component> List<T> shown(Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(window(), type, found);
		return found;
	}

	private static <T extends Component> void collect(Container container, Class<T> type, List<T> found) {
		for (Component component : container.getComponents()) {
			// Hidden components are skipped, so parts of screens not now shown are left out.
			if (!component.isShowing())
				continue;
			if (type.isInstance(component))
				found.add(type.cast(component));
			// Swing components are containers too, so nested panels are searched.
			if (component instanceof Container)
				collect((Container) component, type, found);
		}
	}

	static List<String> buttons() {
		return shown(AbstractButton.class).stream().map(AbstractButton::getText).toList();
	}

	/** The texts of the labels and fields shown. */
	static List<String> texts() {
		List<String> texts = new ArrayList<>();
		shown(JLabel.class).forEach(label -> texts.add(label.getText()));
		shown(JTextComponent.class).forEach(field -> texts.add(field.getText()));
		return texts;
	}

	/** Clicks the button shown with this label; gives the message of the dialog it opened, or null. */
	static String click(String label) throws Exception {
		AbstractButton button = shown(AbstractButton.class).stream().filter(b -> b.getText().equals(label))
				.findFirst().orElseThrow(() -> new AssertionError("no button " + label + " in " + buttons()));
		// Posted, not waited on: a click that opens a modal dialog would not return until the
		// dialog closed.
		SwingUtilities.invokeLater(button::doClick);
		JOptionPane dialog = dialog();
		return dialog == null ? null : (String) dialog.getMessage();
	}

	/** Waits until the screen has handled what was sent, then closes the dialog it opened, if any. */
	static JOptionPane dialog() throws Exception {
		// Waits for the queued click to be handled; a modal dialog runs its own event loop, so
		// this still returns once the dialog is up.
		SwingUtilities.invokeAndWait(() -> {
		});
		for (Window window : Window.getWindows())
			if (window instanceof JDialog && window.isShowing()) {
				// The option pane is the first component of the dialog's content pane.
				JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				SwingUtilities.invokeAndWait(window::dispose);
				// Waits again so the screen that follows the dialog is in place before the caller
				// reads it.
				SwingUtilities.invokeAndWait(() -> {
				});
				return pane;
			}
		return null;
	}

	/** Pays on the card screen, again after each payment failure; gives the dialog that follows. */
	static String pay() throws Exception {
		String message;
		do
			message = click(PAY);
		while (PAY_FAILED.equals(message));
		return message;
	}

	/** The count that machine 1-4 answers for a drink. */
	static int count(int machine, int itemId) {
		String answer = new Message().sendMessage(1, Integer.toString(itemId), machine).get(2);
		// The answer is "machine^count", so the count follows the '^'.
		return Integer.parseInt(answer.split("\\^")[1]);
	}

	static Item heldHere() {
		// Throws if no drink has stock here.
		return Controller.getInstance().getItems().stream().filter(item -> item.getCount() > 0).findFirst().get();
	}

	static Item outHere() {
		return Controller.getInstance().getItems().stream().filter(item -> item.getCount() == 0).findFirst().get();
	}

	/** A drink that one of machines 1-4 holds. */
	static Item heldElsewhere() {
		return Controller.getInstance().getItems().stream().filter(item -> holders(item.getId()) != null)
				.findFirst().get();
	}

	/** The counts that machines 1-4 answer for a drink, by machine id. */
	static int[] counts(int itemId) {
		// Size 5 so machine ids index directly; slot 0 stays 0.
		int[] counts = new int[5];
		for (int machine = 1; machine <= 4; machine++)
			counts[machine] = count(machine, itemId);
		return counts;
	}

	/** The ids of the machines 1-4 that answer type 7 for a drink, '#'-joined, or null. */
	static String holders(int itemId) {
		// Type 7 sent to 0 asks all of machines 1-4.
		return new Message().sendMessage(7, Integer.toString(itemId), 0).get(8);
	}
}
