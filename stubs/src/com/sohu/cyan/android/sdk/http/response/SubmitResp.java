// Working replacement for the Sohu Changyan comment SDK (not served by any registry): the answer
// to submitComment; id is the new comment's id.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp
{
    public long id;
}
