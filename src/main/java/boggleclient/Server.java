/*
 * Runs one game session on its own thread: run connects with a 5 second timeout, sends CONNECT,
 * swaps the connection window for the game window and saves the identity, then reads the server's
 * lines until the stream ends. Each line is handed to handle on the Swing thread through onSwing,
 * which waits, so lines are applied in the order they arrive. handle dispatches on the key before
 * the first colon to the game window's panes. The solutions field carries one results window from
 * the first FOUND_ALONE of a round to END. close, called from other threads, sets a flag before
 * closing the socket so that the read loop ending does not show the lost connection message.
 */
package boggleclient;

import GUI.SolutionsFrame;

import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The connection to one game server. It sends CONNECT, puts the game window in place of the
 * connection window, then hands each line the server sends to the window, on the Swing thread.
 */
public class Server extends Thread {
    private String server_name;
    private int port;
    private String player_name;
    private int player_avatar;
    private String password;
    /**
     * The socket is created unconnected; run connects it, and close can be called on it at any
     * time.
     */
    private Socket socket = new Socket();
    /**
     * Stays null until run has connected, and send drops messages while it is null.
     */
    private PrintWriter out;
    /**
     * Set by close, so that the end of the stream that it causes goes unreported.
     */
    private volatile boolean closed = false;
    /**
     * The results window being filled between the first FOUND_ALONE of a round and END.
     */
    private SolutionsFrame solutions;

    public Server(String server, int port, String name, int avatar_index, String password) {
        this.server_name = server;
        this.port = port;
        this.player_name = name;
        this.player_avatar = avatar_index;
        this.password = password;
    }

    public String getServerName() {
        return server_name;
    }

    public int getPort() {
        return port;
    }

    public String getPlayerName() {
        return player_name;
    }

    public int getPlayerAvatar() {
        return player_avatar;
    }

    @Override
    public void run() {
        BufferedReader in;
        try {
            // An unknown host ends up here as an IOException, and a port outside 0 to 65535 as the
            // IllegalArgumentException from InetSocketAddress.
            socket.connect(new InetSocketAddress(server_name, port), 5000);
            // Auto-flush is on, so each println goes out at once as one line.
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            // On failure the game window stays disabled and the connection window is re-enabled so
            // the user can try again.
            onSwing(() -> {
                JOptionPane.showMessageDialog(Main.connectionFrame,
                    "Impossible de se connecter à " + server_name + " sur le port " + port + ".",
                    "Erreur", JOptionPane.WARNING_MESSAGE);
                Main.mainFrame.disableAll();
                Main.connectionFrame.enableAll();
            });
            return;
        }
        // An empty password still leaves the trailing colon, as in "CONNECT:ann:4:".
        send(Key.CONNECT + ":" + player_name + ":" + player_avatar + ":" + password);
        // Waiting here ensures the game window is showing before the first server line is handled.
        onSwing(() -> {
            Main.connectionFrame.setVisible(false);
            Main.mainFrame.setVisible(true);
            Main.mainFrame.word_field.requestFocus();
            try {
                // The identity is saved only once the connection has succeeded.
                Main.mainFrame.saveConfig();
            } catch (IOException e) {
                System.out.println(e);
            }
        });
        try {
            String line;
            while ((line = in.readLine()) != null) {
                // A separate effectively final copy for the lambda, since line is reassigned.
                String message = line;
                // Because onSwing waits, the reader does not take the next line until this one is
                // handled; a modal dialog opened by handle holds up reading until it is dismissed.
                onSwing(() -> handle(message));
            }
        } catch (IOException e) {
            // Treated as the end of the stream.
        }
        // closed is volatile because close writes it from another thread while this one reads it.
        if (!closed)
            onSwing(() -> leave("La connexion avec le serveur a été perdue."));
    }

