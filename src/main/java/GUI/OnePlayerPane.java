/*
 * Draws one row of the player list: the avatar, the name, a 0 to 100 progress bar with the total
 * score beside it, and a status icon. Each status method sets the background colour, the status
 * icon and is_active together, and resetStatus returns the row to white with the blank icon.
 */
package GUI;

import boggleclient.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class OnePlayerPane extends JPanel 
{
    /**
     * Background colours shared by all rows for the ready, reset and pause states.
     */
    static Color
    	ready = new Color(145,228,145),
    	reset = new Color(255,113,113),
    	pause = new Color(200,200,200);
    String name;
    int avatar;
    /**
     * Becomes false only through setPauseStatus; every other status method sets it back to true.
     */
    boolean is_active = true;
    /**
     * Status icons chosen by index: 0 reset, 1 ready, 2 pause and 4 blank.
     */
    public Icon[] status = new Icon[]
    {
    	new ImageIcon(getClass().getResource("/icons/reset_small.png")),
    	new ImageIcon(getClass().getResource("/icons/ready_small.png")),
    	new ImageIcon(getClass().getResource("/icons/pause_small.png")),
    	new ImageIcon(getClass().getResource("/icons/play_small.png")),
    	new ImageIcon(getClass().getResource("/icons/blank_small.png"))
    };
    JLabel label;
    JLabel icon;
    JLabel status_label;
    JLabel score_label;
    JProgressBar progress;

    public OnePlayerPane (String name, int avatar)
    {
        setMaximumSize(new Dimension(1000,40));
        setPreferredSize(new Dimension(10,40));
        setMinimumSize(new Dimension(10,40));

        setBackground(Color.WHITE);
        
        icon = new JLabel();
        // Needs Main.mainFrame to be built already and the avatar number to lie between 0 and 8.
        icon.setIcon(Main.mainFrame.icons[avatar]);

        label = new JLabel(name);
        label.setForeground(Color.BLACK);

        status_label = new JLabel();

        status_label.setForeground(Color.BLACK);
        status_label.setIcon(status[4]);
        
        setLayout(new BorderLayout());
        
        add(icon,BorderLayout.WEST);
        add(status_label,BorderLayout.EAST);
        
        this.name = name;
        this.avatar = avatar;
        
        progress = new JProgressBar();
        progress.setBorderPainted(false);
        progress.setMaximum(100);
        progress.setOrientation(JProgressBar.HORIZONTAL);
        progress.setSize(10, 13);
        progress.setPreferredSize(new Dimension(10, 13));
        progress.setMaximumSize(new Dimension(1000, 13));
        progress.setToolTipText("Nombre de mots que "+name+" a trouvé par rapport au nombre total de mots trouvés");
        
        score_label = new JLabel();
        
        JPanel group = new JPanel(new BorderLayout());
        group.add(label, BorderLayout.CENTER);
        group.add(progress, BorderLayout.SOUTH);
        group.add(score_label, BorderLayout.EAST);
        group.setOpaque(false);
        
        setBackground(Color.WHITE);
        
        add(group, BorderLayout.CENTER);
    }
    public void setNumber(String number)
    {
        // Parses a decimal string; JProgressBar keeps the value within its range of 0 to 100.
        progress.setValue(Integer.parseInt(number));
    }
    public void isReady()
    {
        is_active = true;
        setBackground(ready);
        status_label.setIcon(status[1]);
    }
    public void wantsToReset()
    {
        setBackground(reset);
        status_label.setIcon(status[0]);
        is_active = true;
    }
    public void setPauseStatus()
    {
        setBackground(pause);
        status_label.setIcon(status[2]);
        is_active = false;
    }
    public void resetStatus()
    {
        is_active = true;
        setBackground(Color.WHITE);
        status_label.setIcon(status[4]);
    }
    void setTotalScore(String total_score)
    {
        score_label.setText(total_score);
    }
}
