/*
 * Keeps one DataAccess per database path in a soft cache and routes every SQLite write, query and
 * transaction through one fair reentrant lock. beginTransaction takes the lock and keeps it until
 * commit or rollback. So execute, fetch and vacuum called on the same thread in between see a hold
 * count above one and join that transaction instead of opening and closing their own. Outside such
 * a transaction, execute and fetch each run alone and then call close, which drops every cached
 * compiled statement and closes the database helper. Write counts come from executeUpdateDelete,
 * reached by reflection, on API 11 and later, or from the database's lastChangeCount below that.
 */
package com.obmelio.commonLib.android.sqlite;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.caching.SoftCache;
import com.obmelio.commonLib.exception.CommonRuntimeException;
import com.obmelio.commonLib.mutable.MutableInt;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

final class DataAccess implements IDataAccess {
	/**
	 * API level of Honeycomb, compared with Build.VERSION.SDK_INT to choose how change counts are
	 * read.
	 */
	private static final int HONEYCOMB = 11;
	
	/**
	 * Instances keyed by database path; a value the soft cache has dropped is rebuilt by
	 * getInstanceInternal on the next request.
	 */
	private static final SoftCache<String, DataAccess> sDataAccessCache = new SoftCache<String, DataAccess>();
	private static final Object sSyncRoot = new Object();
	
	protected final String mClassName = this.getClass().getSimpleName();
	
	/**
	 * Fair lock whose hold count tells each operation whether it runs inside an open transaction:
	 * a count of 1 right after locking means no outer caller holds it.
	 */
	private final ReentrantLock mLocker = new ReentrantLock(true);
	/**
	 * Compiled statements keyed by their exact SQL text, reused across execute calls until close
	 * empties the map.
	 */
	private final HashMap<String, SQLiteStatement> mStatementMap = new HashMap<String, SQLiteStatement>();
	private final DataAccessSetting mSetting;
	private final DatabaseHelper mDbHelper;
	
	//////////////////////////////////////////////////////////////////
	//method(s) - public
	//////////////////////////////////////////////////////////////////
	public final DataAccessSetting getSetting() {
		return mSetting;
	}
	
	/**
	 * Takes the lock and keeps it; only the outermost call (hold count 1) starts a database
	 * transaction and returns true, while nested calls return false. Each call needs a matching
	 * commit or rollback to release its hold.
	 */
	public final boolean beginTransaction() {
		mLocker.lock();
		boolean result = false;
		
		if (mLocker.getHoldCount() == 1) {
			@SuppressWarnings("null") SQLiteDatabase db = mDbHelper.getDatabase();
			db.beginTransaction();
			result = true;
		}
		
		return result;
	}
	
	public final boolean commit() {
		return endTransaction(true);
	}
	
	public final boolean rollback() {
		return endTransaction(false);
	}
	
	//////////////////////////////////////////////////////////////////
	//overridden method(s) - final
	//////////////////////////////////////////////////////////////////
	@Override
	protected final void finalize() throws Throwable {
		// Closing on collection releases cached statements and the helper even when close was
		// never called.
		try {
			close();
		} finally {
			super.finalize();
		}
	}
	
	//////////////////////////////////////////////////////////////////
	//method(s) - private/get(create)
	//////////////////////////////////////////////////////////////////
	final static DataAccess getInstanceInternal(DataAccessSetting setting) {
		// Creation happens under sSyncRoot so two threads asking for the same path get one object;
		// a later call with a different setting for an already cached path gets the first
		// instance, which keeps its own setting.
		if (setting == null) {
			throw new CommonRuntimeException("DataAccessSetting Object is null.");
		}
		
		final String dbPath = setting.getDbPath();
		if (StringUtility.isNullOrWhiteSpace(dbPath)) {
			throw new CommonRuntimeException("Database path is null or empty.");
		}
		
		DataAccess result;
		synchronized (sSyncRoot) {
			result = sDataAccessCache.getValue(dbPath);
			
			if (result == null) {
				result = new DataAccess(setting);
				sDataAccessCache.setValue(dbPath, result);
			}
		}
		
		return result;
	}
	
