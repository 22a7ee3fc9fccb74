/*
 * Base of one SQL operation: a subclass supplies the SQL and execMain, and execute stores
 * execMain's result for getResult. The constructor resolves the shared DataAccess for the
 * setting's database path. getParams collects the operation's parameters from its own annotated
 * private fields, recursing into annotated container fields, and orders them by a numeric key
 * built from the annotation values.
 */
package com.obmelio.commonLib.android.sqlite;

import android.content.Context;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.exception.CommonRuntimeException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

public abstract class DataAccessBase<TResult> {
	/**
	 * Scale applied per level of container nesting, so a nested parameter's key falls between its
	 * container's key and the next whole key.
	 */
	private static final double CONTAINER_OFFSET = 0.01;
	
	protected final String mClassName = this.getClass().getSimpleName();
	protected final Context mContext;
	private final DataAccess mDam;
	private TResult mResult = null;
	
	//////////////////////////////////////////////////////////////////
	//method(s) - final/public
	//////////////////////////////////////////////////////////////////
	public final TResult getResult() {
		return mResult;
	}
	
	/**
	 * CommonRuntimeException passes through unchanged; any other exception is wrapped, so callers
	 * see one exception type.
	 */
	public final void execute() {
		try {
			mResult = execMain(mDam);
		} catch (CommonRuntimeException se) {
			throw se;
		} catch (Exception ex) {
			throw new CommonRuntimeException(ex);
		}
	}
	
	//////////////////////////////////////////////////////////////////
	//method(s) - final - for inherited class(s)
	//////////////////////////////////////////////////////////////////
	protected final Object[] getParams() {
		// The tree map sorts parameters by key; a null field value becomes "", and when two fields
		// share a key the one found later replaces the earlier.
		TreeMap<Double, Object> treeMap = new TreeMap<Double, Object>();
		
		findParams(treeMap, this, 0, 1);
		
		return treeMap.values().toArray();
	}
	
	//////////////////////////////////////////////////////////////////
	//constructor(s)
	//////////////////////////////////////////////////////////////////
	public DataAccessBase(IDataAccess dam) {
		if (dam == null) {
			throw new CommonRuntimeException("DataAccess Object is null.");
		}
		
		mContext = dam.getSetting().getContext();
		// Taken from the path-keyed cache, so operations on the same database share one lock and
		// one statement cache.
		mDam = DataAccess.getInstanceInternal(dam.getSetting());
	}
	
	//////////////////////////////////////////////////////////////////
	//method(s) - private
	//////////////////////////////////////////////////////////////////
	@SuppressWarnings("boxing")
	private final void findParams(TreeMap<Double, Object> treeMap, Object target, double parentIndex, double parentFactor) {
		// Only fields declared on the target's own class are scanned, and a null container is
		// skipped. Example: top-level parameter 1 gets key 1.0, and a container annotated 2
		// holding parameters 1 and 3 gives keys 2 + 1×0.01 = 2.01 and 2.03, so the array is
		// ordered 1.0, 2.01, 2.03.
		if (treeMap == null) {
			throw new CommonRuntimeException("TreeMap is null.");
		}
		if (target == null) {
			throw new CommonRuntimeException("Target is null.");
		}
		
		int modifier;
		Field[] fields = target.getClass().getDeclaredFields();
		
		for (Field field : fields) {
			modifier = field.getModifiers();
			
			if (Modifier.isPrivate(modifier)
				&& !Modifier.isStatic(modifier)) {
				try {
					SqlParamContainer containerAnnotation = field.getAnnotation(SqlParamContainer.class);
					if (containerAnnotation != null) {
						field.setAccessible(true);
						Object newTarget = field.get(target);
						
						if (newTarget != null) {
							double newParentFactor = parentFactor * CONTAINER_OFFSET;
							double newParentIndex = parentIndex + (containerAnnotation.value() * parentFactor);
							
							findParams(treeMap, newTarget, newParentIndex, newParentFactor);
						}
					} else {
						SqlParameter parameterAnnotation = field.getAnnotation(SqlParameter.class);
						if (parameterAnnotation != null) {
							field.setAccessible(true);
							Object fieldObject = Utility.nvl(field.get(target), "");
							
							double index = parentIndex + (parameterAnnotation.value() * parentFactor);
							
							treeMap.put(index, fieldObject);
						}
					}
				} catch (IllegalArgumentException e) {
					Logger.e(mClassName, e);
					throw new CommonRuntimeException(e);
				} catch (IllegalAccessException e) {
					Logger.e(mClassName, e);
					throw new CommonRuntimeException(e);
				}
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////
	//overridable/abstract method(s)
	//////////////////////////////////////////////////////////////////
	protected abstract String getSql();
	protected abstract TResult execMain(DataAccess dam);
}
