/*
 * Runs as a background thread that fetches the room list from the master server and fills the
 * connection frame with it. It sends GET_INFO, reads every line until the stream ends, and turns
 * each line into a RegisteredPane with alternating backgrounds inside a scrolling box. Every
 * outcome, including each failure path, ends by re-enabling the refresh button. Failures also
 * clear the list and show an error status.
 */
package Thread;

import GUI.RegisteredPane;

import boggleclient.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public class MasterServer extends Thread {
    private String     address = Main.MASTER_SERVER_IP;
    private int        port    = 12340;
    
    @Override
    public void run() {
        Socket socket = null;
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            socket = new Socket(address, port);
            out = new PrintWriter(socket.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        }
        catch (Exception e) {
            // If the master server is unreachable, a test connection to a web server on port 80
            // separates having no internet from having that port blocked. The host is a setting,
            // -Dinternet.probe=host, and this machine by default.
            try {
                socket = new Socket(System.getProperty("internet.probe", "localhost"), 80);
                socket.close();
            } catch (IOException ex) {
                Main.connectionFrame.status.setIcon(new ImageIcon(getClass().getResource("/icons/error.png")));
                Main.connectionFrame.status.setText("Impossible de se connecter à internet.");
                Main.connectionFrame.resetList();
                Main.connectionFrame.refresh.setEnabled(true);
                return;
            }
            Main.connectionFrame.status.setIcon(new ImageIcon(getClass().getResource("/icons/error.png")));
            Main.connectionFrame.status.setText("Connexion bloquée par un proxy ou un firewall");
            Main.connectionFrame.resetList();
            Main.connectionFrame.refresh.setEnabled(true);
            return;
        }
        // The request is sent once; the loop below ends only when the stream reaches its end or
        // reading fails.
        out.println("GET_INFO");
        String packet;
        ArrayList<String> infos = new ArrayList<>();
        try {
            // Lines whose trimmed length is 0 or 1 are dropped as blank.
            while ((packet = in.readLine()) != null)
                if (packet.trim().length() > 1)
                    infos.add(packet);
        }
        catch (Exception e) {
            System.out.println(e);
            Main.connectionFrame.status.setIcon(new ImageIcon(getClass().getResource("/icons/error.png")));
            Main.connectionFrame.status.setText("La connexion avec le serveur a été perdue.");
            Main.connectionFrame.resetList();
            Main.connectionFrame.refresh.setEnabled(true);
            return;
        }
        finally {
            // The finally block closes the socket on both the success and the failure path,
            // running before the catch's return completes.
            try {
                socket.close();
            } catch (IOException e) {
                System.out.println(e);
            }
        }
        Box box = Box.createVerticalBox();
        boolean gray = false;
        // Rows alternate white and light gray starting with white, so the first, third and later
        // odd-numbered rooms are white.
        for (String s : infos) {
            if (gray) box.add(new RegisteredPane(s, Color.LIGHT_GRAY));
            else box.add(new RegisteredPane(s, Color.WHITE));
            gray = !gray;
        }
        JScrollPane jsp = new JScrollPane(box);
        // Previous rows are removed before the new scroll pane is added, so a refresh replaces the
        // list rather than appending to it.
        Main.connectionFrame.list.removeAll();
        Main.connectionFrame.list.add(jsp, BorderLayout.CENTER);
        Main.connectionFrame.status.setIcon(new ImageIcon(getClass().getResource("/icons/pidgin.png")));
        Main.connectionFrame.status.setText("Liste des salons connectés:");
        Main.connectionFrame.setSize(Main.connectionFrame.getSize());
        Main.connectionFrame.refresh.setEnabled(true);
    }
}
