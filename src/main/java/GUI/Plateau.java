/*
 * Draws the sixteen dice of Main.grid as a square board centred in the panel, and turns left
 * clicks on a die into letters typed into the game window's word field. cell() gives the die size
 * from the current panel size, and both dieAt and paintComponent use it, so a click always lands
 * on the die painted under it. The marked array is shared between the click handler, which sets
 * entries, and painting, which colours them. resetDesStatus clears the marks, and the enabled flag
 * both blocks clicks and greys the whole board.
 */
package GUI;

import boggleclient.Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * The 4x4 board: one die a letter of Main.grid, row by row. A left click marks a die and types its
 * letter into the word field.
 */
public class Plateau extends JPanel {
    private static Color die = new Color(250, 238, 137);
    private static Color marked_die = new Color(151, 213, 111);
    boolean[] marked = new boolean[16];

    public Plateau() {
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // The die is looked up before the checks, but nothing changes unless the board is
                // enabled, the left button was pressed and the point is on a die.
                int i = dieAt(evt.getX(), evt.getY());
                if (!isEnabled() || evt.getButton() != MouseEvent.BUTTON1 || i < 0)
                    return;
                marked[i] = true;
                // A die clicked twice adds its letter twice. Main.grid must hold at least sixteen
                // characters, or charAt fails here and in painting.
                Main.mainFrame.word_field.setText(Main.mainFrame.word_field.getText() + Main.grid.charAt(i));
                // The field gets focus back so the player can keep typing or press Enter after
                // clicking.
                Main.mainFrame.word_field.requestFocus();
                repaint();
            }
        });
    }

    private int cell() {
        // The board is square and leaves a 10 pixel margin in all; on a 410x300 panel the cell is
        // (300 - 10) / 4 = 72. The result is zero or less on a panel under 14 pixels.
        return (Math.min(getWidth(), getHeight()) - 10) / 4;
    }

    /**
     * Index in Main.grid of the die under the point, or -1 between or around the dice.
     */
    int dieAt(int x, int y) {
        int cell = cell();
        // Guards the divisions below against a zero cell on a tiny or not yet laid out panel.
        if (cell <= 0)
            return -1;
        x -= (getWidth() - 4 * cell) / 2;
        y -= (getHeight() - 4 * cell) / 2;
        if (x < 0 || y < 0 || x >= 4 * cell || y >= 4 * cell)
            return -1;
        // Continuing 410x300 with cell 72: the offsets are (410 - 288) / 2 = 61 and (300 - 288) /
        // 2 = 6, so a click at (161, 86) becomes (100, 80), row 1 and column 1, index 5.
        return (y / cell) * 4 + x / cell;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int cell = cell();
        int x0 = (getWidth() - 4 * cell) / 2;
        int y0 = (getHeight() - 4 * cell) / 2;
        // Letters are half a cell high, kept at 1 or more so the font size stays positive when the
        // cell is 0 or 1.
        g2.setFont(new Font("Serial", Font.BOLD, Math.max(cell / 2, 1)));
        FontMetrics fm = g2.getFontMetrics();
        for (int i = 0; i < 16; i++) {
            int x = x0 + (i % 4) * cell;
            int y = y0 + (i / 4) * cell;
            // When disabled, every die is grey whatever its mark.
            g2.setColor(!isEnabled() ? Color.LIGHT_GRAY : marked[i] ? marked_die : die);
            // Each die is inset 4 pixels from its cell, with corners rounded by a quarter cell.
            g2.fillRoundRect(x + 4, y + 4, cell - 8, cell - 8, cell / 4, cell / 4);
            g2.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
            g2.drawRoundRect(x + 4, y + 4, cell - 8, cell - 8, cell / 4, cell / 4);
            String letter = String.valueOf(Main.grid.charAt(i));
            // Centres the letter: half the spare width on the left, and a baseline placed so the
            // middle of the glyph's height sits at the middle of the cell.
            g2.drawString(letter, x + (cell - fm.stringWidth(letter)) / 2, y + (cell + fm.getAscent() - fm.getDescent()) / 2);
        }
    }

    /**
     * Clears every mark.
     */
    public void resetDesStatus() {
        // Server calls this on each GRID message, so marks never carry over to a new board.
        Arrays.fill(marked, false);
        repaint();
    }

    public void disableAll() {
        setEnabled(false);
    }

    public void enableAll() {
        setEnabled(true);
    }
}
