package boggleclient;

import GUI.ConnectionFrame;
import GUI.MainFrame;

import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * Start of the client: builds the game window, then the connection window that reads its icons,
 * restores the saved identity and fetches the room list.
 */
public class Main {
    public static String version = "1.0";
    /**
     * Host of the master server that lists the rooms. Set it with -Dmaster.server=host; this
     * machine by default.
     */
    public static String MASTER_SERVER_IP = System.getProperty("master.server", "localhost");
    public static MainFrame mainFrame;
    public static ConnectionFrame connectionFrame;
    /**
     * The connection to the game server, null before the first one.
     */
    public static Server server;
    /**
     * False while this player is paused.
     */
    public static boolean is_active = true;
    /**
     * The 16 letters of the board, row by row.
     */
    public static String grid = "                ";

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            mainFrame = new MainFrame();
            connectionFrame = new ConnectionFrame();
            try {
                mainFrame.loadConfig();
            } catch (IOException e) {
                System.out.println(e);
            }
            mainFrame.disableAll();
            connectionFrame.setVisible(true);
            connectionFrame.refreshAction();
        });
    }

    /**
     * Sends one line to the game server; does nothing when none is connected.
     */
    public static void send(String message) {
        if (server != null)
            server.send(message);
    }

    public static void closeAllConnections() {
        if (server != null)
            server.close();
    }
}
