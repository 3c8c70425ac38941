/*
 * Wraps the shared ORMLite DAO for DownloadInfo rows so that each SQLException is printed and
 * swallowed; a failure shows up only as a null list, a false result or no effect.
 */
package com.game.alarm.dao;

import android.content.Context;

import com.game.alarm.db.DatabaseHelper;
import com.game.alarm.download.DownloadInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DownloadInfoDao {

	/**
	 * Taken from DatabaseHelper's per-class cache; it stays null if that lookup throws.
	 */
	private Dao<DownloadInfo, Integer> dao;

	public DownloadInfoDao(Context context){
		try {
			dao = DatabaseHelper.getInstance(context).getDao(DownloadInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<DownloadInfo> queryAll(){
		List<DownloadInfo> list = null;
		try {
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public void create(DownloadInfo downloadInfo){
		try {
			dao.create(downloadInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean deleteByUrl(String url){
		int result = 0;
		try {
			// Loads the rows whose url column equals the argument, then deletes them together;
			// true means at least one row was removed, false means no match or an error.
			result = dao.delete(dao.queryForEq("url", url));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result > 0;
	}

	public void update(DownloadInfo downloadInfo){
		try {
			dao.update(downloadInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
