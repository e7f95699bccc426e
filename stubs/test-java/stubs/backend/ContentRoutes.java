/*
 * Content endpoints of the local backend stand-in (see LocalBackend): app config and data status,
 * exhibitions and their modules, topics, cms materials, filters and fonts, search, favourites,
 * popups, A/B strategy, remote configs and the offline H5 package list. Records: app_config,
 * data_status, exhibition_modules, topics, materials, filters, fonts, font_fallbacks, hot_words,
 * favorites, popups, popup_records, coupons, ab_experiments, configs, custom_configs, h5_modules
 * (stubs/backend-data/<kind>.json).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubs.backend.Router.Answer;
import stubs.backend.Router.Req;

/**
 * register binds endpoints that mostly read Store records, passing results through Lists.select,
 * Lists.sort and Lists.page with the request; the only writes are favourites and popup records.
 * Materials are reached through filters by materialsOfFilter, which keeps adding child filter ids
 * until the set stops growing. They are also reached through topics and exhibition modules by
 * comma-separated resource_ids, which materials returns in the given order. Several handlers add
 * fields such as resources, materials, children or material_groups to the records before
 * answering. An A/B version is picked by hashing the user or device id with the experiment id, so
 * a given caller gets the same version while the data is unchanged.
 */
final class ContentRoutes {

    private ContentRoutes() {
    }

    static void register(Router router) {
        Store s = router.store;

        router.get("/v3/app_config", r -> Answer.ok(s.object("app_config")));

        // {"data":[{"data_key","modified_at"}]}: modified_at is the newest updated_at of the
        // records the key watches
        router.get("/v1/data_status", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject status : s.all("data_status")) {
                long modified = Lists.number(status, "modified_at");
                if (status.has("collection")) {
                    for (JsonObject o : s.all(Lists.text(status.remove("collection")))) {
                        modified = Math.max(modified, Lists.number(o, "updated_at"));
                    }
                }
                status.addProperty("modified_at", modified);
                data.add(status);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return Answer.ok(answer);
        });

        router.get("/v3/exhibitions/{position}/modules", r -> {
            List<JsonObject> modules = new ArrayList<>();
            for (JsonObject m : Lists.select(s.all("exhibition_modules"), r)) {
                if (Lists.text(m.get("exhibition")).equals(r.var("position"))) modules.add(expandModule(s, m));
            }
            return Lists.page(r, Lists.sort(modules, r.q("sort")));
        });

