package GUI;

import boggleclient.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * The chat: one row a ChatBlock, on the speaker's colour, with a header row each time the speaker
 * changes. The newest row is scrolled into view.
 */
public class ChatPane extends JPanel {
    private Rows rows = new Rows();
    private JScrollPane scroll = new JScrollPane(rows);
    /**
     * Header of the speaker of the last row, null while the chat is empty.
     */
    private ChatBlock last_header = null;

    public ChatPane() {
        setLayout(new BorderLayout());
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        rows.setOpaque(false);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(scroll, BorderLayout.CENTER);
        enableAll();
    }

    /**
     * A player's message, under that player's avatar and colour.
     */
    public void addMessage(String name, String talk) {
        int id = Main.mainFrame.playersPane.getId(name);
        addTalk(ChatBlock.ClientHeaderBlock(id, name), ChatBlock.ClientBlock(id, talk));
    }

    public void addServerMessage(String talk) {
        addTalk(ChatBlock.ServerHeaderBlock(), ChatBlock.ServerBlock(talk));
    }

    private void addTalk(ChatBlock header, ChatBlock body) {
        if (last_header == null || last_header.is_server != header.is_server
                || !last_header.name.equals(header.name)) {
            addRow(header);
            last_header = header;
        }
        addRow(body);
        rows.revalidate();
        JScrollBar bar = scroll.getVerticalScrollBar();
        SwingUtilities.invokeLater(() -> bar.setValue(bar.getMaximum()));
    }

    private void addRow(ChatBlock block) {
        JPanel row = new JPanel(new BorderLayout());
        row.setBackground(Main.mainFrame.colors[block.id]);
        if (block.display_player) {
            JLabel label = new JLabel(block.name, Main.mainFrame.icons_small[block.id], JLabel.LEFT);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            row.add(label, BorderLayout.CENTER);
        } else {
            JTextArea text = new JTextArea(block.talk);
            text.setLineWrap(true);
            text.setWrapStyleWord(true);
            text.setEditable(false);
            text.setOpaque(false);
            // Sized to the chat's width first, so that its height counts the wrapped lines.
            text.setSize(scroll.getViewport().getWidth(), Short.MAX_VALUE);
            row.add(text, BorderLayout.CENTER);
        }
        rows.add(row);
    }

    public void disableAll() {
        scroll.getViewport().setBackground(Color.LIGHT_GRAY);
    }

    /**
     * Clears the chat.
     */
    public void enableAll() {
        rows.removeAll();
        last_header = null;
        scroll.getViewport().setBackground(Color.WHITE);
        rows.revalidate();
        rows.repaint();
    }

    /**
     * A panel as wide as the scroll pane, so that long messages wrap instead of scrolling sideways.
     */
    private static class Rows extends JPanel implements Scrollable {
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
            return 16;
        }

        public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
            return visible.height;
        }

        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
    }
}
