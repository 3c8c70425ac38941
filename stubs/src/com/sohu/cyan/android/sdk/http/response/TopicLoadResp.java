// Working replacement for the Sohu Changyan comment SDK (not served by any registry): a topic
// with the first page of its comments; hots are its most supported comments, total_page_no the
// number of pages (0 without comments).
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

public class TopicLoadResp
{
    public long topic_id;

    public int cmt_sum;

    public int total_page_no;

    public List<Comment> hots;

    public List<Comment> comments;
}
