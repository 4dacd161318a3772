package pt.valvavio.lp2.testdriver;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives real Swing windows from a test: starts them, clicks their buttons and menus, reads and
 * answers their dialogs, and catches System.exit. Actions that may open a modal dialog run with
 * {@link #later}, so that the test thread is free to answer it.
 */
public final class SwingDriver {
    public static final long TIMEOUT_MS = 10_000;

    private SwingDriver() {
    }

    /** Thrown instead of leaving the JVM when the program under test calls System.exit on the EDT. */
    public static final class ExitException extends SecurityException {
        public final int status;

        ExitException(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private static final AtomicReference<Integer> exitStatus = new AtomicReference<>();

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (!SwingUtilities.isEventDispatchThread() || StackWalker.getInstance().walk(frames ->
                        frames.anyMatch(f -> f.getMethodName().equals("setDefaultCloseOperation")))) {
                    return; // the test runner's own exit, or JFrame asking whether EXIT_ON_CLOSE may be set
                }
                exitStatus.set(status);
                throw new ExitException(status);
            }
        });
    }

    /** The status of the last System.exit the program tried, or null. */
    public static Integer exitStatus() {
        return exitStatus.get();
    }

    public static void onEdt(Runnable action) {
        read(() -> {
            action.run();
            return null;
        });
    }

    public static <T> T read(Callable<T> action) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return action.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(action.call());
                } catch (Throwable t) {
                    error.set(t);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** Runs an action on the EDT without waiting: for clicks that open modal dialogs. */
    public static void later(Runnable action) {
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (ExitException ignored) {
                // recorded in exitStatus
            }
        });
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!read(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(50);
        }
        flush();
    }

    /** Lets the EDT finish what is queued. */
    public static void flush() {
        onEdt(() -> { });
        onEdt(() -> { });
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs a program's main method (as its README command does) on this thread. */
    public static void start(Runnable main) {
        exitStatus.set(null);
        try {
            main.run();
        } catch (ExitException ignored) {
            // recorded in exitStatus
        }
    }

    public static JFrame frame() {
        AtomicReference<JFrame> found = new AtomicReference<>();
        waitFor("a frame", () -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof JFrame && f.isShowing()) {
                    found.set((JFrame) f);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    private static List<JDialog> dialogs() {
        List<JDialog> list = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                list.add((JDialog) w);
            }
        }
        return list;
    }

    /** Waits for a showing dialog whose texts contain the given part, and returns it. */
    public static JDialog dialog(String textPart) {
        AtomicReference<JDialog> found = new AtomicReference<>();
        waitFor("a dialog with \"" + textPart + "\"", () -> {
            for (JDialog d : dialogs()) {
                if (text(d).contains(textPart)) {
                    found.set(d);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    public static boolean dialogShowing() {
        return read(() -> !dialogs().isEmpty());
    }

    /** Every text of a container: title, labels, text components, buttons, option pane messages. */
    public static String text(Container container) {
        return read(() -> {
            StringBuilder sb = new StringBuilder();
            if (container instanceof java.awt.Dialog) {
                sb.append(((java.awt.Dialog) container).getTitle()).append('\n');
            }
            if (container instanceof Frame) {
                sb.append(((Frame) container).getTitle()).append('\n');
            }
            for (Component c : all(container, Component.class)) {
                if (c instanceof JLabel && ((JLabel) c).getText() != null) {
                    sb.append(((JLabel) c).getText()).append('\n');
                } else if (c instanceof JTextComponent) {
                    sb.append(((JTextComponent) c).getText()).append('\n');
                } else if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null) {
                    sb.append(((AbstractButton) c).getText()).append('\n');
                } else if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String) {
                    sb.append(((JOptionPane) c).getMessage()).append('\n');
                }
            }
            return sb.toString();
        });
    }

    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> list = new ArrayList<>();
        collect(root, type, list);
        return list;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, List<T> list) {
        if (type.isInstance(c)) {
            list.add(type.cast(c));
        }
        if (c instanceof JMenu) {
            for (Component child : ((JMenu) c).getMenuComponents()) {
                collect(child, type, list);
            }
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, list);
            }
        }
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        return read(() -> all(root, type).stream().filter(test).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type.getSimpleName() + " found")));
    }

    /** The button (or menu item) whose text, tooltip or name is the given one. */
    public static AbstractButton button(Container root, String label) {
        return find(root, AbstractButton.class, b -> label.equals(b.getText())
                || label.equals(b.getToolTipText()) || label.equals(b.getName()));
    }

    /** Clicks a button, without waiting for what it opens. */
    public static void click(Container root, String label) {
        click(button(root, label));
    }

    public static void click(AbstractButton button) {
        later(button::doClick);
    }

    /** Fires a button's action as a click with Ctrl held down. */
    public static void ctrlClick(AbstractButton button) {
        later(() -> {
            ActionEvent e = new ActionEvent(button, ActionEvent.ACTION_PERFORMED,
                    button.getActionCommand(), System.currentTimeMillis(), ActionEvent.CTRL_MASK);
            for (ActionListener l : button.getActionListeners()) {
                l.actionPerformed(e);
            }
        });
    }

    /** A real mouse click (pressed, released, clicked) posted to the component. */
    public static void mouseClick(Component target, int modifiers) {
        later(() -> {
            long now = System.currentTimeMillis();
            int x = target.getWidth() / 2;
            int y = target.getHeight() / 2;
            for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                int mods = modifiers | (id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0);
                target.dispatchEvent(new MouseEvent(target, id, now, mods, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** Types keys on the real keyboard of the display (e.g. VK_ALT, VK_R for Alt+R). */
    public static void keys(Window window, int... keyCodes) {
        onEdt(() -> {
            window.toFront();
            window.requestFocus();
        });
        waitFor("focus on the window", window::isFocused);
        try {
            Robot robot = new Robot();
            for (int k : keyCodes) {
                robot.keyPress(k);
            }
            for (int i = keyCodes.length - 1; i >= 0; i--) {
                robot.keyRelease(keyCodes[i]);
            }
            robot.waitForIdle();
        } catch (java.awt.AWTException e) {
            throw new IllegalStateException(e);
        }
        flush();
    }

    /** Clicks the menu item under the given menu path, e.g. menu(frame, "Ficheiro", "Gravar"). */
    public static void menu(JFrame frame, String... path) {
        JMenuItem item = read(() -> {
            JMenuBar bar = frame.getJMenuBar();
            Container current = bar;
            JMenuItem found = null;
            for (String name : path) {
                found = all(current, JMenuItem.class).stream()
                        .filter(m -> name.equals(m.getText())).findFirst()
                        .orElseThrow(() -> new AssertionError("no menu " + Arrays.toString(path)));
                current = found;
            }
            return found;
        });
        click(item);
    }

    /** Waits for a dialog with the text part, types the input into its text field and presses OK. */
    public static void answer(String textPart, String input) {
        JDialog d = dialog(textPart);
        onEdt(() -> find(d, JTextComponent.class, t -> t.isEditable()).setText(input));
        press(d, "OK");
    }

    /** Presses a button of a dialog and waits for the dialog to close. */
    public static void press(JDialog dialog, String label) {
        click(dialog, label);
        waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    /** Waits for a message with the text part and closes it with its first button; returns its text. */
    public static String accept(String textPart) {
        JDialog d = dialog(textPart);
        String text = text(d);
        AbstractButton first = find(d, AbstractButton.class, b -> true);
        click(first);
        waitFor("the dialog to close", () -> !d.isShowing());
        return text;
    }

    /** Answers the open java.awt.FileDialog (the windows' file dialogs) with the given file. */
    public static void chooseFile(File file) {
        AtomicReference<FileDialog> found = new AtomicReference<>();
        waitFor("a file dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof FileDialog && w.isShowing()) {
                    found.set((FileDialog) w);
                }
            }
            return found.get() != null;
        });
        onEdt(() -> {
            found.get().setDirectory(file.getAbsoluteFile().getParent() + File.separator);
            found.get().setFile(file.getName());
            found.get().setVisible(false);
        });
    }

    /** The tooltip text of a component. */
    public static String tooltip(javax.swing.JComponent c) {
        return read(c::getToolTipText);
    }

    /** Closes every window, for the next test. */
    public static void closeAll() {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        exitStatus.set(null);
    }
}
