/*
 * Shows the words a player enters during a round. found_now displays the latest word with its good
 * or bad flag, while found_old accumulates the accepted ones as space-separated text that contains
 * searches.
 */
package GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.Timer;

public class WordsPane extends JPanel implements ActionListener {
    private OneWordPane found_now = new OneWordPane(" ", false);
    private JTextPane found_old = new JTextPane();
    
    public WordsPane() {
        setLayout(new BorderLayout());
        found_old.setEditable(false);
        found_old.setForeground(Color.BLACK);
        found_old.setFont(new Font("Serial", Font.PLAIN, 9));
        add(found_old, BorderLayout.CENTER);
        add(found_now, BorderLayout.SOUTH);
        found_now.setBackground(Color.WHITE);
        found_old.setBackground(Color.WHITE);
        found_old.setText(" ");
        setPreferredSize(new Dimension(100, 170));
    }
    
    public void reset() {
        found_old.setText("");
        found_now.setWord("", false);
        found_now.setBackground(Color.WHITE);
    }
    
    /**
     * Only accepted words are appended to the history; rejected ones appear only in the bottom
     * pane.
     */
    public void addWord(String name, boolean is_good) {
        if (is_good)
            found_old.setText(found_old.getText() + "  " + name + " ");
        found_now.setWord(name, is_good);
    }
    /**
     * This is a substring test on the joined history, so a fragment of a longer accepted word also
     * matches.
     */
    public boolean contains(String text) {
        if (found_old.getText().contains(text))
            return true;
        return false;
    }
    
    /**
     * Turns the history green. The one-shot timer calls actionPerformed after its 500 ms initial
     * delay to restore white.
     */
    public void Blink() {
        found_old.setBackground(new Color(139, 200, 134));
        Timer timer = new Timer(100, this);
        timer.setInitialDelay(500);
        timer.setRepeats(false);
        timer.start();
        
    }
    
    public void actionPerformed(ActionEvent evt) {
        found_old.setBackground(Color.WHITE);
    }
    
    public void disableAll() {
        found_old.setEnabled(false);
        found_now.setEnabled(false);
    }
    public void enableAll() {
        found_old.setEnabled(true);
        found_now.setEnabled(true);
        // Re-enabling also clears both panes.
        found_old.setText("");
        found_now.setWord("", true);
    }
}