    /**
     * Calls the window method that answers one line "KEY:rest".
     */
    private void handle(String message) {
        // Only the first colon splits the key from the rest, so "CHAT:bob:ça va" gives key CHAT
        // and rest "bob:ça va".
        int colon = message.indexOf(":");
        String rest = message.substring(colon + 1);
        switch (Key.valueOf(message.substring(0, colon))) {
            case NEW_PLAYER: Main.mainFrame.addPlayer(rest); break;
            case DISCONNECTED: Main.mainFrame.playersPane.removePlayer(rest); break;
            case READY: Main.mainFrame.playersPane.isReady(rest); break;
            case RESET: Main.mainFrame.playersPane.wantsToReset(rest); break;
            case STATE: Main.mainFrame.playersPane.statusChanged(rest); break;
            case CHAT:
                // The sender's name runs to the next colon; the message itself may contain further
                // colons.
                Main.mainFrame.chatPane.addMessage(rest.substring(0, rest.indexOf(":")),
                    rest.substring(rest.indexOf(":") + 1));
                break;
            case SERVER: Main.mainFrame.chatPane.addServerMessage(rest); break;
            case REFUSED: leave(rest); break;
            // A new board resets the dice marks, the word list, the gauges and the player states,
            // then sets the reset icon.
            case GRID:
                Main.grid = rest;
                Main.mainFrame.plateau.resetDesStatus();
                Main.mainFrame.wordsPane.reset();
                Main.mainFrame.playersPane.resetGauge();
                Main.mainFrame.playersPane.resetStatus();
                Main.mainFrame.playersPane.setResetIcon();
                break;
            case TIME: Main.mainFrame.time.setValue(Integer.parseInt(rest)); break;
            case GOOD_WORD: Main.mainFrame.wordsPane.addWord(rest, true); break;
            case BAD_WORD: Main.mainFrame.wordsPane.addWord(rest, false); break;
            case GAUGE: Main.mainFrame.playersPane.setGauge(rest); break;
            // The first FOUND_ALONE of a round opens the results window; later ones, for other
            // players, add to it. A player with no lone words arrives as "FOUND_ALONE:bob" with
            // nothing after the name.
            case FOUND_ALONE:
                if (solutions == null)
                    solutions = new SolutionsFrame();
                solutions.addFoundAlone(rest);
                break;
            case FOUND_OTHER: solutions.addFoundOther(rest); break;
            case SCORE: solutions.setScore(rest); break;
            // The total score reaches the player list even when no results window is open.
            case TOTAL_SCORE:
                Main.mainFrame.playersPane.setTotalScore(rest);
                if (solutions != null)
                    solutions.setTotalScore(rest);
                break;
            case END:
                Main.mainFrame.playersPane.setReadyIcon();
                Main.mainFrame.playersPane.resetStatus();
                if (solutions != null)
                    solutions.refresh();
                // Dropped after END so the next round's FOUND_ALONE opens a new window.
                solutions = null;
                break;
        }
    }

    /**
     * Shows why the game ends, then leaves through the game window's own closing handler.
     */
    private void leave(String reason) {
        JOptionPane.showMessageDialog(Main.mainFrame, reason, "Déconnecté", JOptionPane.WARNING_MESSAGE);
        // Dispatching WINDOW_CLOSING runs the game window's own closing listeners, as if the user
        // had closed it.
        Main.mainFrame.dispatchEvent(new WindowEvent(Main.mainFrame, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Runs a step on the Swing thread and waits for it; a step that fails is printed and skipped.
     */
    private static void onSwing(Runnable step) {
        try {
            // Called from the connection thread; invokeAndWait throws an Error when called on the
            // Swing thread itself.
            SwingUtilities.invokeAndWait(step);
        } catch (Exception e) {
            // An exception thrown by the step arrives wrapped in an InvocationTargetException and
            // is printed here, so reading goes on with the next line.
            System.out.println(e);
        }
    }

    public void send(String message) {
        if (out != null)
            out.println(message);
    }

    /**
     * Tells the server that this player leaves, then closes the connection.
     */
    public void close() {
        // Set before the socket closes, so the run loop sees it when its readLine fails.
        closed = true;
        // The key with an empty rest, "DISCONNECTED:".
        send(Key.DISCONNECTED + ":");
        try {
            // Closing the socket also makes a readLine blocked in run fail, which ends the read
            // loop.
            socket.close();
        } catch (IOException e) {
            System.out.println(e);
        }
    }
}
