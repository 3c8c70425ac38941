// Stand-in for the Meiqia chat SDK (not served by any registry): the result of
// MQManager.registerDeviceToken.
package com.meiqia.core.callback;

public interface OnRegisterDeviceTokenCallback
{
    void onSuccess();

    void onFailure(int errorCode, String message);
}
