// Stand-in for the app's backend weather service (api.openweathermap.org over http): daily and 3-hourly
// forecasts computed from latitude, longitude and date, and the condition icons as small plain PNGs.
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Req;
import backend.BackendServer.Res;
import backend.Store.Member;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers forecast and icon requests, but where the OpenWeatherMap API serves forecasts drawn from
 * real weather data, this stub computes every value from latitude, longitude and time with a fixed
 * formula and hash, so the same place and time give the same figures. The daily and 3-hourly paths
 * share the temperature, condition, humidity and cloud helpers. Icon requests get a plain
 * solid-colour PNG built in memory instead of a drawn pictogram.
 */
class Weather {
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;

    static Res handle(Req r, String p) {
        if (p.startsWith("/img/w/")) {
            String icon = p.substring(7).replace(".png", "");
            return new Res(200, "image/png", png(50, 50, colour(icon)));
        }
        double lat = r.d("lat"), lon = r.d("lon");
        if (!r.has("lat") || !r.has("lon") || Math.abs(lat) > 90 || Math.abs(lon) > 180)
            return Res.json(obj("cod", "404", "message", "city not found"));
        String units = r.s("units");
        boolean daily = p.startsWith("/data/2.5/forecast/daily");
        int cnt = r.i("cnt") > 0 ? r.i("cnt") : daily ? 7 : 40;
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (int i = 0; i < cnt; i++) {
            if (daily) {
                long noon = (now / DAY) * DAY + i * DAY + 12 * HOUR - Math.round(lon / 15 * HOUR);
                double mean = mean(lat, noon), swing = 3 + 2 * Math.abs(Math.sin(Math.toRadians(lat))), n = noise(lat, lon, noon / DAY);
                JsonObject w = condition(lat, lon, noon, mean + n);
                list.add(obj("dt", noon / 1000, "temp", obj("day", t(mean + n + swing * 0.7, units), "min", t(mean + n - swing, units),
                                "max", t(mean + n + swing, units), "night", t(mean + n - swing * 0.8, units), "eve", t(mean + n + swing * 0.3, units),
                                "morn", t(mean + n - swing * 0.5, units)), "pressure", 1013 - n * 3, "humidity", humidity(w),
                        "weather", one(w), "speed", 2 + Math.abs(n) * 2, "deg", (int) (noise(lon, lat, noon / DAY) * 90 + 180) % 360,
                        "clouds", clouds(w)));
            } else {
                long dt = (now / (3 * HOUR) + 1 + i) * 3 * HOUR;
                double temp = at(lat, lon, dt);
                JsonObject w = condition(lat, lon, dt, temp);
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                list.add(obj("dt", dt / 1000, "main", obj("temp", t(temp, units), "temp_min", t(temp - 1, units), "temp_max", t(temp + 1, units),
                                "pressure", 1013 - noise(lat, lon, dt / DAY) * 3, "humidity", humidity(w)),
                        "weather", one(w), "clouds", obj("all", clouds(w)), "dt_txt", f.format(new Date(dt))));
            }
        }
        // Unlike the real service, which takes the city name from its own database and fills in a
        // country code, this name is a member's stored city within 30 km or else the rounded
        // coordinates, and country is always empty.
        JsonObject city = obj("name", place(lat, lon), "coord", obj("lat", lat, "lon", lon), "country", "");
        return Res.json(obj("cod", "200", "message", 0, "cnt", cnt, "city", city, "list", list,
                "msg", obj("code", 100, "content", "Success")));
    }

    /** Daily mean temperature (Celsius): colder towards the poles, seasons opposite in the two hemispheres. */
    private static double mean(double lat, long ms) {
        double doy = (ms % (365.25 * DAY)) / DAY;
        double annual = 28 - 0.35 * Math.abs(lat), amplitude = 0.2 * Math.abs(lat);
        return annual + Math.signum(lat) * amplitude * Math.cos(2 * Math.PI * (doy - 200) / 365.25);
    }

