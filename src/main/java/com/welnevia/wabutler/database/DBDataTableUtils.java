/*
 * Caches per-shop site-visit counts and per-user release, receive/use and coupon statistics in
 * local SQLite tables, with one group of static methods per table. Each group follows one pattern:
 * an insert-or-update entry runs a select on the row's key and routes to an insert or an update
 * helper, a delete entry removes every row of one shop or user, and a query entry maps rows back
 * into model objects. Every method is static synchronized, so all calls share the class monitor
 * and run one at a time, and nested calls from the same thread re-enter it. Each method pairs its
 * own DBManager openDatabase call with a closeDatabase call, and the entry methods close in
 * finally after an exception is printed and swallowed.
 */
package com.welnevia.wabutler.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnevia.wabutler.common.attr.CouponsAnalysis;
import com.welnevia.wabutler.common.attr.ReceivedPie;
import com.welnevia.wabutler.common.attr.ReleaseVariation;
import com.welnevia.wabutler.common.attr.RuVariation;
import com.welnevia.wabutler.common.attr.SiteVisit;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; all state lives in the tables each method names, reached through the DBManager
 * singleton.
 */
public class DBDataTableUtils {

	/**
	 * Upserts one yearly site-visit row keyed by shop_id plus the SiteVisit timeline, which this
	 * table stores in its month column. Returns -1 on null input or on an exception, otherwise the
	 * insert's new row id or the update's affected-row count. Example: a first call for shop "s1"
	 * and timeline "t1" finds no row and returns the new row id; a second call with the same pair
	 * takes the update branch and returns the number of matching rows, 1 when only one exists.
	 */
	protected static synchronized long insertOrUpdateSiteYear(SiteVisit result, String shopId) {
		long ret = -1;
		if (result == null || shopId == null)
			return ret;
		Cursor cursor = null;
		try {
			String selection = "shop_id =? and month =?";
			String[] selectionArgs = new String[] { shopId, result.getTimeline() };
			// The count check and the write that follows run inside this synchronized method, so
			// no other method of this class can insert the same key between them.
			cursor = DBManager.getInstance().openDatabase().rawQuery("select * from site_visit_year where " + selection, selectionArgs);
			// Only zero versus nonzero matters here; if several rows share the key, the update
			// branch rewrites all of them.
			if (cursor.getCount() == 0) {
				// The helper opens the database again while this cursor is still open and closes
				// its own handle before returning; the cursor and the handle behind the rawQuery
				// are released in the finally block.
				ret = insertSiteYear(result, shopId);
			} else {
				ret = updateSiteYear(result, shopId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Writes the key pair and both counters; SQLiteDatabase.insert reports a failed insert by
	 * returning -1 rather than throwing.
	 */
	private static synchronized long insertSiteYear(SiteVisit result, String shopId) {
		long ret = -1;
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("shop_id", shopId);
		values.put("month", result.getTimeline());
		values.put("sv", result.getSv());
		values.put("pv", result.getPv());
		ret = db.insert("site_visit_year", null, values);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Only sv and pv are rewritten; shop_id and the month key stay as matched. Returns the
	 * affected-row count, so 0 means no row matched the pair.
	 */
	private static synchronized long updateSiteYear(SiteVisit result, String shopId) {
		long ret = -1;
		String whereClause = "shop_id =? and month =?";
		String[] whereArgs = new String[] { shopId, result.getTimeline() };
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("sv", result.getSv());
		values.put("pv", result.getPv());
		ret = db.update("site_visit_year", values, whereClause, whereArgs);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Returns -1 both for a null id and when the shop has no rows, because ret only changes when
	 * the pre-query finds something; otherwise returns the number of rows deleted.
	 */
	protected static synchronized long deleteSiteYear(String shopId) {
		if (shopId == null)
			return -1;
		Cursor cursor = null;
		int ret = -1;
		try {
			String selection = "shop_id =?";
			String[] selectionArgs = new String[] { shopId };
			// The pre-query only decides whether to delete; its rows are never read.
			cursor = DBManager.getInstance().openDatabase().query("site_visit_year", null, selection, selectionArgs, null, null, null);
			if (cursor.getCount() != 0) {
				String whereClause = "shop_id =?";
				String[] whereArgs = new String[] { shopId };
				// A second handle is opened for the delete and closed right after it; the handle
				// behind the cursor is closed in finally.
				SQLiteDatabase db = DBManager.getInstance().openDatabase();
				ret = db.delete("site_visit_year", whereClause, whereArgs);
				DBManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Returns null for a null shop id, otherwise a list that is empty when nothing is stored; an
	 * exception part way through keeps the rows already added.
	 */
	protected static synchronized List<SiteVisit> querySiteYear(String shopId) {
		if (shopId == null)
			return null;
		Cursor cursor = null;
		List<SiteVisit> list = new ArrayList<SiteVisit>();
		try {
			String selection = "shop_id =?";
			String[] selectionArgs = new String[] { shopId };
			// Cursor positions 0 to 2 follow this array rather than the table layout, so the month
			// key comes back as the timeline, matching what insertSiteYear stored.
			String[] columns = new String[] { "month", "sv", "pv" };
			// No orderBy is given, so rows come back in whatever order SQLite returns them;
			// callers that need timeline order must sort.
			cursor = DBManager.getInstance().openDatabase().query("site_visit_year", columns, selection, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				SiteVisit SiteVisit = new SiteVisit();
				SiteVisit.setTimeline(cursor.getString(0));
				SiteVisit.setSv(cursor.getInt(1));
				SiteVisit.setPv(cursor.getInt(2));
				list.add(SiteVisit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return list;
	}

	/**
	 * Same upsert as the yearly table, but site_visit_month stores the timeline in a period
	 * column, and both branches return -1, a row id, or an affected-row count as above.
	 */
	protected static synchronized long insertOrUpdateSiteMonth(SiteVisit result, String shopId) {
		long ret = -1;
		if (result == null || shopId == null)
			return ret;
		Cursor cursor = null;
		try {
			String selection = "shop_id =? and period =?";
			String[] selectionArgs = new String[] { shopId, result.getTimeline() };
			cursor = DBManager.getInstance().openDatabase().rawQuery("select * from site_visit_month where " + selection, selectionArgs);
			if (cursor.getCount() == 0) {
				ret = insertSiteMonth(result, shopId);
			} else {
				ret = updateSiteMonth(result, shopId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Unlike the yearly helpers, this helper and updateSiteMonth are protected, so a package
	 * caller can write directly and then has to make the existence check itself, as
	 * insertOrUpdateSiteMonth does.
	 */
	protected static synchronized long insertSiteMonth(SiteVisit result, String shopId) {
		long ret = -1;
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("shop_id", shopId);
		values.put("period", result.getTimeline());
		values.put("sv", result.getSv());
		values.put("pv", result.getPv());
		ret = db.insert("site_visit_month", null, values);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Rewrites sv and pv for the shop and period pair and returns the number of rows changed.
	 */
	protected static synchronized long updateSiteMonth(SiteVisit result, String shopId) {
		long ret = -1;
		String whereClause = "shop_id =? and period =?";
		String[] whereArgs = new String[] { shopId, result.getTimeline() };
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("sv", result.getSv());
		values.put("pv", result.getPv());
		ret = db.update("site_visit_month", values, whereClause, whereArgs);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Removes every monthly row of the shop; -1 covers a null id, an empty result and an exception
	 * alike.
	 */
	protected static synchronized long deleteSiteMonth(String shopId) {
		if (shopId == null)
			return -1;
		Cursor cursor = null;
		int ret = -1;
		try {
			String selection = "shop_id =?";
			String[] selectionArgs = new String[] { shopId };
			cursor = DBManager.getInstance().openDatabase().query("site_visit_month", null, selection, selectionArgs, null, null, null);
			if (cursor.getCount() != 0) {
				String whereClause = "shop_id =?";
				String[] whereArgs = new String[] { shopId };
				SQLiteDatabase db = DBManager.getInstance().openDatabase();
				ret = db.delete("site_visit_month", whereClause, whereArgs);
				DBManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Reads the period column into the timeline, so a SiteVisit from this list has the same shape
	 * as one from querySiteYear.
	 */
	protected static synchronized List<SiteVisit> querySiteMonth(String shopId) {
		if (shopId == null)
			return null;
		Cursor cursor = null;
		List<SiteVisit> list = new ArrayList<SiteVisit>();
		try {
			String selection = "shop_id =?";
			String[] selectionArgs = new String[] { shopId };
			String[] columns = new String[] { "period", "sv", "pv" };
			cursor = DBManager.getInstance().openDatabase().query("site_visit_month", columns, selection, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				SiteVisit SiteVisit = new SiteVisit();
				SiteVisit.setTimeline(cursor.getString(0));
				SiteVisit.setSv(cursor.getInt(1));
				SiteVisit.setPv(cursor.getInt(2));
				list.add(SiteVisit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return list;
	}

	/**
	 * Weekly counterpart of the upsert, keyed by shop_id and a week column holding the timeline
	 * string.
	 */
	protected static synchronized long insertOrUpdateSiteWeek(SiteVisit result, String shopId) {
		long ret = -1;
		if (result == null || shopId == null)
			return ret;
		Cursor cursor = null;
		try {
			String selection = "shop_id =? and week =?";
			String[] selectionArgs = new String[] { shopId, result.getTimeline() };
			cursor = DBManager.getInstance().openDatabase().rawQuery("select * from site_visit_week where " + selection, selectionArgs);
			if (cursor.getCount() == 0) {
				ret = insertSiteWeek(result, shopId);
			} else {
				ret = updateSiteWeek(result, shopId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Protected like the monthly helper; writing through it without the prior check can add a
	 * second row for the same shop and week.
	 */
	protected static synchronized long insertSiteWeek(SiteVisit result, String shopId) {
		long ret = -1;
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("shop_id", shopId);
		values.put("week", result.getTimeline());
		values.put("sv", result.getSv());
		values.put("pv", result.getPv());
		ret = db.insert("site_visit_week", null, values);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Matches on shop_id and week and replaces both counters.
	 */
	protected static synchronized long updateSiteWeek(SiteVisit result, String shopId) {
		long ret = -1;
		String whereClause = "shop_id =? and week =?";
		String[] whereArgs = new String[] { shopId, result.getTimeline() };
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("sv", result.getSv());
		values.put("pv", result.getPv());
		ret = db.update("site_visit_week", values, whereClause, whereArgs);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Removes every weekly row of the shop, with the same -1 convention as the other delete
	 * methods.
	 */
	protected static synchronized long deleteSiteWeek(String shopId) {
		if (shopId == null)
			return -1;
		Cursor cursor = null;
		int ret = -1;
		try {
			String selection = "shop_id =?";
			String[] selectionArgs = new String[] { shopId };
			cursor = DBManager.getInstance().openDatabase().query("site_visit_week", null, selection, selectionArgs, null, null, null);
			if (cursor.getCount() != 0) {
				String whereClause = "shop_id =?";
				String[] whereArgs = new String[] { shopId };
				SQLiteDatabase db = DBManager.getInstance().openDatabase();
				ret = db.delete("site_visit_week", whereClause, whereArgs);
				DBManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Returns all weekly rows of the shop as SiteVisit objects whose timeline is the stored week
	 * value.
	 */
	protected static synchronized List<SiteVisit> querySiteWeek(String shopId) {
		if (shopId == null)
			return null;
		Cursor cursor = null;
		List<SiteVisit> list = new ArrayList<SiteVisit>();
		try {
			String selection = "shop_id =?";
			String[] selectionArgs = new String[] { shopId };
			String[] columns = new String[] { "week", "sv", "pv" };
			cursor = DBManager.getInstance().openDatabase().query("site_visit_week", columns, selection, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				SiteVisit SiteVisit = new SiteVisit();
				SiteVisit.setTimeline(cursor.getString(0));
				SiteVisit.setSv(cursor.getInt(1));
				SiteVisit.setPv(cursor.getInt(2));
				list.add(SiteVisit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return list;
	}

	/**
	 * Daily counterpart, keyed by shop_id and an hour column, so the table holds one row per shop
	 * and hour timeline string.
	 */
	protected static synchronized long insertOrUpdateSiteDay(SiteVisit result, String shopId) {
		long ret = -1;
		if (result == null || shopId == null)
			return ret;
		Cursor cursor = null;
		try {
			String selection = "shop_id =? and hour =?";
			String[] selectionArgs = new String[] { shopId, result.getTimeline() };
			cursor = DBManager.getInstance().openDatabase().rawQuery("select * from site_visit_day where " + selection, selectionArgs);
			if (cursor.getCount() == 0) {
				ret = insertSiteDay(result, shopId);
			} else {
				ret = updateSiteDay(result, shopId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Inserts the shop, hour key and both counters; returns the new row id or -1.
	 */
	protected static synchronized long insertSiteDay(SiteVisit result, String shopId) {
		long ret = -1;
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("shop_id", shopId);
		values.put("hour", result.getTimeline());
		values.put("sv", result.getSv());
		values.put("pv", result.getPv());
		ret = db.insert("site_visit_day", null, values);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Replaces sv and pv for the matching shop and hour pair.
	 */
	protected static synchronized long updateSiteDay(SiteVisit result, String shopId) {
		long ret = -1;
		String whereClause = "shop_id =? and hour =?";
		String[] whereArgs = new String[] { shopId, result.getTimeline() };
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("sv", result.getSv());
		values.put("pv", result.getPv());
		ret = db.update("site_visit_day", values, whereClause, whereArgs);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Removes every hourly row of the shop.
	 */
	protected static synchronized long deleteSiteDay(String shopId) {
		if (shopId == null)
			return -1;
		Cursor cursor = null;
		int ret = -1;
		try {
			String selection = "shop_id =?";
			String[] selectionArgs = new String[] { shopId };
			cursor = DBManager.getInstance().openDatabase().query("site_visit_day", null, selection, selectionArgs, null, null, null);
			if (cursor.getCount() != 0) {
				String whereClause = "shop_id =?";
				String[] whereArgs = new String[] { shopId };
				SQLiteDatabase db = DBManager.getInstance().openDatabase();
				ret = db.delete("site_visit_day", whereClause, whereArgs);
				DBManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Returns all hourly rows of the shop with the hour value as the timeline; order follows
	 * SQLite since no orderBy is set.
	 */
	protected static synchronized List<SiteVisit> querySiteDay(String shopId) {
		if (shopId == null)
			return null;
		Cursor cursor = null;
		List<SiteVisit> list = new ArrayList<SiteVisit>();
		try {
			String selection = "shop_id =?";
			String[] selectionArgs = new String[] { shopId };
			String[] columns = new String[] { "hour", "sv", "pv" };
			cursor = DBManager.getInstance().openDatabase().query("site_visit_day", columns, selection, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				SiteVisit SiteVisit = new SiteVisit();
				SiteVisit.setTimeline(cursor.getString(0));
				SiteVisit.setSv(cursor.getInt(1));
				SiteVisit.setPv(cursor.getInt(2));
				list.add(SiteVisit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return list;
	}

	/**
	 * Upserts release_variation keyed by user_id and month only; type chooses which value column
	 * receives the published figure, "0" the amount and "1" the money. Because type is not part of
	 * the key, both figures share one row: a type "0" call for user u and month m inserts the
	 * amount, and a later type "1" call for the same pair takes the update branch and fills money,
	 * leaving amount as it was.
	 */
	protected static synchronized long insertOrUpdateReleaseVariation(ReleaseVariation result, String user_id, String type) {
		long ret = -1;
		if (result == null || user_id == null || type == null)
			return ret;
		Cursor cursor = null;
		try {
			String selection = "user_id =? and month =?";
			String[] selectionArgs = new String[] { user_id, result.getMonth_str() };
			cursor = DBManager.getInstance().openDatabase().rawQuery("select * from release_variation where " + selection, selectionArgs);
			if (cursor.getCount() == 0) {
				ret = insertReleaseVariation(result, user_id, type);
			} else {
				ret = updateReleaseVariation(result, user_id, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	private static synchronized long insertReleaseVariation(ReleaseVariation result, String user_id, String type) {
		long ret = -1;
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("month", result.getMonth_str());
		// A type other than "0" or "1" inserts a row holding only user_id and month.
		if (type.equals("0")) {
			values.put("amount", result.getPublished());
		} else if (type.equals("1")) {
			values.put("money", result.getPublished());
		}
		ret = db.insert("release_variation", null, values);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	private static synchronized long updateReleaseVariation(ReleaseVariation result, String user_id, String type) {
		long ret = -1;
		String whereClause = "user_id =? and month =?";
		String[] whereArgs = new String[] { user_id, result.getMonth_str() };
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		// Only the column for this type is put, so the other figure already stored in the row
		// stays unchanged.
		if (type.equals("0")) {
			values.put("amount", result.getPublished());
		} else if (type.equals("1")) {
			values.put("money", result.getPublished());
		}
		ret = db.update("release_variation", values, whereClause, whereArgs);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Removes both amount and money figures of the user across all months.
	 */
	protected static synchronized long deleteReleaseVariation(String user_id) {
		if (user_id == null)
			return -1;
		Cursor cursor = null;
		int ret = -1;
		try {
			String selection = "user_id =?";
			String[] selectionArgs = new String[] { user_id };
			cursor = DBManager.getInstance().openDatabase().query("release_variation", null, selection, selectionArgs, null, null, null);
			if (cursor.getCount() != 0) {
				String whereClause = "user_id =?";
				String[] whereArgs = new String[] { user_id };
				SQLiteDatabase db = DBManager.getInstance().openDatabase();
				ret = db.delete("release_variation", whereClause, whereArgs);
				DBManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Returns the user's rows for all months; cursor position 1 is amount for type "0" and money
	 * for type "1", and both map into the same published field.
	 */
	protected static synchronized List<ReleaseVariation> queryReleaseVariation(String user_id, String type) {
		if (user_id == null || type == null)
			return null;
		Cursor cursor = null;
		List<ReleaseVariation> list = new ArrayList<ReleaseVariation>();
		try {
			String selection = "user_id =?";
			String[] selectionArgs = new String[] { user_id };
			// For any other type columns stays null, which asks for every column, and positions 0
			// and 1 then follow the table's own column order.
			String[] columns = null;
			if (type.equals("0")) {
				String[] temp = new String[] { "month", "amount" };
				columns = temp;
			} else if (type.equals("1")) {
				String[] temp = new String[] { "month", "money" };
				columns = temp;
			}
			cursor = DBManager.getInstance().openDatabase().query("release_variation", columns, selection, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				ReleaseVariation releaseVariation = new ReleaseVariation();
				releaseVariation.setMonth_str(cursor.getString(0));
				releaseVariation.setPublished(cursor.getDouble(1));
				list.add(releaseVariation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return list;
	}

	/**
	 * Upserts ru_variation keyed by user_id and period; type "0" writes the amount_received and
	 * amount_used pair, type "1" the money pair, and both pairs live in the same row for a period,
	 * as with release_variation.
	 */
	protected static synchronized long insertOrUpdateRuVariation(RuVariation result, String user_id, String type) {
		long ret = -1;
		if (result == null || user_id == null || type == null)
			return ret;
		Cursor cursor = null;
		try {
			String selection = "user_id =? and period =?";
			String[] selectionArgs = new String[] { user_id, result.getTime_line() };
			cursor = DBManager.getInstance().openDatabase().rawQuery("select * from ru_variation where " + selection, selectionArgs);
			if (cursor.getCount() == 0) {
				ret = insertRuVariation(result, user_id, type);
			} else {
				ret = updateRuVariation(result, user_id, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	private static synchronized long insertRuVariation(RuVariation result, String user_id, String type) {
		long ret = -1;
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("period", result.getTime_line());
		// Both values of the chosen pair come from the same RuVariation and are written together.
		if (type.equals("0")) {
			values.put("amount_received", result.getReceived());
			values.put("amount_used", result.getUsed());
		} else if (type.equals("1")) {
			values.put("money_received", result.getReceived());
			values.put("money_used", result.getUsed());
		}
		ret = db.insert("ru_variation", null, values);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	private static synchronized long updateRuVariation(RuVariation result, String user_id, String type) {
		long ret = -1;
		String whereClause = "user_id =? and period =?";
		String[] whereArgs = new String[] { user_id, result.getTime_line() };
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		// Only the chosen pair is updated; the other pair in the row keeps its stored values.
		if (type.equals("0")) {
			values.put("amount_received", result.getReceived());
			values.put("amount_used", result.getUsed());
		} else if (type.equals("1")) {
			values.put("money_received", result.getReceived());
			values.put("money_used", result.getUsed());
		}
		ret = db.update("ru_variation", values, whereClause, whereArgs);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Removes every period row of the user, covering both the amount and the money pairs.
	 */
	protected static synchronized long deleteRuVariation(String user_id) {
		if (user_id == null)
			return -1;
		Cursor cursor = null;
		int ret = -1;
		try {
			String selection = "user_id =?";
			String[] selectionArgs = new String[] { user_id };
			cursor = DBManager.getInstance().openDatabase().query("ru_variation", null, selection, selectionArgs, null, null, null);
			if (cursor.getCount() != 0) {
				String whereClause = "user_id =?";
				String[] whereArgs = new String[] { user_id };
				SQLiteDatabase db = DBManager.getInstance().openDatabase();
				ret = db.delete("ru_variation", whereClause, whereArgs);
				DBManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Cursor positions 1 and 2 are received and used for the chosen pair, in the order fixed by
	 * the columns array.
	 */
	protected static synchronized List<RuVariation> queryRuVariation(String user_id, String type) {
		if (user_id == null || type == null)
			return null;
		Cursor cursor = null;
		List<RuVariation> list = new ArrayList<RuVariation>();
		try {
			String selection = "user_id =?";
			String[] selectionArgs = new String[] { user_id };
			String[] columns = null;
			if (type.equals("0")) {
				String[] temp = new String[] { "period", "amount_received", "amount_used" };
				columns = temp;
			} else if (type.equals("1")) {
				String[] temp = new String[] { "period", "money_received", "money_used" };
				columns = temp;
			}
			cursor = DBManager.getInstance().openDatabase().query("ru_variation", columns, selection, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				RuVariation ruVariation = new RuVariation();
				ruVariation.setTime_line(cursor.getString(0));
				ruVariation.setReceived(cursor.getDouble(1));
				ruVariation.setUsed(cursor.getDouble(2));
				list.add(ruVariation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return list;
	}

	/**
	 * coupons_analysis keeps one row per user and analysis type, because the key is user_id plus
	 * the type argument rather than a value taken from the result; each call replaces all eight
	 * shop and trade figures of that row.
	 */
	protected static synchronized long insertOrUpdateCouponsAnalysis(CouponsAnalysis result, String user_id, String type) {
		long ret = -1;
		if (result == null || user_id == null || type == null)
			return ret;
		Cursor cursor = null;
		try {
			String selection = "user_id =? and analysis_type =?";
			String[] selectionArgs = new String[] { user_id, type };
			cursor = DBManager.getInstance().openDatabase().rawQuery("select * from coupons_analysis where " + selection, selectionArgs);
			if (cursor.getCount() == 0) {
				ret = insertCouponsAnalysis(result, user_id, type);
			} else {
				ret = updateCouponsAnalysis(result, user_id, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	private static synchronized long insertCouponsAnalysis(CouponsAnalysis result, String user_id, String type) {
		long ret = -1;
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		// Getter and column names differ: the receive and use rates go into the shopReceived and
		// shopUsed columns, and the trade figures follow the same pattern.
		values.put("shopReceived", result.getShopReceiverate());
		values.put("shopUsed", result.getShopUserate());
		values.put("shopDiscount", result.getShopDiscount());
		values.put("shopRealizedprice", result.getShopRealizedprice());
		values.put("tradeReceived", result.getTradeReceiverate());
		values.put("tradeUsed", result.getTradeUserate());
		values.put("tradeDiscount", result.getTradeDiscount());
		values.put("tradeRealizedprice", result.getTradeRealizedprice());
		values.put("analysis_type", type);
		ret = db.insert("coupons_analysis", null, values);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	private static synchronized long updateCouponsAnalysis(CouponsAnalysis result, String user_id, String type) {
		long ret = -1;
		String whereClause = "user_id =? and analysis_type =?";
		String[] whereArgs = new String[] { user_id, type };
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("shopReceived", result.getShopReceiverate());
		values.put("shopUsed", result.getShopUserate());
		values.put("shopDiscount", result.getShopDiscount());
		values.put("shopRealizedprice", result.getShopRealizedprice());
		values.put("tradeReceived", result.getTradeReceiverate());
		values.put("tradeUsed", result.getTradeUserate());
		values.put("tradeDiscount", result.getTradeDiscount());
		values.put("tradeRealizedprice", result.getTradeRealizedprice());
		// analysis_type is written back with the value it was matched on, so the row's key is
		// unchanged.
		values.put("analysis_type", type);
		ret = db.update("coupons_analysis", values, whereClause, whereArgs);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Removes the user's rows for every analysis type at once.
	 */
	protected static synchronized long deleteCouponsAnalysis(String user_id) {
		if (user_id == null)
			return -1;
		Cursor cursor = null;
		int ret = -1;
		try {
			String selection = "user_id =?";
			String[] selectionArgs = new String[] { user_id };
			cursor = DBManager.getInstance().openDatabase().query("coupons_analysis", null, selection, selectionArgs, null, null, null);
			if (cursor.getCount() != 0) {
				String whereClause = "user_id =?";
				String[] whereArgs = new String[] { user_id };
				SQLiteDatabase db = DBManager.getInstance().openDatabase();
				ret = db.delete("coupons_analysis", whereClause, whereArgs);
				DBManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Reads at most one row, the first one returned, and returns null when there is none or when
	 * user_id is null. With columns null, positions 2 to 9 depend on the table's column order;
	 * they are read in the shop-then-trade sequence used by insertCouponsAnalysis, with positions
	 * 0 and 1 skipped.
	 */
	protected static synchronized CouponsAnalysis queryCouponsAnalysis(String user_id, String type) {
		if (user_id == null)
			return null;
		Cursor cursor = null;
		CouponsAnalysis couponsAnalysis = null;
		try {
			String selection = "user_id =? and analysis_type =?";
			String[] selectionArgs = new String[] { user_id, type };
			cursor = DBManager.getInstance().openDatabase().query("coupons_analysis", null, selection, selectionArgs, null, null, null);
			if (cursor.moveToNext()) {
				couponsAnalysis = new CouponsAnalysis();
				couponsAnalysis.setShopReceiverate(cursor.getDouble(2));
				couponsAnalysis.setShopUserate(cursor.getDouble(3));
				couponsAnalysis.setShopDiscount(cursor.getDouble(4));
				couponsAnalysis.setShopRealizedprice(cursor.getDouble(5));
				couponsAnalysis.setTradeReceiverate(cursor.getDouble(6));
				couponsAnalysis.setTradeUserate(cursor.getDouble(7));
				couponsAnalysis.setTradeDiscount(cursor.getDouble(8));
				couponsAnalysis.setTradeRealizedprice(cursor.getDouble(9));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return couponsAnalysis;
	}

	/**
	 * couponsReceivedPie keeps one row per user, slice type from result.getType() and analysis
	 * type; only received changes on update. Example: storing slices "a" and "b" for user u under
	 * analysis type "0" gives two rows, and storing "a" again updates the first of them.
	 */
	protected static synchronized long insertOrUpdateCouponsPie(ReceivedPie result, String user_id, String type) {
		long ret = -1;
		if (result == null || user_id == null || type == null)
			return ret;
		Cursor cursor = null;
		try {
			String selection = "user_id =? and type =? and analysis_type =?";
			String[] selectionArgs = new String[] { user_id, result.getType(), type };
			cursor = DBManager.getInstance().openDatabase().rawQuery("select * from couponsReceivedPie where " + selection, selectionArgs);
			if (cursor.getCount() == 0) {
				ret = insertCouponsPie(result, user_id, type);
			} else {
				ret = updateCouponsPie(result, user_id, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	private static synchronized long insertCouponsPie(ReceivedPie result, String user_id, String type) {
		long ret = -1;
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("received", result.getReceived());
		// The slice's own type goes into the type column, separate from analysis_type, which holds
		// the method's type argument.
		values.put("type", result.getType());
		values.put("analysis_type", type);
		ret = db.insert("couponsReceivedPie", null, values);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Matches on all three key parts and rewrites only the received value.
	 */
	private static synchronized long updateCouponsPie(ReceivedPie result, String user_id, String type) {
		long ret = -1;
		String whereClause = "user_id =? and type =? and analysis_type =?";
		String[] whereArgs = new String[] { user_id, result.getType(), type };
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("received", result.getReceived());
		ret = db.update("couponsReceivedPie", values, whereClause, whereArgs);
		DBManager.getInstance().closeDatabase();
		return ret;
	}

	/**
	 * Removes every slice of the user across all analysis types.
	 */
	protected static synchronized long deleteCouponsPie(String user_id) {
		if (user_id == null)
			return -1;
		Cursor cursor = null;
		int ret = -1;
		try {
			String selection = "user_id =?";
			String[] selectionArgs = new String[] { user_id };
			cursor = DBManager.getInstance().openDatabase().query("couponsReceivedPie", null, selection, selectionArgs, null, null, null);
			if (cursor.getCount() != 0) {
				String whereClause = "user_id =?";
				String[] whereArgs = new String[] { user_id };
				SQLiteDatabase db = DBManager.getInstance().openDatabase();
				ret = db.delete("couponsReceivedPie", whereClause, whereArgs);
				DBManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return ret;
	}

	/**
	 * Returns every slice of one user and analysis type; since columns is null, position 2 is read
	 * as received and position 3 as the slice type, so the table must keep those positions.
	 */
	protected static synchronized List<ReceivedPie> queryCouponsPie(String user_id, String type) {
		if (user_id == null)
			return null;
		Cursor cursor = null;
		List<ReceivedPie> list = new ArrayList<ReceivedPie>();
		try {
			String selection = "user_id =? and analysis_type =?";
			String[] selectionArgs = new String[] { user_id, type };
			cursor = DBManager.getInstance().openDatabase().query("couponsReceivedPie", null, selection, selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				ReceivedPie receivedPie = new ReceivedPie();
				receivedPie.setReceived(cursor.getDouble(2));
				receivedPie.setType(cursor.getString(3));
				list.add(receivedPie);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBManager.getInstance().closeDatabase();
		}
		return list;
	}

}
