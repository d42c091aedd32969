/*
 * Builds the connection window: an identity panel for avatar and pseudo above two tabs, one
 * showing a room list and one for manual server, port and password entry. The Connecter button
 * locks the inputs, cleans the name, parses the port and starts a Server stored in Main.server. A
 * 45-second Swing timer calls refreshAction while the window is visible, and refreshAction clears
 * the list and starts a new MasterServer. status, list and refresh are public fields, so code
 * outside this class can reach them. Closing the window sends a disconnect message before the
 * program exits.
 */
package GUI;

import Thread.MasterServer;

import boggleclient.Key;
import boggleclient.Main;
import boggleclient.Server;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Implements ActionListener so that the frame itself serves as the refresh timer's listener in
 * actionPerformed.
 */
public class ConnectionFrame extends JFrame implements ActionListener {
	JComboBox avatar;
	JTextField pseudo_field;
	JTabbedPane tab;
	JTextField server_field;
	JTextField port_field;	
	JCheckBox has_password;
	JTextField password_field;
	JButton ok;
	public JLabel status;
	public JPanel list;
	public JButton refresh;

	public ConnectionFrame() {
		super();
		Container c = getContentPane();
		c.setLayout(new java.awt.BorderLayout());		
		tab = new JTabbedPane();

		//Manual connection
		JPanel manual = new JPanel();
		manual.setLayout(new BorderLayout());
		server_field = new JTextField(8);
		server_field.setMaximumSize(new Dimension(500, 50));
		server_field.setFont(new Font("Serial", java.awt.Font.PLAIN, 20));
		server_field.setText(Main.MASTER_SERVER_IP);
		
		has_password = new JCheckBox("Protégé par un mot de passe");
		has_password.setSelected(false);
		// The listener reads password_field, which is only assigned further down; this works
		// because the listener can run only after the constructor has finished.
		has_password.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				if (has_password.isSelected()) {
					password_field.setEnabled(true);
				} else {
					password_field.setEnabled(false);
				}
			}
		});
		password_field = new JTextField();
		password_field.setEnabled(false);
		password_field.setMaximumSize(new Dimension(500, 30));
		// Clicking the field while it is disabled enables it, ticks the checkbox and takes focus,
		// so the checkbox and the field stay in step.
		password_field.addMouseListener(new MouseListener() {
					
			public void mouseClicked(MouseEvent event) {
				if (!password_field.isEnabled()) {
					password_field.setEnabled(true);
					has_password.setSelected(true);
					password_field.grabFocus();
				}
			}

			public void mousePressed(MouseEvent event) {
				
			}

			public void mouseReleased(MouseEvent event) {
				
			}

			public void mouseEntered(MouseEvent event) {
				
			}

			public void mouseExited(MouseEvent event) {
				
			}
		});
		
		port_field = new JTextField(8);
		port_field.setText("12345");
		port_field.setEnabled(true);
		port_field.setMaximumSize(new Dimension(80, 50));
		port_field.setFont(new Font("Serial", java.awt.Font.PLAIN, 20));
		
		JLabel server_label = new JLabel("Serveur:");
		JLabel port_label = new JLabel("Port:");
		
		ok = new JButton("Connecter");
		ok.setIcon(new ImageIcon(getClass().getResource("/icons/network.png")));
		manual.add(ok, BorderLayout.SOUTH);
		
		ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// Locks the inputs first so that a second click cannot start another connection;
				// the bad-port path below unlocks them again.
				disableAll();
				// Commas are left alone, but colons become underscores, so "ab:c" becomes "ab_c";
				// messages such as Key.DISCONNECTED + ":" use the colon as a separator.
				String name = MainFrame.removeAccents(pseudo_field.getText().trim()).replaceAll(":", "_");
				//Test of port
				int port = 0;
				try {
					// Input such as "12a" throws here, so the user sees a warning and the inputs
					// are unlocked without connecting; enableAll also starts a room-list refresh.
					port = Integer.parseInt(port_field.getText().trim());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(null, "Le port doit être un entier.",
						"Erreur", JOptionPane.WARNING_MESSAGE);
					enableAll();
					return;
				}
				String server = server_field.getText().trim();
				int avatar_index = avatar.getSelectedIndex();
				Main.mainFrame.enableAll();
				ok.setText("Connexion au serveur...");
				// If the box is unticked, the password is sent as an empty string even when the
				// field holds text.
				String password = "";
				if (has_password.isSelected()) {
					password = password_field.getText();
				}
				Main.mainFrame.setTitle("B@ggle, connecté sur " + server);
				// Server receives the collected values and its start method is called; this
				// listener does not wait for the connection result.
				Main.server = new Server(server, port, name, avatar_index, password);
				Main.server.start();
			}
		});
		
		JButton localhost = new JButton();
		localhost.setText("J'ai lancé un serveur");
		localhost.setMaximumSize(new Dimension(500, 30));
		localhost.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// Only fills in the server field; the user still has to press Connecter.
				server_field.setText("localhost");
			}
		});
		
		//Layout
		JPanel p2 = new JPanel();
 
		GroupLayout layout2 = new GroupLayout(p2);
		p2.setLayout(layout2);
		layout2.setAutoCreateGaps(true);
		layout2.setAutoCreateContainerGaps(true);

		// GroupLayout needs each component in both the horizontal and vertical groups.
		// Horizontally, the server widgets form the left column and the port widgets the right
		// one.
		layout2.setHorizontalGroup(layout2.createSequentialGroup()
			.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(server_label)
				.addComponent(server_field)
				.addComponent(localhost)
				.addComponent(has_password)
				.addComponent(password_field))
			.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(port_label)
				.addComponent(port_field))
		);
		// Vertically, the two labels share a baseline row and the two text fields share a centred
		// row, and the remaining widgets stack below.
		layout2.setVerticalGroup(layout2.createSequentialGroup()
			.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(server_label)
				.addComponent(port_label))
			.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(server_field)
				.addComponent(port_field))
			.addComponent(localhost)
			.addComponent(has_password)
			.addComponent(password_field)
		);
		manual.add(p2, BorderLayout.CENTER);
		manual.add(ok, BorderLayout.SOUTH);

		//Global attributes
		avatar = new JComboBox(Main.mainFrame.icons);		
		avatar.setMaximumSize(new Dimension(110, 50));
		avatar.setMinimumSize(new Dimension(110, 50));		
 
		Random r = new Random();
		// nextInt(7) yields 0 to 6, so the icon list needs at least seven entries; otherwise
		// setSelectedIndex throws IllegalArgumentException.
		avatar.setSelectedIndex(r.nextInt(7));
		
		pseudo_field = new JTextField(8);
		pseudo_field.setText("");
		pseudo_field.setMaximumSize(new Dimension(500, 50));
		pseudo_field.setFont(new Font("Serial", java.awt.Font.BOLD, 20));
		
		JLabel avatar_label = new JLabel("Avatar:");
		JLabel pseudo_label = new JLabel("Pseudo:");
		
		//Layout
		JPanel p1 = new JPanel();
		
		GroupLayout layout = new GroupLayout(p1);
		p1.setBorder(BorderFactory.createTitledBorder("Identité"));
		p1.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		layout.setHorizontalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(avatar_label)
				.addComponent(avatar))
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(pseudo_label)
				.addComponent(pseudo_field))
		);
		layout.setVerticalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(avatar_label)
				.addComponent(pseudo_label))
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(avatar)
				.addComponent(pseudo_field))
		);
		
		//Auto connection
		JPanel auto = new JPanel();
		auto.setLayout(new BorderLayout());
		JPanel state = new JPanel();
		state.setLayout(new BorderLayout());
		state.setBackground(new Color(255, 250, 151));

		status = new JLabel();
		status.setIcon(new ImageIcon(getClass().getResource("/icons/pause_small.png")));
		status.setText("Récupération de la liste des salons...");
		state.add(status, BorderLayout.CENTER);
		refresh = new JButton();
		refresh.setIcon(new ImageIcon(getClass().getResource("/icons/reset.png")));
		refresh.setText("Rafraichir");
		refresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				refreshAction();
			}
		});
		state.add(refresh, BorderLayout.EAST);
		auto.add(state, BorderLayout.NORTH);
		
		list = new JPanel();
		list.setBackground(Color.WHITE);
		list.setLayout(new BorderLayout());
		auto.add(list, BorderLayout.CENTER);
		
		JLabel legend_star = new JLabel("= règle simplifiée où tous les mots trouvés comptent");
		legend_star.setIcon(new ImageIcon(getClass().getResource("/icons/star_small.png")));
		auto.add(legend_star, BorderLayout.SOUTH);
		
		// The room-list tab is added first, so it is the tab shown when the window opens.
		tab.add(auto, "Rejoindre une partie");
		tab.add(manual, "Connexion manuelle");

		//GlobalLayout
		c.add(p1, BorderLayout.NORTH);
		c.add(tab, BorderLayout.CENTER);		

		// EXIT_ON_CLOSE ends the program, but the window listener below runs first, so the
		// disconnect message is sent before exit.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
		//Window
		setSize(400, 490);
		setResizable(false);
		setTitle("B@ggle v" + Main.version + ": connexion à un serveur de jeu");
		setLocationRelativeTo(null);

		//Auto refresh list of rooms
		Timer timer = new Timer(45000, this);
		timer.setRepeats(true);
		timer.start();
	}

	public void actionPerformed(final ActionEvent event) {
		// The timer keeps firing while the frame is hidden, but the refresh only runs when the
		// frame is visible.
		if (isVisible()) {
			refreshAction();
		}
	}
	
	private void formWindowClosing(WindowEvent evt) {
		Main.send(Key.DISCONNECTED + ":");
	}
	
	public void refreshAction() {
		// Refresh is disabled while a fetch is under way, so repeated clicks do not start
		// overlapping MasterServer threads.
		refresh.setEnabled(false);
		status.setIcon(new ImageIcon(getClass().getResource("/icons/pause_small.png")));
		status.setText("Récupération de la liste des salons...");
		resetList();
		// Goes through Main.connectionFrame rather than this, so that reference must already be
		// set when refreshAction runs, including from enableAll.
		Main.connectionFrame.setSize(Main.connectionFrame.getSize());
		// A new MasterServer is created on each call and started without waiting for it.
		MasterServer master = new MasterServer();
		master.start();
	}
	
	/**
	 * has_password and password_field are left as they are; only the server, identity, port and
	 * button controls are locked.
	 */
	public void disableAll() {
		server_field.setEnabled(false);
		pseudo_field.setEnabled(false);
		port_field.setEnabled(false);
		avatar.setEnabled(false);
		ok.setEnabled(false);
		refresh.setEnabled(false);
	}
	
	public void enableAll() {
		ok.setEnabled(true);
		ok.setText("Connecter");
		server_field.setEnabled(true);
		pseudo_field.setEnabled(true);
		port_field.setEnabled(true);
		avatar.setEnabled(true);
		refresh.setEnabled(true);
		// Ends with a refresh, so every re-enable, including after a bad port, starts a new
		// room-list fetch.
		refreshAction();
	}
	
	public void resetList() {
		// Drops every row, then adds a blank white panel so that the empty list area keeps its
		// white background.
		list.removeAll();
		JPanel a = new JPanel();
		a.setBackground(Color.WHITE);
		list.add(a, BorderLayout.CENTER);		
	}
}
