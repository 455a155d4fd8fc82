// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose native engine cannot run here: a small IM on this
// device. Login keeps the user; the messages of the user's one-to-one chats are kept in memory, per chat partner,
// and listeners hear of each new one (on the main thread). Logout forgets the user; unInitSDK the messages.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<V2TIMMessage>> chats = new LinkedHashMap<>();
    private final Map<String, String[]> profiles = new LinkedHashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private String loginUser;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    /** Called by TUILogin once the credentials are accepted. */
    public void login(String userID) {
        loginUser = userID;
    }

    /** The logged-in user's id, null when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** Ends the session: nobody is logged in afterwards. Reports success on the main thread. */
    public void logout(V2TIMCallback callback) {
        loginUser = null;
        if (callback != null) {
            mainHandler.post(callback::onSuccess);
        }
    }

    /** Releases what the session kept: the chats and their messages. */
    public void unInitSDK() {
        chats.clear();
        profiles.clear();
    }

    /** A text message to send. */
    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text), null);
    }

    /**
     * A custom message: its type (which card shows it) and its JSON, kept as the custom part's extension; the JSON
     * is also its text, which clients that don't know the type show.
     */
    public V2TIMMessage createCustomMessage(String type, String json) {
        return new V2TIMMessage(new V2TIMTextElem(json), new V2TIMCustomElem(type, json.getBytes()));
    }

    /** Sends message from the logged-in user to userID: kept in their chat. */
    public void sendMessage(V2TIMMessage message, String userID) {
        if (loginUser == null) {
            throw new IllegalStateException("not logged in to IM");
        }
        keep(message, loginUser, userID);
    }

    /** A message arriving from userID (another user, or the server writing as that user) into the chat with userID. */
    public void receiveMessage(V2TIMMessage message, String userID) {
        keep(message, userID, userID);
    }

    private void keep(V2TIMMessage message, String sender, String userID) {
        message.sender = sender;
        message.userID = userID;
        message.timestamp = System.currentTimeMillis();
        List<V2TIMMessage> messages = chats.get(userID);
        if (messages == null) {
            messages = new ArrayList<>();
            chats.put(userID, messages);
        }
        messages.add(message);
        for (Runnable listener : new ArrayList<>(listeners)) {
            mainHandler.post(listener);
        }
    }

    /** The messages of the chat with userID, oldest first. */
    public List<V2TIMMessage> getMessages(String userID) {
        List<V2TIMMessage> messages = chats.get(userID);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    /** The chat partners that have messages, the latest chat first. */
    public List<String> getChatUsers() {
        List<String> users = new ArrayList<>(chats.keySet());
        users.sort((a, b) -> Long.compare(last(b), last(a)));
        return users;
    }

    private long last(String userID) {
        List<V2TIMMessage> messages = chats.get(userID);
        return messages.get(messages.size() - 1).timestamp;
    }

    /** Name and avatar of a chat partner, as the chat that opened it gave them. */
    public void setProfile(String userID, String nickName, String faceUrl) {
        profiles.put(userID, new String[]{nickName, faceUrl});
    }

    /** {nickName, faceUrl} of userID, or null when unknown. */
    public String[] getProfile(String userID) {
        return profiles.get(userID);
    }

    /** Told (on the main thread) after each new message. */
    public void addMessageListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(Runnable listener) {
        listeners.remove(listener);
    }
}