	//////////////////////////////////////////////////////////////////
	//constructor(s)
	//////////////////////////////////////////////////////////////////
	private DataAccess(DataAccessSetting setting) {
		mSetting = setting;
		
		mDbHelper = new DatabaseHelper(setting);
	}
	
	//////////////////////////////////////////////////////////////////
	//method(s) - for internal
	//////////////////////////////////////////////////////////////////
	final void close() {
		// Each statement is removed from the map before it is closed, then the helper is closed;
		// taking the lock makes this wait for any running operation or open transaction held by
		// another thread.
		mLocker.lock();
		try {
			if (mStatementMap != null
				&& mStatementMap.size() > 0) {
				SQLiteStatement statement;
				Iterator<SQLiteStatement> iterator = mStatementMap.values().iterator();
				
				while (iterator.hasNext()) {
					statement = iterator.next();
					iterator.remove();
					
					if (statement != null) {
						statement.close();
					}
				}
			}
			mDbHelper.close();
		} finally {
			mLocker.unlock();
		}
	}

	/**
	 * Each inner array of params is one binding set for the same compiled statement, bound to
	 * placeholders 1..n. A null or empty set is skipped, and with no sets at all the statement
	 * runs once unbound. For example, sets {1,"a"} and {2,"b"} run it twice and return the summed
	 * counts; a plain Object[] argument is wrapped by Java as a single set.
	 */
	final int execute(String sql, Object[]... params) {
		if (StringUtility.isNullOrWhiteSpace(sql)) {
			throw new CommonRuntimeException("SQL is null or empty.");
		}
		
		int lockCount;
		mLocker.lock();
		try {
			// A count of 1 means no outer transaction: this call then opens its own, marks it
			// successful only if every run finished, and in the finally ends it and calls close.
			lockCount = mLocker.getHoldCount();
			
			@SuppressWarnings("null") SQLiteDatabase db = mDbHelper.getDatabase();
			
			try {
				if (lockCount <= 1) {
					db.beginTransaction();
				}
				
				int result = 0;
				SQLiteStatement statement = getOrCreateStatement(sql);
				// Null below API 11, where executeStatement falls back to execute and the count is
				// read afterwards.
				Method executeUpdateDeleteMethod = (Build.VERSION.SDK_INT < HONEYCOMB
					? null
					: getExecuteUpdateDeleteMethod(statement));
				
				if (params == null
					|| (params != null && params.length <= 0)) {
					result += executeStatement(statement, executeUpdateDeleteMethod);
				} else {
					Object[] targetParams;
					for (int i = 0; i < params.length; i++) {
						targetParams = params[i];
						
						if (targetParams != null
							&& targetParams.length != 0) {
							// Clears the previous set's values so none carry over into this run.
							statement.clearBindings();
							
							Object param;
							for (int j = 0; j < targetParams.length; j++) {
								param = targetParams[j];
								
								DatabaseUtils.bindObjectToProgram(statement, j + 1, param);
							}
							
							result += executeStatement(statement, executeUpdateDeleteMethod);
						}
					}
				}
				
				if (lockCount <= 1) {
					db.setTransactionSuccessful();
				}
				
				//for lastChangeCount
				if (Build.VERSION.SDK_INT < HONEYCOMB) {
					result = getLastChangeCount(db);
				}
				
				return result;
			} finally {
				if (lockCount <= 1) {
					db.endTransaction();
					close();
				}
			}
		} finally {
			mLocker.unlock();
		}
	}
	
	final <TRow extends DataRowBase> TRow[] fetch(Class<TRow> resultType, String sql) {
		return fetch(resultType, sql, (Object[])null);
	}
	
	final <TRow extends DataRowBase> TRow[] fetch(Class<TRow> resultType, String sql, Object... params) {
		return fetch(resultType, null, sql, params);
	}

