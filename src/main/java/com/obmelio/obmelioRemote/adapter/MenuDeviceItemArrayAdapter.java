/*
 * Drives an editable list of device menu items, where each row has a visibility checkbox, an icon,
 * a name and up/down buttons. getView binds the row from its item and attaches click listeners
 * that are built once per item id and kept in four maps, so rebinding recycled rows reuses them.
 * Each listener changes the item directly (visible flag, icon id, name or seq), then calls
 * notifyDataSetChanged and invalidateViews so the list redraws from the changed items. Order
 * changes also sort the shared item array, which reorders the rows. The icon and name dialogs are
 * optional: when one is null, its listener is not attached.
 */
package com.obmelio.obmelioRemote.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.model.IconContext;
import com.obmelio.obmelioRemote.model.entity.IMenuDeviceItem;
import com.obmelio.obmelioRemote.view.dialog.EditNameDialog;
import com.obmelio.obmelioRemote.view.dialog.IconSelectDialog;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 各種デバイスメニュー詳細表示項目 配列用ListAdapterクラス.
 */
public final class MenuDeviceItemArrayAdapter
extends ArrayAdapter<IMenuDeviceItem<?>>
{
    /**
     * 詳細メニュー項目.
     */
    private final IMenuDeviceItem<?>[] mItems;

    /**
     * デバイス種別.
     */
    private final int mDeviceType;

    /**
     * アイコン選択ダイアログオブジェクト.
     */
    private final IconSelectDialog mIconSelectDialog;

    /**
     * アイコン設定時リスナー
     */
    private final HashMap<String, View.OnClickListener> mIconClickListeners;

    /**
     * 名前編集ダイアログオブジェクト.
     */
    private final EditNameDialog mEditNameDialog;

    /**
     * 名前編集時リスナー.
     */
    private final HashMap<String, View.OnClickListener> mNameClickListeners;

    /**
     * 表示チェック時リスナー.
     */
    private final HashMap<String, View.OnClickListener> mCheckedChangeListener;

    /**
     * 表示順変更時リスナー.
     */
    private final HashMap<String, View.OnClickListener> mOrderChangeListeners;

    /**
     * 各種デバイスメニュー詳細表示項目 配列用ListAdapterインスタンスを作成する.<br>
     * @param deviceType デバイス種別.
     * @param iconSelectDialog アイコン選択ダイアログオブジェクト.
     * @param editNameDialog 名前編集ダイアログオブジェクト.
     * @param items 項目コレクション.
     * @exception IllegalArgumentException items が null、または、
     *            deviceType が未定義の場合.
     */
    public MenuDeviceItemArrayAdapter(
        int                    deviceType,
        IconSelectDialog       iconSelectDialog,
        EditNameDialog         editNameDialog,
        IMenuDeviceItem<?>... items)
    {
        super(AppUtility.getApp(), R.layout.list_item_menu_dev_item, R.id.TextView_Name, items);

        if (items == null)
        {
            throw new IllegalArgumentException("Item Collection is null.");
        }

        // Only device types 0, 1 and 2 are accepted; any other value throws before the fields are
        // set. Type 1 gets a name-only layout in getView.
        switch (deviceType)
        {
            case 0:
            case 1:
            case 2:

                this.mDeviceType = deviceType;
                this.mItems = items;
                this.mIconSelectDialog = iconSelectDialog;
                this.mEditNameDialog = editNameDialog;
                // The maps are sized from the item count: each holds one listener per id, and the
                // order map holds one per id and direction.
                this.mCheckedChangeListener = new HashMap<String, View.OnClickListener>(items.length);
                this.mIconClickListeners = new HashMap<String, View.OnClickListener>(items.length);
                this.mOrderChangeListeners = new HashMap<String, View.OnClickListener>(items.length);
                this.mNameClickListeners = new HashMap<String, View.OnClickListener>(items.length);

                break;

            default:

                throw new IllegalArgumentException("Device Type is invalid.");
        }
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
        IMenuDeviceItem<?> item = this.getItem(position);

        // Rows are bound only when the view is a LinearLayout inside a ListView and the item
        // exists; otherwise the base text row is returned.
        if ((result instanceof LinearLayout) &&
            (parent instanceof ListView) &&
            (item != null))
        {
            ListView listView = (ListView)parent;
            LinearLayout root = (LinearLayout)result;

            CheckBox chkIsEnabled = (CheckBox)root.findViewById(R.id.CheckBox_IsEnabled);
            ImageView imgIcon = (ImageView)root.findViewById(R.id.ImageView_Icon);
            TextView txtName = (TextView)root.findViewById(R.id.TextView_Name);
            ImageButton btnUp = (ImageButton)root.findViewById(R.id.ImageButton_Up);
            ImageButton btnDown = (ImageButton)root.findViewById(R.id.ImageButton_Down);

            // 表示可否
            boolean isVisible = item.isVisible();
            // Set on every bind because recycled row views keep the previous row's state.
            chkIsEnabled.setChecked(isVisible);

            // アイコン
            int iconId = item.getIcoId();
            imgIcon.setImageResource(iconId);

            // 名前
            String name = item.getName();
            txtName.setText(name);

            // 表示項目変更リスナー
            chkIsEnabled.setOnClickListener(
                this.getOrCreateCheckedChangeListener(listView, this, item)
            );

            // 上下ボタン時リスナー
            btnUp.setOnClickListener(
                this.getOrCreateOrderChangeListener(listView, this, item, true)
            );

            // Both buttons are bound on every row, including the first and last; the listener
            // itself ignores moves past either end.
            btnDown.setOnClickListener(
                this.getOrCreateOrderChangeListener(listView, this, item, false)
            );

            // アイコン選択ダイアログ
            if (this.mIconSelectDialog != null)
            {
                imgIcon.setOnClickListener(
                    this.getOrCreateIconClickListener(listView, this, item)
                );
            }

            // 名前編集ダイアログ
            if (this.mEditNameDialog != null)
            {
                txtName.setOnClickListener(
                    this.getOrCreateNameClickListener(listView, this, item)
                );
            }

            // デバイス種別 1 の場合、名前のみ表示し表示切替等実施しない
            if (this.mDeviceType == 1)
            {
                // For type 1, the other controls are removed from the layout, and the name
                // stretches to fill the row with 20 px padding on each side.
                chkIsEnabled.setVisibility(View.GONE);
                imgIcon.setVisibility(View.GONE);
                btnUp.setVisibility(View.GONE);
                btnDown.setVisibility(View.GONE);

                ViewGroup.LayoutParams params = txtName.getLayoutParams();
                params.width = ViewGroup.LayoutParams.FILL_PARENT;
                params.height = ViewGroup.LayoutParams.FILL_PARENT;
                txtName.setLayoutParams(params);
                txtName.setPadding(20, 0, 20, 0);
            }
        }

        return (result);
    }

    /**
     * 表示可否の値が変更された時のリスナーを取得または生成する.<br>
     * @param listView ListView.
     * @param adapter 自クラスオブジェクト.
     * @param item 詳細メニュー項目.
     * @return 表示可否の値が変更された時のリスナー.
     */
    private View.OnClickListener getOrCreateCheckedChangeListener(
        final ListView                  listView,
        final MenuDeviceItemArrayAdapter    adapter,
        final IMenuDeviceItem<?>        item)
    {
        // Listeners are cached by item id, so the first listener made for an id is reused for the
        // life of the adapter and acts on the item object it captured then.
        String key = item.getId();
        View.OnClickListener result = this.mCheckedChangeListener.get(key);

        if (result == null)
        {
            result = new View.OnClickListener()
            {
                /**
                 * クリック/状態選択された時の処理を実行する.<br>
                 * @param v 操作オブジェクト.
                 */
                @Override
                public final void onClick(View v)
                {
                    if (v instanceof CheckBox)
                    {
                        AppUtility.executeVibration();

                        // onClick runs after the box has toggled, so isChecked is the new state,
                        // and that is written to the item.
                        boolean isChecked = ((CheckBox)v).isChecked();

                        item.setIsVisible(isChecked);
                        adapter.notifyDataSetChanged();
                        listView.invalidateViews();
                    }
                }
            };

            this.mCheckedChangeListener.put(key, result);
        }

        return (result);
    }

    /**
     * 表示位置が変更された時のリスナーを取得または生成する.<br>
     * @param listView ListView.
     * @param adapter 自クラスオブジェクト.
     * @param item 詳細メニュー項目.
     * @param isUp true:上ボタンを押下.<br>false:下ボタンを押下.
     * @return 表示位置が変更された時のリスナー.
     */
    private View.OnClickListener getOrCreateOrderChangeListener(
        final ListView                   listView,
        final MenuDeviceItemArrayAdapter adapter,
        final IMenuDeviceItem<?>         item,
        final boolean                    isUp)
    {
        // The key joins the id and the direction, e.g. id "tv" gives "tvtrue" for up and "tvfalse"
        // for down, so each item has two separate listeners.
        String key = item.getId() + isUp;
        // This is the same array given to the base class, which wraps an array with Arrays.asList,
        // so sorting it reorders the adapter's rows in place.
        final IMenuDeviceItem<?>[] items = this.mItems;
        View.OnClickListener result = this.mOrderChangeListeners.get(key);

        if (result == null)
        {
            result = new View.OnClickListener()
            {
                /**
                 * クリック/状態選択された時の処理を実行する.<br>
                 * @param v 操作オブジェクト.
                 */
                @Override
                public final void onClick(View v)
                {
                    int count = adapter.getCount();
                    // The position is looked up at click time rather than captured, so it reflects
                    // earlier moves.
                    int pos = adapter.getPosition(item);
                    int seq = item.getSeq();

                    if (isUp)
                    {
                        // The first row cannot move up and the last cannot move down; in those
                        // cases seq stays unchanged, but the sort and refresh still run.
                        if (pos > 0)
                        {
                            IMenuDeviceItem<?> target = adapter.getItem(pos - 1);

                            // Trades seq with the neighbour: if the item has seq 5 and the row
                            // above has 4, the item becomes 4 and the neighbour 5. The neighbour
                            // always gets the item's old seq, so this is an exact swap only when
                            // the two seq values are adjacent.
                            item.setSeq(seq - 1);
                            target.setSeq(seq);
                        }
                    }
                    else
                    {
                        if (pos < (count - 1))
                        {
                            IMenuDeviceItem<?> target = adapter.getItem(pos + 1);

                            item.setSeq(seq + 1);
                            target.setSeq(seq);
                        }
                    }

                    // Requires the items to be mutually Comparable; the order after sorting comes
                    // from their own comparison.
                    Arrays.sort(items);
                    adapter.notifyDataSetChanged();
                    listView.invalidateViews();
                }
            };

            this.mOrderChangeListeners.put(key, result);
        }

        return (result);
    }

    /**
     * アイコンが変更された時のリスナーを取得または生成する.<br>
     * @param listView ListView.
     * @param adapter 自クラスオブジェクト.
     * @param item 詳細メニュー項目.
     * @return アイコンが変更された時のリスナー.
     */
    private View.OnClickListener getOrCreateIconClickListener(
        final ListView                   listView,
        final MenuDeviceItemArrayAdapter adapter,
        final IMenuDeviceItem<?>         item)
    {
        String key = item.getId();
        final IconSelectDialog dialog = this.mIconSelectDialog;
        final IconContext[] icons = IconContext.getSelectorIcons();
        View.OnClickListener result = this.mIconClickListeners.get(key);

        if (result == null)
        {
            result = new View.OnClickListener()
            {
                /**
                 * クリック/状態選択された時の処理を実行する.<br>
                 * @param v 操作オブジェクト.
                 */
                @Override
                public final void onClick(View v)
                {
                    if (v instanceof ImageView)
                    {
                        // The shared dialog is set up again on every click, replacing the previous
                        // row's icons and callback, so the selection goes to the row that opened
                        // it.
                        dialog.setIcons(icons);
                        dialog.setIconSelected(new DialogBase.ISelected1<IconContext>()
                        {
                            /**
                             * アイテム選択時処理.<br>
                             * @param icon 選択アイテム.
                             */
                            @Override
                            public final void selected(IconContext icon)
                            {
                                int key = icon.getKey();

                                // The chosen icon's key is stored as the item's icon id, which
                                // getView passes to setImageResource.
                                item.setIcoId(key);
                                adapter.notifyDataSetChanged();
                                listView.invalidateViews();
                            }
                        });

                        dialog.show();
                    }
                }
            };

            this.mIconClickListeners.put(key, result);
        }

        return (result);
    }

    /**
     * 名前が変更された時のリスナーを取得または生成する.<br>
     * @param listView ListView.
     * @param adapter 自クラスオブジェクト.
     * @param item 詳細メニュー項目.
     * @return 名前が変更された時のリスナー.
     */
    private View.OnClickListener getOrCreateNameClickListener(
        final ListView                   listView,
        final MenuDeviceItemArrayAdapter adapter,
        final IMenuDeviceItem<?>         item)
    {
        String key = item.getId();
        final EditNameDialog dialog = this.mEditNameDialog;
        View.OnClickListener result = this.mNameClickListeners.get(key);

        if (result == null)
        {
            result = new View.OnClickListener()
            {
                /**
                 * クリック/状態選択された時の処理を実行する.<br>
                 * @param v 操作オブジェクト.
                 */
                @Override
                public final void onClick(View v)
                {
                    if (v instanceof TextView)
                    {
                        // The dialog opens showing the current name, and its commit callback is
                        // replaced on each click so the edit lands on this row's item.
                        dialog.setName(item.getName());
                        dialog.setCommitSelected(new DialogBase.ISelected1<String>()
                        {
                            /**
                             * アイテム選択時処理.<br>
                             * @param value 変更後の名前.
                             */
                            @Override
                            public final void selected(String value)
                            {
                                item.setName(value);
                                adapter.notifyDataSetChanged();
                                listView.invalidateViews();
                            }
                        });

                        dialog.show();
                    }
                }
            };

            this.mNameClickListeners.put(key, result);
        }

        return (result);
    }
}
