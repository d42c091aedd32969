package boggleclient;

/**
 * The keys that start every message between client and server, as in "CHAT:text".
 */
public enum Key {
    CONNECT, WORD, CHAT, READY, RESET, STATE, DISCONNECTED,
    NEW_PLAYER, SERVER, REFUSED, GRID, TIME, GOOD_WORD, BAD_WORD, GAUGE,
    FOUND_ALONE, FOUND_OTHER, SCORE, TOTAL_SCORE, END
}
