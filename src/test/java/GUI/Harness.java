/*
 * Drives the real client from tests: start resets Main's statics, closes windows, writes or
 * deletes the config file and calls Main.main, while a thread bound to port 12340 on the loopback
 * address answers each room request with the lines in rooms. Peer plays one game server, accepting
 * the client's connection on its first read. onEdt and waitFor run checks on the Swing thread,
 * waitFor polling every 20 ms for up to 10 seconds. Steps that open a modal dialog go through
 * later, and answer then finds the showing JOptionPane and closes it with the given input.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import boggleclient.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test support: starts the client as Main does, plays the master server on 12340 and a game
 * server on a loopback port, and answers the dialogs.
 */
class Harness {
    /**
     * The loopback address as text, used both to bind the fake servers and as the host the client
     * is told to use.
     */
    static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
    /**
     * A relative path, so it is the file in the working directory that the client reads and
     * writes.
     */
    static final File CONFIG = new File(".config_baggle.txt");
    /** The lines the master answers, and how many times it was asked. */
    static List<String> rooms = new CopyOnWriteArrayList<>();
    /**
     * Atomic because the master's thread increments it while test threads read it.
     */
    static AtomicInteger requests = new AtomicInteger();
    static ServerSocket master;

    static void startMaster() throws IOException {
        master = new ServerSocket();
        // Allows binding 12340 again right after a previous master was closed.
        master.setReuseAddress(true);
        master.bind(new InetSocketAddress(HOST, 12340));
        // The thread keeps its own listener even after a later start replaces master.
        ServerSocket listener = master;
        new Thread(() -> {
            // The loop ends once a test closes the socket: accept then fails, the exception is
            // swallowed and the check sees it closed.
            while (!listener.isClosed()) {
                try (Socket socket = listener.accept()) {
                    // Waits for the client's request line; its content is not checked.
                    new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    requests.incrementAndGet();
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                    // The try-with-resources closes the socket after the last room, which ends the
                    // list for the client.
                    rooms.forEach(out::println);
                } catch (IOException e) {
                    // closed by the test
                }
            }
        }).start();
    }

    /**
     * Starts the client afresh with this config file (null: none) and waits for its room list.
     */
    static void start(String config) throws Exception {
        if (Main.connectionFrame != null) // lets the room fetches of the last start end
            waitFor(() -> !Main.connectionFrame.isVisible() || Main.connectionFrame.refresh.isEnabled());
        // Closes the previous test's game connection, which sends its DISCONNECTED line first.
        if (Main.server != null)
            Main.closeAllConnections();
        Main.server = null;
        Main.is_active = true;
        // Sixteen spaces, the same blank board Main starts with.
        Main.grid = "                ";
        onEdt(() -> {
            // Disposes every window, results windows and dialogs included, before Main.main builds
            // new ones.
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
        if (config == null)
            CONFIG.delete();
        else
            Files.writeString(CONFIG.toPath(), config);
        // Restarted when a test has closed it to make room fetches fail.
        if (master == null || master.isClosed())
            startMaster();
        // Set before Main.main so the client's room requests reach the fake master.
        Main.MASTER_SERVER_IP = HOST;
        Main.main(new String[0]);
        // The refresh button coming back enabled is taken as the first room list having arrived.
        waitFor(() -> Main.connectionFrame.refresh.isEnabled());
    }

    /** Starts the client and connects by hand to a new game server as this player. */
    static Peer connect(String name) throws Exception {
        // No config file, so the connection fields start empty apart from the ones set below.
        start(null);
        Peer peer = new Peer();
        // The selected avatar is read so the expected CONNECT line can be built from it.
        int avatar = onEdt(() -> {
            Main.connectionFrame.pseudo_field.setText(name);
            Main.connectionFrame.server_field.setText(HOST);
            Main.connectionFrame.port_field.setText("" + peer.port());
            return Main.connectionFrame.avatar.getSelectedIndex();
        });
        // Clicked later because connecting may open a dialog, and the test thread must be free to
        // read the CONNECT line meanwhile.
        later(() -> Main.connectionFrame.ok.doClick());
        // No password was given, hence the trailing colon.
        assertEquals("CONNECT:" + name + ":" + avatar + ":", peer.read());
        waitFor(() -> Main.mainFrame.isVisible());
        return peer;
    }

    /**
     * Returns the callable's result from the Swing thread; the list carries it out of the lambda,
     * and a checked exception leaves invokeAndWait wrapped twice, in a RuntimeException and then
     * an InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> step) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(step.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get(0);
    }

    /** For steps that open a modal dialog. */
    static void later(Runnable step) {
        // Does not wait, so the caller is not stuck while the modal dialog is open.
        SwingUtilities.invokeLater(step);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is evaluated on the Swing thread, where the components it looks at are
        // changed.
        while (!onEdt(condition)) {
            // After 10 seconds the test fails instead of hanging.
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
        }
    }

    /**
     * Waits for a dialog, gives it this input (null: cancels it) and returns its message.
     */
    static String answer(String input) throws Exception {
        // Filled inside the lambda; an earlier round of polling that found nothing leaves it
        // empty.
        List<JOptionPane> panes = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    panes.addAll(find((JDialog) w, JOptionPane.class));
            return !panes.isEmpty();
        });
        JOptionPane pane = panes.get(0);
        onEdt(() -> {
            // For input dialogs; a null input leaves the value unset.
            if (input != null)
                pane.setInputValue(input);
            // Setting the value is what closes a dialog shown by JOptionPane, and it returns that
            // choice to the code that opened it.
            pane.setValue(input == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
            return null;
        });
        // Waits until the dialog is gone, so the next step sees what the client did with the
        // answer.
        waitFor(() -> !pane.isShowing());
        // The message as the client built it, so callers compare it with its trailing newline, as
        // in "Mot à chercher:\n".
        return String.valueOf(pane.getMessage());
    }

    /**
     * Depth first, each component before its children, so get(0) is the first match in layout
     * order.
     */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(find((Container) child, type));
        }
        return found;
    }

    static void click(Component c, int x, int y, int id) {
        // Posted later, with one click, no modifiers and the left button, so a handler that opens
        // a dialog does not block the test.
        later(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /** A game server on a loopback port, seen from the server's side. */
    static class Peer implements AutoCloseable {
        /**
         * Port 0 picks a free port, a backlog of 1 is enough for the single client, and it is
         * bound to the loopback address only.
         */
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName(HOST));
        Socket socket;
        BufferedReader in;
        PrintWriter out;

        Peer() throws IOException {
            // accept gives up after 10 seconds instead of hanging the test.
            listener.setSoTimeout(10000);
        }

        int port() {
            return listener.getLocalPort();
        }

        /** The next line the client sends, null once it has closed. */
        String read() throws IOException {
            // The first read accepts the client's connection, so send can only be used after a
            // read has created out.
            if (socket == null) {
                socket = listener.accept();
                // A line that does not come within 10 seconds fails the read.
                socket.setSoTimeout(10000);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            }
            // Null once the client has closed its side, as after a DISCONNECTED line.
            return in.readLine();
        }

        void send(String... lines) {
            for (String line : lines)
                out.println(line);
        }

        /**
         * Closing the socket ends the client's read loop, which then reports a lost connection
         * unless the client had closed first.
         */
        public void close() throws IOException {
            if (socket != null)
                socket.close();
            listener.close();
        }
    }
}
