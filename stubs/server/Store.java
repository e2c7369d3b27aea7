// Stand-in for the app's backend (not available): the in-memory data every endpoint reads and changes,
// loaded from data.json beside this file, with id generation, filtering, paging, dictionary types, tokens and
// stored files; and the JSON lists sent in form fields.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public final class Store {
    /** A stored file, served back by GET files/{name} */
    public static final class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final JsonObject data;
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    private final Set<String> uploads = new HashSet<>();

    Store(String json) {
        data = JsonParser.parseString(json).getAsJsonObject();
    }

    /** A top-level object of the data file (e.g. "project", "appVersion", "dictionary") */
    public JsonObject object(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** A table: a top-level array of the data file (e.g. "users", "contracts"), created empty when missing */
    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** A new id for the table, above every numeric id field `idKey` already in it */
    public String nextId(String table, String idKey) {
        int last = lastIds.containsKey(table) ? lastIds.get(table) : 0;
        for (JsonObject row : rows(table)) {
            try {
                last = Math.max(last, Integer.parseInt(str(row, idKey)));
            } catch (NumberFormatException ignored) {
                // a non-numeric id does not take part
            }
        }
        lastIds.put(table, last + 1);
        return String.valueOf(last + 1);
    }

    /** Adds the row to the table and returns it */
    public JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    public List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The first row whose (dotted) key equals value, or null */
    public JsonObject find(String table, String key, String value) {
        for (JsonObject row : rows(table)) {
            if (value != null && value.equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** The first row whose key equals value; refuses the request otherwise */
    public JsonObject require(String table, String key, String value, String descWhenMissing) {
        JsonObject row = find(table, key, value);
        if (row == null) {
            throw new Refused(descWhenMissing);
        }
        return row;
    }

    public List<JsonObject> filter(String table, Predicate<JsonObject> condition) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (condition.test(row)) {
                list.add(row);
            }
        }
        return list;
    }

    /** A condition on a request field: an empty field matches every row, else the row's (dotted) key must equal it */
    public static Predicate<JsonObject> where(Request request, String field, String key) {
        final String value = request.get(field);
        return row -> value.isEmpty() || value.equals(str(row, key));
    }

    /**
     * One page of the list by the request's pageNO (from 1) and pageSize; the whole list when either is
     * empty, "0" or not a number.
     */
    public static JsonArray page(List<? extends JsonElement> list, Request request) {
        int pageNO = toInt(request.get("pageNO"));
        int pageSize = toInt(request.get("pageSize"));
        int from = 0;
        int to = list.size();
        if (pageNO > 0 && pageSize > 0) {
            from = Math.min(list.size(), (pageNO - 1) * pageSize);
            to = Math.min(list.size(), from + pageSize);
        }
        JsonArray page = new JsonArray();
        for (JsonElement e : list.subList(from, to)) {
            page.add(e);
        }
        return page;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value of a dotted key ("contract.contractId") as text; "" when missing or null */
    public static String str(JsonObject row, String key) {
        JsonElement e = row;
        for (String part : key.split("\\.")) {
            if (e == null || !e.isJsonObject()) {
                return "";
            }
            e = e.getAsJsonObject().get(part);
        }
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    /** A JSON array text of strings (["12","15"]); "", "null" or "[]" give an empty list; refuses other text */
    public static List<String> strings(String json, String descWhenBad) {
        List<String> list = new ArrayList<>();
        if (json.isEmpty() || "null".equals(json)) {
            return list;
        }
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(e.getAsString());
            }
        } catch (RuntimeException e) {
            throw new Refused(descWhenBad);
        }
        return list;
    }

    /** The texts of a JSON array sent in a form field, without nulls and empty ones ("null" or empty: none) */
    public static List<String> texts(String json) {
        List<String> list = new ArrayList<>();
        if (json.isEmpty() || "null".equals(json)) {
            return list;
        }
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            if (!e.isJsonNull() && !e.getAsString().isEmpty()) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    public static JsonArray array(List<String> list) {
        JsonArray array = new JsonArray();
        for (String s : list) {
            array.add(s);
        }
        return array;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", the date format the screens parse */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- dictionaries

    /** The stored entry with the key in group typeId of a dictionary ("dictionary", "diseaseDictionary"), or null */
    public JsonObject dictionaryEntry(String dictionary, String typeId, String typeKey) {
        JsonElement group = object(dictionary).get(typeId);
        if (group != null) {
            for (JsonElement e : group.getAsJsonArray()) {
                if (typeKey.equals(str(e.getAsJsonObject(), "typeKey"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** That entry as TypeInfo, a copy with its typeId; refuses the request when there is none */
    public JsonObject requireType(String dictionary, String typeId, String typeKey, String descWhenMissing) {
        JsonObject entry = dictionaryEntry(dictionary, typeId, typeKey);
        if (entry == null) {
            throw new Refused(descWhenMissing);
        }
        JsonObject type = entry.deepCopy();
        type.addProperty("typeId", typeId);
        return type;
    }

    // ---- users and tokens

    /** A user as the app sees it (UserInfo): the stored row without its login name and password */
    public JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("account");
        view.remove("password");
        return view;
    }

    /** The user by login name whose MD5 password matches (any case), or null */
    public JsonObject checkPassword(String account, String md5) {
        JsonObject user = find("users", "account", account);
        if (user == null || !user.has("password") || !str(user, "password").equalsIgnoreCase(md5)) {
            return null;
        }
        return user;
    }

    /** Hands out a fresh token for the user; the user's earlier token stops working */
    public String newToken(JsonObject user) {
        String uId = str(user, "uId");
        tokens.values().remove(uId);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uId);
        return token;
    }

    public JsonObject userByToken(String token) {
        String uId = tokens.get(token);
        return uId == null ? null : find("users", "uId", uId);
    }

    /** Ends the token's session */
    public void dropToken(String token) {
        tokens.remove(token);
    }

    // ---- files

    /** Keeps the bytes and returns the path under which GET serves them ("files/...") */
    public String putFile(String fileName, String contentType, byte[] bytes) {
        String ext = "";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            ext = fileName.substring(dot);
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        files.put(name, new StoredFile(contentType, bytes));
        uploads.add(name);
        return "files/" + name;
    }

    /** Removes an uploaded file by its URL or path; false when there was none (seed files stay) */
    public boolean deleteUpload(String urlOrPath) {
        int i = urlOrPath.lastIndexOf("files/");
        String name = i < 0 ? "" : urlOrPath.substring(i + "files/".length());
        if (!uploads.remove(name)) {
            return false;
        }
        files.remove(name);
        return true;
    }
}
