package com.obmelio.commonLib.reflect;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.exception.CommonRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 動的にインターフェース共通のメソッドを呼び出すためのクラスです。<br>
 * 使用方法<br>
 * (1)インスタンス化時に、呼び出すメソッド名と処理に必要なメソッドの引数の型を入力しインスタンス化します。<br>
 * (2)addTargets により、<code>public</code> として修飾されたメソッドにより呼び出す対象のインスタンスを入力します。<br>
 * (3)addParams により、対象メソッドで必要となる引数を型（Object型）で入力します。<br>
 * (4)invoke を呼び出すことで、呼び出したインターフェースの処理結果を Map で取り出します。<br>
 * 
 * <pre>
 * // インスタンス化
 * MethodInvoker&lt;IFoo&gt; fooInvoker = new MethodInvoker&lt;IFoo&gt;(&quot;methodName&quot;, new Class&lt;?&gt;[]{&quot;1st Arg Type&quot;, &quot;2nd Arg Type&quot;, &quot;nth Arg Type&quot; });
 * 
 * // パラメータ登録
 * fooInvoker.addParams(&quot;Param1&quot;, &quot;Param2&quot;, &quot;....&quot;, &quot;Paramn&quot;);
 * fooInvoker.addTargets(new Foo(), new Foo2());
 * 
 * // インターフェースの結果を取得
 * HashMap&lt;IFoo, Object&gt; resultHashMap = fooInvoker.invoke();
 * </pre>
 * 
 * @param <T> 対象インターフェース
 * 
 */
public final class MethodInvoker<T> {

	/**
	 * Duplicate targets are kept, but invoke stores results by target, so a later call's result
	 * replaces an earlier one for an equal target.
	 */
	private final LinkedList<T> mTargets = new LinkedList<T>();

	private final LinkedList<Class<?>> mParamTypes = new LinkedList<Class<?>>();

	private final LinkedList<Object> mParamObjects = new LinkedList<Object>();

	private final String mMethodName;

	/**
	 * 呼び出すメソッド名をセットします。<br/>
	 * 
	 * @param methodName 呼び出すメソッド名<br/>
	 *            null or Empty を許可しません。<br/>
	 *            必ず値を持つ文字列を設定してください。<br/>
	 * 
	 * @param paramTypes 呼び出すメソッドの可変長引数の型<br/>
	 *            引数が必要な場合、必要な型の順序を考慮して登録してください。<br/>
	 *            重複した型を許可します。<br/>
	 *            null を登録した場合は、その項目は空とみなされ無視されます。<br/>
	 *            引数が不要の場合は設定しないでください。
	 * 
	 * @exception CommonRuntimeException methodName が null or Empty の場合 
	 */
	public MethodInvoker(String methodName, Class<?>... paramTypes) {

		// Whitespace-only names are rejected, and the stored name is trimmed.
		if (StringUtility.isNullOrWhiteSpace(methodName)) {

			throw new CommonRuntimeException("Method Name is null or empty.");
		}

		mMethodName = methodName.trim();

		if (paramTypes != null) {

			for (int count = 0; count < paramTypes.length; count += 1) {

				Class<?> type = paramTypes[count];

				// Null types are dropped, so later types shift forward; types and params must stay
				// in matching order and count.
				if (type != null) {

					mParamTypes.add(type);
				}
			}
		}

	}

	/**
	 * 呼び出すインターフェースのインスタンスを登録します。<br>
	 * 
	 * @param targets 呼び出すインターフェースのインスタンス。<br>
	 *            インターフェース共通のメソッドを持つインターフェースのインスタンスを設定してください。<br>
	 *            複数のインターフェースのインスタンスをメソッドを呼び出す対象に設定する場合は、可変長引数を用い、複数のインターフェースのインスタンスを登録してください。<br>
	 *            また、同じインスタンスを登録しても構いません。その際、動作は問いません（インスタンス毎に逐次起動します)<br>
	 *            null を登録した場合は、その項目は空とみなされ無視されます。<br>
	 */
	public final void addTargets(T... targets) {

		if (targets != null) {

			for (int count = 0; count < targets.length; count += 1) {

				T target = targets[count];

				if (target != null) {

					mTargets.add(target);
				}
			}
		}
	}

	/**
	 * 呼び出すメソッドの引数を登録します。<br>
	 * 
	 * @param params 呼び出すメソッドの引数<br>
	 *            引数をオブジェクトの型で登録してください。<br>
	 *            引数が複数ある場合は可変長引数を用い、複数のパラメータを登録してください。<br>
	 *            順番を意識して登録してください。<br />
	 *            null を登録した場合は、その項目は空とみなされ無視されます。<br>
	 */
	public final void addParams(Object... params) {

		if (params != null) {

			for (int count = 0; count < params.length; count += 1) {

				Object param = params[count];

				// Null params are dropped, so a method cannot receive a null argument, and
				// dropping shifts later arguments out of position.
				if (param != null) {

					mParamObjects.add(param);
				}
			}
		}
	}

	/**
	 * 登録されたTargetsに対してメソッドの呼び出しを実行します。<br/>
	 * 
	 * 引数の型はセットされたもので呼び出しを行い、引数の内容は固定的に設定されたものを引数とします。<br>
	 * 
	 * @return <pre>
	 *               class MethodInvoker&lt;T&gt;
	 *               class Key 			&lt;T extends　Object&gt;
	 *               class Value 		&lt;Object&gt; を指定した
	 *               HashMap&lt;Key, Value&gt;
	 *         </pre>
	 *         を実行結果とした HashMap を返します。 Key は指定したインターフェースのインスタンスを、 Value は呼び出したメソッドの戻り値が保持されています。
	 */
	@SuppressWarnings("unchecked")
	public final HashMap<T, Object> invoke() {

		HashMap<T, Object> result = new HashMap<T, Object>();

		// The parameter array is built once and shared by every target.
		Object[] params = mParamObjects.toArray();

		for (T target : mTargets) {

			if (target != null) {

				Method method = null;

				// Get method
				try {

					Class<?>[] classes = new Class<?>[mParamTypes.size()];

					// getMethod finds public methods only, including inherited ones, and the
					// lookup uses each target's runtime class. Example: types (String, int) select
					// only methodName(String, int).
					method = target.getClass().getMethod(mMethodName, classes = mParamTypes.toArray(classes));
				}
				catch (SecurityException e) {

					// Any failure stops the loop; targets already invoked keep their side effects,
					// yet no partial result is returned.
					throw new CommonRuntimeException(e);
				}
				catch (NoSuchMethodException e) {

					throw new CommonRuntimeException(e);
				}

				// Invoke method
				try {

					Object value = method.invoke(target, params);

					result.put(target, value);
				}
				catch (IllegalArgumentException e) {

					throw new CommonRuntimeException(e);
				}
				catch (IllegalAccessException e) {

					throw new CommonRuntimeException(e);
				}
				catch (InvocationTargetException e) {

					// Exceptions thrown by the target method arrive wrapped in
					// InvocationTargetException, so the cause has to be unwrapped to see them.
					throw new CommonRuntimeException(e);
				}
			}
		}

		return result;
	}
}
