// Stand-in for the app's backend (not available): messages between users (the dispatch centre is the user
// 9999): send to a list of receivers about a contract, and each user's received messages, newest first.
// Made for the patrol's message bubble; the messages screens add a reply, kept in the
// thread of the message it answers (threadId: the messageId that began it), and the system notices.
// "systemNotices" (seeded in data.json): uId (receiver), notifyType (11 patrol, 12 inspection, 13 repair
// reminder, 14 plan, 15 award, 16 task notice, 31/32 assessment), notifyDate, correlationId (the record a
// notice opens), contractId, roadId, and for assessments the four scores. The type filter is the 1-based
// position in the app's notifytype array: 1-6 are 11-16, 7 is 31/32.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageArea implements Area {
    @Override
    public void register(HighwayServer server) {
        server.route("messageList", this::messageList);
        server.route("sendMessage", this::sendMessage);
        server.route("replyMessage", this::replyMessage);
        server.route("systemNotifyWithCondition", this::systemNotifyWithCondition);
    }

    /** MessageChatInfo list of the messages the user received, newest first, paged by pageNO/pageSize */
    private Reply messageList(Request request) {
        JsonObject user = request.user();
        String uId = Store.str(user, "uId");
        List<JsonObject> received = new ArrayList<>(request.store().filter("messages",
                row -> uId.equals(Store.str(row, "receiverId"))));
        Collections.reverse(received);
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.page(received, request)) {
            JsonObject message = e.getAsJsonObject().deepCopy();
            message.remove("receiverId");
            list.add(message);
        }
        return Reply.ok(list);
    }

    /** One message (text or voice) to each receiver of receiverIdListStr, about the contract sent, else an empty one */
    private Reply sendMessage(Request request) {
        JsonObject user = request.user();
        Store store = request.store();
        if (!request.has("messageDesc") && !request.has("mVoiceURL")) {
            throw new Refused("请输入文字或语音");
        }
        List<JsonObject> receivers = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(request.get("receiverIdListStr")).getAsJsonArray()) {
                receivers.add(store.require("users", "uId", e.getAsString(), "接收人不存在"));
            }
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw new Refused("请选择接收人");
        }
        if (receivers.isEmpty()) {
            throw new Refused("请选择接收人");
        }
        JsonObject contract = new JsonObject();
        if (request.has("contractId")) {
            contract = store.require("contracts", "contractId", request.get("contractId"), "合同不存在").deepCopy();
        }
        JsonObject voice = new JsonObject();
        voice.addProperty("voiceURL", request.get("mVoiceURL"));
        voice.addProperty("voiceTime", request.get("mVoiceTime"));
        for (JsonObject receiver : receivers) {
            JsonObject message = new JsonObject();
            message.addProperty("messageId", store.nextId("messages", "messageId"));
            message.addProperty("messageDesc", request.get("messageDesc"));
            message.addProperty("messageDate", Store.now());
            message.add("messageVoice", voice.deepCopy());
            message.add("mSender", store.userView(user));
            message.add("contract", contract);
            message.addProperty("receiverId", Store.str(receiver, "uId"));
            store.insert("messages", message);
        }
        return Reply.ok("发送成功", null);
    }

    /** Answers a message the user received: the reply goes to its sender, about its contract, in its thread */
    private Reply replyMessage(Request request) {
        JsonObject user = request.user();
        Store store = request.store();
        JsonObject original = store.require("messages", "messageId", request.get("messageId"), "消息不存在");
        if (!Store.str(user, "uId").equals(Store.str(original, "receiverId"))
                || !request.get("senderId").equals(Store.str(original, "mSender.uId"))) {
            throw new Refused("只能回复发给自己的消息");
        }
        if (!request.has("messageDesc") && !request.has("mVoiceURL")) {
            throw new Refused("请输入文字或语音");
        }
        JsonObject voice = new JsonObject();
        voice.addProperty("voiceURL", request.get("mVoiceURL"));
        voice.addProperty("voiceTime", request.get("mVoiceTime"));
        JsonObject message = new JsonObject();
        message.addProperty("messageId", store.nextId("messages", "messageId"));
        message.addProperty("threadId", original.has("threadId") ? Store.str(original, "threadId") : Store.str(original, "messageId"));
        message.addProperty("messageDesc", request.get("messageDesc"));
        message.addProperty("messageDate", Store.now());
        message.add("messageVoice", voice);
        message.add("mSender", store.userView(user));
        message.add("contract", original.get("contract"));
        message.addProperty("receiverId", Store.str(original, "mSender.uId"));
        store.insert("messages", message);
        return Reply.ok("回复消息成功", null);
    }

    /** The user's system notices, newest first, by date range (yyyy-MM-dd, both ends included) and type */
    private Reply systemNotifyWithCondition(Request request) {
        String uId = Store.str(request.user(), "uId");
        Store store = request.store();
        String begin = request.get("beginDate");
        String end = request.get("endDate");
        if (!begin.isEmpty() && !end.isEmpty() && begin.compareTo(end) > 0) {
            throw new Refused("结束时间不能小于开始时间");
        }
        String type = request.get("notifyType");
        List<JsonObject> rows = store.filter("systemNotices", row -> {
            String day = Store.str(row, "notifyDate");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            return uId.equals(Store.str(row, "uId"))
                    && (begin.isEmpty() || day.compareTo(begin) >= 0)
                    && (end.isEmpty() || day.compareTo(end) <= 0)
                    && (type.isEmpty() || typeMatches(type, Store.str(row, "notifyType")));
        });
        rows.sort((a, b) -> Store.str(b, "notifyDate").compareTo(Store.str(a, "notifyDate")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject info = row.deepCopy();
            info.remove("uId");
            JsonObject contract = store.find("contracts", "contractId", Store.str(row, "contractId"));
            if (contract != null) {
                info.add("contract", contract.deepCopy());
                for (JsonElement road : contract.getAsJsonArray("roadList")) {
                    if (Store.str(road.getAsJsonObject(), "roadId").equals(Store.str(row, "roadId"))) {
                        info.add("road", road.deepCopy());
                    }
                }
            }
            list.add(info);
        }
        return Reply.ok(Store.page(list, request));
    }

    private static boolean typeMatches(String filter, String notifyType) {
        if ("7".equals(filter)) {
            return "31".equals(notifyType) || "32".equals(notifyType);
        }
        try {
            return String.valueOf(10 + Integer.parseInt(filter)).equals(notifyType);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
