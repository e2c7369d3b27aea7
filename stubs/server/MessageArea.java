// Stand-in for the app's backend (not available): messages between users (the dispatch centre is the user
// 9999): send to a list of receivers about a contract, and each user's received messages, newest first.
// Made for the patrol's message bubble (issue 8); the messages screens (issue 15) add theirs here.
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

    /** One message (text or voice) to each receiver of receiverIdListStr, about the contract when one is sent */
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
        JsonObject contract = null;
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
}
