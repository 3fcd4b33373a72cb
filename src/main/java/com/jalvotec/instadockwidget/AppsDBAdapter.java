/*
 * Wraps one SQLite table through SQLiteOpenHelper: open() must run before any query, each query
 * filters the shared apps table by its row type, and close() shuts every cursor this instance
 * returned along with the database. Read methods return all seven columns in COLUMNS order, so
 * callers index them by position, and delete methods return the count of removed rows. All row
 * types share the ordidx column, whose meaning changes with the type, so each update that writes
 * ordidx restricts the type first.
 */
package com.jalvotec.instadockwidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The apps database, one table of rows read by position: 0 row id, 1 row type, 2 category, 3
 * title, 4 activity class, 5 package, 6 order index. Row types: -1 all apps (category holds the
 * install time), 0 recent apps, 1 category (index is its open flag), 2 app filed in a category, 3
 * favorite (index is its slot), 5 process in memory, 6 process excluded from "Kill All". Each
 * instance opens and closes its own connection.
 */
public class AppsDBAdapter {
	static final String DATABASE_NAME = "instadock";
	static final int DATABASE_VERSION = 1;
	static final String TABLE = "apps";
	/**
	 * This order fixes the positions readers use, such as getString(3) for the title; reordering
	 * it shifts every reader's columns.
	 */
	static final String[] COLUMNS = { "_id", "type", "category", "title", "class", "package", "ordidx" };
	/**
	 * Package value that marks a favorite opening a category folder; its class column holds this
	 * prefix, a dot and the category name.
	 */
	static final String FOLDER_FAVORITE = "InstaDockWidget.FolderFavorite";

	private final DatabaseHelper helper;
	private SQLiteDatabase db;
	/** The cursors this instance handed out; they close with it. */
	private final ArrayList<Cursor> cursors = new ArrayList<Cursor>();

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// A null cursor factory selects SQLite's default cursor.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id autoincrements, so ids only grow and ordering by _id keeps categories in
			// creation order. Example of the seed rows: slot 0 gets title "Select Favorite #1."
			// with ordidx 0, and slot 19 gets "Select Favorite #20." with ordidx 19; package and
			// class stay empty.
			db.execSQL("CREATE TABLE apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL, "
					+ "category TEXT, title TEXT, class TEXT, package TEXT, ordidx INTEGER)");
			// The 20 favorite slots start as placeholders, so each save replaces its own slot.
			for (int slot = 0; slot < 20; slot++)
				db.execSQL("INSERT INTO apps (type, category, title, class, package, ordidx) VALUES (3, '', ?, '', '', ?)",
						new Object[] { "Select Favorite #" + (slot + 1) + ".", slot });
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public AppsDBAdapter(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * Must run before any other method, because every query and delete reads db, which is null
	 * until then. Returns this so that new AppsDBAdapter(c).open() chains.
	 */
	public AppsDBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the handed-out cursors first and then the helper's database, so any cursor used after
	 * this call is already closed.
	 */
	public void close() {
		for (Cursor cursor : cursors)
			cursor.close();
		cursors.clear();
		helper.close();
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the insert; only type is NOT NULL, and the
	 * other columns accept null.
	 */
	public long insertApp(int type, String category, String title, String pkgclass, String pkg, int ordidx) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("category", category);
		values.put("title", title);
		values.put("class", pkgclass);
		values.put("package", pkg);
		values.put("ordidx", ordidx);
		return db.insert(TABLE, null, values);
	}

	/**
	 * Turns every bind argument into text, so an int slot binds as '3'. The INTEGER columns still
	 * match because SQLite applies the column's numeric affinity to the text operand. A null
	 * argument becomes the text "null", not SQL NULL.
	 */
	private static String[] strings(Object... args) {
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++)
			values[i] = String.valueOf(args[i]);
		return values;
	}

	/**
	 * A null orderBy leaves row order to SQLite, and a where clause with no ? takes the empty
	 * argument array.
	 */
	private Cursor rows(String where, String orderBy, Object... args) {
		return kept(db.query(TABLE, COLUMNS, where, strings(args), null, null, orderBy));
	}

