/*
 * Keeps the OnePlayerPane rows for the connected players and the local player's action and pause
 * buttons. Server messages reach the update methods as name-prefixed strings, which are split at
 * the first colon so the row can be found by name and changed. Each change to the players list
 * goes through refresh, which rebuilds one scroll pane, puts it in both the connection frame and
 * this pane, and then asks the main frame to redraw its left side. Button clicks send Key-prefixed
 * commands through Main.send and keep the shared Main.is_active flag in step with the pause
 * button's icon.
 */
package GUI;

import boggleclient.Key;
import boggleclient.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PlayersPane extends JPanel{

    /**
     * Rows are kept in insertion order; name lookups return the first match, so with a duplicate
     * name only the first row is reachable.
     */
    ArrayList<OnePlayerPane> players = new ArrayList<>();

    JPanel list = new JPanel();

    JButton action_button, pause_button;
    /**
     * Indices 0 and 1 are the action button's reset and ready icons; the pause button shows index
     * 2 while the player is active and index 3 while paused.
     */
    public Icon status[] = {new ImageIcon(getClass().getResource("/icons/reset_small.png")), new ImageIcon(getClass().getResource("/icons/ready_small.png")), new ImageIcon(getClass().getResource("/icons/pause_small.png")), new ImageIcon(getClass().getResource("/icons/play_small.png"))};

    public PlayersPane() {
        // Initialize
        this.list.setLayout(new BorderLayout());
        this.list.setBackground(Color.WHITE);
        this.setLayout(new BorderLayout());
        this.add(this.list, BorderLayout.CENTER);
        
        // "buttons" pane
        JPanel buttons = new JPanel();
        buttons.setLayout(new BorderLayout());
        
        // "ready" button
        this.action_button = new JButton("Je suis prêt");
        // The button starts in ready mode; setResetIcon and setReadyIcon later swap its text, icon
        // and listener.
        this.action_button.setIcon(this.status[1]);
        this.action_button.setToolTipText("Signaler au serveur que vous êtes prêt à jouer.");
        buttons.add(this.action_button, BorderLayout.CENTER);
        
        // "pause" button
        this.pause_button = new JButton();
        this.pause_button.setIcon(this.status[2]);
        this.pause_button.setToolTipText("Faire une petite pause.");
        buttons.add(this.pause_button, BorderLayout.EAST);
        
        // add "buttons" to "PlayersPane"
        this.add(buttons, BorderLayout.SOUTH);
        
        // action listeners
        this.action_button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Ready also means play: if the player had paused, the flag and the pause button
                // are set back to the active state.
                Main.send(Key.READY+":");
                if (!Main.is_active) {
                    Main.is_active = true;
                    PlayersPane.this.pause_button.setIcon(PlayersPane.this.status[2]);
                    PlayersPane.this.pause_button.setToolTipText("Faire une petite pause.");
                }
                // Focus goes back to the word field so the player can keep typing without
                // clicking.
                Main.mainFrame.word_field.requestFocus();
            }
        });
        this.pause_button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggles the local state and tells the server, e.g. a click while active sends
                // STATE:PAUSE: and switches to the play icon.
                if (Main.is_active)
                {
                    Main.is_active = false;
                    Main.send(Key.STATE+":PAUSE:");
                    PlayersPane.this.pause_button.setIcon(PlayersPane.this.status[3]);
                    PlayersPane.this.pause_button.setToolTipText("Revenir dans le jeu.");
                }
                else
                {
                    Main.is_active = true;
                    Main.send(Key.STATE+":PLAY:");
                    PlayersPane.this.pause_button.setIcon(PlayersPane.this.status[2]);
                    PlayersPane.this.pause_button.setToolTipText("Faire une petite pause.");
                }
            }
        });
    }


    public void refresh()
    {
        // BOX
        Box box = Box.createVerticalBox();
        // A new Box and scroll pane are built from the current players list on every call, so rows
        // added or removed since the last call appear here.
        for (OnePlayerPane opp : this.players) {
            box.add(opp);
        }
        // Scroll PANE
        JScrollPane jsp = new JScrollPane(box);
        
        // ADD TO CONNECTION FRAME
        Main.connectionFrame.list.removeAll();
        Main.connectionFrame.list.add(jsp, BorderLayout.CENTER);
        
        // ADD TO GAME FRAME
        this.list.removeAll();
        this.list.setBackground(Color.WHITE);
        this.list.add(jsp, BorderLayout.CENTER);
        
        // Refresh LEFT PANE
        Main.mainFrame.refreshLeft();
    }

    public void removeAllPlayers()
    {
      // Empty the "players" array
      this.players.clear();
      
      // Refresh
      refresh();
    }

    public void addPlayer(String name, int avatar) {
        OnePlayerPane player = new OnePlayerPane(name, avatar);

        this.players.add(player);
        refresh();
    }

    public void removePlayer(String name) {
        // An unknown name is ignored, but the view is still rebuilt.
        OnePlayerPane toRemove = getPlayer(name);

        if (toRemove != null)
            this.players.remove(toRemove);

        refresh();
    }

    public void isReady(String name) {
        OnePlayerPane p = getPlayer(name);

        if (p != null)
            p.isReady();
            
        // Refresh LEFT PANE
        Main.mainFrame.refreshLeft();
    }

    public void resetGauge() {
        for (OnePlayerPane p : this.players) {
            p.progress.setValue(0);
        }
        
        // Refresh LEFT PANE
        Main.mainFrame.refreshLeft();
    }

    public void setGauge(String message) {
        // The message is name:number split at the first colon, e.g. "ana:12" gives name "ana" and
        // number "12"; a message with no colon makes indexOf return -1 and substring throw.
        String name = message.substring(0, message.indexOf(":"));
        String number = message.substring(message.indexOf(":") + 1);

        OnePlayerPane p = getPlayer(name);

        if (p != null)
            p.setNumber(number);
            
        // Refresh LEFT PANE
        Main.mainFrame.refreshLeft();
    }

    public void wantsToReset(String name) {
        OnePlayerPane p = getPlayer(name);

        // Unlike the other updates, the left side is refreshed only when the player exists.
        if (p != null) {
            p.wantsToReset();
            
            // Refresh LEFT PANE
            Main.mainFrame.refreshLeft();
        }
    }

    public void resetStatus()
    {
        for (OnePlayerPane p : this.players) {
            // Only rows whose is_active is set are reset; the others keep their current status.
            if (p.is_active) {
                p.resetStatus();
            }
        }
        
        // Refresh LEFT PANE
        Main.mainFrame.refreshLeft();
    }

    public void statusChanged(String message) {
        // These two messages concern the local player and return early without refreshing the left
        // pane. Any other message is read as name:PAUSE or name:PLAY, and any other state leaves
        // the row unchanged.
        if (message.equals("GO_TO_PAUSE"))
        {
            Main.is_active = false;
            this.pause_button.setIcon(status[3]);
            this.pause_button.setToolTipText("Revenir dans le jeu.");
            return;
        }
        else if (message.equals("GO_TO_PLAY"))
        {
            Main.is_active = true;
            this.pause_button.setIcon(status[2]);
            this.pause_button.setToolTipText("Faire une petite pause.");
            return;
        }
        
        String name = message.substring(0, message.indexOf(":"));
        String state = message.substring(message.indexOf(":") + 1);

        OnePlayerPane p = getPlayer(name);

        if (p != null)
        {
            if (state.equals("PAUSE"))
                p.setPauseStatus();
            else if (state.equals("PLAY"))
                p.resetStatus();
        }
            
        // Refresh LEFT PANE
        Main.mainFrame.refreshLeft();
    }

    public void setTotalScore(String message) {
        String name = message.substring(0, message.indexOf(":"));
        String total_score = message.substring(message.indexOf(":") + 1);

        OnePlayerPane p = getPlayer(name);

        if (p != null)
            p.setTotalScore(total_score);
            
        // Refresh LEFT PANE
        Main.mainFrame.refreshLeft();
    }

    public void setResetIcon() {
        this.action_button.removeAll();
        this.action_button.setText("Changer de grille");
        this.action_button.setIcon(this.status[0]);
        this.action_button.setToolTipText("Signaler au serveur que vous voulez changer de grille.");
        // Exactly one listener is expected here: the first registered one is dropped before the
        // new one is added, and a button with no listener would make index 0 throw.
        this.action_button.removeActionListener(this.action_button.getActionListeners()[0]);
        this.action_button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // In reset mode a click only asks the server for a new grid and leaves the pause
                // state alone.
                Main.send(Key.RESET+":");
                Main.mainFrame.word_field.requestFocus();
            }
        });
    }

    public void setReadyIcon() {
        this.action_button.removeAll();
        this.action_button.setText("Je suis prêt");
        this.action_button.setIcon(this.status[1]);
        this.action_button.setToolTipText("Signaler au serveur que vous êtes prêt à jouer.");
        this.action_button.removeActionListener(this.action_button.getActionListeners()[0]);
        this.action_button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Main.send(Key.READY+":");
                if (!Main.is_active) {
                    Main.is_active = true;
                    PlayersPane.this.pause_button.setIcon(PlayersPane.this.status[2]);
                    PlayersPane.this.pause_button.setToolTipText("Faire une petite pause.");
                }
                Main.mainFrame.word_field.requestFocus();
            }
        });
    }


    OnePlayerPane getPlayer(String name)
    {
        for (OnePlayerPane p : this.players)
        {
            if (p.name.equals(name))
                return p;
        }

        return null;
    }

    /**
     * Returns the avatar number of the first row with that name, or -1 when no row matches.
     */
    public int getId(String name)
    {
        for (OnePlayerPane p : this.players)
        {
            if (p.name.equals(name))
                return p.avatar;
        }

        return -1;
    }

    public void enableAll()
    {
        // list
        this.list.setBackground(Color.WHITE);
        
        // buttons
        this.action_button.setEnabled(true);
        this.pause_button.setEnabled(true);
        // Restores ready mode and forces the active state, so a re-enabled pane starts in play
        // mode.
        setReadyIcon();
        statusChanged("GO_TO_PLAY");
        
    }

    public void disableAll()
    {
        // list
        removeAllPlayers();
        // removeAllPlayers refreshes the view and sets the list white, so the grey must be applied
        // after it to mark the pane as disabled.
        this.list.setBackground(Color.LIGHT_GRAY);
        
        // buttons
        this.action_button.setEnabled(false);
        this.pause_button.setEnabled(false);
    }

    public int getNumberOfPlayers()
    {
        return players.size();
    }
}
