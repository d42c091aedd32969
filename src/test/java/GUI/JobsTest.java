/*
 * Exercises the client's jobs end to end through Harness: each test starts the client, plays the
 * master through rooms and the game server through a Peer, then checks the widgets and the exact
 * lines the client sends. Server lines are sent in batches, and waitFor holds each test until the
 * Swing thread has applied them. Button clicks and key presses that may open a dialog or send a
 * line are posted with later, so the test thread stays free to read the peer or answer the dialog.
 * The order inside each test matters, since every peer.read returns the next line the client sent.
 */
package GUI;

import static GUI.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import boggleclient.Main;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job of the program, as a user meets it. */
class JobsTest {
    /**
     * Clears the master's answer before every test so rooms added by one test do not show up in
     * another.
     */
    @BeforeEach
    void noRooms() {
        rooms.clear();
    }

    /** The game window's button whose tool tip starts with this text. */
    static JButton button(String tip) {
        // The first button whose tool tip starts with the text; get() throws when none matches,
        // which fails the test.
        return find(Main.mainFrame.getContentPane(), JButton.class).stream()
            .filter(b -> b.getToolTipText() != null && b.getToolTipText().startsWith(tip)).findFirst().get();
    }

    /** Presses a key bound in the word field. */
    static boolean key(MainFrame f, String stroke) {
        // Finds the action bound to the keystroke through the input map and then the action map,
        // and runs it with a null event. Returning true lets calls be chained with && inside
        // onEdt.
        f.word_field.getActionMap().get(f.word_field.getInputMap().get(KeyStroke.getKeyStroke(stroke))).actionPerformed(null);
        return true;
    }

    @Test
    void startShowsConnectionWindowWithSavedIdentity() throws Exception {
        // Config lines in order: window width, window height, pseudo, server, port and avatar
        // index, as the assertions below read them back.
        start("700\n400\nzoe\nsrv.local\n4242\n4\n");
        ConnectionFrame c = Main.connectionFrame;
        assertTrue(c.isVisible());
        assertFalse(Main.mainFrame.isVisible());
        JTabbedPane tabs = find(c, JTabbedPane.class).get(0);
        assertEquals("Rejoindre une partie", tabs.getTitleAt(0));
        assertEquals("Connexion manuelle", tabs.getTitleAt(1));
        assertEquals("zoe", c.pseudo_field.getText());
        assertEquals("srv.local", c.server_field.getText());
        assertEquals("4242", c.port_field.getText());
        assertEquals(4, c.avatar.getSelectedIndex());
        assertEquals(700, Main.mainFrame.getWidth());
        assertEquals(400, Main.mainFrame.getHeight());
    }

    @Test
    void roomListFromMasterAndRefresh() throws Exception {
        // A room line is host:port, three numbers and the room name; the fourth and fifth fields
        // are shown as "3/6 joueurs".
        rooms.add(HOST + ":12345:0:3:6:Salon ouvert");
        rooms.add(HOST + ":12346:1:6:6:Salon privé");
        start(null);
        assertEquals("Liste des salons connectés:", Main.connectionFrame.status.getText());
        List<RegisteredPane> rows = find(Main.connectionFrame.list, RegisteredPane.class);
        assertEquals(2, rows.size());
        assertEquals("Salon privé", find(rows.get(1), JLabel.class).get(1).getText());
        assertNotNull(find(rows.get(1), JLabel.class).get(0).getIcon()); // mode
        assertEquals("3/6 joueurs", find(rows.get(0), javax.swing.JProgressBar.class).get(0).getString());
        // Counted before each refresh so the wait only passes on a new request.
        int asked = requests.get();
        later(() -> Main.connectionFrame.refresh.doClick());
        waitFor(() -> requests.get() > asked);
        int asked_again = requests.get();
        // Calls the connection window's action handler directly, as its timer does.
        later(() -> Main.connectionFrame.actionPerformed(null)); // the 45 s timer
        waitFor(() -> requests.get() > asked_again);

        // With the master closed, the next fetch fails, the status reports it and the list is
        // emptied.
        master.close();
        later(() -> Main.connectionFrame.refresh.doClick());
        waitFor(() -> Main.connectionFrame.status.getText().startsWith("Impossible de se connecter"));
        assertTrue(find(Main.connectionFrame.list, RegisteredPane.class).isEmpty());
    }

