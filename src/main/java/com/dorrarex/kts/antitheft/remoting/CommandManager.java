package com.dorrarex.kts.antitheft.remoting;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.AtMobileStatuses;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.RequestItem;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.evvania.kmsshared.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.core.BaseCommandResult;
import app.core.PreferenceHelper;
import app.core.RemoteTransport;
import app.core.RequestProcessor2;
import app.core.SettingsRegistry;
import app.core.StatusLabels;

/**
 * Client of the anti-theft web portal. Each request is a JSON object posted to the service address
 * followed by the request's name; it carries the device id, and the answer's "result" is 0 or the
 * portal's error code. Commands come from a fetch or from a push message, and are acknowledged
 * once queued.
 */
public class CommandManager {
    static final String API_COMMANDS = "commands";
    static final String API_ACKNOWLEDGE = "acknowledge";
    static final String API_RESULT = "result";
    static final String API_STATUSES = "statuses";
    static final String API_UNREGISTER = "unregister";
    private static final int INITIAL_RETRY_COUNT = 15;
    /** Commands from the last push message, handed out by the next fetch. */
    private static final List<ActionInfo> pushedCommands = new ArrayList<>();

    private final String serviceAddress;
    private final RemoteTransport transport;
    private AtMobileStatuses statuses;
    private int accountStatus;
    private int retryCount = 1;
    private RequestProcessor2 requestProcessor;
    private final List<String> fetchedIds = new ArrayList<>();

    public CommandManager(String serviceAddress, RemoteTransport transport, AtMobileStatuses statuses) {
        this.serviceAddress = serviceAddress;
        this.transport = transport;
        this.statuses = statuses;
        this.accountStatus = statuses.getAccountStatus();
    }

    /**
     * Minutes between sync attempts when the portal is under maintenance, before they grow.
     */
    public static int getInitialRetryCount() {
        return INITIAL_RETRY_COUNT;
    }

    /**
     * Keeps the commands a push message carries (a JSON array of {id, name}); a null or unreadable
     * payload carries none.
     */
    public static void handlePushPayload(String payload) {
        if (payload == null) {
            return;
        }
        try {
            ActionInfo[] commands = parseCommands(new JSONArray(payload));
            synchronized (pushedCommands) {
                for (ActionInfo command : commands) {
                    pushedCommands.add(command);
                }
            }
        } catch (JSONException | WrongProtocolException e) {
            e.printStackTrace();
        }
    }

    /**
     * How many times a request is tried while the connection fails.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRequestProcessor(RequestProcessor2 requestProcessor) {
        this.requestProcessor = requestProcessor;
    }

    /**
     * The portal knows the device once its statuses (with the push token) went through, or while
     * the device is connected to its portal account with a push token, which the sign-in reports
     * (GcmRegistrationIntentService.register).
     */
    public boolean isRegistered() {
        return this.statuses.getPushToken().length() > 0
                || SettingsRegistry.getUndenarySettings().isLocked() && !StatusLabels.isBlank(PreferenceHelper.getString());
    }

    public AtMobileStatuses getStatuses() {
        return this.statuses;
    }

    public int getAccountStatus() {
        return this.accountStatus;
    }

    public void sendStatuses(AtMobileStatuses newStatuses) throws ServerErrorException {
        JSONObject json = new JSONObject();
        try {
            json.put("pushToken", newStatuses.getPushToken());
            json.put("accountStatus", newStatuses.getAccountStatus());
            json.put("deviceState", newStatuses.getDeviceState());
            sendRequest(true, API_STATUSES, json.toString(), UUID.randomUUID().toString());
            this.statuses = newStatuses;
        } catch (JSONException | WrongProtocolException | ConnectionProblemException e) {
            e.printStackTrace();
        }
    }

    public void unregister() throws ConnectionProblemException, WrongProtocolException, ServerErrorException, JSONException {
        send(API_UNREGISTER, new JSONObject());
        this.statuses = new AtMobileStatuses();
    }

