// A plain stand-in for the game's real servers, which this project does not hold: the master
// server that lists the rooms (port 12340) and the game rooms themselves, all on this machine's
// loopback address. Run: java stubs/StandInServer.java [seconds] [port[:password]]...
// (default: rounds of 180 s, one open room on 12345). No dictionary: a word is good when it can be
// traced on the grid.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class StandInServer {
    static final int MAX_PLAYERS = 6;
    static final String LETTERS = "EEEEEEAAAAIIIISSSNNNRRRTTTUUULLOOODCMPGBVHFQ";

    static class Player {
        String name;
        int avatar;
        PrintWriter out;
        boolean active = true, ready, wants_reset;
        int total;
        Set<String> words = new LinkedHashSet<>();
    }

    static class Room {
        int port, seconds, left;
        String password;
        String grid;
        boolean running;
        List<Player> players = new ArrayList<>();
        Random random = new Random();

        String info() {
            String mode = password == null ? "0" : "1";
            String description = "Salon " + port + (password == null ? "" : " (mot de passe)");
            synchronized (this) {
                return "localhost:" + port + ":" + mode + ":" + players.size() + ":" + MAX_PLAYERS + ":" + description;
            }
        }

        void broadcast(String line) {
            for (Player p : players)
                p.out.println(line);
        }

        Player find(String name) {
            for (Player p : players)
                if (p.name.equals(name))
                    return p;
            return null;
        }

        /** Handles one client, from its CONNECT line to its departure. */
        void serve(Socket socket) throws IOException {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Player me = new Player();
            me.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            String[] hello = String.valueOf(in.readLine()).split(":", 4);
            if (hello.length < 3 || !hello[0].equals("CONNECT"))
                return;
            me.name = hello[1];
            me.avatar = Integer.parseInt(hello[2]);
            synchronized (this) {
                String refusal = find(me.name) != null ? "Ce pseudo est déjà pris."
                    : password != null && !(hello.length == 4 && hello[3].equals(password)) ? "Mot de passe incorrect."
                    : players.size() >= MAX_PLAYERS ? "Le salon est plein." : null;
                if (refusal != null) {
                    me.out.println("REFUSED:" + refusal);
                    return;
                }
                broadcast("NEW_PLAYER:" + me.name + ":" + me.avatar);
                players.add(me);
                for (Player p : players)
                    me.out.println("NEW_PLAYER:" + p.name + ":" + p.avatar);
                for (Player p : players)
                    me.out.println("TOTAL_SCORE:" + p.name + ":" + p.total);
                broadcast("SERVER:" + me.name + " a rejoint le salon.");
                if (running)
                    me.out.println("GRID:" + grid);
            }
            try {
                String line;
                while ((line = in.readLine()) != null && !line.startsWith("DISCONNECTED:"))
                    synchronized (this) {
                        handle(me, line);
                    }
            } finally {
                synchronized (this) {
                    players.remove(me);
                    broadcast("DISCONNECTED:" + me.name);
                    broadcast("SERVER:" + me.name + " a quitté le salon.");
                    startIfAllReady();
                }
            }
        }

        void handle(Player me, String line) {
            String rest = line.substring(line.indexOf(':') + 1);
            if (line.startsWith("CHAT:")) {
                broadcast("CHAT:" + me.name + ":" + rest);
            } else if (line.startsWith("WORD:")) {
                String word = rest.trim().toUpperCase();
                if (running && word.length() >= 3 && traceable(word) && me.words.add(word)) {
                    me.out.println("GOOD_WORD:" + word);
                    int all = 0;
                    for (Player p : players)
                        all += p.words.size();
                    for (Player p : players)
                        broadcast("GAUGE:" + p.name + ":" + (100 * p.words.size() / all));
                } else {
                    me.out.println("BAD_WORD:" + word);
                }
            } else if (line.startsWith("READY:")) {
                me.ready = true;
                me.active = true;
                broadcast("READY:" + me.name);
                startIfAllReady();
            } else if (line.startsWith("RESET:") && running) {
                me.wants_reset = true;
                broadcast("RESET:" + me.name);
                boolean all = true;
                for (Player p : players)
                    all &= p.wants_reset || !p.active;
                if (all)
                    startRound();
            } else if (line.startsWith("STATE:")) {
                me.active = rest.startsWith("PLAY");
                broadcast("STATE:" + me.name + ":" + (me.active ? "PLAY" : "PAUSE"));
                startIfAllReady();
            }
        }

        void startIfAllReady() {
            boolean all = !running;
            int playing = 0;
            for (Player p : players)
                if (p.active) {
                    all &= p.ready;
                    playing++;
                }
            if (all && playing > 0)
                startRound();
        }

        void startRound() {
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < 16; i++)
                letters.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
            grid = letters.toString();
            running = true;
            left = seconds;
            for (Player p : players) {
                p.words.clear();
                p.ready = false;
                p.wants_reset = false;
            }
            broadcast("GRID:" + grid);
        }

        /** Called each second: sends the time left and ends the round when none is. */
        synchronized void tick() {
            if (!running)
                return;
            left--;
            broadcast("TIME:" + (100 * left / seconds));
            if (left > 0)
                return;
            running = false;
            for (Player p : players) {
                StringBuilder alone = new StringBuilder("FOUND_ALONE:" + p.name);
                StringBuilder other = new StringBuilder("FOUND_OTHER:" + p.name);
                int score = 0;
                for (String word : p.words) {
                    boolean shared = false;
                    for (Player q : players)
                        shared |= q != p && q.words.contains(word);
                    (shared ? other : alone).append(":").append(word);
                    if (!shared)
                        score += word.length() - 2;
                }
                p.total += score;
                p.ready = false;
                broadcast(alone.toString());
                broadcast(other.toString());
                broadcast("SCORE:" + p.name + ":" + score);
                broadcast("TOTAL_SCORE:" + p.name + ":" + p.total);
            }
            broadcast("END:");
            for (Player p : players)
                if (p.words.isEmpty()) {
                    p.active = false;
                    p.out.println("STATE:GO_TO_PAUSE");
                    for (Player q : players)
                        if (q != p)
                            q.out.println("STATE:" + p.name + ":PAUSE");
                }
        }

        /** True when the word follows touching dice of the grid, each die used once at most. */
        boolean traceable(String word) {
            for (int i = 0; i < 16; i++)
                if (trace(word, 0, i, new boolean[16]))
                    return true;
            return false;
        }

        boolean trace(String word, int at, int die, boolean[] used) {
            if (used[die] || grid.charAt(die) != word.charAt(at))
                return false;
            if (at == word.length() - 1)
                return true;
            used[die] = true;
            for (int next = 0; next < 16; next++)
                if (Math.abs(next / 4 - die / 4) <= 1 && Math.abs(next % 4 - die % 4) <= 1
                        && trace(word, at + 1, next, used))
                    return true;
            used[die] = false;
            return false;
        }
    }

    public static void main(String[] args) throws Exception {
        int seconds = args.length > 0 ? Integer.parseInt(args[0]) : 180;
        List<Room> rooms = new ArrayList<>();
        for (int i = 1; i < Math.max(args.length, 2); i++) {
            String[] spec = (i < args.length ? args[i] : "12345").split(":", 2);
            Room room = new Room();
            room.port = Integer.parseInt(spec[0]);
            room.password = spec.length > 1 ? spec[1] : null;
            room.seconds = seconds;
            rooms.add(room);
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (Room room : rooms) {
            ServerSocket listener = new ServerSocket(room.port, 50, loopback);
            loop(listener, socket -> room.serve(socket));
            Thread clock = new Thread(() -> {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    room.tick();
                }
            });
            clock.start();
            System.out.println("Salon sur " + loopback.getHostAddress() + ":" + room.port
                + (room.password == null ? "" : " (mot de passe)") + ", parties de " + seconds + " s");
        }
        ServerSocket master = new ServerSocket(12340, 50, loopback);
        System.out.println("Serveur maître sur " + loopback.getHostAddress() + ":12340");
        loop(master, socket -> {
            new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            for (Room room : rooms)
                out.println(room.info());
        });
    }

    interface Client {
        void serve(Socket socket) throws IOException;
    }

    /** Accepts connections on its own thread, one more thread a client, closed when it is served. */
    static void loop(ServerSocket listener, Client client) {
        new Thread(() -> {
            while (true) {
                try {
                    Socket socket = listener.accept();
                    new Thread(() -> {
                        try (socket) {
                            client.serve(socket);
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }
}
