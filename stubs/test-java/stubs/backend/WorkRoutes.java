/*
 * Work, upload and task endpoints of the local backend stand-in (see LocalBackend): users' works
 * (each in one of the user's DAM repositories, see DamRoutes), risk (paid) materials of a work, custom marks and mark history, cloud-storage
 * upload tokens (the objects are then PUT to this server), matting, text to voice, speech
 * recognition, template rules and team templets, jigsaws and the other small lists. Matting works
 * on the image the app uploaded here: the part that differs from the border colour is kept, then
 * the user's keep/erase strokes are painted over it; a run answers the mask as an image (with the
 * colours) and its task's result holds it as one alpha byte a pixel with its outlines (SVG path
 * data in image pixels). The speech services are plain stand-ins: text
 * to voice answers silence as long as the text, speech recognition finds no speech. Records: works,
 * custom_marks, mark_history, mattings, matting_asyncs, tts_tasks, speech_tasks, tmp_datas,
 * team_works, purchases, jigsaws, materials_common, shadow_materials, shadow_categories.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubs.backend.Router.Answer;
import stubs.backend.Router.Req;

final class WorkRoutes {

    private WorkRoutes() {
    }

    static void register(Router router) {
        Store s = router.store;
        registerWorks(router, s);
        registerMarks(router, s);
        registerUploads(router, s);
        registerTasks(router, s);
        registerTemplates(router, s);
    }

    private static void registerWorks(Router router, Store s) {
        router.post("/v3/users/{user_id}/works", r -> Answer.ok(newWork(s, r, r.var("user_id"))));
        router.get("/v3/users/{user_id}/works", r -> Lists.page(r, Lists.sort(works(s, r, r.var("user_id")), "new")));
        router.get("/v3/users/{user_id}/works/{id}", r -> {
            JsonObject w = work(s, r.var("user_id"), r.var("id"));
            return w == null ? Answer.error(404, 404, "no work " + r.var("id")) : Answer.ok(w);
        });
        router.put("/v3/users/{user_id}/works/{id}", r -> {
            if (work(s, r.var("user_id"), r.var("id")) == null) return Answer.error(404, 404, "no work " + r.var("id"));
            return Answer.ok(s.update("works", r.var("id"), r.json()));
        });
        router.delete("/v3/users/{user_id}/works/{id}", r -> {
            List<String> ids = new ArrayList<>();
            for (String id : Lists.split(r.var("id"))) if (work(s, r.var("user_id"), id) != null) ids.add(id);
            if (ids.isEmpty()) return Answer.error(404, 404, "no work " + r.var("id"));
            s.remove("works", "id", ids);
            return Answer.ok(ContentRoutes.success());
        });
        // the asked materials (ids, material_id) that carry a risk: paid or VIP ones. Nothing is
        // ever bought here, so each such material stays listed.
        router.get("/v3/users/{user_id}/works/{work_id}/risk_materials", r -> {
            List<String> ids = new ArrayList<>(Lists.split(r.q("ids")));
            ids.addAll(Lists.split(r.q("material_id")));
            JsonArray risky = new JsonArray();
            for (JsonObject m : ContentRoutes.materials(s, ids)) {
                long risk = Lists.number(m, "risk_type");
                if (risk == 0 && (Lists.number(m, "vip") > 0 || Lists.number(m, "price") > 0)) risk = 6;
                if (risk == 0) continue;
                JsonObject o = new JsonObject();
                o.add("id", m.get("id"));
                o.addProperty("risk_type", risk);
                o.add("title", m.get("title"));
                o.add("type", m.get("type"));
                o.add("preview", m.get("preview"));
                JsonObject single = s.find("goods", "pay_type", "single");
                if (Lists.number(m, "price") > 0 && single != null) {
                    // the goods that sells this material on its own, at the material's price
                    JsonObject payment = new JsonObject();
                    payment.add("reference_id", single.get("reference_id"));
                    JsonArray payments = new JsonArray();
                    payments.add(payment);
                    JsonObject feature = new JsonObject();
                    feature.add("payments", payments);
                    JsonObject sku = new JsonObject();
                    sku.add("id", m.get("id"));
                    sku.add("goods_id", single.get("goods_id"));
                    sku.add("price", m.get("price"));
                    sku.add("channel_feature", feature);
                    JsonArray skus = new JsonArray();
                    skus.add(sku);
                    JsonObject product = new JsonObject();
                    product.add("skus", skus);
                    o.add("product", product);
                }
                risky.add(o);
            }
            JsonObject answer = new JsonObject();
            answer.add("product_materials", risky);
            return Answer.ok(answer);
        });

        // templates saved from the editors, kept as works of the signed-in user (see DamRoutes)
        router.post("/v3/dam/contents/templates", r -> {
            JsonObject u = r.user();
            if (u == null) return AccountRoutes.notSignedIn();
            return Answer.ok(newWork(s, r, Lists.text(u.get("id"))));
        });
        router.get("/v3/dam/contents/templates/{id}", r -> {
            JsonObject w = s.get("works", r.var("id"));
            return w == null ? Answer.error(404, 404, "no content " + r.var("id")) : Answer.ok(w);
        });
        router.put("/v3/dam/contents/templates/{id}", r -> {
            JsonObject w = s.update("works", r.var("id"), r.json());
            return w == null ? Answer.error(404, 404, "no content " + r.var("id")) : Answer.ok(w);
        });
        router.post("/v2/tmp/datas", r -> Answer.ok(s.insert("tmp_datas", r.json())));
    }

    private static JsonObject newWork(Store s, Req r, String userId) {
        JsonObject w = r.json();
        w.remove("id");
        w.add("user_id", Lists.idOf(userId));
        int repo = "DRAFT".equals(Lists.text(w.get("repository_type"))) ? DamRoutes.DRAFT_BOX : DamRoutes.PERSONAL_REPO;
        w.addProperty("repository_id", DamRoutes.repositoryId(s, userId, repo));
        if (!w.has("status")) w.addProperty("status", 1);
        return s.insert("works", w);
    }

    private static JsonObject work(Store s, String userId, String id) {
        JsonObject w = s.get("works", id);
        return w != null && Lists.text(w.get("user_id")).equals(userId) ? w : null;
    }

    private static List<JsonObject> works(Store s, Req r, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : Lists.select(s.all("works"), r)) {
            if (Lists.text(w.get("user_id")).equals(userId)) out.add(w);
        }
        return out;
    }

    private static void registerMarks(Router router, Store s) {
        router.get("/v2/marks/custom", r -> Lists.all(mine(s, r, "custom_marks", "mark_type")));
        router.post("/v2/marks/custom", r -> {
            JsonObject m = r.json();
            JsonObject u = r.user();
            if (u != null) m.add("user_id", u.get("id"));
            m.addProperty("modified_at", Store.now());
            JsonObject stored = s.insert("custom_marks", m);
            stored.add("custom_id", stored.get("id"));
            return Answer.ok(s.update("custom_marks", Lists.text(stored.get("id")), stored));
        });
        router.put("/v2/marks/custom/{custom_id}", r -> {
            JsonObject change = r.json();
            change.addProperty("modified_at", Store.now());
            JsonObject m = s.update("custom_marks", r.var("custom_id"), change);
            return m == null ? Answer.error(404, 404, "no custom mark " + r.var("custom_id")) : Answer.ok(m);
        });
        router.delete("/v2/marks/customs", r -> {
            s.remove("custom_marks", "id", Lists.split(r.q("custom_ids")));
            return Answer.ok(ContentRoutes.success());
        });
        // history: the marks (cms materials by mark_id) the user used, last used first
        router.get("/v2/marks/history", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : Lists.sort(mine(s, r, "mark_history", "type"), "new")) {
                JsonObject m = s.find("materials", "mark_id", Lists.text(h.get("mark_id")));
                if (m == null) continue;
                m.add("cms_id", m.get("id"));
                m.addProperty("modified_at", Lists.number(h, "updated_at"));
                out.add(m);
            }
            return Lists.all(out);
        });
        router.post("/v2/marks/history", r -> {
            JsonObject u = r.user();
            for (String id : Lists.split(r.param("mark_ids"))) {
                s.remove("mark_history", "key", List.of(key(u, id)));
                JsonObject h = new JsonObject();
                h.addProperty("key", key(u, id));
                h.add("mark_id", Lists.idOf(id));
                h.addProperty("type", r.param("type"));
                if (u != null) h.add("user_id", u.get("id"));
                s.insert("mark_history", h);
            }
            return Answer.ok(ContentRoutes.success());
        });
        router.delete("/v2/marks/histories", r -> {
            JsonObject u = r.user();
            List<String> keys = new ArrayList<>();
            for (String id : Lists.split(r.q("mark_ids"))) keys.add(key(u, id));
            s.remove("mark_history", "key", keys);
            return Answer.ok(ContentRoutes.success());
        });
    }

    private static String key(JsonObject user, String markId) {
        return (user == null ? "" : Lists.text(user.get("id"))) + ":" + markId;
    }

    /** The records of the signed-in user (all guests share one list), of the asked type. */
    private static List<JsonObject> mine(Store s, Req r, String kind, String typeParam) {
        JsonObject u = r.user();
        String uid = u == null ? "" : Lists.text(u.get("id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.all(kind)) {
            if (!Lists.text(o.get("user_id")).equals(uid)) continue;
            if (!r.q(typeParam).isEmpty() && !Lists.text(o.get(typeParam)).equals(r.q(typeParam))) continue;
            out.add(o);
        }
        return out;
    }

    private static void registerUploads(Router router, Store s) {
        // upload token: the client PUTs the file to the storage endpoint (this server keeps it)
        router.post("/v2/uptokens/aliyun", r -> {
            String module = r.param("module_key").isEmpty() ? "common" : r.param("module_key");
            String name = r.param("file_name").isEmpty() ? "file" : r.param("file_name").replaceAll("[^\\w.\\-]", "_");
            String savePath = module + "/" + LocalDate.now() + "/" + UUID.randomUUID() + "_" + name;
            JsonObject token = new JsonObject();
            // The key id and secret are the fixed text "local", the signature and policy are left
            // empty, and the security token is a random UUID, so nothing here signs an upload or
            // checks it against these values. A real cloud-storage token service hands out signed
            // temporary credentials instead.
            token.addProperty("access_key_id", "local");
            token.addProperty("access_key_secret", "local");
            token.addProperty("security_token", UUID.randomUUID().toString());
            token.addProperty("expiration", java.time.Instant.now().plusSeconds(3600).toString());
            token.addProperty("signature", "");
            token.addProperty("policy", "");
            JsonObject rule = new JsonObject();
            rule.addProperty("endpoint", s.storageEndpoint());
            rule.addProperty("bucket", "uploads");
            rule.addProperty("save_path", savePath);
            rule.addProperty("final_url", s.base() + "/uploads/" + savePath);
            JsonObject o = new JsonObject();
            o.add("token_info", token);
            o.add("upload_rule", rule);
            return Answer.ok(o);
        });
    }

    private static void registerTasks(Router router, Store s) {
        router.post("/v2/mattings", r -> {
            JsonObject m = r.json();
            m.addProperty("id_from", 0);
            return Answer.ok(s.insert("mattings", m));
        });
        router.put("/v2/mattings/{matting_id}", r -> {
            JsonObject m = s.update("mattings", r.var("matting_id"), r.json());
            return m == null ? Answer.error(404, 404, "no matting " + r.var("matting_id")) : Answer.ok(m);
        });
        router.post("/v2/mattings/{matting_id}/asyncs", r -> {
            JsonObject m = s.get("mattings", r.var("matting_id"));
            if (m == null) return Answer.error(404, 404, "no matting " + r.var("matting_id"));
            JsonObject task = r.json();
            task.add("matting_id", Lists.idOf(r.var("matting_id")));
            JsonObject stored = s.insert("matting_asyncs", task);
            String id = Lists.text(stored.get("id"));
            JsonObject result = new JsonObject();
            JsonObject answer = new JsonObject();
            answer.add("async_id", Lists.idOf(id));
            answer.add("id", m.get("id"));
            try {
                BufferedImage source = source(s, m);
                Path mask = s.newFile("mattings/" + r.var("matting_id") + "_" + id + ".png");
                BufferedImage kept = mask(source, task);
                ImageIO.write(kept, "png", mask.toFile());
                BufferedImage colours = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
                colours.getGraphics().drawImage(source, 0, 0, null);
                Path rgb = s.newFile("mattings/" + r.var("matting_id") + "_" + id + "_rgb.png");
                ImageIO.write(colours, "png", rgb.toFile());
                // the task's result (read by the matting page): the mask as one alpha byte a pixel
                // and its outlines
                Path alpha = s.newFile("mattings/" + r.var("matting_id") + "_" + id + "_alpha");
                byte[] alphas = new byte[source.getWidth() * source.getHeight()];
                for (int i = 0; i < alphas.length; i++) alphas[i] = (byte) kept.getRGB(i % source.getWidth(), i / source.getWidth());
                Files.write(alpha, alphas);
                JsonObject maskInfo = new JsonObject();
                maskInfo.addProperty("mask_url", s.fileUrl("mattings/" + alpha.getFileName()));
                maskInfo.add("edge_paths", outlines(kept));
                // the image editor's MattingManager reads the run's answer at once: mask (image) and colours
                answer.addProperty("mask_url", s.fileUrl("mattings/" + mask.getFileName()));
                answer.addProperty("rgb_url", s.fileUrl("mattings/" + rgb.getFileName()));
                result.addProperty("status", 1);
                result.addProperty("result", maskInfo.toString());
                result.addProperty("status_note", "");
            } catch (Exception e) {
                result.addProperty("status", -1);
                result.addProperty("result", "");
                result.addProperty("status_note", String.valueOf(e.getMessage()));
            }
            s.update("matting_asyncs", id, result);
            return Answer.ok(answer);
        });
        router.get("/v2/mattings/{matting_id}/asyncs/{async_id}", r -> {
            JsonObject t = s.get("matting_asyncs", r.var("async_id"));
            if (t == null || !Lists.text(t.get("matting_id")).equals(r.var("matting_id"))) return Answer.error(404, 404, "no matting task");
            JsonObject o = new JsonObject();
            o.add("async_id", Lists.idOf(r.var("async_id")));
            o.add("status", t.get("status"));
            o.add("result", t.get("result"));
            o.add("status_note", t.get("status_note"));
            return Answer.ok(o);
        });

        // text to voice: READY when created, SUCCESS with the audio (base64) when asked again
        router.post("/v3/text_to_voice/tasks", r -> {
            JsonObject t = r.json();
            t.addProperty("task_id", UUID.randomUUID().toString());
            t.addProperty("status", "READY");
            s.insert("tts_tasks", t);
            return Answer.ok(ttsState(t, false));
        });
        router.get("/v3/text_to_voice/tasks/{task_id}", r -> {
            JsonObject t = s.find("tts_tasks", "task_id", r.var("task_id"));
            return t == null ? Answer.error(404, 404, "no task " + r.var("task_id")) : Answer.ok(ttsState(t, true));
        });
        router.post("/v3/video/speech_recognition/tasks", r -> {
            JsonObject t = r.json();
            t.addProperty("task_id", UUID.randomUUID().toString());
            s.insert("speech_tasks", t);
            JsonObject o = new JsonObject();
            o.add("task_id", t.get("task_id"));
            o.addProperty("status", 1);
            return Answer.ok(o);
        });
        // no recognizer stands behind this: every task ends with status -2 (no speech found)
        router.get("/v3/video/speech_recognition/tasks/{id}", r -> {
            if (s.find("speech_tasks", "task_id", r.var("id")) == null) return Answer.error(404, 404, "no task " + r.var("id"));
            JsonObject o = new JsonObject();
            o.addProperty("task_id", r.var("id"));
            o.addProperty("status", -2);
            o.addProperty("result", "[]");
            return Answer.ok(o);
        });
    }

    private static JsonObject ttsState(JsonObject task, boolean done) {
        JsonObject o = new JsonObject();
        o.add("task_id", task.get("task_id"));
        o.addProperty("status", done ? "SUCCESS" : "READY");
        if (done) {
            o.addProperty("data_type", "base64");
            o.addProperty("data", Base64.getEncoder().encodeToString(silence(Lists.text(task.get("text")).length())));
        }
        return o;
    }

    /** A WAV file (16 kHz, mono, 16 bit) of silence, a quarter second a character, at least one. */
    private static byte[] silence(int characters) {
        int rate = 16000;
        int samples = rate * Math.max(4, characters) / 4;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        return b.array();
    }

    /** The image the matting record names (sourceImage), read from this server's files. */
    private static BufferedImage source(Store s, JsonObject matting) throws Exception {
        JsonObject create = JsonParser.parseString(Lists.text(matting.get("content"))).getAsJsonObject();
        String source = Lists.text(create.get("sourceImage"));
        if (!source.startsWith(s.base() + "/")) throw new IllegalArgumentException("source image is not on this server: " + source);
        String rel = source.substring(s.base().length() + 1);
        Path f = rel.startsWith("files/") ? s.file(rel.substring(6)) : s.file("objects/" + rel);
        if (f == null) throw new IllegalArgumentException("no image " + source);
        return ImageIO.read(f.toFile());
    }

    /**
     * The matting mask (white = kept): pixels that differ from the mean border colour, then the
     * strokes of the task's lines (keep: white; eraser/drop: black) at their size.
     */
    private static BufferedImage mask(BufferedImage img, JsonObject task) {
        int w = img.getWidth();
        int h = img.getHeight();
        long[] sum = new long[3];
        int n = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                add(sum, img.getRGB(x, y));
                n++;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x : new int[]{0, w - 1}) {
                add(sum, img.getRGB(x, y));
                n++;
            }
        }
        int[] bg = {(int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n)};
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = img.getRGB(x, y);
                int d = Math.abs(((p >> 16) & 255) - bg[0]) + Math.abs(((p >> 8) & 255) - bg[1]) + Math.abs((p & 255) - bg[2]);
                boolean opaque = ((p >>> 24) & 255) > 127 || !img.getColorModel().hasAlpha();
                mask.setRGB(x, y, opaque && d > 60 ? 0xFFFFFF : 0);
            }
        }
        String content = Lists.text(task.get("content"));
        if (content.startsWith("{")) {
            Graphics2D g = mask.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            for (JsonElement e : ContentRoutes.array(JsonParser.parseString(content).getAsJsonObject(), "lines")) {
                JsonObject line = e.getAsJsonObject();
                JsonArray pts = ContentRoutes.array(line, "points");
                g.setColor("keep".equals(Lists.text(line.get("action"))) ? Color.WHITE : Color.BLACK);
                g.setStroke(new BasicStroke(Math.max(1, (float) Lists.number(line, "size")), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                for (int i = 0; i + 3 < pts.size(); i += 2) {
                    g.drawLine(pts.get(i).getAsInt(), pts.get(i + 1).getAsInt(), pts.get(i + 2).getAsInt(), pts.get(i + 3).getAsInt());
                }
                if (pts.size() == 2) g.fillOval(pts.get(0).getAsInt(), pts.get(1).getAsInt(), 1, 1);
            }
            g.dispose();
        }
        return mask;
    }

    /**
     * The outlines of the mask's kept (white) part as SVG path data in image pixels, one closed
     * path a boundary ("M20 20L40 20L40 40L20 40Z"; a hole is a path of its own): the pixel edges
     * between kept and dropped pixels, kept side on the right, joined end to start.
     */
    static JsonArray outlines(BufferedImage mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        Map<Long, ArrayDeque<long[]>> from = new TreeMap<>();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (!kept(mask, x, y)) continue;
                if (!kept(mask, x, y - 1)) edge(from, x, y, x + 1, y);
                if (!kept(mask, x + 1, y)) edge(from, x + 1, y, x + 1, y + 1);
                if (!kept(mask, x, y + 1)) edge(from, x + 1, y + 1, x, y + 1);
                if (!kept(mask, x - 1, y)) edge(from, x, y + 1, x, y);
            }
        }
        JsonArray paths = new JsonArray();
        for (ArrayDeque<long[]> starts : from.values()) {
            while (!starts.isEmpty()) {
                long[] e = starts.poll();
                StringBuilder d = new StringBuilder("M" + e[0] + " " + e[1]);
                long[] start = e;
                while (e[2] != start[0] || e[3] != start[1]) {
                    long[] n = from.get(e[3] * 1_000_000L + e[2]).poll();
                    // a corner only where the direction changes
                    if ((n[2] - n[0]) != (e[2] - e[0]) || (n[3] - n[1]) != (e[3] - e[1])) d.append("L").append(e[2]).append(" ").append(e[3]);
                    e = n;
                }
                paths.add(d.append("Z").toString());
            }
        }
        return paths;
    }

    private static boolean kept(BufferedImage mask, int x, int y) {
        return x >= 0 && y >= 0 && x < mask.getWidth() && y < mask.getHeight() && (mask.getRGB(x, y) & 255) > 127;
    }

    private static void edge(Map<Long, ArrayDeque<long[]>> from, long x0, long y0, long x1, long y1) {
        from.computeIfAbsent(y0 * 1_000_000L + x0, k -> new ArrayDeque<>()).add(new long[]{x0, y0, x1, y1});
    }

    private static void add(long[] sum, int p) {
        sum[0] += (p >> 16) & 255;
        sum[1] += (p >> 8) & 255;
        sum[2] += p & 255;
    }

    private static void registerTemplates(Router router, Store s) {
        // rules of a template material (the "rules" field of its record), as JSON text
        router.get("/v2/materials/{material_id}/rules", r -> {
            JsonObject m = s.get("materials", r.var("material_id"));
            if (m == null) return Answer.error(404, 404, "no material " + r.var("material_id"));
            return Answer.ok(m.has("rules") ? m.get("rules") : new JsonArray());
        });
        router.get("/api/templets/{id}", r -> material(s, r.var("id")));
        router.get("/v3/dynamic/share-dynamic/contents/{content_id}", r -> material(s, r.var("content_id")));
        router.get("/v2/users/{user_id}/templets/{templet_id}", r -> templet(s, r.var("templet_id")));
        router.get("/v2/teams/{team_id}/templets/{templet_id}", r -> templet(s, r.var("templet_id")));
        router.post("/v2/teams/{team_id}/works", r -> {
            JsonObject w = r.json();
            w.add("team_id", Lists.idOf(r.var("team_id")));
            JsonObject stored = s.insert("team_works", w);
            stored.add("workId", stored.get("id"));
            return Answer.ok(stored);
        });
        // bought materials of the user: nothing is sold here, so only what the records hold
        router.get("/v2/materials/buy", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.all("purchases")) {
                if (u != null && Lists.text(p.get("user_id")).equals(Lists.text(u.get("id")))) out.add(p);
            }
            return Lists.all(out);
        });
        router.get("/v2/jigsaws/buy", r -> Lists.all(new ArrayList<>()));
        router.get("/v2/jigsaws", r -> {
            long since = 0;
            try {
                since = Long.parseLong(r.q("latest_modified_at"));
            } catch (NumberFormatException ignored) {
                // no lower bound
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject j : s.all("jigsaws")) {
                if ((r.q("type").isEmpty() || Lists.text(j.get("type")).equals(r.q("type"))) && Lists.number(j, "updated_at") > since) out.add(j);
            }
            return Lists.all(out);
        });
        router.get("/v2/materials/count", r -> {
            long count = s.all("jigsaws").stream().filter(j -> Lists.text(j.getAsJsonObject("content") == null ? null
                    : j.getAsJsonObject("content").get("num")).equals(r.q("pic_num"))).count();
            JsonObject o = new JsonObject();
            o.addProperty("count", count);
            return Answer.ok(o);
        });
        router.get("/material/common", r -> {
            JsonObject o = new JsonObject();
            JsonArray data = new JsonArray();
            for (JsonObject m : s.all("materials_common")) {
                if (r.q("type").isEmpty() || Lists.text(m.get("type")).equals(r.q("type"))) data.add(m);
            }
            o.add("data", data);
            return Answer.ok(o);
        });
        router.get("/api/materials", r -> Lists.page(r, Lists.select(s.all("shadow_materials"), r)));
        router.get("/api/categories", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.all("shadow_categories")) {
                if (Lists.text(c.get("parent_id")).equals(r.q("parent_id").isEmpty() ? "0" : r.q("parent_id"))) out.add(c);
            }
            return Lists.all(out);
        });
        router.delete("/article/comment", r -> Answer.ok(ContentRoutes.success()));
    }

    private static Answer material(Store s, String id) {
        JsonObject m = s.get("materials", id);
        return m == null ? Answer.error(404, 404, "no material " + id) : Answer.ok(m);
    }

    /** TeamTempletRes: {"templet_id","content","updated_at"} of a template material. */
    private static Answer templet(Store s, String id) {
        JsonObject m = s.get("materials", id);
        if (m == null) return Answer.error(404, 404, "no templet " + id);
        JsonObject o = new JsonObject();
        o.add("templet_id", m.get("id"));
        o.add("content", m.has("content_detail") ? m.get("content_detail") : new JsonObject());
        o.add("updated_at", m.get("updated_at"));
        return Answer.ok(o);
    }
}
