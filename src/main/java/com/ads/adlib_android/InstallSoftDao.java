/*
 * Keeps per-package install records in the installsofts table and moves each one through a type
 * flag: saveInstall writes type 0, markRequested sets 1, and deleteInstallSoft removes type 1
 * rows. Dates are stored as yyyy-MM-dd text, so comparing them as strings follows calendar order,
 * which lets the queries keep a three-day window. Each call opens the database through the helper
 * and closes it again. Queries keep the database in a shared field between opening the cursor and
 * closing it.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 缓存应用安装信息 的表
 * 
 */
public final class InstallSoftDao {

	// 声明一个Db
	private AdDbHelper dbHelper = null;

	// SQLite数据库实例
	private SQLiteDatabase database = null;

	private String tag = "CpaBusiness";

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public InstallSoftDao(Context context) {
		dbHelper = new AdDbHelper(context);

	}

	/**
	 * 保存安装信息。 先判断是否已存在，来决定是更新还是插入。
	 */
	public final void saveInstall(String feeuri, String pkgName,
			int adid, String downloadUri) {
		AdUtils.logWarning(tag, "insert(String feeuri,String pkgName,String adid,String downloadUri)");
		if (pkgName == null || "".equals(pkgName))
		{
			return;
		}

		// A row within three days with the same package, ad id and download URI only gets today's
		// date; otherwise a new row is inserted with type 0. A repeated save of a recent match
		// therefore refreshes its date instead of adding a row.
		if (hasRecord(pkgName, adid + "", downloadUri)) {
			Object[] params = { daysAgoDate(0), pkgName, adid, downloadUri };
			updateCord(
					"update installsofts set time=? where pkgname =? and adid = ? and downloaduri = ?",
					params);
		} else {
			Object params[] = { feeuri, pkgName, daysAgoDate(0), adid, 0,
					downloadUri };
			addCord(
					"insert into installsofts(pkguri,pkgname,time,adid,type ,downloaduri) values(?,?,?,?,?,?)",
					params);
		}
	}

	/**
	 * 修改类型为1 说明已经请求到了广告
	 * @Title: markRequested 
	 * @param entity
	 */
	public final void markRequested(InstallSoftEntity entity) {
		AdUtils.logWarning(tag, "update(AllInstallSoftsEntity entity)");
		// entity must be non-null; rows are matched on package, ad id and download URI, so every
		// row with that triple is set to type 1.
		Object[] params = { 1, entity.getPkgName(), entity.getAdid(),
				entity.getDownloadUri() };
		updateType("update installsofts set type=? where pkgname= ? and adid = ? and downloaduri = ?",
				params);
	}

	/**
	 * 更新
	 * @Title: updateCord 
	 * @param sql sql语句
	 * @param params 参数
	 */
	private void updateCord(String sql, Object[] params) {
		AdUtils.logWarning(tag, "updateCord(Object[] params)");
		doDb(sql, params);
	}

	/**
	 * 添加进数据库
	 * @Title: addCord 
	 * @param sql sql语句
	 * @param params 参数
	 */
	private void addCord(String sql, Object params[]) {
		AdUtils.logWarning(tag, "addCord(Object[] params)");
		doDb(sql, params);
	}

	/***
	 * 根据包名查询一条信息
	 * 
	 * @param pkgName
	 * @return
	 */
	public final InstallSoftEntity findByPkgName(String pkgName) {
		String sql = "select * from installsofts where pkgname = ?";
		String[] params = { pkgName };
		// cursorToEntity closes both the cursor and the database, and returns null when the query
		// fails or matches nothing.
		return cursorToEntity(doDBByStrParams(sql, params));
	}

	/**
	 * 根据包名、广告ID和类型查询一条信息
	 * 
	 * @param pkgName
	 * @return
	 */
	public final InstallSoftEntity findByPkgNameAdidType(String pkgName,
			String adid, String type) {
		String sql = "select * from installsofts where pkgname = ? and adid = ? and type = ?";
		String[] params = { pkgName, adid, type };
		return cursorToEntity(doDBByStrParams(sql, params));
	}

	/**
	 * Cursor to Entry
	 * @param cur
	 * @return
	 */
	private InstallSoftEntity cursorToEntity(Cursor cur) {
		InstallSoftEntity sp = null;
		if (cur != null) {
			// moveToNext checks that there is at least one row, then moveToLast reads the last row
			// returned; with three rows for one package, the third is used.
			if (cur.moveToNext()) {
				cur.moveToLast();
				sp = new InstallSoftEntity();

				sp.setPkgUri(cur.getString(cur.getColumnIndex("pkguri")));
				sp.setPkgName(cur.getString(cur.getColumnIndex("pkgname")));
				sp.setTime(cur.getString(cur.getColumnIndex("time")));
				sp.setAdid(cur.getInt(cur.getColumnIndex("adid")));
				sp.setDownloadUri(cur.getString(cur.getColumnIndex("downloaduri")));
			}
			// The cursor is closed before closeDb because it reads from that still-open database.
			cur.close();
			closeDb();
		}
		return sp;
	}

	/**
	 * 执行修改type类型
	 * @Title: updateType 
	 * @param sql sql语句
	 * @param params 参数
	 */
	private void updateType(String sql, Object[] params) {
		AdUtils.logWarning(tag, "updateType(Object[] params)");
		doDb(sql, params);

	}