        router.get("/v3/topics/{id}", r -> {
            JsonObject topic = s.get("topics", r.var("id"));
            if (topic == null) return Answer.error(404, 404, "no topic " + r.var("id"));
            return Answer.ok(topicDetails(s, topic, r.qInt("with_resource", 0) == 1));
        });
        router.get("/v3/topics/{id}/templets", r -> {
            JsonObject topic = s.get("topics", r.var("id"));
            if (topic == null) return Answer.error(404, 404, "no topic " + r.var("id"));
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement m : array(topic, "modules")) ids.addAll(Lists.split(Lists.text(m.getAsJsonObject().get("resource_ids"))));
            return Lists.page(r, Lists.sort(materials(s, ids), r.q("sort")));
        });
        router.get("/v3/topics/{topic_id}/modules/{module_id}/templets", r -> {
            JsonObject topic = s.get("topics", r.var("topic_id"));
            if (topic == null) return Answer.error(404, 404, "no topic " + r.var("topic_id"));
            for (JsonElement m : array(topic, "modules")) {
                if (Lists.text(m.getAsJsonObject().get("id")).equals(r.var("module_id"))) {
                    List<String> ids = Lists.split(Lists.text(m.getAsJsonObject().get("resource_ids")));
                    return Lists.page(r, Lists.sort(materials(s, ids), r.q("sort")));
                }
            }
            return Answer.error(404, 404, "no module " + r.var("module_id"));
        });

        router.get("/v3/cms/materials", r -> Lists.page(r, Lists.sort(selectMaterials(s, r), r.q("sort"))));
        router.get("/v3/cms/materials/{id}", r -> {
            JsonObject m = r.var("id").equals("0") && !r.q("mark_id").isEmpty()
                    ? s.find("materials", "mark_id", r.q("mark_id")) : s.get("materials", r.var("id"));
            if (m == null) return Answer.error(404, 404, "no material " + r.var("id"));
            if (r.qInt("show_rule", 0) != 1) m.remove("rules");
            return Answer.ok(m);
        });

        router.get("/v3/cms/filters", r -> {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> all = s.all("filters");
            for (JsonObject f : all) {
                boolean keep = Lists.text(f.get("parent_id")).equals(r.q("parent_id").isEmpty() ? "0" : r.q("parent_id"));
                if (!Lists.unset(r.q("position"))) keep &= Lists.has(f, "position", r.q("position"));
                if (!r.q("type").isEmpty()) keep &= Lists.has(f, "type", r.q("type"));
                if (keep) out.add(filterTree(s, all, f, r));
            }
            return Lists.page(r, out);
        });

        router.get("/v3/cms/fonts", r -> {
            List<JsonObject> fonts = Lists.select(s.all("fonts"), r);
            if (r.qInt("with_items", 0) != 1) fonts.forEach(f -> f.remove("items"));
            return Lists.page(r, fonts);
        });
        router.get("/v3/cms/font_fallbacks", r -> {
            List<String> names = Lists.split(r.q("font_names"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : s.all("font_fallbacks")) {
                if (names.isEmpty() || names.contains(Lists.text(m.get("src")))) out.add(m);
            }
            return Lists.all(out);
        });

        registerSearch(router, s);
        registerFavorites(router, s);
        registerPopups(router, s);

        // A/B strategy: each experiment of the app gives one of its versions, chosen by the user
        // (or device) id, the same one on every call
        router.get("/v2/strategy/{appName}", r -> {
            String who = !Lists.unset(r.q("user_id")) ? r.q("user_id") : r.q("device_id");
            JsonArray out = new JsonArray();
            for (JsonObject e : s.all("ab_experiments")) {
                if (!Lists.text(e.get("app")).equals(r.var("appName"))) continue;
                JsonArray versions = array(e, "versions");
                if (versions.size() == 0) continue;
                JsonObject v = versions.get(Math.floorMod((who + ":" + Lists.text(e.get("experimentId"))).hashCode(), versions.size())).getAsJsonObject();
                JsonObject x = new JsonObject();
                x.addProperty("id", Lists.text(e.get("experimentId")) + "_" + Lists.text(v.get("versionId")));
                x.add("experimentId", e.get("experimentId"));
                x.add("versionId", v.get("versionId"));
                x.add("variableName", e.get("variableName"));
                x.add("variableValue", v.get("variableValue"));
                if (e.has("eventIds")) x.add("eventIds", e.get("eventIds"));
                if (e.has("experimentUrls")) x.add("experimentUrls", e.get("experimentUrls"));
                out.add(x);
            }
            return Answer.ok(out);
        });

        // remote configs: {"<code>": {...}} for the asked codes
        router.get("/v2/configs", r -> {
            JsonObject out = new JsonObject();
            for (JsonObject c : s.all("configs")) {
                String code = Lists.text(c.get("code"));
                if (r.q("codes").isEmpty() || Lists.split(r.q("codes")).contains(code)) out.add(code, c);
            }
            return Answer.ok(out);
        });
        router.get("/v3/ixsatix/app-custom-configs/search", r -> Lists.all(Lists.select(s.all("custom_configs"), r)));

        // the offline H5 package list the app config names (h5_offline.json_url): every module with
        // its pages and zip, the list's version that of its newest module
        router.get("/h5/packages", r -> {
            JsonArray modules = new JsonArray();
            long version = 0;
            for (JsonObject m : s.all("h5_modules")) {
                version = Math.max(version, Lists.number(m, "modified_at"));
                modules.add(m);
            }
            JsonObject list = new JsonObject();
            list.addProperty("version", version);
            list.add("modules", modules);
            return Answer.ok(list);
        });
    }

    /** A module with its resources: inline ones as they are, else those its resource_ids name. */
    static JsonObject expandModule(Store s, JsonObject m) {
        if (m.has("resources")) return m;
        List<String> ids = Lists.split(Lists.text(m.get("resource_ids")));
        String type = Lists.text(m.get("resource_type"));
        JsonArray resources = new JsonArray();
        if (type.contains("topic")) {
            for (String id : ids) {
                JsonObject t = s.get("topics", id);
                if (t == null) continue;
                JsonArray materials = new JsonArray();
                List<String> mids = new ArrayList<>();
                for (JsonElement tm : array(t, "modules")) mids.addAll(Lists.split(Lists.text(tm.getAsJsonObject().get("resource_ids"))));
                materials(s, mids).stream().limit(6).forEach(materials::add);
                t.remove("modules");
                t.add("materials", materials);
                resources.add(t);
            }
        } else if (type.contains("filter")) {
            List<JsonObject> all = s.all("filters");
            for (String id : ids) {
                JsonObject f = s.get("filters", id);
                if (f == null) continue;
                JsonArray materials = new JsonArray();
                materialsOfFilter(s, all, id).stream().limit(6).forEach(materials::add);
                f.add("materials", materials);
                resources.add(f);
            }
        } else {
            materials(s, ids).forEach(resources::add);
        }
        m.add("resources", resources);
        return m;
    }

    /** Topic details: modules with their filter (filter_detail) and, when asked, their resources. */
    static JsonObject topicDetails(Store s, JsonObject topic, boolean withResources) {
        for (JsonElement e : array(topic, "modules")) {
            JsonObject m = e.getAsJsonObject();
            if (!Lists.unset(Lists.text(m.get("filter_id")))) {
                JsonObject f = s.get("filters", Lists.text(m.get("filter_id")));
                if (f != null) m.add("filter_detail", f);
            }
            if (withResources) {
                JsonArray resources = new JsonArray();
                materials(s, Lists.split(Lists.text(m.get("resource_ids")))).forEach(resources::add);
                m.add("resources", resources);
            }
        }
        return topic;
    }

    /** The materials with these ids, in this order. */
    static List<JsonObject> materials(Store s, Iterable<String> ids) {
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (JsonObject m : s.all("materials")) byId.put(Lists.text(m.get("id")), m);
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject m = byId.get(id);
            if (m != null) out.add(m);
        }
        return out;
    }

    /** The materials of a filter and of all filters below it. */
    static List<JsonObject> materialsOfFilter(Store s, List<JsonObject> filters, String filterId) {
        Set<String> ids = new LinkedHashSet<>(List.of(filterId));
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject f : filters) {
                if (ids.contains(Lists.text(f.get("parent_id")))) grew |= ids.add(Lists.text(f.get("id")));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.all("materials")) {
            if (Lists.has(m, "filter_ids", String.join(",", ids))) out.add(m);
        }
        return out;
    }

    /**
     * cms materials selected by the query: filter_id (a filter with everything below it; of a list,
     * such as a tab's "parent,tab", the materials in each of them), ids, group_id, type, vip ... and
     * q/keyword.
     */
    static List<JsonObject> selectMaterials(Store s, Req r) {
        List<JsonObject> base = s.all("materials");
        if (!Lists.unset(r.q("filter_id"))) {
            List<JsonObject> filters = s.all("filters");
            for (String f : Lists.split(r.q("filter_id"))) {
                Set<String> ids = new LinkedHashSet<>();
                for (JsonObject m : materialsOfFilter(s, filters, f)) ids.add(Lists.text(m.get("id")));
                base.removeIf(m -> !ids.contains(Lists.text(m.get("id"))));
            }
        }
        r.query.remove("filter_id");
        return Lists.select(base, r);
    }

    /**
     * A filter with its children (unless with_children=0: the editors' tab lists ask without it and
     * read the children) and material groups (with_material_group=1).
     */
    private static JsonObject filterTree(Store s, List<JsonObject> all, JsonObject f, Req r) {
        String id = Lists.text(f.get("id"));
        if (r.qInt("with_children", 1) == 1) {
            JsonArray children = new JsonArray();
            for (JsonObject c : all) {
                if (Lists.text(c.get("parent_id")).equals(id)) children.add(filterTree(s, all, c, r));
            }
            f.add("children", children);
        }
        if (r.qInt("with_material_group", 0) == 1) {
            int groups = r.qInt("with_material_group_num", 0);
            int perGroup = r.qInt("with_material_num", 0);
            Map<String, JsonArray> byGroup = new LinkedHashMap<>();
            for (JsonObject m : materialsOfFilter(s, all, id)) {
                JsonArray g = byGroup.computeIfAbsent(Lists.text(m.get("group_id")), k -> new JsonArray());
                if (perGroup <= 0 || g.size() < perGroup) g.add(m);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> g : byGroup.entrySet()) {
                if (groups > 0 && out.size() >= groups) break;
                JsonObject group = new JsonObject();
                group.add("group_id", Lists.idOf(g.getKey().isEmpty() ? "0" : g.getKey()));
                group.add("materials", g.getValue());
                out.add(group);
            }
            f.add("material_groups", out);
        }
        return f;
    }

    private static void registerSearch(Router router, Store s) {
        // designs matching q (title, description, keywords), in a filter, sorted, paged
        router.get("/v3/search/designs", r -> {
            List<JsonObject> found = selectMaterials(s, r);
            found.removeIf(m -> !m.has("preview"));
            return Lists.page(r, Lists.sort(found, r.q("sort")));
        });
        router.get("/v3/search/hot_words", r -> Lists.page(r, s.all("hot_words")));
        // suggestions: the keywords of the materials that contain q, with how many materials have each
        router.get("/v3/search/relations", r -> {
            String q = (r.q("q").isEmpty() ? r.q("keyword") : r.q("q")).toLowerCase(Locale.ROOT);
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject m : s.all("materials")) {
                for (String word : Lists.split(Lists.text(m.get("keywords")) + "," + Lists.text(m.get("title")))) {
                    if (!q.isEmpty() && word.toLowerCase(Locale.ROOT).contains(q)) counts.merge(word, 1, Integer::sum);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            counts.forEach((w, n) -> {
                JsonObject o = new JsonObject();
                o.addProperty("word", w);
                o.addProperty("num", n);
                out.add(o);
            });
            out.sort((a, b) -> Long.compare(Lists.number(b, "num"), Lists.number(a, "num")));
            return Lists.page(r, out);
        });
        // result filters: the filters that hold at least one material matching q
        router.get("/v3/search/filters", r -> {
            String q = r.q("q").isEmpty() ? r.q("keyword") : r.q("q");
            List<JsonObject> filters = s.all("filters");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : filters) {
                if (!Lists.has(f, "position", "search")) continue;
                boolean hit = materialsOfFilter(s, filters, Lists.text(f.get("id"))).stream().anyMatch(m -> q.isEmpty() || Lists.matches(m, q));
                if (hit) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Lists.text(f.get("id")));
                    o.add("name", f.get("name"));
                    o.addProperty("alias", Lists.text(f.get("alias")).isEmpty() ? Lists.text(f.get("name")) : Lists.text(f.get("alias")));
                    out.add(o);
                }
            }
            return Lists.all(out);
        });
    }

    private static void registerFavorites(Router router, Store s) {
        router.post("/v3/users/{user_id}/favorites", r -> {
            JsonObject f = r.json();
            f.add("user_id", Lists.idOf(r.var("user_id")));
            JsonObject m = s.get("materials", Lists.text(f.get("resource_id")));
            if (m != null) {
                f.add("title", m.get("title"));
                f.add("type", m.get("type"));
                if (!f.has("preview")) f.add("preview", m.get("preview"));
            }
            JsonObject stored = s.insert("favorites", f);
            stored.add("favorite_id", stored.get("id"));
            s.update("favorites", Lists.text(stored.get("id")), stored);
            return Answer.ok(stored);
        });
        router.get("/v3/users/{user_id}/favorites", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : s.all("favorites")) {
                if (!Lists.text(f.get("user_id")).equals(r.var("user_id"))) continue;
                if (!r.q("resource_ids").isEmpty() && !Lists.has(f, "resource_id", r.q("resource_ids"))) continue;
                if (!r.q("resource_type").isEmpty() && !Lists.has(f, "resource_type", r.q("resource_type"))) continue;
                out.add(f);
            }
            out.sort((a, b) -> Long.compare(Lists.number(b, "created_at"), Lists.number(a, "created_at")));
            return Lists.page(r, out);
        });
        router.delete("/v3/users/{user_id}/favorites/{id}", r -> {
            List<String> ids = Lists.split(r.var("id"));
            List<String> mine = new ArrayList<>();
            for (JsonObject f : s.all("favorites")) {
                String id = Lists.text(f.get("id"));
                if (ids.contains(id) && Lists.text(f.get("user_id")).equals(r.var("user_id"))) mine.add(id);
            }
            if (mine.isEmpty()) return Answer.error(404, 404, "no favorite " + r.var("id"));
            s.remove("favorites", "id", mine);
            return Answer.ok(success());
        });
    }

    private static void registerPopups(Router router, Store s) {
        // popups of a position that are on (status 1), have started, have not ended and that the
        // user has not yet acted on as often as their frequency allows
        router.get("/v3/popups/{position}/delivery", r -> {
            long now = Store.now();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.all("popups")) {
                if (!Lists.text(p.get("position")).equals(r.var("position")) || Lists.number(p, "status") != 1) continue;
                if (Lists.number(p, "start_at") > now || (p.has("end_at") && Lists.number(p, "end_at") < now)) continue;
                long frequency = p.has("config") ? Lists.number(p.getAsJsonObject("config"), "frequency") : 0;
                if (frequency > 0) {
                    long seen = s.all("popup_records").stream().filter(x -> Lists.text(x.get("popup_id")).equals(Lists.text(p.get("id")))
                            && Lists.text(x.get("user_id")).equals(r.q("user_id"))).count();
                    if (seen >= frequency) continue;
                }
                out.add(p);
            }
            return Lists.all(out);
        });
        router.post("/v3/popups/{id}/records", r -> {
            if (s.get("popups", r.var("id")) == null) return Answer.error(404, 404, "no popup " + r.var("id"));
            JsonObject record = r.json();
            record.add("popup_id", Lists.idOf(r.var("id")));
            JsonObject user = r.user();
            if (user != null) record.add("user_id", user.get("id"));
            s.insert("popup_records", record);
            return Answer.ok(success());
        });
        router.post("/v3/ump/users/{user_id}/coupons", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.all("coupons")) {
                if (Lists.text(c.get("user_id")).equals(r.var("user_id"))) out.add(c);
            }
            return Lists.all(out);
        });
    }

    static JsonArray array(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** {"code":0,"message":"ok"} (ApiSuccess) */
    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "ok");
        return o;
    }
}
