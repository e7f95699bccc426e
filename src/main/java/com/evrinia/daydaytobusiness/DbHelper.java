/*
 * Wraps one cached xUtils DbUtils over the SQLite file hlg_data.db in AppConfig's cacheDir. When
 * that file is absent, it is seeded from the bundled asset data/hlg_data.db. The class also
 * provides helpers for image files and typefaces. Each database method opens the handle through
 * getDbUtils, makes one DbUtils call, and handles errors the same way: a full disk shows a toast;
 * an open failure (and, in delete2, corruption) drops the handle and moves the file aside so the
 * next call reseeds it; other SQLite errors show a toast; anything else is logged. Images are
 * stored and found under imageDefaultDir by the md5Decimal hash of their uri. Typeface lookups
 * fall back from FontLoader to a small table of system faces and then to the default bold face.
 */
package com.evrinia.daydaytobusiness;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkModel;
import com.evrinia.daydaytobusiness.util.FontLoader;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so the cached database handle, the main-thread handler and every helper
 * are shared by all callers in the process.
 */
public class DbHelper {
	/**
	 * The one open database handle. getDbUtils fills it lazily, backupCorruptDb closes it and sets
	 * it to null, and update2 reads it directly without opening it first.
	 */
	private static DbUtils dbUtils;
	/**
	 * Bound to the main looper so that saveImageAsync can deliver its listener callbacks on the UI
	 * thread after the write has run on a background task.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 从相对路径加载图片文件
	 *
	 * @param context
	 * @param filePath 文件路径
	 * @return 图片数据对象
	 */
	public static DataImageResource loadDataImageResource(Context context, String filePath) {
		// Stays null both when loadBitmap finds nothing and when it throws, so a caller cannot
		// tell a missing image from a failed load. Only the image field of the new resource is
		// assigned here.
		DataImageResource res = null;
		try {
			Bitmap bitmap = loadBitmap(filePath);
			if (bitmap != null) {
				res = new DataImageResource();
				res.image = bitmap;
			}
		} catch (Exception e) {
		}
		return res;
	}

