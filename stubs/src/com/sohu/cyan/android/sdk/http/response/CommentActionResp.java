// Working replacement for the Sohu Changyan comment SDK (not served by any registry): the answer
// to commentAction; count is the comment's new number of "ding"s.
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp
{
    public int count;
}
