// Working replacement for the Sohu Changyan comment SDK (not served by any registry): one page
// of a topic's comments; cmt_sum is the number of all its comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

public class TopicCommentsResp
{
    public long topic_id;

    public int cmt_sum;

    public List<Comment> comments;
}
