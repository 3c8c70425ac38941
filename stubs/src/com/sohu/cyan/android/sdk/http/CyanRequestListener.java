// Working replacement for the Sohu Changyan comment SDK (not served by any registry): the answer
// to a comment request, delivered on the main thread.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T>
{
    void onRequestSucceeded(T response);

    void onRequestFailed(CyanException e);
}
