/*
 * Builds the main game window: players and found words on the left, the grid with a timer above
 * and a word-entry row below in the center, and chat with three tool buttons on the right. Text
 * typed in word_field goes through sendWord, which decides whether it is chat or a word and passes
 * a prefixed message to Main.send. The exit button and window closing both run the same teardown
 * and hand control back to Main.connectionFrame. loadConfig and saveConfig share one six-line file
 * whose lines must stay in the same order in both methods.
 */
package GUI;

import boggleclient.Key;
import boggleclient.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class MainFrame extends javax.swing.JFrame 
{
    public Plateau plateau = new Plateau();
    public ChatPane chatPane = new ChatPane();
    public PlayersPane playersPane = new PlayersPane();
    public WordsPane wordsPane = new WordsPane();
    public JTextField word_field = new JTextField();
    public JProgressBar time = new JProgressBar();
    private JPanel right, center, left;
    private JButton find_def = new JButton();
    private JButton about_button = new JButton();
    private JButton exit_button = new JButton();
    JButton chat_word = new JButton();
    JButton send_word = new JButton();
    /**
     * Trimmed text of the last submission, with accents kept; the Up key puts it back in the
     * field, and the Down key clears the field only while the field still matches it.
     */
    String
    sent_last = "";
    
    /**
     * Large avatar images; an avatar number is used directly as an index into this array, so valid
     * numbers here are 0 to 8.
     */
    public Icon[] icons = new Icon[]
    {
    	new ImageIcon(getClass().getResource("/icons/pidgin.png")),
    	new ImageIcon(getClass().getResource("/icons/amule.png")),
    	new ImageIcon(getClass().getResource("/icons/gimp.png")),
    	new ImageIcon(getClass().getResource("/icons/tiger.png")),
    	new ImageIcon(getClass().getResource("/icons/gnome-palm.png")),
    	new ImageIcon(getClass().getResource("/icons/color.png")),
    	new ImageIcon(getClass().getResource("/icons/red-hat.png")),
    	new ImageIcon(getClass().getResource("/icons/chantier.png")),
    	new ImageIcon(getClass().getResource("/icons/ladybug.png")),
    };
    /**
     * Small variants of the nine avatars, in the same order as icons, followed by three more
     * images at indexes 9 to 11.
     */
    public Icon[] icons_small = new Icon[]
    	{
    	new ImageIcon(getClass().getResource("/icons/pidgin_small.png")),
    	new ImageIcon(getClass().getResource("/icons/amule_small.png")),
    	new ImageIcon(getClass().getResource("/icons/gimp_small.png")),
    	new ImageIcon(getClass().getResource("/icons/tiger_small.png")),
    	new ImageIcon(getClass().getResource("/icons/gnome-palm_small.png")),
    	new ImageIcon(getClass().getResource("/icons/color_small.png")),
    	new ImageIcon(getClass().getResource("/icons/red-hat_small.png")),
    	new ImageIcon(getClass().getResource("/icons/chantier_small.png")),
    	new ImageIcon(getClass().getResource("/icons/ladybug_small.png")),
    	new ImageIcon(getClass().getResource("/icons/terminal_small.png")),
    	new ImageIcon(getClass().getResource("/icons/top.png")),
    	new ImageIcon(getClass().getResource("/icons/bottom.png")),
    	};
	    public Color[] colors = new Color[]
	    {
	    	new Color(159,196,123),
	    	new Color(146,178,213),
	    	new Color(127,141,157),
	    	new Color(250,238,137),
	    	new Color(215,180,224),
	    	new Color(246,205,147),
	    	new Color(191,191,191),
	    	new Color(219,180,121),
	    	new Color(175,180,132),
	    	new Color(220,220,220)
	    };

    public MainFrame() 
    {        
        setSize(960,520);
        
        setTitle("B@ggle");

        left = new JPanel(new BorderLayout());
        // BorderLayout.WEST only honours the 240 width and stretches the height to the frame, so
        // the 2000 height does not force a tall window.
        left.setMinimumSize(new Dimension(240,2000));
        left.setPreferredSize(new Dimension(240,2000));
        left.add(playersPane, BorderLayout.CENTER);
        left.add(wordsPane, BorderLayout.SOUTH);

    	JPanel panel_tc = new JPanel();
        panel_tc.setLayout(new java.awt.BorderLayout());
    	// The bar starts full at 100 further down; its tooltip describes it as the time left in
    	// the current game.
    	time.setToolTipText("Temps restant à jouer pour cette partie");
        panel_tc.add(time, java.awt.BorderLayout.CENTER);
        JLabel clock = new JLabel();
        clock.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/clock.png")));
        panel_tc.add(clock, java.awt.BorderLayout.WEST);


        JPanel panel_bc = new JPanel();
        panel_bc.setLayout(new java.awt.BorderLayout());
        panel_bc.add(send_word, java.awt.BorderLayout.WEST);
        panel_bc.add(word_field, java.awt.BorderLayout.CENTER);
        panel_bc.add(chat_word, java.awt.BorderLayout.EAST);

        center = new JPanel();
        center.setLayout(new BorderLayout());
        center.add(plateau, BorderLayout.CENTER);
        center.add(panel_bc, BorderLayout.SOUTH);
        center.add(panel_tc, BorderLayout.NORTH);

        playersPane.setBorder(BorderFactory.createTitledBorder("Joueurs"));
        chatPane.setBorder(BorderFactory.createTitledBorder("Chat"));
        
        time.setValue(100);
        time.setSize(1000,100);
        
        word_field.setFont(new Font("Serial", Font.BOLD, 30));
        word_field.setHorizontalAlignment(JTextField.CENTER);
        word_field.setToolTipText("Saisir un mot");
        // The Enter key is caught through keyTyped, where its key char is '\n'.
        word_field.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                word_fieldKeyTyped(evt);
            }
        });
        chat_word.setIcon(new ImageIcon(getClass().getResource("/icons/bulle.png")));
        chat_word.setToolTipText("Envoyer le mot écrit comme du chat.");
        // Sending with forceChat sends the text as chat even when isChatMessage would have treated
        // it as a word.
        chat_word.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    sendWord(false, true);
                    plateau.resetDesStatus();
                }
            });
        send_word.setIcon(new ImageIcon(getClass().getResource("/icons/send.png")));
        send_word.setToolTipText("Envoyer le mot écrit au serveur");
        // Sending with forceWord skips the chat test, so any text goes through the duplicate check
        // and out as a word.
        send_word.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    sendWord(true, false);
                }
            });

        right = new JPanel();
        right.setMinimumSize(new Dimension(255,2000));
        right.setPreferredSize(new Dimension(255,2000));
        right.setLayout(new BorderLayout());

        wordsPane.setBorder(BorderFactory.createTitledBorder("Mots trouvés"));
        right.add(chatPane,BorderLayout.CENTER);
        
        JPanel buttons = new JPanel();
        buttons.setLayout(new GridLayout(0,3));

        find_def.setIcon(new ImageIcon(getClass().getResource("/icons/dico.png")));
        find_def.setToolTipText("Recherche une définition");
        find_def.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    String word = (String)JOptionPane.showInputDialog(Main.mainFrame,
                                                "Mot à chercher:\n",
                                                "Recherche définition",
                                                JOptionPane.PLAIN_MESSAGE,
                                                null,
                                                null,
                                                "");
                    
                    // A cancelled dialog returns null and blank input is ignored, so neither case
                    // opens a browser.
                    if ((word != null) && (word.trim().length() != 0))
                    {
                        try
                        {
                            // The word is lowercased and appended as is to a French Wiktionary
                            // path. A platform without desktop support, a failed browser launch,
                            // or text that is not a valid URI (one with an inner space, for
                            // example) ends in the catch.
                            Desktop.getDesktop().browse(new URI("http://fr.wiktionary.org/wiki/"+word.toLowerCase()));
                        }
                        catch (Exception ex)
                        {
                        JOptionPane.showMessageDialog(Main.mainFrame,
                                                      "Impossible de lancer un navigateur internet.");
                        }
                    }
                    // Runs in every case, so the player can go on typing in the word field.
                    Main.mainFrame.word_field.grabFocus();
                }
            });
        about_button.setIcon(new ImageIcon(getClass().getResource("/icons/question.png")));
        about_button.setToolTipText("À propos de b@ggle...");
        about_button.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    JOptionPane.showMessageDialog(null,
                                                  "B@ggle version "+Main.version+"\n\n"
                                                  +"B@ggle est un logiciel libre écrit par Martin.\n\n"
                                                  +"Le but du jeu est de former des mots les plus longs possible à l'aide\n"
                                                  +"des lettres de la grille qui se touchent (sur le coté ou en diagonale).\n"
                                                  +"Les lettres doivent être dans le bon ordre, et il est interdit d'utiliser\n"
                                                  +"une case plusieurs fois dans un même mot.\n\n"
                                                  +"Si vous souhaitez de l'aide ou plus d'informations,\n"
                                                  +"visitez le site: www.jeu-de-lettres.example");
                }
            });
        exit_button.setIcon(new ImageIcon(getClass().getResource("/icons/exit.png")));
        exit_button.setToolTipText("Se déconnecter de ce serveur.");
        exit_button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Teardown order: connections close first, the grid string is blanked to
                    // sixteen spaces and the player list is emptied, then this frame is disabled
                    // and hidden before the connection frame is re-enabled, shown and refreshed.
                    Main.closeAllConnections();
                    Main.grid = "                ";
                    playersPane.removeAllPlayers();
                    disableAll();
                    Main.connectionFrame.enableAll();
                    setVisible(false);
                    Main.connectionFrame.setVisible(true);
                    Main.connectionFrame.setEnabled(true);
                    Main.connectionFrame.refreshAction();
                }
            });

        buttons.add(find_def);
        buttons.add(about_button);
        buttons.add(exit_button);
        right.add(buttons, BorderLayout.SOUTH);
        
        JPanel right_panel = new JPanel(new BorderLayout());
        right_panel.add(center,BorderLayout.CENTER);
        right_panel.add(right,BorderLayout.EAST);

        
        // Closing the window goes to formWindowClosing and returns to the connection frame; it
        // does not end the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    
        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent evt) 
                {
                    formWindowClosing(evt);
                }
            });
        
        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        c.add(left, BorderLayout.WEST);
        c.add(center, BorderLayout.CENTER);
        c.add(right, BorderLayout.EAST);
        
        // Escape minimizes the window while the word field has focus.
        word_field.getInputMap().put(KeyStroke.getKeyStroke("ESCAPE"), "actionName");
        word_field.getActionMap().put("actionName", new AbstractAction("actionName") 
        {
            public void actionPerformed(ActionEvent evt)
            {
                Main.mainFrame.setState(JFrame.ICONIFIED);
            }
        });

        // Up puts the last submitted text back in the field, accents included.
        word_field.getInputMap().put(KeyStroke.getKeyStroke("UP"), "up");
        word_field.getActionMap().put("up", new AbstractAction("up") 
        {
            public void actionPerformed(ActionEvent evt)
            {
                Main.mainFrame.word_field.setText(sent_last);
            }
        });

        word_field.getInputMap().put(KeyStroke.getKeyStroke("DOWN"), "down");
        word_field.getActionMap().put("down", new AbstractAction("down") 
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Down clears the field only if it still equals the recalled text, so a newly
                // typed entry is kept.
                if (Main.mainFrame.word_field.getText().trim().equals(sent_last))
                    Main.mainFrame.word_field.setText("");
            }
        });
        setLocationRelativeTo(null);
    }
    
    /**
     * Greys out the game view; exit_button is not touched, so the player can still leave while
     * everything else is disabled.
     */
    public void disableAll()
    {
        playersPane.disableAll();
        wordsPane.disableAll();
        refreshCenter();
        find_def.setEnabled(false);
        time.setEnabled(false);
        word_field.setEnabled(false);
        send_word.setEnabled(false);
        chat_word.setEnabled(false);
        about_button.setEnabled(false);
        plateau.disableAll();
        time.setEnabled(false);
        chatPane.disableAll();
    }
    /**
     * Mirrors disableAll and re-enables the same components.
     */
    public void enableAll()
    {
        playersPane.enableAll();
        wordsPane.enableAll();
        refreshCenter();
        find_def.setEnabled(true);
        time.setEnabled(true);
        word_field.setEnabled(true);
        send_word.setEnabled(true);
        chat_word.setEnabled(true);
        about_button.setEnabled(true);
        plateau.enableAll();
        time.setEnabled(true);
        chatPane.enableAll();
    }
    /**
     * Runs the same teardown as the exit button, except that it does not call setEnabled(true) on
     * the connection frame.
     */
    private void formWindowClosing(WindowEvent evt) 
    {
        Main.closeAllConnections();
        Main.grid = "                ";
        playersPane.removeAllPlayers();
        disableAll();
        Main.connectionFrame.enableAll();
        setVisible(false);
        Main.connectionFrame.setVisible(true);
        Main.connectionFrame.refreshAction();
    }    
    
    /**
     * Trimmed text of 3 to 10 characters counts as a word unless it contains a space or one of the
     * listed punctuation signs. Anything shorter or longer counts as chat. For example, "chat" is
     * a word, "ok" is chat, "bien !" is chat, and an empty field is chat too.
     */
    private static boolean isChatMessage(String s)
    {
    	s = s.trim();
    	if (s.length() >= 3 && s.length() < 11)
    	{
    		String[] signs = new String[]{" ", ":", ")", "(", ";", ",", "?", "!", "."};
    		for(String sign : signs)
    			if (s.contains(sign))
    				return true;
    		return false;
    	}
    	return true;
    }
    
    private void word_fieldKeyTyped(KeyEvent evt) 
    {
        // Enter passes neither force flag, so isChatMessage alone decides between chat and word.
        if (evt.getKeyChar() == '\n') sendWord(false, false);
    }  
    
    /**
     * Accents are stripped before the text is classified and sent, while sent_last keeps the typed
     * form. Chat goes out as CHAT:text. A word already shown in wordsPane makes that list blink
     * and sends nothing; any other word goes out as WORD:text.
     */
    void sendWord(boolean forceWord, boolean forceChat)
    {
        sent_last = word_field.getText().trim();
        String s = removeAccents(word_field.getText().trim());
        if (!forceWord && (isChatMessage(s) || forceChat)) Main.send(Key.CHAT+":"+s);
        else
        if (wordsPane.contains(" "+s.toUpperCase()+" "))
        {
            wordsPane.Blink();
            repaint();
        }
        else Main.send(Key.WORD+":"+s);
        // Runs on every path, so the plateau status and the field are cleared even when nothing
        // was sent.
        plateau.resetDesStatus();
        word_field.setText("");
    }
    
    public void addPlayer(String message)
    {
        // The message is split at its first colon. For example, "joueur:3" gives the name "joueur"
        // and avatar 3. A message with no colon or a non-numeric avatar throws.
        String player_name = message.substring(0,message.indexOf(":"));
        String player_avatar = message.substring(message.indexOf(":")+1);
        playersPane.addPlayer(player_name, Integer.parseInt(player_avatar));
    }
    
    public void refreshRight()
    {
    	right.repaint();
    }
    public void refreshCenter()
    {
    	center.repaint();
    }
    public void refreshLeft()
    {
    	// Calls revalidate as well as repaint, so panels added to or removed from the player list
    	// get laid out again.
    	left.revalidate();
    	left.repaint();
    }
    /**
     * Reads, in order: width, height, player name, server, port and avatar index, one value per
     * line.
     */
    public void loadConfig() throws IOException
    {
        FileInputStream in;
        try{
            in = new FileInputStream(".config_baggle.txt");
        }catch (FileNotFoundException ex) {return;}
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try 
        {
            // Every value is read before any is applied. A short file (readLine returns null and
            // trim throws) or a bad number lands in the empty catch, and then none of the settings
            // are applied.
            int width = Integer.parseInt(reader.readLine().trim());
            int height = Integer.parseInt(reader.readLine().trim());
            String name = reader.readLine().trim();
            String server = reader.readLine().trim();
            String port = reader.readLine().trim();
            int avatar_index = Integer.parseInt(reader.readLine().trim());
            
            setSize(width, height);
            setLocationRelativeTo(null);
            
            Main.connectionFrame.pseudo_field.setText(name);
            Main.connectionFrame.server_field.setText(server);
            Main.connectionFrame.port_field.setText(port);
            Main.connectionFrame.avatar.setSelectedIndex(avatar_index);

        } catch(Exception e){}
        finally
        {
            // Both streams are closed whether or not parsing succeeded.
            reader.close();
            in.close();
        }
    }
    /**
     * Writes the six lines in exactly the order loadConfig reads them, taking the current frame
     * size and the connection data held by Main.server.
     */
    public void saveConfig() throws IOException
    {
        FileWriter fw = new FileWriter(".config_baggle.txt");
        fw.write(getWidth()+"\n"+getHeight()+"\n");
//      Reste les données de connection.
        fw.write(Main.server.getPlayerName()+"\n"+Main.server.getServerName()+"\n"+Main.server.getPort()+"\n"
                +Main.server.getPlayerAvatar()+"\n");
        fw.close();
    }
    /**
     * Maps only the lowercase accented letters listed here to plain letters. For example, "élève"
     * becomes "eleve", while uppercase accented letters pass through unchanged.
     */
    static String removeAccents(String s)
    {
        s = s.replaceAll("é","e");
        s = s.replaceAll("è","e");
        s = s.replaceAll("ê","e");
        s = s.replaceAll("ë","e");
        s = s.replaceAll("à","a");
        s = s.replaceAll("â","a");
        s = s.replaceAll("ä","a");
        s = s.replaceAll("î","i");
        s = s.replaceAll("ï","i");
        s = s.replaceAll("ô","o");
        s = s.replaceAll("ö","o");
        s = s.replaceAll("û","u");
        s = s.replaceAll("ù","u");
        s = s.replaceAll("ü","u");
        s = s.replaceAll("ç","c");
        return s;
    }
}
