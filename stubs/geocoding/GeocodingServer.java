/*
 * Stand-in for Mapbox's geocoding API, which can't be reached here: answers
 * GET /geocoding/v5/mapbox.places/<query>.json from the gazetteer beside it (gazetteer.tsv), on this
 * machine only. A place matches when each word of the query is one of the words of its name, case
 * and accents aside; the places with the fewest other words come first. Run it with the port to
 * listen on, or start it from a test.
 */
package geocoding;

import com.google.gson.JsonObject;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class GeocodingServer {
    private static final String PATH = "/geocoding/v5/mapbox.places/";

    private final List<CarmenFeature> places = new ArrayList<>();

    private GeocodingServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GeocodingServer.class.getResourceAsStream("gazetteer.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                if (line.startsWith("#") || fields.length < 4) {
                    continue;
                }
                Point center = Point.fromLngLat(Double.parseDouble(fields[2]), Double.parseDouble(fields[3]));
                places.add(CarmenFeature.builder()
                        .id("place." + (places.size() + 1))
                        .text(fields[0])
                        .placeName(fields[1])
                        .rawCenter(new double[]{center.longitude(), center.latitude()})
                        .geometry(center)
                        .properties(new JsonObject())
                        .build());
            }
        }
    }

    /**
     * Listens on the loopback address at the given port until the process ends.
     */
    public static HttpServer start(int port) throws IOException {
        final GeocodingServer gazetteer = new GeocodingServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> gazetteer.answer(exchange));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Geocoding stand-in on http://localhost:" + port + PATH);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body;
        int status;
        if (path.endsWith(".json")) {
            String query = URLDecoder.decode(path.substring(PATH.length(), path.length() - ".json".length()), "UTF-8");
            List<String> words = words(query);
            List<CarmenFeature> found = new ArrayList<>();
            for (CarmenFeature place : places) {
                if (!words.isEmpty() && words(place.placeName()).containsAll(words)) {
                    found.add(place);
                }
            }
            found.sort(Comparator.comparingInt(place -> words(place.placeName()).size()));
            body = GeocodingResponse.builder().query(words).features(found)
                    .attribution("gazetteer").build().toJson().getBytes(StandardCharsets.UTF_8);
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Lower case words without accents: "Hôtel de Ville, Paris" gives hotel, de, ville, paris.
     */
    private static List<String> words(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
        List<String> words = new ArrayList<>(Arrays.asList(plain.split("[^a-z0-9]+")));
        words.remove("");
        return words;
    }
}
