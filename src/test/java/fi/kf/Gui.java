package fi.kf;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Drives the programs' AWT windows as a user does: menu choices, button presses, dialogs. */
public class Gui {

    /** The item with this label anywhere in the menu bar. */
    public static MenuItem item(MenuBar bar, String label) {
        for (int m = 0; m < bar.getMenuCount(); m++) {
            MenuItem found = item(bar.getMenu(m), label);
            if (found != null) return found;
        }
        throw new AssertionError("no menu item " + label);
    }

    private static MenuItem item(Menu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem it = menu.getItem(i);
            if (it.getLabel().equals(label)) return it;
            MenuItem found = it instanceof Menu ? item((Menu)it, label) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** What an answer to a dialog failed with, reported by the choice or press that opened it. */
    private static volatile Throwable failed;

    private static void reportFailedAnswer() {
        Throwable t = failed;
        failed = null;
        if (t != null) throw new AssertionError("answering the dialog failed", t);
    }

    /** Chooses the item: its registered listeners get the event. */
    public static void choose(MenuItem item) {
        item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
        reportFailedAnswer();
    }

    public static void press(Button button) {
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
        reportFailedAnswer();
    }

    public static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            if (k instanceof Container) found.addAll(all((Container)k, type));
        }
        return found;
    }

    public static Button button(Container c, String label) {
        for (Button b : all(c, Button.class))
            if (b.getLabel().equals(label)) return b;
        throw new AssertionError("no button " + label);
    }

    /** Answers the next file dialog with this file, as a user picking it does. */
    public static void useFile(File file) {
        answer(FileDialog.class, d -> {
            d.setDirectory(file.getParent() + File.separator);
            d.setFile(file.getName());
            d.setVisible(false);
        });
    }

    /**
     * From another thread, waits for a showing window of the type (a modal dialog blocks its
     * caller) and hands it to the answer. join() the returned thread to see it ran.
     */
    public static <T extends Window> Thread answer(Class<T> type, Consumer<T> answer) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 400; i++) {
                for (Window w : Window.getWindows())
                    if (type.isInstance(w) && w.isShowing()) {
                        try {
                            Thread.sleep(200); // lets the modal loop begin
                            EventQueue.invokeAndWait(() -> answer.accept(type.cast(w)));
                        } catch (Exception e) {
                            failed = e.getCause() != null ? e.getCause() : e;
                            w.setVisible(false); // frees the blocked caller
                        }
                        return;
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }
}