	public static <T> T findFirst2(Context context, Class<T> cls, WhereBuilder builder) {
		// Selects from the table mapped to cls with the given where clause and returns the first
		// matching row. It returns null when no row matches or when any exception is caught below.
		try {
			return getDbUtils(context).findFirst(Selector.from(cls).where(builder));
		} catch (SQLiteFullException e) {
			Logger.error("DBHelp", "findFirst(Context context, Class<T> entityType, WhereBuilder whereBuilder) - SQLiteFullException : " + e.getMessage());
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_full);
		} catch (SQLiteCantOpenDatabaseException e) {
			// A database that cannot be opened is closed, dropped from the cache and moved aside,
			// so the next getDbUtils call seeds a fresh copy from the assets. This call itself
			// still returns null.
			e.printStackTrace();
			Logger.error("DBHelp", "findFirst(Context context, Class<T> entityType, WhereBuilder whereBuilder) - SQLiteCantOpenDatabaseException : " + e.getMessage());
			backupCorruptDb();
		} catch (SQLiteException e) {
			e.printStackTrace();
			// Any other SQLite failure only shows the storage-state toast. The handle stays cached
			// and the file is left untouched.
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_state);
			Logger.error("DBHelp", "findFirst(Context context, Class<T> entityType, WhereBuilder whereBuilder) - SQLiteException : " + e.getMessage());
		} catch (DbException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "findFirst(Context context, Class<T> entityType, WhereBuilder whereBuilder) - DbException : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("DBHelp", "findFirst(Context context, Class<T> entityType, WhereBuilder whereBuilder) - Exception : " + e.getMessage());
		}
		// Reached only after a caught exception; a query with no match already returns null from
		// inside the try.
		return null;
	}

	public static <T> T findFirstByColumn(Context context, String columnName, String op, Object value, Class<T> type) {
		try {
			// Same flow as findFirst2, but the where clause is a single columnName, op, value
			// condition, such as column id, operator =, value 5.
			return getDbUtils(context).findFirst(Selector.from(type).where(columnName, op, value));
		} catch (SQLiteFullException e) {
			Logger.error("DBHelp", "find(Context context, String columnName, String op, Object value, Class<T> type) - SQLiteFullException : " + e.getMessage());
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_full);
		} catch (SQLiteCantOpenDatabaseException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "find(Context context, String columnName, String op, Object value, Class<T> type) - SQLiteCantOpenDatabaseException : " + e.getMessage());
			backupCorruptDb();
		} catch (SQLiteException e) {
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_state);
			Logger.error("DBHelp", "find(Context context, String columnName, String op, Object value, Class<T> type) - SQLiteException : " + e.getMessage());
		} catch (DbException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "find(Context context, String columnName, String op, Object value, Class<T> type) - DbException : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("DBHelp", "find(Context context, String columnName, String op, Object value, Class<T> type) - Exception : " + e.getMessage());
		}
		return null;
	}


	/**
	 * Both findFirst overloads forward unchanged to their counterparts, so they share the same
	 * logging, toasts and null results.
	 */
	public static <T> T findFirst(Context context, Class<T> cls, WhereBuilder builder) {
		return findFirst2(context, cls, builder);
	}

	public static <T> T findFirst(Context context, String columnName, String op, Object value, Class<T> type) {
		return findFirstByColumn(context, columnName, op, value, type);
	}

	/**
	 * Forwards to save2, so BaseMarkModel objects get model2Json called before insertion on this
	 * path too.
	 */
	public static <T> void save(Context context, T object) {
		save2(context, object);
	}

	/**
	 * Forwards to saveOrUpdate2, which, unlike save2, does not call model2Json on BaseMarkModel
	 * objects before writing.
	 */
	public static void saveOrUpdate(Context context, Object object) {
		saveOrUpdate2(context, object);
	}

	/**
	 * Opens the database first, which update2 expects to be done already.
	 */
	public static void update(Context context, Object entity, String... params) {
		// This open runs outside update2's try block, so an exception thrown while creating the
		// handle reaches the caller instead of being logged.
		getDbUtils(context);
		update2(entity, params);
	}

	public static void clearTable(Context context, Class<?> entityType) {
		// Empties the rows of entityType's table through deleteAll2, with the same logging and
		// toasts; nothing is returned to show whether the delete happened.
		deleteAll2(context, entityType);
	}

	public static String getImageFilePath(String uri) {
		// Gives the same path that writeBitmapFile writes to, imageDefaultDir followed by
		// md5Decimal(uri) with no extension, so callers can locate a stored image. An empty uri
		// yields an empty string rather than the bare directory.
		if (StringUtils.isEmpty(uri)) {
			return "";
		}
		String fileName = HashUtils.md5Decimal(uri);
		// Plain string concatenation, so imageDefaultDir must already end with a path separator
		// for the hashed name to land inside that directory.
		return AppConfig.getInstance().imageDefaultDir + fileName;
	}

	private static void backupCorruptDb() {
		// The cached handle is closed and forgotten first, so SQLite no longer holds the file when
		// it is renamed and getDbUtils builds a new instance next time.
		if (dbUtils != null) {
			dbUtils.close();
			dbUtils = null;
		}
		File dbFile = new File(AppConfig.getInstance().cacheDir, "hlg_data.db");
		if (dbFile.exists()) {
			// The damaged data is kept as hlg_data.db.ca next to the original, and the original
			// path is then passed to deleteRecursively. Once nothing is at that path, the next
			// getDbUtils call copies the bundled asset into it.
			dbFile.renameTo(new File(dbFile.getAbsolutePath() + ".ca"));
			FileUtils.deleteRecursively(dbFile);
		}
	}

	public static void ensureDbExists(Context context) {
		File dbFile = new File(AppConfig.getInstance().cacheDir, "hlg_data.db");
		// Copies only when the file is absent, so an existing database, even an empty or outdated
		// one, is never overwritten by the asset.
		if (!dbFile.exists()) {
			copyDbFromAssets(context, dbFile);
		}
	}

	/**
	 * 以PNG格式同步存储图片资源
	 */
	public static void saveImageResource(Context context, final DataImageResource resource) {
		// Runs on the caller's thread. Quality 100 has no effect on the output, because Android
		// compresses PNG losslessly. A failed write is not reported, because the File returned by
		// writeBitmapFile is discarded.
		saveImage(context, resource, Bitmap.CompressFormat.PNG, 100);
	}

	public static void saveImage(Context context, DataImageResource resource, Bitmap.CompressFormat format, int quality) {
		// A null resource is ignored. A non-null one is written under the hash of resource.uri, so
		// two resources with the same uri overwrite the same file.
		if (resource == null) {
			return;
		}
		writeBitmapFile(context, resource.uri, resource.image, format, quality);
	}

	/**
	 * 保存图片文件, 异步方法, 存储失败的话回调{@link DataImageResource.onDataImageSaveListener#onSaveFailure()}
	 *
	 * @param context
	 * @param resource 数据
	 * @param listener 回调
	 */
	public static void saveImageAsync(final Context context, final DataImageResource resource, final DataImageResource.onDataImageSaveListener listener) {
		// The write runs as a TaskExecutor task, and resource is read only when that task runs, so
		// its uri and image should not change between this call and the write.
		TaskExecutor.getInstance().execute("saveBitmap", "db-help", new Runnable() {
			@Override
			public void run() {
				// writeBitmapFile returns null on any exception, and the posted callback treats
				// that the same as a file that does not exist: both report failure.
				final File file = writeBitmapFile(context, resource.uri, resource.image, Bitmap.CompressFormat.PNG, 100);

				// Posting through mainHandler means the listener methods always run on the main
				// thread, never on the executor thread. A null listener makes the save silent.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							if (file == null || !file.exists()) {
								listener.onSaveFailure();
							} else {
								listener.onSaveSuccess(file);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Copies the bundled asset data/hlg_data.db byte for byte into dbFile through a 1 KB buffer;
	 * ensureDbExists calls it only when dbFile is missing.
	 */
	protected static void copyDbFromAssets(Context context, File dbFile) {
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			// Creates the parent directories first so that FileOutputStream can create the file.
			// IOExceptions are printed, and a partly written file is removed.
			dbFile.getParentFile().mkdirs();
			// Open your local db as the input stream
			myInput = context.getAssets().open("data/hlg_data.db");

			// Open the empty db as the output stream
			myOutput = new FileOutputStream(dbFile);

			// transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			// A read that returns 0 does not mean the stream has ended. A single-byte read then
			// decides: a negative result ends the copy, otherwise that one byte is written and the
			// loop resumes.
			while ((length = myInput.read(buffer)) != -1) {
				if (length == 0) {
					if ((length = myInput.read()) < 0) {
						break;
					} else {
						myOutput.write(length);
						continue;
					}
				}
				// Writes only the bytes actually read. For a 2500-byte asset the reads return
				// 1024, 1024 and 452, and the last, partly filled buffer must not be written
				// whole.
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.close();
			// Setting myOutput to null after a successful close means a later failure while
			// closing the input cannot trigger the delete below, so a complete copy is kept.
			myOutput = null;
			myInput.close();

		} catch (IOException e) {
			e.printStackTrace();
			IoUtils.closeAndLog(myInput);
			if (myOutput != null) {
				IoUtils.closeAndLog(myOutput);
				dbFile.delete();
			}
		}
	}

	public static void deleteAll2(Context context, Class<?> entityType) {
		try {
			// Each catch mirrors findFirst2. An open failure here also moves the database aside,
			// so the next access starts from the bundled asset rather than an emptied table.
			getDbUtils(context).deleteAll(entityType);
		} catch (SQLiteFullException e) {
			Logger.error("DBHelp", "deleteAll(Context context, Class<?> entityType) - SQLiteFullException : " + e.getMessage());
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_full);
		} catch (SQLiteCantOpenDatabaseException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "deleteAll(Context context, Class<?> entityType) - SQLiteCantOpenDatabaseException : " + e.getMessage());
			backupCorruptDb();
		} catch (SQLiteException e) {
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_state);
			Logger.error("DBHelp", "deleteAll(Context context, Class<?> entityType) - SQLiteException : " + e.getMessage());
		} catch (DbException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "deleteAll(Context context, Class<?> entityType) - DbException : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("DBHelp", "deleteAll(Context context, Class<?> entityType) - Exception : " + e.getMessage());
		}
	}

	public static <T> void save2(final Context context, final T object) {
		try {
			DbUtils dbutils = getDbUtils(context);
			// model2Json runs after the database is opened and before dbutils.save, and only for
			// BaseMarkModel instances. If it throws, the save is skipped and the last catch logs
			// the exception.
			if (object instanceof BaseMarkModel) {
				((BaseMarkModel) object).model2Json();
			}
			// dbutils.save is the only write here; nothing in this method checks for an existing
			// row with the same key.
			dbutils.save(object);
		} catch (SQLiteFullException e) {
			Logger.error("DBHelp", "save(final Context context, final T object) - SQLiteFullException : " + e.getMessage());
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_full);
		} catch (SQLiteCantOpenDatabaseException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "save(final Context context, final T object) - SQLiteCantOpenDatabaseException : " + e.getMessage());
			backupCorruptDb();
		} catch (SQLiteException e) {
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_state);
			Logger.error("DBHelp", "save(final Context context, final T object) - SQLiteException : " + e.getMessage());
		} catch (DbException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "save(final Context context, final T object) - DbException : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("DBHelp", "save(final Context context, final T object) - Exception : " + e.getMessage());
		}
	}

	public static <T> void saveOrReplace2(final Context context, final T object, WhereBuilder whereBuilder) {
		try {
			DbUtils dbutils = getDbUtils(context);
			// Replacement is done by hand: if any row matches whereBuilder, every matching row is
			// deleted, then object is inserted. The check, the delete and the save are separate
			// calls, so an exception from save is caught after the delete has already run.
			if (dbutils.findFirst(Selector.from(object.getClass()).where(whereBuilder)) != null) {
				dbutils.delete(object.getClass(), whereBuilder);
			}
			dbutils.save(object);
		} catch (SQLiteFullException e) {
			Logger.error("DBHelp", "saveOrReplace(Context context, T object, WhereBuilder whereBuilder) - SQLiteFullException : " + e.getMessage());
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_full);
		} catch (SQLiteCantOpenDatabaseException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "saveOrReplace(Context context, T object, WhereBuilder whereBuilder) - SQLiteCantOpenDatabaseException : " + e.getMessage());
			backupCorruptDb();
		} catch (SQLiteException e) {
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_state);
			Logger.error("DBHelp", "saveOrReplace(Context context, T object, WhereBuilder whereBuilder) - SQLiteException : " + e.getMessage());
		} catch (DbException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "saveOrReplace(Context context, T object, WhereBuilder whereBuilder) - DbException : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("DBHelp", "saveOrReplace(Context context, T object, WhereBuilder whereBuilder) - Exception : " + e.getMessage());
		}
	}

	/**
	 * 直接存图片
	 *
	 * @param context
	 * @param filePath 文件名, 相对路径, 注意后缀名, 例如: test/image.png
	 * @param bitmap   存储的位图数据
	 */
	public static void saveBitmap(Context context, String filePath, Bitmap bitmap) {
		// filePath is hashed like any uri, so the file is written to imageDefaultDir plus
		// md5Decimal(filePath), not to the relative path itself. Passing the same string to
		// loadBitmap finds the file in its directory step.
		writeBitmapFile(context, filePath, bitmap, Bitmap.CompressFormat.PNG, 100);
	}

	/**
	 * 升级表结构
	 *
	 * @param db         指定数据库
	 * @param oldVersion 需要升级到的版本
	 */
	protected static final void upgradeTables(DbUtils db, int oldVersion) {
		// getDbUtils passes onUpgrade's newVersion here rather than oldVersion, so the branch
		// taken depends on the target version, not on the version being upgraded from.
		switch (oldVersion) {
			case 3:
				addMissingColumns(db, "UserStickerResource");
				break;
			case 4:
				addMissingColumns(db, "PopupData");
				break;
			case 5:
				addMissingColumns(db, "UserStickerResource");
				break;
			case 6:
				addMissingColumns(db, "TemplateUploadInfo");
				break;
			case 7:
				addMissingColumns(db, "TemplateUploadInfo");
			// Case 7 has no break, so it also runs the case 8 calls. TemplateUploadInfo is then
			// checked twice, and the second pass adds nothing because addMissingColumns skips
			// columns that already exist.
			case 8:
				addMissingColumns(db, "TemplateUploadInfo");
				addMissingColumns(db, "TemplateDetailsResource");
				break;
			default:
				break;
		}
	}

	/**
	 * Brings an existing table up to the public fields of the same-named model class in the
	 * modle.datamodle package. It only adds columns and never alters or drops them. A missing
	 * table is skipped, and any exception ends the pass silently, keeping the columns already
	 * added.
	 */
	private static void addMissingColumns(DbUtils oneDb, String className) {
		try {
			Class<?> cls = Class.forName("com.evrinia.daydaytobusiness.modle.datamodle." + className);
			if (oneDb.tableIsExist(cls)) {
				List<String> existFields = new ArrayList<String>();
				// The cursor is used only for its column names; a table with columns id and name
				// gives existFields [id, name], even when the table has no rows.
				Cursor cursor = oneDb.execQuery("select * from " + className);
				int columnCount = cursor.getColumnCount();
				for (int i = 0; i < columnCount; i++) {
					existFields.add(cursor.getColumnName(i));
				}
				cursor.close();

				// getFields returns public fields only, inherited ones included, so private or
				// protected fields never become columns.
				Field[] fileds = cls.getFields();
				for (int j = 0; j < fileds.length; j++) {
					String fieldName = fileds[j].getName();
					if (fieldName.equals("serialVersionUID")) {
						continue;
					}
					String fieldType = fileds[j].getType().toString();

					// Types are matched by the text of Class.toString. A String field gives class
					// java.lang.String and becomes TEXT; primitive int, long and boolean become
					// INTEGER; any other type, boxed Integer included, is not added. For a missing
					// String field title on PopupData, the statement is alter table PopupData add
					// title TEXT.
					if (!existFields.contains(fieldName)) {
						if (fieldType.equals("class java.lang.String")) {
							oneDb.execNonQuery("alter table " + className + " add " + fieldName + " TEXT ");
						} else if (fieldType.equals("int") || fieldType.equals("long") || fieldType.equals("boolean")) {
							oneDb.execNonQuery("alter table " + className + " add " + fieldName + " INTEGER ");
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static void update2(final Object entity, final String... params) {
		try {
			// Uses the cached dbUtils as it is. When no earlier call has opened it, the resulting
			// NullPointerException lands in the final catch and is only logged.
			dbUtils.update(entity, params);
		} catch (SQLiteFullException e) {
			Logger.error("DBHelp", "update(final Object entity, String... params) - SQLiteFullException : " + e.getMessage());
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_full);
		} catch (SQLiteCantOpenDatabaseException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "update(final Object entity, String... params) - SQLiteCantOpenDatabaseException : " + e.getMessage());
			backupCorruptDb();
		} catch (SQLiteException e) {
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_state);
			Logger.error("DBHelp", "update(final Object entity, String... params) - SQLiteException : " + e.getMessage());
		} catch (DbException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "update(final Object entity, String... params) - DbException : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("DBHelp", "update(final Object entity, String... params) - Exception : " + e.getMessage());
		}
	}

	protected static int getDbVersion() {
		// Passed to DbUtils.create in getDbUtils; it equals the highest case handled in
		// upgradeTables.
		return 8;
	}

	/**
	 * 加载相对路径的图片数据<br/>
	 * 1, 尝试从对应路径加载 <br/>
	 * 2, 尝试从asset里加载再存储 <br/>
	 * 3, 尝试从SD卡里加载
	 *
	 * @param uri
	 * @return
	 */
	public static Bitmap loadBitmap(String uri) {
		// TextUtils.isEmpty treats null and the empty string alike, so either returns null before
		// any cache or asset lookup.
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		// ImageLoader is asked with the raw uri first; the asset and directory steps below use
		// md5Decimal(uri) instead.
		Bitmap bitmap = ImageLoader.getInstance().getBitmap(uri);
		if (bitmap != null) {
			return bitmap;
		}

		boolean isFromAsset = false;
		// 2, 尝试从asset加载
		String fileUri = HashUtils.md5Decimal(uri);
		try {
			// The asset is opened only to test that image/<hash> exists, and it is closed at once.
			// A missing asset throws, is printed, and leaves isFromAsset false.
			InputStream inputStream = IxsatixApplication.getApplication().getAssets().open("image/" + fileUri);
			isFromAsset = true;
			IoUtils.closeAndLog(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			isFromAsset = false;
		}

		if (isFromAsset) {
			bitmap = ImageLoader.getInstance().getAssetBitmap(IxsatixApplication.getApplication(), "image/" + fileUri);
			// When the asset exists, it is decoded from the assets and also copied into
			// imageDefaultDir under the same hash name that writeBitmapFile uses. The copy runs
			// whether or not decoding succeeded.
			copyImageFromAssets(fileUri);
		}

		// 3, 从图片目录加载
		if (bitmap == null) {
			// The directory is checked only when neither the raw-uri lookup nor the asset produced
			// a bitmap; a null result here is returned as it is.
			bitmap = ImageLoader.getInstance().getBitmap(AppConfig.getInstance().imageDefaultDir + fileUri);
		}

		return bitmap;
	}

	/**
	 * Synchronized so that concurrent first calls create only one DbUtils. If the file is missing,
	 * the bundled asset is copied to cacheDir/hlg_data.db, and an empty file is created only if
	 * that copy fails, before the instance is built.
	 */
	private synchronized static DbUtils getDbUtils(Context context) {
		ensureDbExists(context);
		File dbFile = new File(AppConfig.getInstance().cacheDir, "hlg_data.db");
		if (!dbFile.exists()) {
			try {
				String parentPath = dbFile.getParent();
				new File(parentPath).mkdirs();
				dbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (dbUtils == null) {
			ensureDbExists(context);
			dbUtils = DbUtils.create(context, AppConfig.getInstance().cacheDir, "hlg_data.db", getDbVersion(), new DbUtils.DbUpgradeListener() {

				@Override
				public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
					// Only forward upgrades touch the schema; an equal or lower newVersion leaves
					// the tables as they are.
					if (newVersion > oldVersion) {
						upgradeTables(dbUtils, newVersion);
					}
				}
			});
			// DbUtils is built and configured once, and again only after backupCorruptDb drops it;
			// later calls return the cached instance regardless of the context passed in.
			dbUtils.configAllowTransaction(true);
			dbUtils.configDebug(true);
		}
		return dbUtils;
	}

	/**
	 * 图片存储
	 *
	 * @param uri        图片uri, 文件名使用其MD5码
	 * @param image      图像数据
	 * @param format     保存格式
	 * @param quality    质量
	 */
	private static File writeBitmapFile(Context context, String uri, Bitmap image, Bitmap.CompressFormat format, int quality) {
		try {
			String fileName = HashUtils.md5Decimal(uri);
			// Every stored image is named by md5Decimal(uri), the same name that getImageFilePath
			// and loadBitmap's directory step use. Any exception makes this method return null.
			return ImageUtils.saveBitmapToFile(AppConfig.getInstance().imageDefaultDir + fileName, image, format, quality);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T> T findById2(Context context, Class<T> cls, String id) {
		try {
			// Looks up by primary key with the id passed as a String. As in findFirst2, null means
			// either no row or a caught exception.
			return getDbUtils(context).findById(cls, id);
		} catch (SQLiteFullException e) {
			Logger.error("DBHelp", "findById(Context context, Class<T> type, String id) - SQLiteFullException : " + e.getMessage());
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_full);
		} catch (SQLiteCantOpenDatabaseException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "findById(Context context, Class<T> type, String id) - SQLiteCantOpenDatabaseException : " + e.getMessage());
			backupCorruptDb();
		} catch (SQLiteException e) {
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_state);
			Logger.error("DBHelp", "findById(Context context, Class<T> type, String id) - SQLiteException : " + e.getMessage());
		} catch (DbException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "findById(Context context, Class<T> type, String id) - DbException : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("DBHelp", "findById(Context context, Class<T> type, String id) - Exception : " + e.getMessage());
		}
		return null;
	}

	public static void delete2(Context context, Class<?> entityType, WhereBuilder whereBuilder) {
		try {
			getDbUtils(context).delete(entityType, whereBuilder);
		} catch (SQLiteFullException e) {
			Logger.error("DBHelp", "delete(Context context, Class<?> entityType, WhereBuilder whereBuilder) - SQLiteFullException : " + e.getMessage());
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_full);
		} catch (SQLiteCantOpenDatabaseException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "delete(Context context, Class<?> entityType, WhereBuilder whereBuilder) - SQLiteCantOpenDatabaseException : " + e.getMessage());
			backupCorruptDb();
		} catch (SQLiteDatabaseCorruptException e) {
			// Only this method catches corruption separately, and it handles it like an open
			// failure: the handle is dropped and the file moved aside. This catch must stay above
			// SQLiteException, which it extends.
			e.printStackTrace();
			Logger.error("DBHelp", "delete(Context context, Class<?> entityType, WhereBuilder whereBuilder) - SQLiteDatabaseCorruptException : " + e.getMessage());
			backupCorruptDb();
		} catch (SQLiteException e) {
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_state);
			Logger.error("DBHelp", "delete(Context context, Class<?> entityType, WhereBuilder whereBuilder) - SQLiteException : " + e.getMessage());
		} catch (DbException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "delete(Context context, Class<?> entityType, WhereBuilder whereBuilder) - DbException : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("DBHelp", "delete(Context context, Class<?> entityType, WhereBuilder whereBuilder) - Exception : " + e.getMessage());
		}
	}

	public static void saveOrUpdate2(final Context context, Object type) {
		try {
			getDbUtils(context).saveOrUpdate(type);
		} catch (SQLiteFullException e) {
			Logger.error("DBHelp", "saveOrUpdate(final Context context, final Object type) - SQLiteFullException : " + e.getMessage());
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_full);
		} catch (SQLiteCantOpenDatabaseException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "saveOrUpdate(final Context context, final Object type) - SQLiteCantOpenDatabaseException : " + e.getMessage());
			backupCorruptDb();
		} catch (SQLiteException e) {
			e.printStackTrace();
			ToastUtils.show(IxsatixApplication.getApplication(), R.string.foundation_db_sd_card_state);
			Logger.error("DBHelp", "saveOrUpdate(final Context context, final Object type) - SQLiteException : " + e.getMessage());
		} catch (DbException e) {
			e.printStackTrace();
			Logger.error("DBHelp", "saveOrUpdate(final Context context, final Object type) - DbException : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("DBHelp", "saveOrUpdate(final Context context, final Object type) - Exception : " + e.getMessage());
		}
	}

	/**
	 * 检测本地是否有font
	 *
	 * @param context
	 * @param fontName
	 * @return true 有, false 没有
	 */
	public static boolean hasFontFile(Context context, String fontName) {
		// The path is fontCacheDir concatenated with fontName and .ttf, so fontName Kai checks
		// fontCacheDir + Kai.ttf. Only the file's existence is tested, not whether it loads.
		File file = new File(AppConfig.getInstance().fontCacheDir + fontName + ".ttf");
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 按名称加载字体
	 *
	 * @param name
	 * @return
	 */
	public static Typeface loadTypeface(Context context, String name) {
		// An empty name returns Typeface.DEFAULT without asking FontLoader; any other name goes to
		// FontLoader as given.
		if (StringUtils.isEmpty(name)) {
			return Typeface.DEFAULT;
		}
		return FontLoader.loadTypeface(name, context);
	}

	/**
	 * 拷贝asset里的文件到sd卡
	 *
	 * @param fileName
	 */
	protected static void copyImageFromAssets(String fileName) {
		File file = new File(AppConfig.getInstance().imageDefaultDir + fileName);
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			file.getParentFile().mkdirs();
			// Open the asset image as the input stream
			myInput = IxsatixApplication.getApplication().getAssets().open("image/" + fileName);

			// Open the target file as the output stream
			myOutput = new FileOutputStream(file);

			// transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) != -1) {
				if (length == 0) {
					if ((length = myInput.read()) < 0) {
						break;
					} else {
						myOutput.write(length);
						continue;
					}
				}
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.close();
			myOutput = null;
			myInput.close();

		} catch (IOException e) {
			e.printStackTrace();
			IoUtils.closeAndLog(myInput);
			if (myOutput != null) {
				IoUtils.closeAndLog(myOutput);
				file.delete();
			}
		}
	}

	/**
	 * 通过降级的方法获取typeface
	 *
	 * @param name
	 * @return
	 */
	public static Typeface getTypefaceOrDefault(String name) {
		// A null name gives DEFAULT, and a name missing from getSystemTypeface's table gives
		// DEFAULT_BOLD. For example, monospace gives MONOSPACE and abc gives DEFAULT_BOLD.
		Typeface typeface = name == null ? Typeface.DEFAULT : getSystemTypeface(name);
		return typeface != null ? typeface : Typeface.DEFAULT_BOLD;
	}

	/**
	 * 通过字体名称获取系统默认的Typeface
	 *
	 * @param name 字体名
	 * @return 找不到默认的字体, 返回null
	 */
	public static Typeface getSystemTypeface(String name) {
		// Names are compared exactly with equals, which is case-sensitive, so Serif or SANS fall
		// through to null.
		if ("sans".equals(name))
			return Typeface.SANS_SERIF;
		if ("serif".equals(name))
			return Typeface.SERIF;
		if ("monospace".equals(name))
			return Typeface.MONOSPACE;

		if ("STHeitiSC-Medium".equals(name)) {
			return Typeface.DEFAULT;
		}
		if ("STHetiSC-Light".equals(name)) {
			return Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
		}
		return null;
	}

	/**
	 * 通过名字来生成Typeface,出错的话,返回默认的typeface<br/>
	 * 1, 正常加载字体 <br/>
	 * 2, 失败则加载系统默认字体<br/>
	 * 3, 再次失败则返回默认粗体
	 *
	 * @param name
	 * @return
	 */
	public static Typeface getTypefaceSafe(String name) {
		Typeface typeface = null;
		try {
			// Exceptions from loadTypeface are swallowed. Because loadTypeface returns DEFAULT for
			// an empty name, the fallback below runs only when FontLoader returns null or throws.
			typeface = loadTypeface(IxsatixApplication.getApplication(), name);
		} catch (Exception e) {
		}
		// The fallback maps the name through getSystemTypeface, so a failed load of serif still
		// yields SERIF, and unknown names end at DEFAULT_BOLD.
		return typeface == null ? getTypefaceOrDefault(name) : typeface;
	}
}