    @Test
    void joinListedRoomAsksPseudo() throws Exception {
        try (Peer peer = new Peer()) {
            rooms.add(HOST + ":" + peer.port() + ":0:1:6:Salon test");
            start(null);
            int avatar = onEdt(() -> Main.connectionFrame.avatar.getSelectedIndex());
            // No config exists, so clicking the room first asks for a pseudo.
            click(find(Main.connectionFrame.list, RegisteredPane.class).get(0), 5, 5, MouseEvent.MOUSE_CLICKED);
            assertEquals("Vous devez choisir un pseudo:\n", answer("bob"));
            assertEquals("CONNECT:bob:" + avatar + ":", peer.read());
            waitFor(() -> Main.mainFrame.isVisible() && !Main.connectionFrame.isVisible());
            // The window title names the room that was joined.
            assertTrue(Main.mainFrame.getTitle().endsWith(", connecté sur Salon test"));
        }
    }

    @Test
    void manualConnectionWithPassword() throws Exception {
        start(null);
        try (Peer peer = new Peer()) {
            int avatar = onEdt(() -> {
                ConnectionFrame c = Main.connectionFrame;
                for (JButton b : find(c, JButton.class))
                    if (b.getText().equals("J'ai lancé un serveur"))
                        b.doClick();
                c.pseudo_field.setText("ann");
                // The spaces around the port are accepted, since the client still connects to the
                // peer.
                c.port_field.setText(" " + peer.port() + " ");
                // Turning the password on puts the password field's text at the end of CONNECT.
                c.has_password.doClick();
                c.password_field.setText("pw");
                return c.avatar.getSelectedIndex();
            });
            assertEquals("localhost", Main.connectionFrame.server_field.getText());
            later(() -> Main.connectionFrame.ok.doClick());
            assertEquals("CONNECT:ann:" + avatar + ":pw", peer.read());
            waitFor(() -> Main.mainFrame.isVisible());
        }
    }

    @Test
    void identityKeptForNextStart() throws Exception {
        try (Peer peer = connect("kim")) {
            int avatar = Main.connectionFrame.avatar.getSelectedIndex();
            // The identity is saved only after the connection, so the test waits for the file.
            waitFor(() -> CONFIG.exists());
            List<String> lines = Files.readAllLines(CONFIG.toPath());
            // 960 by 520 is the window size written when no config set it.
            assertEquals(List.of("960", "520", "kim", HOST, "" + peer.port(), "" + avatar), lines);
            // Starting with the saved lines restores the pseudo and port.
            start(String.join("\n", lines));
            assertEquals("kim", Main.connectionFrame.pseudo_field.getText());
            assertEquals("" + peer.port(), Main.connectionFrame.port_field.getText());
        }
    }

    @Test
    void playersJoinLeaveAndChangeState() throws Exception {
        try (Peer peer = connect("kim")) {
            peer.send("NEW_PLAYER:kim:1", "NEW_PLAYER:bob:2", "NEW_PLAYER:eve:3");
            PlayersPane pp = Main.mainFrame.playersPane;
            // Waits until eve's row is laid out before sending more messages.
            waitFor(() -> pp.getNumberOfPlayers() == 3 && pp.getPlayer("eve").getHeight() > 0); // laid out
            // One batch: bob ready, eve wanting a reset, bob's gauge and total, kim paused and eve
            // leaving.
            peer.send("READY:bob", "RESET:eve", "GAUGE:bob:40", "TOTAL_SCORE:bob:12", "STATE:kim:PAUSE", "DISCONNECTED:eve");
            waitFor(() -> pp.getNumberOfPlayers() == 2 && !pp.getPlayer("kim").is_active);
            OnePlayerPane bob = pp.getPlayer("bob");
            assertEquals(OnePlayerPane.ready, bob.getBackground());
            assertEquals(40, bob.progress.getValue());
            assertEquals("12", bob.score_label.getText());
            assertEquals(OnePlayerPane.pause, pp.getPlayer("kim").getBackground());
            assertNull(pp.getPlayer("eve"));
            // A player who joins again gets a new row, and later messages apply to it.
            peer.send("NEW_PLAYER:eve:3", "RESET:eve");
            waitFor(() -> pp.getPlayer("eve") != null && pp.getPlayer("eve").getBackground() == OnePlayerPane.reset);
        }
    }

