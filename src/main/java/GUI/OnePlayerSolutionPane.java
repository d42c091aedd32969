/*
 * Shows one player's result: a titled border with the name, the avatar on the left, the score on
 * the right, and the two word lists passed in, each joined into its own read-only text pane and
 * stacked in one column.
 */
package GUI;

import boggleclient.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

class OnePlayerSolutionPane extends JPanel
{
    private JLabel player_label;
    private JTextPane words_found_alone;
    private JTextPane words_found_others;
    private JLabel score_label;
    
    public OnePlayerSolutionPane(String name, int avatar, int score, ArrayList<String> found_alone, ArrayList<String> found_others)
    {
    	// Caps the height at 35 so the row does not grow in a vertical layout.
    	setMaximumSize(new Dimension(1000,35));

        setBackground(Color.WHITE);
    	
    	setBorder(BorderFactory.createTitledBorder(name));
    	
        player_label = new JLabel("     ");
        player_label.setIcon(Main.mainFrame.icons[avatar]);

        words_found_alone = new JTextPane();
        words_found_alone.setEditable(false);
        String w_a = "";
        // Each word is followed by " , ", and the last three characters are then cut off; for
        // example, CHAT and RAT give "CHAT , RAT".
        for(String word : found_alone)
        	w_a+=word+" , ";
        // The guard keeps an empty list as an empty string, since cutting three characters from ""
        // would throw.
        if (found_alone.size() > 0)
        	w_a = w_a.substring(0,w_a.length()-3);
        words_found_alone.setText(w_a);
        

        words_found_others = new JTextPane();
        words_found_others.setEditable(false);
        String w_o = "";
        for(String o : found_others)
        	w_o+=o+" , ";
        if (found_others.size() > 0)
        	w_o = w_o.substring(0,w_o.length()-3);
        words_found_others.setText(w_o);

        score_label = new JLabel(score+"  ");

        setLayout(new BorderLayout());

        add(player_label,BorderLayout.WEST);
        add(score_label,BorderLayout.EAST);
        
        JPanel words = new JPanel(); 
        words.setLayout(new GridLayout(0,1));
        words.add(words_found_alone);
        words.add(words_found_others);
        
        add(words,BorderLayout.CENTER);
    }
}
