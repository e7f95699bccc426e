/*
 * Daily-sign endpoints of the local backend stand-in (see LocalBackend): categories, copywriting,
 * preset background images and sizes, and the tasks that make a sign. A request without copywriting
 * (today's sign, a category's signs) gets the category's copywritings in turn. A task draws the sign at
 * once: the chosen background image (or the category colour) at the preset size, with the topic
 * line and the body text of the copywriting written on it, saved as a PNG that this server serves.
 * Records: day_sign_categories, day_sign_copywritings, day_sign_images, day_sign_sizes,
 * day_sign_tasks.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubs.backend.Router.Answer;

final class DaySignRoutes {

    private DaySignRoutes() {
    }

    static void register(Router router) {
        Store s = router.store;
        router.get("/v3/day-signs/categories", r -> Lists.all(s.all("day_sign_categories")));
        router.get("/v3/day-signs/copywritings", r -> Lists.page(r, Lists.select(s.all("day_sign_copywritings"), r)));
        router.get("/v3/day-signs/preset-images", r -> Lists.page(r, Lists.select(s.all("day_sign_images"), r)));
        router.get("/v3/day-signs/sizes", r -> Lists.all(s.all("day_sign_sizes")));
        // makes `count` signs; answers [{"shot_id"}], the results are read back by id
        router.post("/v3/day-signs/tasks", r -> {
            JsonObject body = r.json();
            JsonArray out = new JsonArray();
            long count = Math.max(1, Lists.number(body, "count"));
            // no copywriting given (today's sign, a category's signs): the server picks them
            List<JsonObject> pool = body.has("copywriting") && body.get("copywriting").isJsonObject()
                    ? new ArrayList<>() : copywritings(s, Lists.number(body, "catagory_id"));
            int made = s.all("day_sign_tasks").size();
            for (int i = 0; i < count; i++) {
                JsonObject task = new JsonObject();
                String id = UUID.randomUUID().toString();
                task.addProperty("id", id);
                JsonObject req = body;
                if (!pool.isEmpty()) {
                    JsonObject picked = pool.get((made + i) % pool.size());
                    JsonObject topic = new JsonObject();
                    topic.add("id", picked.get("id"));
                    topic.add("main", picked.get("content"));
                    JsonObject copywriting = new JsonObject();
                    copywriting.add("topic", topic);
                    req = body.deepCopy();
                    req.add("copywriting", copywriting);
                }
                task.add("request", req);
                JsonObject user = r.user();
                if (user != null) task.add("user_id", user.get("id"));
                try {
                    task.add("result_image", draw(s, req, id, i));
                    task.addProperty("status", 1);
                } catch (Exception e) {
                    task.addProperty("status", 3);
                    task.addProperty("message", String.valueOf(e.getMessage()));
                }
                s.insert("day_sign_tasks", task);
                JsonObject shot = new JsonObject();
                shot.addProperty("shot_id", id);
                shot.addProperty("cache ", false);
                out.add(shot);
            }
            return Answer.ok(out);
        });
        router.get("/v3/day-signs/tasks", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : Lists.split(r.q("ids"))) {
                JsonObject t = s.find("day_sign_tasks", "id", id);
                if (t == null) continue;
                JsonObject request = t.has("request") ? t.remove("request").getAsJsonObject() : new JsonObject();
                if (request.has("copywriting")) t.add("result_copywriting", request.get("copywriting"));
                JsonObject keywords = new JsonObject();
                keywords.addProperty("catagory", Lists.number(request, "catagory_id"));
                keywords.addProperty("topic", request.has("copywriting") ? Lists.number(request.getAsJsonObject("copywriting").getAsJsonObject("topic"), "id") : 0);
                keywords.addProperty("image", 0);
                keywords.addProperty("size", Lists.number(request, "size_id"));
                t.add("keywords", keywords);
                out.add(t);
            }
            return Lists.all(out);
        });
    }

    /** The copywritings of a category (all of them for 0 or a category that has none). */
    private static List<JsonObject> copywritings(Store s, long category) {
        List<JsonObject> all = s.all("day_sign_copywritings");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all) {
            if (Lists.number(c, "catagory_id") == category) out.add(c);
        }
        return out.isEmpty() ? all : out;
    }

    /** Draws one sign and returns its result_image ({"url","width","height","elapsed","updated_at","hex"}). */
    private static JsonObject draw(Store s, JsonObject req, String id, int index) throws Exception {
        JsonObject size = s.get("day_sign_sizes", Lists.text(req.get("size_id")));
        int w = size != null ? (int) Lists.number(size, "width") : 540;
        int h = size != null ? (int) Lists.number(size, "height") : 960;
        JsonObject category = s.get("day_sign_categories", Lists.text(req.get("catagory_id")));
        String hex = category != null && category.has("hex") ? Lists.text(category.get("hex")) : "#eaddce";
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.decode(hex));
        g.fillRect(0, 0, w, h);
        JsonArray images = ContentRoutes.array(req, "image_list");
        if (images.size() > 0) {
            String url = Lists.text(images.get(index % images.size()).getAsJsonObject().get("url"));
            Path f = url.startsWith(s.base() + "/files/") ? s.file(url.substring((s.base() + "/files/").length()))
                    : url.startsWith(s.base() + "/") ? s.file("objects/" + url.substring(s.base().length() + 1)) : null;
            BufferedImage bg = f == null ? null : ImageIO.read(f.toFile());
            if (bg != null) g.drawImage(bg, 0, 0, w, h, null);
        }
        JsonObject copy = req.has("copywriting") && req.get("copywriting").isJsonObject() ? req.getAsJsonObject("copywriting") : new JsonObject();
        String topic = copy.has("topic") ? Lists.text(copy.getAsJsonObject("topic").get("main")) : "";
        String body = copy.has("main") && copy.get("main").isJsonObject() ? Lists.text(copy.getAsJsonObject("main").get("body")) : "";
        int y = h / 6;
        y = write(g, topic, new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, w / 12)), w, y);
        write(g, body, new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(10, w / 22)), w, y + w / 20);
        g.dispose();
        Path out = s.newFile("day_signs/" + id + ".png");
        ImageIO.write(img, "png", out.toFile());
        JsonObject result = new JsonObject();
        result.addProperty("url", s.fileUrl("day_signs/" + id + ".png"));
        result.addProperty("width", w);
        result.addProperty("height", h);
        result.addProperty("elapsed", 0);
        result.addProperty("updated_at", Store.now());
        result.addProperty("hex", hex);
        return result;
    }

    /** Writes text wrapped to the width (8% margins), dark on a light band; returns the y below it. */
    private static int write(Graphics2D g, String text, Font font, int w, int y) {
        if (text.isEmpty()) return y;
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        int margin = w * 8 / 100;
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split("\\s+")) {
            String next = line.length() == 0 ? word : line + " " + word;
            if (fm.stringWidth(next) > w - 2 * margin && line.length() > 0) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(next);
            }
        }
        lines.add(line.toString());
        g.setColor(new Color(255, 255, 255, 200));
        g.fillRect(margin / 2, y - fm.getAscent(), w - margin, lines.size() * fm.getHeight() + fm.getDescent());
        g.setColor(new Color(40, 40, 40));
        for (String l : lines) {
            g.drawString(l, margin, y);
            y += fm.getHeight();
        }
        return y;
    }
}
