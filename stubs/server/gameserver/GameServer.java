// Stand-in for the game server, which can't be had here: it serves the eight calls of the app's
// remote.APIService under <base>/Rest/ on this machine, with its state in memory. Its players,
// the starting budget and team and the other gamers come from gamedata.json beside it; each token
// is one gamer, made on first use. GameServer.start(0) serves on a free localhost port.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavarex.mobilefootballmanager.dao.mPlayer;
import com.quavarex.mobilefootballmanager.dao.mPlayerList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServer {

    static final String BAD_TOKEN = "Nieprawidłowy token klienta";
    /** The profile row's name: the app's label_nazwa_uzytkownika text. */
    static final String USER_NAME_ROW = "Nazwa użytkownika";

    static class Data {
        long budget;
        List<Long> startingTeam;
        List<mPlayer> players;
        List<Gamer> gamers;
    }

    static class Gamer {
        String name;
        int points;
        long budget;
        int purchased;
        Set<Long> team = new LinkedHashSet<>();
        Set<Long> lineup = new LinkedHashSet<>();

        int points(Map<Long, mPlayer> players) {
            int sum = points;
            for (Long id : lineup) {
                sum += players.get(id).getPunkty();
            }
            return sum;
        }
    }

    static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<Long, mPlayer> players = new LinkedHashMap<>();
    private final Map<String, Gamer> gamersByToken = new HashMap<>();
    private final HttpServer http;

    private GameServer(int port) throws IOException {
        data = gson.fromJson(new InputStreamReader(
                GameServer.class.getResourceAsStream("gamedata.json"), StandardCharsets.UTF_8), Data.class);
        for (mPlayer p : data.players) {
            players.put(p.getId(), p);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Serves on 127.0.0.1 at the given port (0: a free one); answers the base URL to use. */
    public static String start(int port) throws IOException {
        GameServer server = new GameServer(port);
        return "http://127.0.0.1:" + server.http.getAddress().getPort() + "/typer/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            body = answer(exchange);
        } catch (Failure f) {
            status = f.status;
            body = f.getMessage();
        } catch (RuntimeException e) {
            status = 400;
            body = String.valueOf(e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange exchange) throws Failure, IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Gamer gamer = gamer(query.get("token"));
        String tryb = query.get("tryb");
        switch (call) {
            case "getParam":
                return gson.toJson(List.of(row("players_purchased", String.valueOf(gamer.purchased)),
                        row("gamer_budget", String.valueOf(gamer.budget))));
            case "getAllPlayers":
                return gson.toJson(onSale(gamer, query));
            case "getSquad":
                return gson.toJson(team(gamer, false));
            case "getTeamPlayers":
                return gson.toJson(team(gamer, "S".equals(tryb)));
            case "sendTeamPlayers":
                transfer(gamer, tryb, sent(exchange));
                return "{}";
            case "sendSquad":
                gamer.lineup.clear();
                for (Long id : sent(exchange)) {
                    if (gamer.team.contains(id)) {
                        gamer.lineup.add(id);
                    }
                }
                return "{}";
            case "getDetails":
                return gson.toJson(details(gamer, tryb, query.get("player")));
            case "validateUserName":
                String wanted = query.getOrDefault("username", "").trim();
                if (!wanted.isEmpty() && gamers().stream().noneMatch(g -> g != gamer && g.name.equals(wanted))) {
                    gamer.name = wanted;
                }
                return gson.toJson(row("username", gamer.name));
            default:
                throw new Failure(404, "Nieznane wywołanie: " + call);
        }
    }

    private Gamer gamer(String token) throws Failure {
        if (token == null || token.isEmpty()) {
            throw new Failure(401, BAD_TOKEN);
        }
        return gamersByToken.computeIfAbsent(token, t -> {
            Gamer g = new Gamer();
            g.name = "Gracz " + (gamersByToken.size() + 1);
            g.budget = data.budget;
            g.team.addAll(data.startingTeam);
            return g;
        });
    }

    private List<Gamer> gamers() {
        List<Gamer> all = new ArrayList<>(data.gamers);
        all.addAll(gamersByToken.values());
        return all;
    }

    private List<mPlayer> onSale(Gamer gamer, Map<String, String> f) {
        List<mPlayer> list = new ArrayList<>();
        for (mPlayer p : players.values()) {
            if (gamer.team.contains(p.getId())
                    || !f.getOrDefault("f_pos", "").isEmpty() && !p.getPozycja().equals(f.get("f_pos"))
                    || p.getCena() < bound(f, "f_price_min", Long.MIN_VALUE)
                    || p.getCena() > bound(f, "f_price_max", Long.MAX_VALUE)
                    || p.getPunkty() < bound(f, "f_points_min", Long.MIN_VALUE)
                    || p.getPunkty() > bound(f, "f_points_max", Long.MAX_VALUE)) {
                continue;
            }
            mPlayer copy = copy(p, 0);
            copy.setBudzet(gamer.budget);
            list.add(copy);
        }
        return list;
    }

    private static long bound(Map<String, String> f, String key, long none) {
        String v = f.get(key);
        return v == null || v.trim().isEmpty() ? none : Long.parseLong(v.trim());
    }

    private List<mPlayer> team(Gamer gamer, boolean allUnpicked) {
        List<mPlayer> list = new ArrayList<>();
        for (Long id : gamer.team) {
            mPlayer copy = copy(players.get(id), !allUnpicked && gamer.lineup.contains(id) ? 1 : 0);
            copy.setBudzet(gamer.budget);
            list.add(copy);
        }
        return list;
    }

    private void transfer(Gamer gamer, String tryb, List<Long> ids) throws Failure {
        if ("B".equals(tryb)) {
            long cost = 0;
            List<Long> bought = new ArrayList<>();
            for (Long id : ids) {
                if (!gamer.team.contains(id) && players.containsKey(id) && !bought.contains(id)) {
                    bought.add(id);
                    cost += players.get(id).getCena();
                }
            }
            if (cost > gamer.budget) {
                throw new Failure(400, "Przekroczony budżet: " + cost + " > " + gamer.budget);
            }
            gamer.budget -= cost;
            gamer.purchased += bought.size();
            gamer.team.addAll(bought);
        } else if ("S".equals(tryb)) {
            for (Long id : ids) {
                if (gamer.team.remove(id)) {
                    gamer.lineup.remove(id);
                    gamer.budget += players.get(id).getCena();
                }
            }
        } else {
            throw new Failure(400, "Nieznany tryb: " + tryb);
        }
    }

    private List<JsonObject> details(Gamer gamer, String tryb, String player) throws Failure {
        List<JsonObject> rows = new ArrayList<>();
        if ("I".equals(tryb)) {
            mPlayer p = player == null || !player.matches("\\d+") ? null : players.get(Long.valueOf(player));
            if (p == null) {
                throw new Failure(404, "Nie ma piłkarza " + player);
            }
            rows.add(row(p.getNazwa(), null));
            rows.add(row("klub", p.getKlub()));
            rows.add(row("pozycja", p.getPozycja()));
            rows.add(row("cena", String.valueOf(p.getCena())));
            rows.add(row("punkty", String.valueOf(p.getPunkty())));
        } else if ("P".equals(tryb)) {
            rows.add(row(USER_NAME_ROW, gamer.name));
            rows.add(row("budżet", String.valueOf(gamer.budget)));
            rows.add(row("punkty", String.valueOf(gamer.points(players))));
        } else if ("G".equals(tryb)) {
            List<Gamer> all = gamers();
            all.sort(Comparator.comparingInt((Gamer g) -> g.points(players)).reversed());
            for (Gamer g : all) {
                rows.add(row(g.name, String.valueOf(g.points(players))));
            }
        } else {
            throw new Failure(400, "Nieznany tryb: " + tryb);
        }
        return rows;
    }

    private List<Long> sent(HttpExchange exchange) {
        mPlayerList list = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), mPlayerList.class);
        List<Long> ids = new ArrayList<>();
        if (list != null && list.getPlayers() != null) {
            for (mPlayer p : list.getPlayers()) {
                ids.add(p.getId());
            }
        }
        return ids;
    }

    private static mPlayer copy(mPlayer p, int stan) {
        mPlayer copy = new mPlayer(p.getNazwa(), p.getPozycja(), stan);
        copy.setId(p.getId());
        copy.setKlub(p.getKlub());
        copy.setCena(p.getCena());
        copy.setPunkty(p.getPunkty());
        return copy;
    }

    private static JsonObject row(String name, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("value", value);
        return row;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