    /** Temperature at a moment: the day's mean plus the swing of the local solar day (warmest at 15:00). */
    private static double at(double lat, double lon, long ms) {
        double solarHour = ((ms % DAY) / (double) HOUR + lon / 15 + 48) % 24;
        return mean(lat, ms) + noise(lat, lon, ms / DAY) + 4 * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
    }

    /** A steady per-place, per-day deviation in -2..2. */
    private static double noise(double a, double b, long day) {
        long h = Math.round(a * 10) * 73856093L ^ Math.round(b * 10) * 19349663L ^ day * 83492791L;
        h ^= h >>> 13;
        h *= 0x5bd1e995L;
        h ^= h >>> 15;
        return (Math.floorMod(h, 4001L) - 2000) / 1000.0;
    }

    private static JsonObject condition(double lat, double lon, long ms, double temp) {
        double n = noise(lon + 1, lat - 1, ms / (3 * HOUR));
        double solarHour = ((ms % DAY) / (double) HOUR + lon / 15 + 48) % 24;
        String dn = solarHour >= 6 && solarHour < 18 ? "d" : "n";
        Object[] c = n < -0.8 ? new Object[]{800, "Clear", "clear sky", "01"} : n < -0.2 ? new Object[]{801, "Clouds", "few clouds", "02"}
                : n < 0.4 ? new Object[]{802, "Clouds", "scattered clouds", "03"} : n < 0.9 ? new Object[]{803, "Clouds", "broken clouds", "04"}
                : n < 1.4 ? new Object[]{500, "Rain", "light rain", "10"} : n < 1.8 ? new Object[]{521, "Rain", "shower rain", "09"}
                : new Object[]{211, "Thunderstorm", "thunderstorm", "11"};
        if (temp < 1 && n >= 0.9) c = new Object[]{601, "Snow", "snow", "13"};
        return obj("id", c[0], "main", c[1], "description", c[2], "icon", c[3] + dn);
    }

    private static int humidity(JsonObject w) {
        int id = w.get("id").getAsInt();
        return id >= 800 ? 55 + (id - 800) * 6 : 85;
    }

    private static int clouds(JsonObject w) {
        int id = w.get("id").getAsInt();
        return id == 800 ? 0 : id > 800 ? (id - 800) * 25 : 90;
    }

    private static double t(double celsius, String units) {
        double v = "metric".equals(units) ? celsius : "imperial".equals(units) ? celsius * 9 / 5 + 32 : celsius + 273.15;
        return Math.round(v * 100) / 100.0;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** The city a member stored nearest to the point (within 30 km), else the coordinates. */
    private static String place(double lat, double lon) {
        String best = null;
        double bestD = 30000;
        synchronized (Api.S) {
            for (Member m : Api.S.members.values()) {
                double d = Api.dist(m, new double[]{lat, lon});
                if (!m.city.isEmpty() && d <= bestD) {
                    best = m.city;
                    bestD = d;
                }
            }
        }
        return best != null ? best : String.format(Locale.US, "%.2f, %.2f", lat, lon);
    }

    private static int colour(String icon) {
        String k = icon.length() >= 2 ? icon.substring(0, 2) : "";
        int c = k.equals("01") ? 0xF5B400 : k.equals("02") ? 0xF2CE5C : k.equals("03") ? 0xB0BEC5 : k.equals("04") ? 0x78909C
                : k.equals("09") || k.equals("10") ? 0x1E88E5 : k.equals("11") ? 0x5E35B1 : k.equals("13") ? 0xE3F2FD : 0x9E9E9E;
        if (icon.endsWith("n")) c = ((c >> 16 & 0xFF) * 6 / 10) << 16 | ((c >> 8 & 0xFF) * 6 / 10) << 8 | (c & 0xFF) * 6 / 10;
        return c;
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16 & 0xFF);
                        z.write(rgb >> 8 & 0xFF);
                        z.write(rgb & 0xFF);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
