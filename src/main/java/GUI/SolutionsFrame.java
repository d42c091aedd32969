/*
 * Collects end-of-round results per player from colon-separated messages and then shows them in a
 * window. addFoundAlone creates each Player entry, so it must run before addFoundOther, setScore
 * or setTotalScore for the same name. Those three only update an entry already present and
 * silently ignore unknown names. refresh then lays out one OnePlayerSolutionPane per collected
 * player.
 */
package GUI;

import boggleclient.Main;
import boggleclient.Player;

import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class SolutionsFrame extends JFrame {
    private ArrayList<Player> players;
    
    public SolutionsFrame() {
        setTitle("Résultats");
        players = new ArrayList<>();
    }
    
    /**
     * Height is 100 pixels per player, capped at 800 once there are more than 8; with no players
     * the window height is 0.
     */
    public void refresh() {
        int height = players.size() * 100;
        if (players.size() > 8)
            height = 800;
        setSize(500, height);
        setLocationRelativeTo(null);
        Container c = getContentPane();
        JPanel list_pane = new JPanel();
        list_pane.setLayout(new GridLayout(0, 1));
        for (Player p : players) {
            list_pane.add(new OnePlayerSolutionPane(p.name, p.avatar, p.score, p.found_alone, p.found_other));
        }
        c.add(list_pane);
        setVisible(true);
    }
    /**
     * Message form is name:word:word... For example, "Ann:CAT:DOG" creates Ann with found_alone
     * CAT and DOG, and a bare "Ann" creates her with no words. A new entry is added on every call,
     * even for a repeated name.
     */
    public void addFoundAlone(String message) {
        String name;
        if (message.contains(":"))
            name = message.substring(0, message.indexOf(":"));
        else
            name = message;
        // The avatar is taken from the main frame's player list, falling back to 0 for a name not
        // shown there.
        OnePlayerPane opp = Main.mainFrame.playersPane.getPlayer(name);
        int avatar = 0;
        if (opp != null) {
            avatar = opp.avatar;
        }
        Player p = new Player(name, avatar);
        players.add(p);
        if (message.length() == name.length())
            return;
        message = message.substring(message.indexOf(":") + 1);
        while (message.contains(":")) {
            String word = message.substring(0, message.indexOf(":"));
            p.found_alone.add(word);
            message = message.substring(message.indexOf(":") + 1);
        }
        // The text after the last colon is the final word, so a trailing colon adds an empty word.
        p.found_alone.add(message);
    }
    
    public void addFoundOther(String message) {
        String name;
        if (message.contains(":"))
            name = message.substring(0, message.indexOf(":"));
        else
            name = message;
        Player p = getPlayer(name);
        if (p == null) return;
        if (message.length() == name.length())
            return;
        message = message.substring(message.indexOf(":") + 1);
        while (message.contains(":")) {
            String word = message.substring(0, message.indexOf(":"));
            p.found_other.add(word);
            message = message.substring(message.indexOf(":") + 1);
        }
        p.found_other.add(message);
    }
    
    public void setScore(String message) {
        if (!message.contains(":"))
            return;
        String name = message.substring(0, message.indexOf(":"));
        Player p = getPlayer(name);
        if (p == null) return;
        // The value after the first colon must be an integer, or parseInt throws
        // NumberFormatException to the caller.
        p.score = Integer.parseInt(message.substring(message.indexOf(":") + 1));
    }
    
    public void setTotalScore(String message) {
        if (!message.contains(":"))
            return;
        String name = message.substring(0, message.indexOf(":"));
        Player p = getPlayer(name);
        if (p == null) return;
        p.total_score = Integer.parseInt(message.substring(message.indexOf(":") + 1));
    }
    
    /**
     * Returns the first entry with that exact name, or null.
     */
    public Player getPlayer(String name) {
        for (Player p : players)
            if (p.name.equals(name))
                return p;
        return null;
    }
}
