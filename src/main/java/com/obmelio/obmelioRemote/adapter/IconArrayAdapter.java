/*
 * Shows a list of icon choices; ArrayAdapter fills each row's text from the item, and this class
 * adds the row's image. Drawables are shared through GraphicsUtility's soft cache, keyed by the
 * item's key as a string. On a miss it loads the resource named by the item's id and stores it, so
 * later rows with the same key reuse that drawable.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmelio.commonLib.android.graphics.GraphicsUtility;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.IconContext;

/**
 * Icon選択 Adapterクラス.<br>
 */
public final class IconArrayAdapter
extends ArrayAdapter<IconContext>
{
    /**
     * Icon選択 Adapterインスタンスを作成する.<br>
     * @param context コンテキストオブジェクト.
     * @param items 項目コレクション.
     * @exception IllegalArgumentException context または items が null の場合.
     */
    public IconArrayAdapter(Context context, IconContext... items)
    {
        super(context, R.layout.list_item_icon_select, R.id.TextView_Icon, items);

        if (context == null)
        {
            throw new IllegalArgumentException("Context Object is null.");
        }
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
        IconContext item = this.getItem(position);

        // Rows whose item is null or whose root is not a LinearLayout keep only the text set by
        // the base class.
        if ((item != null) && (result instanceof LinearLayout))
        {
            LinearLayout root = (LinearLayout)result;
            ImageView imgIcon = (ImageView)root.findViewById(R.id.ImageView_Icon);

            if (imgIcon != null)
            {
                // The cache key is the key number as text, e.g. key 3 gives "3"; the id is used
                // only to load the drawable on a miss.
                String key = String.valueOf(item.getKey());
                int id = item.getId();
                Drawable icon = GraphicsUtility.getSoftDrawable(key);

                if (icon == null)
                {
                    icon = this.getContext().getResources().getDrawable(id);
                    // The drawable is stored in a shared cache and set on several image views, so
                    // it is cached with no callback bound to a view.
                    icon.setCallback(null);

                    GraphicsUtility.setSoftDrawable(key, icon);
                }

                imgIcon.setImageDrawable(icon);
            }
        }

        return (result);
    }
}
