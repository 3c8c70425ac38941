/*
 * Reads and writes SupportRecord rows through an ORMLite Dao obtained from DatabaseHelper.
 * queryByUserId filters on the user_id column, and insert always creates a new row. Database
 * errors end as a null result or no effect.
 */
package com.game.alarm.dao;

import android.content.Context;

import com.game.alarm.beans.SupportRecord;
import com.game.alarm.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * 评论点赞记录(SupportRecord 表)。SQLException 只打印，调用方得到 null 或没有效果。
 */
public class SupportRecordDao {

	private Dao<SupportRecord, Integer> dao;

	public SupportRecordDao(Context context) {
		try {
			dao = DatabaseHelper.getInstance(context).getDao(SupportRecord.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 某用户的全部点赞记录，未登录(userId 为 null)或查询出错时为 null
	 */
	public List<SupportRecord> queryByUserId(String userId) {
		List<SupportRecord> list = null;
		if (userId == null) {
			return null;
		}
		try {
			// SelectArg passes userId as a bound argument rather than placing it in the SQL text.
			list = dao.queryBuilder().where().eq("user_id", new SelectArg(userId)).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void insert(SupportRecord record) {
		try {
			dao.create(record);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