    @Test
    void readyNewGridAndPause() throws Exception {
        try (Peer peer = connect("kim")) {
            PlayersPane pp = Main.mainFrame.playersPane;
            later(() -> pp.action_button.doClick());
            // Before any board the action button asks to start; once GRID arrives it asks for a
            // new board and sends RESET.
            assertEquals("READY:", peer.read());
            peer.send("GRID:ABCDEFGHIJKLMNOP");
            waitFor(() -> pp.action_button.getText().equals("Changer de grille"));
            later(() -> pp.action_button.doClick());
            assertEquals("RESET:", peer.read());
            later(() -> pp.pause_button.doClick());
            // The pause button toggles between STATE:PAUSE: and STATE:PLAY:.
            assertEquals("STATE:PAUSE:", peer.read());
            later(() -> pp.pause_button.doClick());
            assertEquals("STATE:PLAY:", peer.read());
            // END brings the action button back and clears kim's reset colour; GO_TO_PAUSE makes
            // this player inactive and shows the fourth status icon on the pause button.
            peer.send("NEW_PLAYER:kim:1", "RESET:kim", "END:", "STATE:GO_TO_PAUSE");
            waitFor(() -> !Main.is_active && pp.action_button.getText().equals("Je suis prêt"));
            assertEquals(java.awt.Color.WHITE, pp.getPlayer("kim").getBackground());
            assertSame(pp.status[3], pp.pause_button.getIcon());
            later(() -> pp.pause_button.doClick());
            assertEquals("STATE:PLAY:", peer.read());
        }
    }

    @Test
    void roundShowsGridTimeAndDiceTypeLetters() throws Exception {
        try (Peer peer = connect("kim")) {
            // The gauge set before GRID goes back to 0, which shows that a new board resets the
            // gauges.
            peer.send("NEW_PLAYER:kim:1", "GAUGE:kim:50", "GRID:ABCDEFGHIJKLMNOP", "TIME:40");
            MainFrame f = Main.mainFrame;
            waitFor(() -> f.time.getValue() == 40);
            assertEquals(0, f.playersPane.getPlayer("kim").progress.getValue());
            assertEquals("ABCDEFGHIJKLMNOP", Main.grid);
            Plateau p = f.plateau;
            // The same arithmetic as the board's cell(), so the clicks below hit the centres of
            // chosen dice.
            int cell = (Math.min(p.getWidth(), p.getHeight()) - 10) / 4;
            int x0 = (p.getWidth() - 4 * cell) / 2, y0 = (p.getHeight() - 4 * cell) / 2;
            // Column 0 of row 1 is index 4, E in ABCDEFGHIJKLMNOP.
            click(p, x0 + cell / 2, y0 + cell * 3 / 2, MouseEvent.MOUSE_PRESSED); // E
            // Column 1 of row 1 is index 5, F.
            click(p, x0 + cell * 3 / 2, y0 + cell * 3 / 2, MouseEvent.MOUSE_PRESSED); // F
            // Column 2 of row 0 is index 2, C.
            click(p, x0 + cell * 5 / 2, y0 + cell / 2, MouseEvent.MOUSE_PRESSED); // C
            waitFor(() -> f.word_field.getText().equals("EFC"));
            assertTrue(p.marked[4] && p.marked[5] && p.marked[2]);
            // Sending the word clears the marks on the board.
            later(() -> f.send_word.doClick());
            assertEquals("WORD:EFC", peer.read());
            assertFalse(onEdt(() -> p.marked[4] || p.marked[5] || p.marked[2]));
        }
    }

