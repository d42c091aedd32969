/*
 * Builds one clickable row of the room list from a colon-separated room descriptor, with a mode
 * icon, the description and a player-count gauge. The constructor parses the descriptor into
 * fields that the mouse listener later reads. Hovering tints the row red when the room is full and
 * green otherwise, and the colour kept in back restores it on exit. A left click gathers a
 * nickname and, for odd modes, a password, then creates and starts a Server connection to the
 * parsed host and port.
 */
package GUI;

import boggleclient.Main;
import boggleclient.Server;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class RegisteredPane extends JPanel {
    private String IP;
    private int port;
    private String description;
    /**
     * Room mode as parsed; values 0 to 3 pick an icon, and odd values make a click ask for a
     * password.
     */
    private int mode;
    /**
     * These defaults stay in place when parsing stops early, so the gauge can still be computed.
     */
    private int nbPlayers = 0;
    private int maxPlayers = 6;
    private JLabel status_label;
    private JPanel status_panel;
    private JPanel center;
    private JLabel description_label;
    private JProgressBar gauge;
    public Color back;
    
    public RegisteredPane(String info, Color back) {
        this.back = back;
        try {
            // Descriptor layout is host:port:mode:players:max:description; for example
            // "host:4000:1:2:6:My room" gives port 4000, mode 1, 2 of 6 players and description
            // "My room". Each step cuts the string after the next colon.
            IP = info.substring(0, info.indexOf(":"));
            info = info.substring(info.indexOf(":") + 1);
            port = Integer.parseInt(info.substring(0, info.indexOf(":")));
            info = info.substring(info.indexOf(":") + 1);
            mode = Integer.parseInt(info.substring(0, info.indexOf(":")));
            info = info.substring(info.indexOf(":") + 1);
            nbPlayers = Integer.parseInt(info.substring(0, info.indexOf(":")));
            info = info.substring(info.indexOf(":") + 1);
            maxPlayers = Integer.parseInt(info.substring(0, info.indexOf(":")));
            // The description is everything after the fifth colon, so it may itself contain
            // colons.
            description = info.substring(info.indexOf(":") + 1);
        }
        catch (Exception e) {
            // A malformed descriptor is only printed. Fields parsed before the failure keep their
            // values and the rest keep their defaults, so the row is still built.
            System.out.println(e);
        }
        setLayout(new BorderLayout());
        status_label = new JLabel();
        status_panel = new JPanel();
        status_panel.setBackground(back);
        status_panel.add(status_label);
        // A mode outside 0 to 3 leaves the label without an icon.
        switch (mode) {
            case 0:
                status_label.setIcon(new ImageIcon(getClass().getResource("/icons/mode_0.png")));
                break;
            case 1:
                status_label.setIcon(new ImageIcon(getClass().getResource("/icons/mode_1.png")));
                break;
            case 2:
                status_label.setIcon(new ImageIcon(getClass().getResource("/icons/mode_2.png")));
                break;
            case 3:
                status_label.setIcon(new ImageIcon(getClass().getResource("/icons/mode_3.png")));
                break;
        }
        center = new JPanel();
        center.setLayout(new BorderLayout());
        center.setBackground(back);
        description_label = new JLabel(description);
        gauge = new JProgressBar();
        // Integer percentage: 2 players of 6 gives 200 / 6 = 33.
        gauge.setValue( (100 * nbPlayers) / maxPlayers);
        gauge.setString(nbPlayers + "/" + maxPlayers + " joueurs");
        gauge.setStringPainted(true);
        
        add(status_panel, BorderLayout.WEST);
        center.add(gauge, BorderLayout.SOUTH);
        center.add(description_label, BorderLayout.CENTER);
        add(center, BorderLayout.CENTER);
        setSize(450, 80);
        setMaximumSize(new Dimension(1000, 65));
        setMinimumSize(new Dimension(1000, 65));
        setBorder(BorderFactory.createLineBorder(back, 2));
        setToolTipText(IP + " sur le port " + port);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
                // A room counts as full only when the two counts are exactly equal.
                if (nbPlayers == maxPlayers) {
                    status_panel.setBackground(new Color(255,150,150));
                    center.setBackground(new Color(255,150,150));
                }
                else {
                    status_panel.setBackground(new Color(151,213,111));
                    center.setBackground(new Color(151,213,111));
                }
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                setBorder(BorderFactory.createLineBorder(back, 2));
                status_panel.setBackground(back);
                center.setBackground(back);
            }
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Only the primary button connects; other buttons return before anything is
                // disabled.
                if (evt.getButton() != MouseEvent.BUTTON1)
                    return;
                // The connection frame stays disabled for the whole prompt sequence. Every cancel
                // path re-enables it, while a successful connection leaves it disabled.
                Main.connectionFrame.disableAll();
                if (Main.connectionFrame.pseudo_field.getText().trim().length() == 0) {
                    String pseudo = (String) JOptionPane.showInputDialog(
                        Main.connectionFrame, 
                        "Vous devez choisir un pseudo:\n", 
                        "Pseudo demandé", 
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        null,
                        "");
                    // Cancelling, or entering only spaces, aborts the click.
                    if (pseudo == null || pseudo.trim().length() == 0) {
                        Main.connectionFrame.enableAll();
                        return;
                    }
                    Main.connectionFrame.pseudo_field.setText(pseudo);
                }
                String password = "";
                // Odd modes need a password. A cancelled dialog aborts, while a blank entry is
                // sent as "*", so an odd-mode room never gets an empty password.
                if (mode%2 == 1) {
                    String pass = (String)JOptionPane.showInputDialog(
                        Main.connectionFrame, 
                        "Entrez le mot de passe pour ce salon:\n", 
                        "Mot de passe demandé", 
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        null,
                        "");
                    if (pass == null) {
                        Main.connectionFrame.enableAll();
                        return;
                    }
                    if (pass.trim().length() == 0)
                        pass = "*";
                    password = pass;
                }
                // Accents are stripped and colons become underscores, because colons separate
                // fields in the colon-delimited strings this client handles.
                String name = MainFrame.removeAccents(Main.connectionFrame.pseudo_field.getText().trim()).replaceAll(":", "_");
                int avatar_index = Main.connectionFrame.avatar.getSelectedIndex();
                Main.mainFrame.enableAll();
                Main.mainFrame.setTitle("B@ggle, connecté sur " + description);
                // The Server is stored in Main before it is started, replacing any previous
                // reference.
                Main.server = new Server(IP, port, name, avatar_index, password);
                Main.server.start();
            }
        });
    }
}