	/**
	 * 删除
	 * @Title: deleteInstallSoft 
	 * @param packageName 包名
	 * @param adid 广告ID
	 * @param downloadUri 下载url
	 */
	public final void deleteInstallSoft(String packageName, String adid,
			String downloadUri) {
		AdUtils.logWarning(tag, "deleteInstallsoft(String packageName, String adid ,String downloaduri)");
		// Only type 1 rows are deleted, so a record never passed to markRequested stays.
		String sql = "delete from installsofts where pkgname=? and adid = ? and type = ? and downloaduri =?";
		Object[] params = { packageName, adid, 1, downloadUri, };
		doDb(sql, params);
	}

	/****
	 * 获取本地安装Db中没有请求的广告主 还没有上报的
	 * @Title: getNotRequestServerSoft 
	 * @return
	 */
	public final InstallSoftEntity findNotRequestServerSoft() {
		InstallSoftEntity sp = null;
		AdUtils.logWarning(tag, "getNotRequestServerSoft");
		// A strict > leaves out rows dated exactly three days back, which hasRecord's >= still
		// counts; order by _id limit 0,1 takes the earliest-inserted match.
		String sql = "select * from installsofts where time >? and type=? order by _id limit 0,1";

		String[] params = { daysAgoDate(3), "1" };
		sp = cursorToEntity(doDBByStrParams(sql, params));
		return sp;
	}

	/**
	 * 清除三天前的数据
	 */
	public final void clearExpired() {
		String sql = "delete from installsofts where time <?";
		AdUtils.logWarning(tag, "clear(int day)");
		// Uses the same three-day cutoff, but < keeps a row dated exactly three days back.
		Object params[] = { daysAgoDate(3) };
		doDb(sql, params);
	}

	/**
	 * 获取当前日期的前几天的日子
	 * 
	 * @param day
	 * @return
	 */
	private static String daysAgoDate(int day) {
		Calendar cal = Calendar.getInstance();
		// A negative add moves the calendar back and rolls the month and year as needed; a day of
		// 0 gives today.
		cal.add(Calendar.DAY_OF_MONTH, -day);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/**
	 * 辅助方法 判断三天内是否存在该包名、广告ID和下载地址的记录
	 * 
	 * @param pkname
	 * @param adid
	 * @param downloadUri
	 * @return
	 */
	private boolean hasRecord(String pkname, String adid, String downloadUri) {
		AdUtils.logWarning(tag, "checkCordExist(String pkname, String adid ,String path)");
		boolean bool = false;
		Cursor cur = null;
		String sql = "select count(1) from installsofts where time >=? and pkgname = ? and adid = ? and downloaduri = ?";
		String params[] = { daysAgoDate(3), pkname, adid, downloadUri };

		cur = doDBByStrParams(sql, params);
		if (cur != null) {
			if (cur.moveToNext()) {
				cur.moveToFirst();
				// count(1) always returns one row, and any value above 0 means a match exists.
				if (cur.getInt(0) > 0) {
					bool = true;
				}
			}
			cur.close();
			closeDb();
		}
		return bool;
	}

	/**
	 * 辅助方法 判断三天内是否存在该包名的记录
	 * 
	 * @param pkname
	 * @return
	 */
	public final boolean hasRecord(String pkname) {
		AdUtils.logWarning(tag, "checkCordExist(String pkname)");
		boolean bool = false;
		Cursor cur = null;
		String sql = "select count(1) from installsofts where time >=? and pkgname = ?";
		String params[] = { daysAgoDate(3), pkname };

		cur = doDBByStrParams(sql, params);
		if (cur != null) {
			if (cur.moveToNext()) {
				cur.moveToFirst();
				if (cur.getInt(0) > 0) {
					bool = true;
				}
			}
			cur.close();
			closeDb();
		}
		return bool;
	}

	/**
	 * 执行Db
	 * @Title: doDb 
	 * @param sql sql语句
	 * @param params 参数
	 */
	private void doDb(String sql, Object params[]) {
		String tag = "doDb";
		try {
			// Each statement runs in its own transaction; setTransactionSuccessful is reached only
			// if execSQL and the log both succeed, otherwise endTransaction rolls the statement
			// back.
			database = dbHelper.getWritableDatabase();
			if (database != null) {
				//开启事务
				database.beginTransaction();
				database.execSQL(sql, params);
				// params needs at least one element because params[0] is logged; an empty array
				// throws here and the statement is rolled back.
				AdUtils.logInfo(this.tag, tag + "sql: " + sql + "." + "/n"
						+ "params[0] :" + params[0]);
				//提交事务
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 结束事务
			if ((database != null)) {
				database.endTransaction();
				database.close();
			}
			// Clearing the field leaves closeDb nothing to close after a write.
			database = null;
		}
	}

	/**
	 * 关闭数据库
	 */
	private void closeDb() {
		if (database != null) {
			try {
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database = null;
			}
		}
	}

	/**
	 * 查询
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	private Cursor doDBByStrParams(String sql, String params[]) {
		AdUtils.logWarning(tag, "doDBByStrParams(String sql, String params[]) : sql :" + sql);
		Cursor cursor = null;
		try {
			// The database stays open in the shared field for the returned cursor, so callers must
			// close the cursor and then call closeDb. On failure, the database is closed here and
			// null is returned.
			database = dbHelper.getWritableDatabase();
			if (database != null) {
				cursor = database.rawQuery(sql, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeDb();
		}
		return cursor;
	}
}
