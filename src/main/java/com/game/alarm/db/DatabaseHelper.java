/*
 * One process-wide ORMLite helper opens the app's SQLite file with a version read from resources.
 * On first open it creates the download and support-record tables, and on upgrade it adds missing
 * columns to older schemas. DAOs from getDao are cached by simple class name, so callers asking
 * for the same entity class share one instance.
 */
package com.game.alarm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.game.alarm.R;
import com.game.alarm.beans.SupportRecord;
import com.game.alarm.download.DownloadInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库帮助类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static DatabaseHelper instance;
	private Map<String,Dao> daoCache = new HashMap<String, Dao>();

	private DatabaseHelper(Context context) {
		// Raising the database_version integer resource is what makes SQLite call onUpgrade on the
		// next open.
		super(context, "anfanqh.db", null, context.getResources().getInteger(R.integer.database_version));
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, DownloadInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, SupportRecord.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 升级数据库：手动写ALTER语句为缺少的字段添加列
	 * getDao(xxx.class).executeRawNoArgs(sql);
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Log.e(DatabaseHelper.class.getName(), " oldVersion:" + oldVersion + ",newVersion:" + newVersion);
		// Example: old 1 and new 3 give verison 2, so 1 < 2 and the isInstall/isCover step runs;
		// old 2 and new 3 skip it.
		int verison = newVersion - 1;
		try {
			if (oldVersion < verison) {// 新增字段
				// DownloadInfo表新增两列 isInstall、isCover
				if (!hasColumn(database, "DownloadInfo", "isInstall")) {
					getDao(DownloadInfo.class).executeRawNoArgs("ALTER TABLE `DownloadInfo` ADD COLUMN isInstall INTEGER DEFAULT 0;");
				}
				if (!hasColumn(database, "DownloadInfo", "isCover")) {
					getDao(DownloadInfo.class).executeRawNoArgs("ALTER TABLE `DownloadInfo` ADD COLUMN isCover INTEGER DEFAULT 0;");
				}
			}
			// 添加后续的版本更新控制
			if (!hasColumn(database, "DownloadInfo", "pointMark")) {
				getDao(DownloadInfo.class).executeRawNoArgs("ALTER TABLE `DownloadInfo` ADD COLUMN pointMark INTEGER DEFAULT 0;");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		// The application context is kept rather than the caller's, so the singleton does not hold
		// on to an Activity.
		Context appContext = context.getApplicationContext();
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(appContext);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Matches when sqlite_master has an entry named tableName whose CREATE text contains the
	 * column name anywhere as a substring. Any query error counts as absent, and the cursor is
	 * closed on every path.
	 */
	private boolean hasColumn(SQLiteDatabase database, String tableName, String column) {
		Cursor cursor = null;
		try {
			// 查询一行
			cursor = database.rawQuery("select * from sqlite_master where name = ? and sql like ?",
					new String[] { tableName, "%" + column + "%" });
			if (null != cursor && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	@Override
	public synchronized Dao getDao(Class claz) throws SQLException {
		Dao dao = null;
		String className = claz.getSimpleName();
		if(daoCache.containsKey(className)){
			dao = daoCache.get(className);
		}
		// A missing key and a cached null both fall through to ORMLite, and the result replaces
		// the entry.
		if(dao == null){
			dao = super.getDao(claz);
			daoCache.put(className, dao);
		}
		return dao;
	}
	
	@Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }

}
