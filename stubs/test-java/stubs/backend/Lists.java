/*
 * List answers of the local backend stand-in (see LocalBackend): records filtered by the request's
 * query, sorted and cut to the requested page, with the page in the x-pagination header.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

final class Lists {

    /** Query parameters that page, sort or shape an answer rather than select records. */
    static final Set<String> CONTROL = Set.of("page_num", "page_size", "page", "size", "sort", "q", "keyword", "keywords",
            "with_children", "with_resource", "with_items", "with_material_group", "with_material_group_num",
            "with_material_num", "show_rule", "user_id", "device_id", "platform", "is_login", "os", "app_channel", "prepay", "no_type");

    private Lists() {
    }

    /** A JSON value as text: strings unquoted, numbers without a trailing ".0", null as "". */
    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) {
            String s = e.getAsString();
            return e.getAsJsonPrimitive().isNumber() && s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
        }
        return e.toString();
    }

    /** An id from a path: a number when it is one, else the text. */
    static JsonElement idOf(String value) {
        try {
            return new JsonPrimitive(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return new JsonPrimitive(value);
        }
    }

    static List<String> split(String csv) {
        return Arrays.stream(csv.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    /** True when the value means "no filter": empty, "0" or "-1". */
    static boolean unset(String v) {
        return v == null || v.isEmpty() || v.equals("0") || v.equals("-1");
    }

    /**
     * Whether a record's field holds one of the comma-separated values. An array field matches when
     * it holds one of them, a text field may itself be a comma list ("1,5,7").
     */
    static boolean has(JsonObject o, String field, String csv) {
        List<String> wanted = split(csv);
        JsonElement e = o.get(field);
        List<String> values = new ArrayList<>();
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) values.add(text(v));
        } else {
            values.addAll(split(text(e)));
        }
        for (String w : wanted) {
            if (values.contains(w)) return true;
        }
        return false;
    }

    /**
     * The records that the query selects: "ids" picks ids; every other parameter that is not a
     * control parameter and is set selects the records whose field of that name holds the value
     * (records without that field are kept); "q"/"keyword" match title, name, description and
     * keywords.
     */
    static List<JsonObject> select(List<JsonObject> items, Router.Req r) {
        List<JsonObject> out = new ArrayList<>();
        String keyword = !r.q("q").isEmpty() ? r.q("q") : !r.q("keyword").isEmpty() ? r.q("keyword") : r.q("keywords");
        for (JsonObject o : items) {
            boolean keep = true;
            for (var p : r.query.entrySet()) {
                String k = p.getKey();
                if (CONTROL.contains(k) || unset(p.getValue())) continue;
                if (k.equals("ids")) keep &= has(o, "id", p.getValue());
                else if (o.has(k)) keep &= has(o, k, p.getValue());
            }
            if (keep && !keyword.isEmpty()) keep = matches(o, keyword);
            if (keep) out.add(o);
        }
        if (!r.q("ids").isEmpty()) {
            // answer in the order the ids were asked for
            List<String> ids = split(r.q("ids"));
            out.sort(Comparator.comparingInt(o -> ids.indexOf(text(o.get("id")))));
        }
        return out;
    }

    static boolean matches(JsonObject o, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String f : new String[]{"title", "name", "description", "keywords", "alias"}) {
            if (text(o.get(f)).toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    /** Sorts by "sort": new/latest (updated_at, newest first), hot (hot, highest first), else as stored. */
    static List<JsonObject> sort(List<JsonObject> items, String sort) {
        List<JsonObject> out = new ArrayList<>(items);
        String s = sort == null ? "" : sort.toLowerCase(Locale.ROOT);
        if (s.contains("new") || s.contains("latest") || s.contains("time")) {
            out.sort(Comparator.comparingLong((JsonObject o) -> number(o, "updated_at")).reversed());
        } else if (s.contains("hot") || s.contains("pop")) {
            out.sort(Comparator.comparingLong((JsonObject o) -> number(o, "hot")).reversed());
        }
        return out;
    }

    static long number(JsonObject o, String field) {
        try {
            return o.has(field) ? (long) o.get(field).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** One page of the list: page_num (from 1) and page_size (default 20) of the query. */
    static Router.Answer page(Router.Req r, List<JsonObject> items) {
        int num = Math.max(1, r.qInt("page_num", r.qInt("page", 1)));
        int size = r.qInt("page_size", r.qInt("size", 20));
        if (size <= 0) size = 20;
        int from = Math.min(items.size(), (num - 1) * size);
        int to = Math.min(items.size(), from + size);
        JsonArray data = new JsonArray();
        for (JsonObject o : items.subList(from, to)) data.add(o);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("num", num);
        pageInfo.addProperty("size", size);
        pageInfo.addProperty("total", items.size());
        return Router.Answer.ok(data).header("x-pagination", pageInfo.toString());
    }

    /** The whole list as one answer (no paging asked for). */
    static Router.Answer all(List<JsonObject> items) {
        JsonArray data = new JsonArray();
        items.forEach(data::add);
        return Router.Answer.ok(data);
    }
}