    @Test
    void wordsSentShownAndRecalled() throws Exception {
        try (Peer peer = connect("kim")) {
            MainFrame f = Main.mainFrame;
            later(() -> {
                f.word_field.setText("chat");
                // An Enter typed in the field sends the word with its case unchanged.
                f.word_field.dispatchEvent(new KeyEvent(f.word_field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
            });
            assertEquals("WORD:chat", peer.read());
            peer.send("GOOD_WORD:CHAT", "BAD_WORD:XYZW");
            // Accepted words are matched with a space on each side, " CHAT ".
            waitFor(() -> f.wordsPane.contains(" CHAT "));
            // The second row holds the rejected word, shown in the bad colour and not counted by
            // contains.
            OneWordPane now = (OneWordPane) f.wordsPane.getComponent(1);
            waitFor(() -> now.label.getText().equals("XYZW") && now.getBackground() == OneWordPane.bad);
            assertFalse(f.wordsPane.contains("XYZW"));

            later(() -> {
                // "Chat " matches the accepted CHAT, so the first row's background changes and
                // nothing is sent.
                f.word_field.setText("Chat ");
                f.send_word.doClick();
            });
            waitFor(() -> !f.wordsPane.getComponent(0).getBackground().equals(java.awt.Color.WHITE));
            later(() -> {
                f.word_field.setText("rats");
                f.send_word.doClick();
            });
            // The next line the peer gets is rats, which shows the duplicate was dropped.
            assertEquals("WORD:rats", peer.read()); // the duplicate was not sent

            // UP recalls the last word sent; DOWN then ESCAPE clears the field and iconifies the
            // window.
            onEdt(() -> key(f, "UP"));
            assertEquals("rats", f.word_field.getText());
            onEdt(() -> key(f, "DOWN") && key(f, "ESCAPE"));
            assertEquals("", f.word_field.getText());
            waitFor(() -> f.getState() == JFrame.ICONIFIED);
        }
    }

    @Test
    void chatShowsPlayersAndServer() throws Exception {
        try (Peer peer = connect("kim")) {
            MainFrame f = Main.mainFrame;
            later(() -> {
                f.word_field.setText("bonjour à tous");
                f.send_word.doClick();
                f.word_field.setText("bonjour");
                f.chat_word.doClick();
            });
            // The accent in the word is replaced before sending, while the chat line keeps its
            // text as typed.
            assertEquals("WORD:bonjour a tous", peer.read());
            assertEquals("CHAT:bonjour", peer.read());
            peer.send("NEW_PLAYER:bob:2", "CHAT:bob:salut", "CHAT:bob:ça va", "SERVER:Bienvenue");
            JViewport view = find(f.chatPane, JViewport.class).get(0);
            // Five rows: bob's header, his two messages under that one header, then the server's
            // header and message.
            waitFor(() -> ((java.awt.Container) view.getView()).getComponentCount() == 5);
            java.awt.Container rows = (java.awt.Container) view.getView();
            JLabel header = find((java.awt.Container) rows.getComponent(0), JLabel.class).get(0);
            assertEquals("bob", header.getText());
            assertSame(f.icons_small[2], header.getIcon());
            assertEquals(f.colors[2], rows.getComponent(1).getBackground());
            assertEquals("ça va", find((java.awt.Container) rows.getComponent(2), javax.swing.JTextArea.class).get(0).getText());
            // The server's rows use index 9 of the icons and colours.
            assertSame(f.icons_small[9], find((java.awt.Container) rows.getComponent(3), JLabel.class).get(0).getIcon());
            assertEquals(f.colors[9], rows.getComponent(4).getBackground());
        }
    }

    @Test
    void resultsWindowAtEndOfRound() throws Exception {
        try (Peer peer = connect("kim")) {
            // Lone words arrive after the player's name separated by colons, and kim's are shown
            // as "CHAT , RATS".
            peer.send("NEW_PLAYER:kim:1", "NEW_PLAYER:bob:2", "FOUND_ALONE:kim:CHAT:RATS", "FOUND_OTHER:kim:SEL",
                "SCORE:kim:4", "TOTAL_SCORE:kim:10", "FOUND_ALONE:bob", "FOUND_OTHER:bob:SEL", "SCORE:bob:0", "END:");
            SolutionsFrame frame = results(null);
            assertEquals("Résultats", frame.getTitle());
            List<OnePlayerSolutionPane> panes = find(frame, OnePlayerSolutionPane.class);
            assertEquals(2, panes.size());
            List<JTextPane> kim = find(panes.get(0), JTextPane.class);
            assertEquals("CHAT , RATS", kim.get(0).getText());
            assertEquals("SEL", kim.get(1).getText());
            assertSame(Main.mainFrame.icons[1], find(panes.get(0), JLabel.class).get(0).getIcon());
            // The round's score label reads "4" followed by two spaces.
            assertEquals("4  ", find(panes.get(0), JLabel.class).get(1).getText());
            // TOTAL_SCORE also updates the score in the player list.
            assertEquals("10", Main.mainFrame.playersPane.getPlayer("kim").score_label.getText());
            assertEquals("", find(panes.get(1), JTextPane.class).get(0).getText());
            // After END a new FOUND_ALONE opens a second window, holding only the players of the
            // new round.
            peer.send("FOUND_ALONE:kim", "END:"); // the next round has a window of its own
            assertEquals(1, find(results(frame), OnePlayerSolutionPane.class).size());
        }
    }

    /** Waits for a results window other than the one given. */
    static SolutionsFrame results(SolutionsFrame known) throws Exception {
        // An array so the lambda can store the window it finds; the last matching window wins.
        SolutionsFrame[] frame = new SolutionsFrame[1];
        waitFor(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof SolutionsFrame && w != known && w.isShowing())
                    frame[0] = (SolutionsFrame) w;
            return frame[0] != null;
        });
        return frame[0];
    }