	/**
	 * Registers the cursor so close() can close it; cursors pile up until then, so one long-lived
	 * instance holds every cursor it has returned.
	 */
	private Cursor kept(Cursor cursor) {
		cursors.add(cursor);
		return cursor;
	}

	private int delete(String where, Object... args) {
		return db.delete(TABLE, where, strings(args));
	}

	// ---------------- all apps (-1) ----------------

	public Cursor getAppsCategoryALL() {
		return rows("type = -1", "title COLLATE NOCASE");
	}

	/** Newest install first; the category column holds yyyyMMddHHmmss. */
	public Cursor getRecentlyInstalledCategory() {
		// A fixed-width digit string compares as text in time order, so DESC puts the newest
		// install first.
		return rows("type = -1", "category DESC");
	}

	public int deleteAllCategoryALL() {
		return delete("type = -1");
	}

	public int deleteAllCategoryALLPkg(String pkg) {
		return delete("type = -1 AND package = ?", pkg);
	}

	// ---------------- recent apps (0) ----------------

	public Cursor getRecentApps() {
		return rows("type = 0", "ordidx");
	}

	public int deleteRecentApps() {
		return delete("type = 0");
	}

	// ---------------- categories (1) and their apps (2) ----------------

	public Cursor getAllCategories() {
		// Ordered by _id, so categories come back in the order they were inserted.
		return rows("type = 1", "_id");
	}

	public Cursor getCategory(String category) {
		return rows("type = 1 AND category = ?", null, category);
	}

	public Cursor thisCategoryExist(String category) {
		return getCategory(category);
	}

	public Cursor getIsOpenCategory(String category) {
		// Matches only while the category's open flag is 1; an empty cursor means the category is
		// closed or missing.
		return rows("type = 1 AND category = ? AND ordidx = 1", null, category);
	}

	public Cursor thisCategoryExistandSelected(String category) {
		return getIsOpenCategory(category);
	}

	public Cursor getAppsCategory(String category) {
		return rows("type = 2 AND category = ?", "title COLLATE NOCASE", category);
	}

	/**
	 * Each category row followed by its apps, the apps only while that category is open.
	 */
	public Cursor getAllAppsAndCats() {
		// Each row a joins to its own category row c: a category row pairs with itself, and an app
		// row pairs with the category it is filed in. App rows whose category has no type 1 row
		// drop out. Sorting by c._id, then type, then title keeps each header directly above its
		// apps. Example: an open Games category holding Zoo and Atlas yields Games, Atlas, Zoo.
		return kept(db.rawQuery("SELECT a._id, a.type, a.category, a.title, a.class, a.package, a.ordidx FROM apps a "
				+ "JOIN apps c ON c.type = 1 AND c.category = a.category "
				+ "WHERE a.type = 1 OR (a.type = 2 AND c.ordidx = 1) "
				+ "ORDER BY c._id, a.type, a.title COLLATE NOCASE", null));
	}

	/**
	 * The app rows filed under the user's categories, those with a row of the given type: not the
	 * internal ones, whose keys start with '{', nor the empty category a removed one leaves.
	 */
	public Cursor getAllCategorizedApps(int categoryType) {
		// Example: categoryType 1 keeps the apps filed under an existing category. Apps whose
		// category name starts with '{' are left out whatever the type.
		return rows("type = 2 AND category IN (SELECT category FROM apps WHERE type = ? AND category NOT LIKE '{%')", null, categoryType);
	}

	public int deleteCategory(String category) {
		return delete("type = 1 AND category = ?", category);
	}

	public int deleteAllCategoryApps(String category) {
		return delete("type = 2 AND category = ?", category);
	}

	public int deleteCategoryPkgApp(String category, String pkg) {
		return delete("type = 2 AND category = ? AND package = ?", category, pkg);
	}

	public int deleteCategoryPkgClassApp(String category, String pkg, String pkgclass) {
		return delete("type = 2 AND category = ? AND package = ? AND class = ?", category, pkg, pkgclass);
	}

