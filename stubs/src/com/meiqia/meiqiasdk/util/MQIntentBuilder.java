// Stand-in for the Meiqia chat SDK (not served by any registry): builds the Intent that opens
// the stand-in chat screen. setCustomizedId sets the customer's own id; build() builds the
// Intent.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class MQIntentBuilder
{
    private final Context context;

    private String customizedId;

    public MQIntentBuilder(Context context)
    {
        this.context = context;
    }

    public MQIntentBuilder setCustomizedId(String customizedId)
    {
        this.customizedId = customizedId;
        return this;
    }

    public Intent build()
    {
        Intent intent = new Intent(context, MQConversationActivity.class);
        if (customizedId != null)
        {
            intent.putExtra(MQConversationActivity.EXTRA_CUSTOMIZED_ID, customizedId);
        }
        return intent;
    }
}