    @Test
    void definitionAsksWordAndReportsNoBrowser() throws Exception {
        try (Peer peer = connect("kim")) {
            JButton dico = button("Recherche une définition");
            later(dico::doClick);
            // The test expects the word prompt, and then the message that no browser could be
            // launched.
            assertEquals("Mot à chercher:\n", answer("deux mots"));
            assertEquals("Impossible de lancer un navigateur internet.", answer(null));
        }
    }

    @Test
    void aboutShowsVersionAndRules() throws Exception {
        try (Peer peer = connect("kim")) {
            JButton about = button("À propos de");
            later(about::doClick);
            String text = answer(null);
            // The about text contains the version between " version " and a newline, and the
            // rules.
            assertTrue(text.contains(" version " + Main.version + "\n"));
            assertTrue(text.contains("Le but du jeu"));
        }
    }

    @Test
    void leaveBringsBackConnectionWindow() throws Exception {
        try (Peer peer = connect("kim")) {
            peer.send("NEW_PLAYER:kim:1");
            waitFor(() -> Main.mainFrame.playersPane.getNumberOfPlayers() == 1);
            JButton exit = button("Se déconnecter de ce serveur.");
            int asked = requests.get();
            later(exit::doClick);
            // Leaving sends DISCONNECTED and then closes the socket, which the null read confirms.
            assertEquals("DISCONNECTED:", peer.read());
            assertNull(peer.read());
            // The connection window comes back and fetches the room list again.
            waitFor(() -> Main.connectionFrame.isVisible() && !Main.mainFrame.isVisible() && requests.get() > asked);
            assertEquals(0, Main.mainFrame.playersPane.getNumberOfPlayers());
            assertTrue(Main.connectionFrame.ok.isEnabled());
        }
    }

    @Test
    void quitTellsServer() throws Exception {
        try (Peer peer = connect("kim")) {
            // Dispatching WINDOW_CLOSING to a frame with EXIT_ON_CLOSE would end the JVM, so its
            // listeners are called directly instead.
            assertEquals(WindowConstants.EXIT_ON_CLOSE, Main.connectionFrame.getDefaultCloseOperation());
            later(() -> {
                for (WindowListener l : Main.connectionFrame.getWindowListeners())
                    l.windowClosing(new WindowEvent(Main.connectionFrame, WindowEvent.WINDOW_CLOSING));
            });
            assertEquals("DISCONNECTED:", peer.read());
        }
    }
}