	/**
	 * Runs the query with params turned into strings and builds one resultType instance per row
	 * through its no-argument constructor. Each column is copied into the private non-static field
	 * whose name is the trimmed, lower-cased column name; a column with no such field is logged
	 * and skipped. The callback may mark a row SKIP to leave it out, or EXIT to stop before adding
	 * it.
	 */
	@SuppressWarnings("unchecked")
	final <TRow extends DataRowBase> TRow[] fetch(Class<TRow> resultType, IFetchCallback<TRow> callback, String sql, Object... params) {
		if (resultType == null) {
			throw new CommonRuntimeException("Class Object is null.");
		}
		if (StringUtility.isNullOrWhiteSpace(sql)) {
			throw new CommonRuntimeException("SQL is null or empty.");
		}
		
		mLocker.lock();
		try {
			// Hold count 1 means no open transaction, so close runs once the query is done.
			int lockCount = mLocker.getHoldCount();
			
			try {
				@SuppressWarnings("null") SQLiteDatabase db = mDbHelper.getDatabase();
				String[] strParams = getStrParams(params);
				
				SQLiteCursor cur = (SQLiteCursor)db.rawQuery(sql, strParams);
				// A null cursor yields an empty array rather than null.
				if (cur == null) {
					return (TRow[])Array.newInstance(resultType, 0);
				}
				
				try {
					final int count = cur.getCount();
					// Sized for every row, then trimmed below if rows were skipped or the loop
					// exited early.
					TRow[] result = (TRow[])Array.newInstance(resultType, count);
					
					//column names are read once and reused for every row
					String[] colNames = cur.getColumnNames();
					IterationContext context = new IterationContext();
					int skipState = IterationContext.IterationState.SKIP.ordinal();
					int exitState = IterationContext.IterationState.EXIT.ordinal();
					
					int index = 0;
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						// Reset for each row so a state the callback set for one row does not
						// carry over to the next.
						context.setState(IterationContext.IterationState.CONTINUE);
						
						TRow row = resultType.newInstance();
						
						String colName;
						int colIndex;
						Field field;
						int modifier;
						Object value;
						for (int i = 0; i < colNames.length; i++) {
							colName = ((String)Utility.nvl(colNames[i], "")).trim();
							colIndex = cur.getColumnIndex(colName);
							
							try {
								field = resultType.getDeclaredField(colName.toLowerCase());
								modifier = field.getModifiers();
								
								if (Modifier.isPrivate(modifier)
									&& !Modifier.isStatic(modifier)) {
									value = getCursorValue(cur, colIndex, field.getType());
									
									// Null values go only to reference fields; a primitive field
									// whose type getCursorValue does not map, such as boolean,
									// keeps its default.
									if (value != null || !field.getType().isPrimitive()) {
										field.setAccessible(true);
										field.set(row, value);
									}
								}
							} catch (NoSuchFieldException nsfe) {
								Logger.w(mClassName, nsfe);
							}
						}
						
						boolean isAdd = true;
						if (callback != null) {
							callback.onFetch(row, context);
							
							int state = context.getState().ordinal();
							if (state == skipState) {
								Logger.d(mClassName, "[SQLite] Skip fetch.");
								
								isAdd = false;
							} else if (state == exitState) {
								Logger.d(mClassName, "[SQLite] Exit fetch.");
								
								break;
							}
						}
						
						if (isAdd) {
							result[index++] = row;
						}
						
						cur.moveToNext();
					}
					
					// For example, 5 rows with one skipped leave index at 4, so the first 4 slots
					// are copied into a new array of length 4.
					if (index != count) {
						TRow[] temp = (TRow[])Array.newInstance(resultType, index);
						
						System.arraycopy(result, 0, temp, 0, index);
						result = temp;
					}
					
					return result;
				} catch (SecurityException se) {
					Logger.e(mClassName, se);
					throw new CommonRuntimeException(se);
				} catch (IllegalAccessException iae) {
					Logger.e(mClassName, iae);
					throw new CommonRuntimeException(iae);
				} catch (InstantiationException ie) {
					Logger.e(mClassName, ie);
					throw new CommonRuntimeException(ie);
				} finally {
					cur.close();
				}
			} finally {
				if (lockCount <= 1) {
					close();
				}
			}
		} finally {
			mLocker.unlock();
		}
	}
	
	final boolean vacuum() {
		// VACUUM runs only when no transaction is held, that is at hold count 1 after locking;
		// otherwise nothing runs and false is returned.
		mLocker.lock();
		try {
			int lockCount = mLocker.getHoldCount();
			
			if (lockCount <= 1) {
				@SuppressWarnings("null") SQLiteDatabase db = mDbHelper.getDatabase();
				db.execSQL("VACUUM");
				
				Logger.v(mClassName, "[SQLite] VACUUM is successful.");
				return true;
			}
			
			return false;
		} finally {
			mLocker.unlock();
		}
	}
	
	final boolean vanish() {
		return mDbHelper.vanish();
	}
	
	//////////////////////////////////////////////////////////////////
	//method(s) - private/get values
	//////////////////////////////////////////////////////////////////
	@SuppressWarnings("boxing")
	private final Object getCursorValue(Cursor cur, int columnIndex, Class<?> fieldType) {
		// Maps the field's type, boxed or primitive, to the matching Cursor getter; any other type
		// yields null.
		if (cur == null) {
			throw new CommonRuntimeException("Cursor is null.");
		}
		if (fieldType == null) {
			throw new CommonRuntimeException("Field Type is null.");
		}
		
		return (fieldType == Short.class || fieldType == short.class
				? (Short)cur.getShort(columnIndex)
			: (fieldType == Integer.class || fieldType == int.class
				? (Integer)cur.getInt(columnIndex)
			: (fieldType == Long.class || fieldType == long.class
				? (Long)cur.getLong(columnIndex)
			: (fieldType == Float.class || fieldType == float.class
				? (Float)cur.getFloat(columnIndex)
			: (fieldType == Double.class || fieldType == double.class
				? (Double)cur.getDouble(columnIndex)
			: (fieldType == String.class
				? (String)cur.getString(columnIndex)
			: (fieldType == byte[].class
				? (byte[])cur.getBlob(columnIndex) : null)))))));
	}
	
	private final String[] getStrParams(Object... params) {
		// rawQuery takes only strings, so each param becomes its String.valueOf text, a byte array
		// is decoded with the platform default charset, and null stays null. No params or an empty
		// array gives a null selection array.
		String[] result;
		if (params == null
			|| (params != null && params.length == 0)) {
			result = null;
		} else {
			result = new String[params.length];
			
			Object param;
			String paramStr;
			for (int i = 0; i < params.length; i++) {
				param = params[i];
				if (param == null) {
					paramStr = null;
				} else if (param instanceof byte[]) {
					paramStr = new String((byte[])param);
				} else {
					paramStr = String.valueOf(param);
				}
				
				result[i] = paramStr;
			}
		}
		
		return result;
	}
	
	//////////////////////////////////////////////////////////////////
	//method(s) - private/transaction
	//////////////////////////////////////////////////////////////////
	private final boolean endTransaction(boolean isCommit) {
		// The hold count is read before unlocking: only the outermost holder (count 1) marks
		// success when committing and ends the transaction, and any holder then releases one hold.
		// The method returns false on every path.
		int lockCount = mLocker.getHoldCount();
		
		try {
			if (lockCount == 1) {
				SQLiteDatabase db = mDbHelper.getDatabase();
				
				if (isCommit) {
					db.setTransactionSuccessful();
				}
				db.endTransaction();
			}
		} finally {
			if (lockCount > 0) {
				mLocker.unlock();
			}
		}
		
		return false;
	}
	
	//////////////////////////////////////////////////////////////////
	//method(s) - private/for SQLiteStatement
	//////////////////////////////////////////////////////////////////
	private final SQLiteStatement getOrCreateStatement(String sql) {
		// Locks because it may be called on its own; when called from execute the reentrant lock
		// just adds a hold.
		if (StringUtility.isNullOrWhiteSpace(sql)) {
			throw new CommonRuntimeException("SQL is null or empty.");
		}
		
		mLocker.lock();
		try {
			SQLiteStatement result = mStatementMap.get(sql);
			
			if (result == null) {
				@SuppressWarnings("null") SQLiteDatabase db = mDbHelper.getDatabase();
				result = db.compileStatement(sql);
				
				mStatementMap.put(sql, result);
			}
			
			return result;
		} finally {
			mLocker.unlock();
		}
	}

	/**
	 * Looks up executeUpdateDelete reflectively on the statement's runtime class; if it cannot be
	 * found or made accessible, the failure is logged and null is returned.
	 */
	private final Method getExecuteUpdateDeleteMethod(SQLiteStatement statement) {
		if (statement == null) {
			//it is null
		} else {
			try {
				Method result = statement.getClass().getDeclaredMethod("executeUpdateDelete");
				
				if (result != null
					&& !result.isAccessible()) {
					result.setAccessible(true);
				}
				
				return result;
			} catch (Exception ex) {
				Logger.w(mClassName, ex);
			}
		}
		
		return null;
	}
	
	/**
	 * With no method, the statement runs through execute and contributes 0. Otherwise the invoked
	 * method's result is parsed as a base-10 int, with a null result read as "0"; invocation
	 * failures are logged and rethrown as CommonRuntimeException.
	 */
	private final int executeStatement(SQLiteStatement statement, Method executeMethod) {
		int result = 0;
		
		if (statement == null) {
			//nop
		} else {
			if (executeMethod == null) {
				//it is below HoneyComb.
				statement.execute();
			} else {
				//it is equal to or more than HoneyComb.
				if (!executeMethod.isAccessible()) {
					executeMethod.setAccessible(true);
				}
				
				Object resultObject;
				try {
					resultObject = executeMethod.invoke(statement);
				} catch (Exception ex) {
					Logger.e(mClassName, ex);
					throw new CommonRuntimeException(ex);
				}
				
				//for lastChangeCount
				MutableInt temp = new MutableInt();
				StringUtility.tryParseInt(Utility.nvl(resultObject, "0").toString(), 10, temp);
				
				result = temp.getValue();
			}
		}
		
		return result;
	}
	
	/**
	 * Reads lastChangeCount from the database object reflectively and parses it the same way; any
	 * failure is logged and gives 0.
	 */
	private final int getLastChangeCount(SQLiteDatabase db) {
		if (db == null) {
			//it is null
		} else {
			try {
				Method lastChangeCountMethod = db.getClass().getDeclaredMethod("lastChangeCount");
				if (lastChangeCountMethod == null) {
					//it is null
				} else {
					if (!lastChangeCountMethod.isAccessible()) {
						lastChangeCountMethod.setAccessible(true);
					}
					
					Object resultObj = lastChangeCountMethod.invoke(db);
					
					//for lastChangeCount
					MutableInt temp = new MutableInt();
					StringUtility.tryParseInt(Utility.nvl(resultObj, "0").toString(), 10, temp);
					
					return temp.getValue();
				}
			} catch (Exception ex) {
				Logger.w(mClassName, ex);
			}
		}
		
		return 0;
	}
	
	//////////////////////////////////////////////////////////////////
	//inner type(s)
	//////////////////////////////////////////////////////////////////
	static interface IFetchCallback<TRow extends DataRowBase> {
		/**
		 * Called once per mapped row before it is stored; setting the context state to SKIP drops
		 * the row, and EXIT ends the fetch without it.
		 */
		void onFetch(TRow row, IterationContext context);
	}
}
