// Stand-in for the Meiqia chat SDK (not served by any registry): builds the Intent that opens
// the stand-in chat screen. a(String) sets the customer's own id; a() and build() both build
// the Intent (the app's callers use both names).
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

    public MQIntentBuilder a(String customizedId)
    {
        this.customizedId = customizedId;
        return this;
    }

    public Intent a()
    {
        return build();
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
