/*
 * Fills each row of a selector list with the entity's trimmed name and its icon.
 * ArrayAdapter.getView inflates or reuses the row and puts the item's string into the name view.
 * getView then replaces that text and sets the image, so list_item_selector must hold both views.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;

/**
 * Selector選択 Adapterクラス.<br>
 */
public final class SelectorArrayAdapter
extends ArrayAdapter<SelectorEntity>
{
    /**
     * Selector選択 Adapterインスタンスを作成する.<br>
     * 項目は add() で追加する.<br>
     * @param context コンテキストオブジェクト.
     */
    public SelectorArrayAdapter(Context context)
    {
        super(context, R.layout.list_item_selector, R.id.TextViewItemName);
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
        SelectorEntity item = this.getItem(position);

        if (item != null)
        {
            TextView txtName = (TextView)result.findViewById(R.id.TextViewItemName);
            ImageView imgIcon = (ImageView)result.findViewById(R.id.ImageViewItemOption);

            // 名前
            txtName.setText(item.getName().trim());

            // アイコン (無効なIDは汎用のソースアイコン)
            int iconId = item.getIcoId();
            // Resource IDs are positive, so an icon ID of 0 or below means none: getIcoId()
            // returning 0 shows ic_selector_source.
            imgIcon.setImageResource((iconId > 0) ? iconId : R.drawable.ic_selector_source);
        }

        return (result);
    }
}
