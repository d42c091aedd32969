/*
 * Shows one word as a 24-point label in a white panel capped at 25 pixels high. setWord later
 * recolours it: a bad word gets pale red, and a good word gets a green that deepens with word
 * length.
 */
package GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

class OneWordPane extends JPanel {

    /**
     * Greens for good words, from palest (good_1) to most saturated (good_5); setWord maps lengths
     * 3–4, 5, 6, 7 and 8–9 onto them.
     */
    static Color good_1 = new Color(139, 200, 134);
    static Color good_2 = new Color(110, 200, 105);
    static Color good_3 = new Color(82, 200, 73);
    static Color good_4 = new Color(43, 200, 31);
    static Color good_5 = new Color(14, 200, 0);
    static Color bad = new Color(255, 159, 159);

    JLabel label;

    public OneWordPane(String name, boolean is_good) {
        // Initialize
        this.setMaximumSize(new Dimension(1000,25));
        this.setBackground(Color.WHITE);
        
        // label
        this.label = new JLabel(name);
        this.label.setFont(new Font("Serial", Font.PLAIN, 24));
        
        // add items to the pane
        this.add(this.label);
    }


    public void setWord(String name, boolean is_good)
    {
        // A good word whose length is outside 3 to 9 matches no case and keeps the background the
        // pane already had, for example white on a fresh pane; "cat" (3) gets good_1 and
        // "boggling" (8) gets good_5.
        if (is_good) {
            switch(name.length()) {
                case 3:
                    this.setBackground(good_1);
                    break;
                case 4:
                    this.setBackground(good_1);
                    break;
                case 5:
                    this.setBackground(good_2);
                    break;
                case 6:
                    this.setBackground(good_3);
                    break;
                case 7:
                    this.setBackground(good_4);
                    break;
                case 8:
                    this.setBackground(good_5);
                    break;
                case 9:
                    this.setBackground(good_5);
                    break;
            }
        }
        else {
            this.setBackground(bad);
        }
        this.label.setText(name);
    }
}
