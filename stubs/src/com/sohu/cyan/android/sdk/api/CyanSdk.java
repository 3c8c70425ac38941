// Working replacement for the Sohu Changyan comment SDK (not served by any registry). It keeps
// the topics, comments and "ding" counts it is given in memory for the life of the process and
// answers from them; answers arrive on the main thread, as from the network. A new comment is
// posted as a guest ("游客"), as no account is signed in to it.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk
{
    public enum CommentActionType
    {
        DING
    }

    private static final String GUEST_NAME = "游客";

    private static CyanSdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Map<String, Topic> topicsBySource = new HashMap<>();

    private final Map<Long, Topic> topicsById = new HashMap<>();

    private long lastTopicId;

    private long lastCommentId;

    private static class Topic
    {
        long id;

        final List<Comment> comments = new ArrayList<>();
    }

    public static synchronized CyanSdk getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CyanSdk();
        }
        return instance;
    }

    /**
     * Finds the topic of a source id, making it on first use, and answers its page pageNo of
     * pageSize comments with its hotSize most supported ones. An orderBy naming support_count
     * sorts by most "ding"s first; otherwise the newest come first.
     */
    public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
                          int pageSize, int hotSize, String style, String orderBy, int pageNo, int subSize,
                          CyanRequestListener<TopicLoadResp> listener)
    {
        TopicLoadResp resp = new TopicLoadResp();
        synchronized (this)
        {
            Topic topic = topicsBySource.get(topicSourceId);
            if (topic == null)
            {
                topic = new Topic();
                topic.id = ++lastTopicId;
                topicsBySource.put(topicSourceId, topic);
                topicsById.put(topic.id, topic);
            }
            resp.topic_id = topic.id;
            resp.cmt_sum = topic.comments.size();
            resp.total_page_no = pageSize > 0 ? (resp.cmt_sum + pageSize - 1) / pageSize : 0;
            resp.comments = page(sorted(topic, orderBy), pageSize, pageNo);
            resp.hots = page(sorted(topic, "support_count desc"), hotSize, 1);
        }
        succeed(listener, resp);
    }

    /**
     * Answers page pageNo of pageSize comments of a topic, ordered as in loadTopic.
     */
    public void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String style,
                                 int hotSize, int subSize, CyanRequestListener<TopicCommentsResp> listener)
    {
        TopicCommentsResp resp = null;
        synchronized (this)
        {
            Topic topic = topicsById.get(topicId);
            if (topic != null)
            {
                resp = new TopicCommentsResp();
                resp.topic_id = topic.id;
                resp.cmt_sum = topic.comments.size();
                resp.comments = page(sorted(topic, orderBy), pageSize, pageNo);
            }
        }
        if (resp == null)
        {
            fail(listener, "话题不存在");
        }
        else
        {
            succeed(listener, resp);
        }
    }

    /**
     * Adds a comment to a topic loaded before.
     */
    public void submitComment(long topicId, String content, long replyId, String attachUrl, int cmtSpec,
                              float score, String metadata, CyanRequestListener<SubmitResp> listener)
            throws CyanException
    {
        SubmitResp resp = null;
        synchronized (this)
        {
            Topic topic = topicsById.get(topicId);
            if (topic != null)
            {
                Comment comment = new Comment();
                comment.comment_id = ++lastCommentId;
                comment.content = content;
                comment.create_time = System.currentTimeMillis();
                comment.passport = new Passport();
                comment.passport.nickname = GUEST_NAME;
                comment.passport.img_url = "";
                topic.comments.add(comment);
                resp = new SubmitResp();
                resp.id = comment.comment_id;
            }
        }
        if (resp == null)
        {
            fail(listener, "话题不存在");
        }
        else
        {
            succeed(listener, resp);
        }
    }

    /**
     * DING adds one to a comment's "ding"s and answers the new count.
     */
    public void commentAction(long topicId, long commentId, CommentActionType type,
                              CyanRequestListener<CommentActionResp> listener) throws CyanException
    {
        CommentActionResp resp = null;
        synchronized (this)
        {
            Topic topic = topicsById.get(topicId);
            if (topic != null)
            {
                for (Comment comment : topic.comments)
                {
                    if (comment.comment_id == commentId)
                    {
                        comment.support_count++;
                        resp = new CommentActionResp();
                        resp.count = comment.support_count;
                    }
                }
            }
        }
        if (resp == null)
        {
            fail(listener, "评论不存在");
        }
        else
        {
            succeed(listener, resp);
        }
    }

    private static List<Comment> sorted(Topic topic, String orderBy)
    {
        List<Comment> list = new ArrayList<>(topic.comments);
        final boolean bySupport = orderBy != null && orderBy.contains("support_count");
        Collections.sort(list, new Comparator<Comment>()
        {
            @Override
            public int compare(Comment a, Comment b)
            {
                if (bySupport && a.support_count != b.support_count)
                {
                    return b.support_count - a.support_count;
                }
                return Long.compare(b.comment_id, a.comment_id);
            }
        });
        return list;
    }

    /**
     * Copies of the comments of page pageNo (from 1), as an answer does not share the kept ones.
     */
    private static List<Comment> page(List<Comment> list, int pageSize, int pageNo)
    {
        List<Comment> page = new ArrayList<>();
        int from = Math.max(pageNo - 1, 0) * Math.max(pageSize, 0);
        for (int i = from; i < list.size() && i < from + pageSize; i++)
        {
            Comment kept = list.get(i);
            Comment copy = new Comment();
            copy.comment_id = kept.comment_id;
            copy.content = kept.content;
            copy.create_time = kept.create_time;
            copy.support_count = kept.support_count;
            copy.passport = new Passport();
            copy.passport.nickname = kept.passport.nickname;
            copy.passport.img_url = kept.passport.img_url;
            page.add(copy);
        }
        return page;
    }

    private <T> void succeed(final CyanRequestListener<T> listener, final T resp)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onRequestSucceeded(resp);
            }
        });
    }

    private void fail(final CyanRequestListener<?> listener, String message)
    {
        final CyanException e = new CyanException(message);
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onRequestFailed(e);
            }
        });
    }
}
