// Stand-in for the Meiqia chat SDK (not served by any registry): the result of MQConfig.init.
package com.meiqia.core.callback;

public interface OnInitCallback
{
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
