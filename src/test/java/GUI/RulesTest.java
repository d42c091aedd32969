/*
 * JUnit tests that drive the Swing client through the static helpers of Harness and check the
 * rules beneath the main flows. They cover a config file that is short, malformed or missing, a
 * bad port or a dead server typed by hand, a room row that does not parse, and the prompts shown
 * after a room is clicked. They also cover how typed text becomes a word or a chat line, a refusal
 * or a lost connection, and how end-of-round result lines are parsed.
 */
package GUI;

import static GUI.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import boggleclient.Main;
import boggleclient.Player;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest {
    @BeforeEach
    void noRooms() {
        // The room list is shared by all tests, so rows added by one test would otherwise show in
        // the next one's connection frame.
        rooms.clear();
    }

    @Test
    void configShortMalformedOrMissingChangesNothing() throws Exception {
        // There are three configs: one with too few lines, one whose width is not a number, and
        // none at all. Each must keep the default pseudo, port and width.
        for (String config : new String[] {"700\n400\nzoe\n", "wide\n400\nzoe\nsrv\n1\n2\n", null}) {
            start(config);
            assertEquals("", Main.connectionFrame.pseudo_field.getText());
            assertEquals("12345", Main.connectionFrame.port_field.getText());
            assertEquals(960, Main.mainFrame.getWidth());
        }
    }

    @Test
    void manualConnectionRefusesBadPortAndReportsDeadServer() throws Exception {
        start(null);
        onEdt(() -> {
            Main.connectionFrame.port_field.setText("12a");
            return null;
        });
        // The click goes through later, so this thread stays free to read the message it raises.
        // The port "12a" is refused before any connection is tried, so Main.server stays null.
        later(() -> Main.connectionFrame.ok.doClick());
        assertEquals("Le port doit être un entier.", answer(null));
        waitFor(() -> Main.connectionFrame.ok.isEnabled());
        assertNull(Main.server);

        int dead;
        // Port 0 takes a free port from the system, and the socket closes at the end of the try
        // block, so nothing listens on that port and connecting to it fails.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        onEdt(() -> {
            Main.connectionFrame.server_field.setText(HOST);
            Main.connectionFrame.port_field.setText("" + dead);
            return null;
        });
        later(() -> Main.connectionFrame.ok.doClick());
        assertTrue(answer(null).startsWith("Impossible de se connecter à " + HOST));
        waitFor(() -> Main.connectionFrame.ok.isEnabled() && Main.connectionFrame.isVisible());
        assertFalse(Main.mainFrame.isVisible());
        assertFalse(Main.mainFrame.playersPane.action_button.isEnabled());
    }

    @Test
    void roomRowThatDoesNotParseKeepsDefaults() {
        // The port field "notaport" does not parse, so the tooltip keeps port 0 and the bar shows
        // 0 players of 6.
        RegisteredPane row = new RegisteredPane("host:notaport:1:2:6:x", Color.WHITE);
        assertEquals("host sur le port 0", row.getToolTipText());
        assertEquals("0/6 joueurs", find(row, javax.swing.JProgressBar.class).get(0).getString());
    }

    private void clickRoom() throws Exception {
        waitFor(() -> Main.connectionFrame.refresh.isEnabled());
        // Refresh is enabled again once the room list has loaded, so the first row can be clicked.
        click(find(Main.connectionFrame.list, RegisteredPane.class).get(0), 5, 5, MouseEvent.MOUSE_CLICKED);
    }

    @Test
    void roomClickAbortsOnCancelAndSendsStarForBlankPassword() throws Exception {
        try (Peer peer = new Peer()) {
            rooms.add(HOST + ":" + peer.port() + ":3:1:6:Salon privé");
            start(null);
            clickRoom();
            // A missing pseudo, then a blank one, stops the click before any password prompt.
            answer(null); // no pseudo
            clickRoom();
            answer("  "); // blank pseudo
            clickRoom();
            answer("bob");
            // With a pseudo given, a cancelled password prompt also stops the click, and no server
            // connection is made.
            assertEquals("Entrez le mot de passe pour ce salon:\n", answer(null));
            waitFor(() -> Main.connectionFrame.ok.isEnabled());
            assertNull(Main.server);
            int avatar = Main.connectionFrame.avatar.getSelectedIndex();
            clickRoom();
            answer("  ");
            // A blank password goes out as "*", after the pseudo and the avatar index selected in
            // the frame.
            assertEquals("CONNECT:bob:" + avatar + ":*", peer.read());
        }
    }

    @Test
    void textIsAWordOrChat() throws Exception {
        try (Peer peer = connect("kim")) {
            MainFrame f = Main.mainFrame;
            // These cases show a trimmed text of letters only, with accents removed, sent as a
            // WORD at 10 letters. Two letters, eleven letters, or a non-letter sends it as CHAT.
            String[][] cases = {{"ok", "CHAT:ok"}, {"salut!", "CHAT:salut!"}, {"abcdefghijk", "CHAT:abcdefghijk"},
                {" élève ", "WORD:eleve"}, {"abcdefghij", "WORD:abcdefghij"}};
            for (String[] c : cases) {
                later(() -> {
                    f.word_field.setText(c[0]);
                    f.sendWord(false, false);
                });
                assertEquals(c[1], peer.read());
            }
        }
    }

    @Test
    void refusalOrLostConnectionGoesBackWithMessage() throws Exception {
        try (Peer peer = connect("kim")) {
            peer.send("REFUSED:Salon plein");
            assertEquals("Salon plein", answer(null));
            // After a refusal the client sends DISCONNECTED: and goes back to the connection
            // frame.
            assertEquals("DISCONNECTED:", peer.read());
            waitFor(() -> Main.connectionFrame.isVisible() && !Main.mainFrame.isVisible());
        }
        Peer peer = connect("kim");
        // Closing the peer drops the connection, and the message shown must speak of it being lost
        // ("perdue").
        peer.close();
        assertTrue(answer(null).contains("perdue"));
        waitFor(() -> Main.connectionFrame.isVisible() && Main.connectionFrame.ok.isEnabled());
    }

    @Test
    void resultsParsing() throws Exception {
        start(null);
        SolutionsFrame s = onEdt(SolutionsFrame::new);
        // eve is not known yet, so this line is dropped. "bob" alone adds bob with no words, and
        // "eve:A:B" adds eve.
        s.addFoundOther("eve:X"); // unknown: ignored
        s.addFoundAlone("bob");
        s.addFoundAlone("eve:A:B");
        s.addFoundOther("eve:C:D");
        // A score line with no number leaves a score of 0.
        s.setScore("eve");
        s.setScore("bob:3");
        Player bob = s.getPlayer("bob");
        Player eve = s.getPlayer("eve");
        assertTrue(bob.found_alone.isEmpty());
        assertEquals(3, bob.score);
        assertEquals(List.of("A", "B"), eve.found_alone);
        assertEquals(List.of("C", "D"), eve.found_other);
        assertEquals(0, eve.score);
    }
}
