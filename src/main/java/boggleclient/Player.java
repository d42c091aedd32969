package boggleclient;

import java.util.ArrayList;

/**
 * One player's results for a round, as the results window gathers them.
 */
public class Player {
    public String name;
    public int avatar;
    public int score = 0;
    public int total_score = 0;
    public ArrayList<String> found_alone = new ArrayList<>();
    public ArrayList<String> found_other = new ArrayList<>();

    public Player(String name, int avatar) {
        this.name = name;
        this.avatar = avatar;
    }
}
