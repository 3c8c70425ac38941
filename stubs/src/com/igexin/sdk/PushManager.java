// Stand-in for the Getui push SDK (not served by any registry): the PushManager members the app
// calls. No push service stands behind it. A push is tried by sending the app's PushReceiver the
// broadcast the SDK would send: extras "action" = 10001 (message data), "payload" (the message
// bytes), "taskid" and "messageid"; or "action" = 10002 with "clientid".
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager
{
    private static final PushManager instance = new PushManager();

    private String clientId;

    public static PushManager getInstance()
    {
        return instance;
    }

    /**
     * Registers this device; the stand-in gives it a client id of its own.
     */
    public void initialize(Context context)
    {
        if (clientId == null)
        {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * Null until initialize has run.
     */
    public String getClientid(Context context)
    {
        return clientId;
    }

    /**
     * Acknowledges a received message; there is no server to tell, so it only reports whether
     * the ids are there.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId)
    {
        return taskId != null && messageId != null;
    }

    /**
     * No alias is ever bound here, so there is nothing to undo.
     */
    public boolean unBindAlias(Context context, String alias, boolean isSelf)
    {
        return false;
    }
}
