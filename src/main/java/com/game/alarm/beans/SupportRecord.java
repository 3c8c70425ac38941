/*
 * Maps one row of the SupportRecord table through ORMLite, pairing a user id with a comment id and
 * a flag. SupportRecordDao reads these rows back by user_id and inserts new ones.
 */
package com.game.alarm.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A comment the user has supported ("ding"), kept in the local database so the support shows
 * again in later sessions.
 */
@DatabaseTable(tableName = "SupportRecord")
public class SupportRecord {

    @DatabaseField(columnName = "user_id")
    private String user_id;//用户uid
    @DatabaseField(columnName = "comment_id")
    public long comment_id;//评论id
    @DatabaseField(columnName = "flag")
    private int flag;//1 顶

    /**
     * For ORMLite.
     */
    public SupportRecord() {
    }

    /**
     * Fills all three columns at once. The no-argument constructor used by ORMLite leaves them at
     * null and 0 until the row's values are loaded.
     */
    public SupportRecord(String userId, long commentId, int flag) {
        this.user_id = userId;
        this.comment_id = commentId;
        this.flag = flag;
    }
}