    public ActionInfo[] fetchCommands() throws ConnectionProblemException, WrongProtocolException, WrongSynchDataException, ServerErrorException {
        List<ActionInfo> commands = new ArrayList<>();
        synchronized (pushedCommands) {
            commands.addAll(pushedCommands);
            pushedCommands.clear();
        }
        try {
            JSONObject answer = send(API_COMMANDS, new JSONObject());
            this.accountStatus = answer.optInt("accountStatus", this.accountStatus);
            JSONArray list = answer.optJSONArray("commands");
            if (list != null) {
                for (ActionInfo command : parseCommands(list)) {
                    commands.add(command);
                }
            }
        } catch (JSONException e) {
            throw new WrongSynchDataException(e.getMessage(), e);
        }
        synchronized (this.fetchedIds) {
            this.fetchedIds.clear();
            for (ActionInfo command : commands) {
                this.fetchedIds.add(command.getActionId());
            }
        }
        return commands.toArray(new ActionInfo[commands.size()]);
    }

    /**
     * Tells the portal that the commands of the last fetch are queued, so it stops handing them
     * out.
     */
    public void acknowledgeCommands() throws ConnectionProblemException, WrongProtocolException, ServerErrorException {
        JSONObject json = new JSONObject();
        try {
            synchronized (this.fetchedIds) {
                json.put("ids", new JSONArray(this.fetchedIds));
            }
            send(API_ACKNOWLEDGE, json);
        } catch (JSONException e) {
            throw new WrongProtocolException(e);
        }
    }

    public void sendResult(BaseCommandResult result) throws WrongProtocolException, ConnectionProblemException, ServerErrorException {
        try {
            sendRequest(true, API_RESULT, result.toJson().toString(), result.getMessage());
        } catch (JSONException e) {
            throw new WrongProtocolException(e);
        }
    }

    /**
     * Sends a request under its unique id. When the connection fails every try and queueOnFailure
     * is set, the request goes to the request processor, which sends it again later.
     */
    public void sendRequest(boolean queueOnFailure, String api, String jsonData, String uniqueRequestId) throws WrongProtocolException, ServerErrorException, ConnectionProblemException, JSONException {
        JSONObject json = new JSONObject(jsonData);
        json.put("requestId", uniqueRequestId);
        try {
            send(api, json);
        } catch (ConnectionProblemException e) {
            if (!queueOnFailure || this.requestProcessor == null) {
                throw e;
            }
            this.requestProcessor.onItemsChanged(new QueueItem[]{new RequestItem(api, jsonData, uniqueRequestId)});
        }
    }

    private JSONObject send(String api, JSONObject json) throws ConnectionProblemException, WrongProtocolException, ServerErrorException, JSONException {
        json.put("device", Utils.getAndroidId());
        ConnectionProblemException problem = null;
        for (int i = 0; i < Math.max(1, this.retryCount); i++) {
            try {
                JSONObject answer = this.transport.sendRequest(this.serviceAddress + "/" + api, json);
                int error = answer.optInt("result", 0);
                if (error != 0) {
                    throw new ServerErrorException(error);
                }
                return answer;
            } catch (ConnectionProblemException e) {
                problem = e;
                if (e.isServiceUnderMaintenance()) {
                    break;
                }
            }
        }
        throw problem;
    }

    private static ActionInfo[] parseCommands(JSONArray list) throws JSONException, WrongProtocolException {
        ActionInfo[] commands = new ActionInfo[list.length()];
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            AntiThiefCommandType type;
            try {
                type = AntiThiefCommandType.valueOf(item.getString("name"));
            } catch (IllegalArgumentException e) {
                throw new WrongProtocolException(e);
            }
            commands[i] = new ActionInfo(type, false);
            commands[i].setActionId(item.getString("id"));
        }
        return commands;
    }
}
