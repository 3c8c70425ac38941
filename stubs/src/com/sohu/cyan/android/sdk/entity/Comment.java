// Working replacement for the Sohu Changyan comment SDK (not served by any registry): one
// comment of a topic; create_time is in milliseconds, support_count the number of "ding"s.
package com.sohu.cyan.android.sdk.entity;

public class Comment
{
    public long comment_id;

    public String content;

    public long create_time;

    public int support_count;

    public Passport passport;
}
