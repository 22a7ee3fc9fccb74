/*
 * Shows tech info entries as single text rows, each with a leading icon downloaded from the
 * entry's URL. getView looks the icon up through GraphicsUtility by URL. On a miss it shows the
 * default icon and submits one download per URL to the HTTP thread pool, recorded in mTasks under
 * mSyncRoot. The download stores its drawable under the URL, always removes its mTasks entry, and
 * asks the UI thread to refresh the list, so getView runs again and finds the icon.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmelio.commonLib.android.graphics.GraphicsUtility;
import com.obmelio.commonLib.android.graphics.web.HttpDrawableRequest;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.ThreadPoolManager;
import com.obmelio.obmelioRemote.model.TechInfo;

import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * テックインフォ Adapterクラス.<br>
 */
public final class TechInfoArrayAdapter
extends ArrayAdapter<TechInfo>
{
    /**
     * 同期用オブジェクト
     */
    private final Object mSyncRoot = new Object();

    /**
     * ハンドラ.
     */
    private final Handler mHandler = new Handler();

    /**
     * クラス名.
     */
    private final String mClassName = this.getClass().getSimpleName();

    /**
     * デフォルトアイコン.
     */
    private final Drawable mDefaultIcon;

    /**
     * Executor
     */
    private final ScheduledExecutorService mExecutor = ThreadPoolManager.getThreadPool(ThreadPoolManager.ID_HTTP);

    /**
     * アイコンAPIタスクコレクション.
     */
    private final HashMap<String, Future<?>> mTasks = new HashMap<String, Future<?>>();

    /**
     * アイコンダウンロード終了後、データセット通知タスク
     */
    private final Runnable mNotifyTask = new Runnable()
    {
        /**
         * スレッドタスクを実行する.<br>
         */
        @Override
        public final void run()
        {
            // Runs on the thread that built the adapter, because mHandler was created there
            // without a Looper argument; building the adapter on the UI thread keeps this call on
            // it.
            TechInfoArrayAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * テックインフォ Adapterインスタンスを作成する.<br>
     * @param context コンテキストオブジェクト.
     * @param items 項目コレクション.
     * @exception IllegalArgumentException items が null の場合.
     */
    public TechInfoArrayAdapter(Context context, TechInfo[] items)
    {
        super(context, R.layout.list_item_tech_info, R.id.TextView_Info, items);

        if (items == null)
        {
            throw new IllegalArgumentException("Item Collection is null.");
        }

        this.mDefaultIcon = this.getContext().getResources().getDrawable(R.drawable.ic_app);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the default
        // icon gets its intrinsic size here and downloaded icons are given the same size later.
        this.mDefaultIcon.setBounds(0, 0, this.mDefaultIcon.getIntrinsicWidth(), this.mDefaultIcon.getIntrinsicHeight());
    }

    /**
     * 指定された項目を保持するビューを取得する.<br>
     * @param position 項目位置
     * @param convertView 変換ビュー
     * @param parent 親ビュー
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View result = super.getView(position, convertView, parent);
        TechInfo item = this.getItem(position);

        // Title and icon are set only when the row's root view is itself a TextView; any other
        // layout keeps just the text ArrayAdapter put in.
        if ((item != null) && (result instanceof TextView))
        {
            TextView txtInfo = (TextView)result;

            // タイトル
            txtInfo.setText(item.getTitle());

            // アイコン (未取得の間はデフォルトアイコン)
            String url = item.getIconUrl();
            Drawable icon = GraphicsUtility.getSoftDrawable(url);

            if (icon != null)
            {
                txtInfo.setCompoundDrawables(icon, null, null, null);
            }
            else
            {
                txtInfo.setCompoundDrawables(this.mDefaultIcon, null, null, null);

                synchronized (this.mSyncRoot)
                {
                    // Skips URLs whose download is still queued or running, so binding the same
                    // row many times submits one request, not one per getView.
                    if (this.mTasks.containsKey(url) == false)
                    {
                        this.mTasks.put(url, this.mExecutor.submit(this.createIconTask(url)));
                    }
                }
            }
        }

        return (result);
    }

    /**
     * アイコンAPIタスクを生成する.<br>
     * @param url URL.
     * @return アイコンAPIタスク.
     */
    private Runnable createIconTask(final String url)
    {
        Runnable result = new Runnable()
        {
            /**
             * 自クラスオブジェクト.
             */
            private final TechInfoArrayAdapter mRoot = TechInfoArrayAdapter.this;

            /**
             * スレッドタスクを実行する.<br>
             */
            @Override
            public final void run()
            {
                try
                {
                    HttpDrawableRequest request = new HttpDrawableRequest(url, "GET");
                    request.execute();

                    Drawable icon = request.getResult();

                    if (icon != null)
                    {
                        // デフォルトアイコンと同じ大きさで表示する
                        icon.setBounds(0, 0, this.mRoot.mDefaultIcon.getIntrinsicWidth(), this.mRoot.mDefaultIcon.getIntrinsicHeight());

                        GraphicsUtility.setSoftDrawable(url, icon);

                        // Removing the pending notify before posting it again makes the refresh
                        // wait one second after the last finished icon: icons arriving at 0.2 s
                        // and 0.7 s give a single notifyDataSetChanged at about 1.7 s.
                        this.mRoot.mHandler.removeCallbacks(this.mRoot.mNotifyTask);
                        this.mRoot.mHandler.postDelayed(this.mRoot.mNotifyTask, 1 * 1000);
                    }
                    else
                    {
                        // With no drawable, the default icon is stored under the URL in place of a
                        // download.
                        GraphicsUtility.setSoftDrawable(url, this.mRoot.mDefaultIcon);
                    }
                }
                catch(Exception ex)
                {
                    GraphicsUtility.setSoftDrawable(url, this.mRoot.mDefaultIcon);
                    Logger.e(this.mRoot.mClassName, ex);
                }
                finally
                {
                    // Runs on success and on failure, so a URL never stays marked in progress; a
                    // later miss for it can submit again.
                    synchronized (this.mRoot.mSyncRoot)
                    {
                        this.mRoot.mTasks.remove(url);
                    }
                }
            }
        };

        return (result);
    }
}
