/*
 * Lists machines as rows whose text is the machine name with its IP address below it, and whose
 * left drawable is the machine icon. getView looks up the icon URL in a shared soft drawable
 * cache. On a miss it shows the default receiver icon and submits a download task to a
 * single-thread pool, with at most one pending task per URL, tracked in mTasks and guarded by
 * mSyncRoot. Each finished download stores its drawable in the cache and, through a Handler,
 * schedules one notifyDataSetChanged a second later, so getView runs again and finds the icon. The
 * selected row is read from the parent ListView's tag.
 */
package com.obmelio.obmelioRemote.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.graphics.GraphicsUtility;
import com.obmelio.commonLib.android.graphics.web.HttpDrawableRequest;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.ThreadPoolManager;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;

import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * マシン情報 Adapterクラス.<br>
 */
public final class MachineArrayAdapter
extends ArrayAdapter<MachineListItem>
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
    private final ScheduledExecutorService mExecutor = ThreadPoolManager.getThreadPool(1);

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
         * 自クラスオブジェクト.
         */
        private final MachineArrayAdapter mRoot = MachineArrayAdapter.this;

        /**
         * スレッドタスクを実行する.<br>
         */
        @Override
        public final void run()
        {
            // Runs on the thread whose Looper the Handler was bound to when the adapter was built,
            // so the refresh happens there even though downloads run on the pool.
            this.mRoot.notifyDataSetChanged();
        }
    };

    /**
     * 選択可能か否か
     */
    private final boolean mIsCheckable;

    /**
     * マシン情報 Adapterインスタンスを作成する.<br>
     * @param isCheckable 選択可能か否か.
     * @param items 項目コレクション.
     * @exception IllegalArgumentException items が null の場合.
     */
    public MachineArrayAdapter(boolean isCheckable, MachineListItem... items)
    {
        super(AppUtility.getApp(), R.layout.list_item_machine, R.id.CheckedTextView_Name, items);

        if (items == null)
        {
            throw new IllegalArgumentException("Item Collection is null.");
        }

        this.mIsCheckable = isCheckable;
        this.mDefaultIcon = this.getContext().getResources().getDrawable(R.drawable.ic_receiver);
        // setCompoundDrawables draws a drawable using its own bounds, so these must be set;
        // downloaded icons later get the same width and height.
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

        Logger.d(this.mClassName, "getView pos = " + position);

        MachineListItem item = this.getItem(position);

        // Only rows whose view is a TextView inside a ListView are customised; others keep the
        // base text.
        if ((item != null) &&
            (result instanceof TextView) &&
            (parent instanceof ListView))
        {


            TextView txtName = (TextView)result;

            if (txtName != null)
            {
                MachineChainEntity info = item.getMachineInfo();
                MachineEntity machine = info.getMachine();

                String name = machine.getMachineName();
                String ipAddr = machine.getIpAddr();

                // 表示内容設定
                String text = String.format("%1$s\n(%2$s)", name, ipAddr);
                // The name sits on the first line and the IP address, in parentheses, on the
                // second.
                txtName.setText(text);

                // アイコン
                String url = machine.getIconUrl();
                Drawable icon = GraphicsUtility.getSoftDrawable(url);

                if (icon != null)
                {
                    txtName.setCompoundDrawables(icon, null, null, null);
                }
                else
                {
                    // The default icon stays until a later refresh finds the URL in the cache.
                    txtName.setCompoundDrawables(this.mDefaultIcon, null, null, null);

                    // A null or blank URL never starts a download.
                    if (StringUtility.isNullOrWhiteSpace(url) == false)
                    {
                        Runnable task = this.createIconTask(url);

                        synchronized (this.mSyncRoot)
                        {
                            // The check and the insert run under the same lock the tasks use to
                            // remove themselves, so a URL already being fetched is not queued
                            // twice; once its task ends, a later miss can queue it again.
                            if (this.mTasks.containsKey(url) == false)
                            {
                                Future<?> future = this.mExecutor.submit(task);

                                if (future != null)
                                {
                                    this.mTasks.put(url, future);
                                }
                            }
                        }
                    }
                }

                // The parent's tag is read as the selected position, an Integer; -1, the fallback
                // for a null tag, matches no row.
                int selectedPos = Utility.nvl(
                    (Integer)parent.getTag(), -1
                ).intValue();

                if (selectedPos == position)
                {
                    txtName.setBackgroundResource(R.drawable.list_selector_machine_bg);
                    txtName.setSelected(true);
                }
                else
                {
                    // Resource 0 clears the background, because a recycled view may still carry
                    // the selected background from another row.
                    txtName.setBackgroundResource(0);
                    txtName.setSelected(false);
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
        // The task runs on the pool thread: it fetches the URL with GET, caches a drawable under
        // the URL and removes the URL from mTasks whether or not the fetch worked.
        Runnable result = new Runnable()
        {
            /**
             * 自クラスオブジェクト.
             */
            private final MachineArrayAdapter mRoot = MachineArrayAdapter.this;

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
                        // Uses the default icon's intrinsic size so fetched icons draw at the same
                        // size as the placeholder.
                        icon.setBounds(
                            0,0,
                            MachineArrayAdapter.this.mDefaultIcon.getIntrinsicWidth(),
                            MachineArrayAdapter.this.mDefaultIcon.getIntrinsicHeight()
                        );

                        GraphicsUtility.setSoftDrawable(url, icon);

                        // Removing before posting merges downloads that finish within a second of
                        // each other into one refresh, one second after the last.
                        this.mRoot.mHandler.removeCallbacks(this.mRoot.mNotifyTask);
                        this.mRoot.mHandler.postDelayed(this.mRoot.mNotifyTask, 1 * 1000);
                    }
                    else
                    {
                        // On an empty result or an error, the default icon is cached under the
                        // URL, so getView's lookup finds a drawable and shows the placeholder
                        // without queueing another fetch while that entry stays cached.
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
                    synchronized (this.mRoot.mSyncRoot)
                    {
                        // Runs in finally so the URL leaves mTasks even after an exception.
                        this.mRoot.mTasks.remove(url);
                    }
                }
            }
        };

        return (result);
    }
}