	public int deleteAppPkgClass(String pkg, String pkgclass) {
		// Unlike deleteApp, this leaves the rows filed under internal '{' categories.
		return delete("type = 2 AND package = ? AND class = ? AND category NOT LIKE '{%'", pkg, pkgclass);
	}

	public int deleteApp(String pkg) {
		return delete("type = 2 AND package = ?", pkg);
	}

	/** Sets the open flag of a category and of its apps. */
	public void updateInstalled(String category, int isOpen) {
		// ordidx serves as the open flag on both type 1 and type 2 rows, so a category and its
		// apps change together; getAllAppsAndCats reads only the category row's flag.
		db.execSQL("UPDATE apps SET ordidx = ? WHERE type IN (1, 2) AND category = ?", new Object[] { isOpen, category });
	}

	/** Closes every category but this one, with their apps. */
	public void updateNoInstalled(String category) {
		// Rows whose category is NULL stay untouched, since <> against NULL is never true.
		db.execSQL("UPDATE apps SET ordidx = 0 WHERE type IN (1, 2) AND category <> ?", new Object[] { category });
	}

	public void updateAllNoInstalled() {
		db.execSQL("UPDATE apps SET ordidx = 0 WHERE type IN (1, 2)");
	}

	/** Moves the apps of oldCategory to newCategory with the given open flag. */
	public void updateChgCategory(String oldCategory, String newCategory, int isOpen) {
		// Only type 2 rows move. The type 1 row of oldCategory, and any folder favorite pointing
		// at it, stay as they are; see updateFavoriteCategory.
		db.execSQL("UPDATE apps SET category = ?, ordidx = ? WHERE type = 2 AND category = ?",
				new Object[] { newCategory, isOpen, oldCategory });
	}

	// ---------------- favorites (3) ----------------

	public Cursor getFavsApps() {
		// Ordered by slot number.
		return rows("type = 3", "ordidx");
	}

	public int deleteFavApp(int slot) {
		return delete("type = 3 AND ordidx = ?", slot);
	}

	public Cursor getFavoriteCategory(String category) {
		// Example: category Games matches the class InstaDockWidget.FolderFavorite.Games. Several
		// slots may point at one folder, and they come back in slot order.
		return rows("type = 3 AND package = ? AND class = ?", "ordidx", FOLDER_FAVORITE, FOLDER_FAVORITE + "." + category);
	}

	public int deleteFavoriteCategory(String category, String slot) {
		// The slot arrives as text and still matches the integer ordidx through column affinity.
		return delete("type = 3 AND package = ? AND class = ? AND ordidx = ?", FOLDER_FAVORITE, FOLDER_FAVORITE + "." + category, slot);
	}

	/** Points the folder favorites of oldCategory at newCategory, class and title. */
	public void updateFavoriteCategory(String oldCategory, String newCategory) {
		db.execSQL("UPDATE apps SET class = ?, title = ? WHERE type = 3 AND package = ? AND class = ?", new Object[] {
				FOLDER_FAVORITE + "." + newCategory, newCategory, FOLDER_FAVORITE, FOLDER_FAVORITE + "." + oldCategory });
	}

	// ---------------- processes in memory (5) and excluded ones (6) ----------------

	public Cursor getAllInMemoryApps() {
		return rows("type = 5", "_id");
	}

	public int deleteAllInRamApps() {
		return delete("type = 5");
	}

	/**
	 * Process rows store their size text in the class column, so both the package and the size
	 * must match for a row to go.
	 */
	public int deleteRamApps(String pkg, String megabytes) {
		return delete("type = 5 AND package = ? AND class = ?", pkg, megabytes);
	}

	/**
	 * A non-empty cursor means the package is on the exclusion list.
	 */
	public Cursor IsRAMExcludedPkg(String pkg) {
		return rows("type = 6 AND package = ?", null, pkg);
	}

	public int deleteExcludedRAMApp(String pkg) {
		return delete("type = 6 AND package = ?", pkg);
	}
}
