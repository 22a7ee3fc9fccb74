package com.obmelio.obmelioRemote.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;

/**
 * 機器種別メニュー Adapterクラス.
 */
public final class MenuDeviceArrayAdapter
extends ArrayAdapter<Integer>
{
    /**
     * 機器種別メニュー Adapterインスタンスを作成する.<br>
     * @param items 項目コレクション.
     * @exception IllegalArgumentException items が null の場合.
     */
    public MenuDeviceArrayAdapter(Integer... items)
    {
        super(AppUtility.getApp(), R.layout.list_item_menu_dev, R.id.TextView_MenuName, items);

        if (items == null)
        {
            throw new IllegalArgumentException("Item Collection is null.");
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

        if (result instanceof TextView)
        {
            // Each item is a string resource id; the lookup throws if the id has no matching
            // resource.
            int item = this.getItem(position);
            String text = this.getContext().getString(item);
            TextView txtName = (TextView)result;
            txtName.setText(text);
        }

        return (result);
    }
}
