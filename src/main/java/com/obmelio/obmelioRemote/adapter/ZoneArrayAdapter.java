/*
 * Fills each row of a zone list with the zone name and a power icon. ArrayAdapter.getView inflates
 * or reuses the row; getView then sets both views, so list_item_zone must contain them.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;

/**
 * Zone選択 Adapterクラス.<br>
 */
public final class ZoneArrayAdapter
extends ArrayAdapter<ZoneEntity>
{
    /**
     * Zone選択 Adapterインスタンスを作成する.<br>
     * 項目は add() で追加する.<br>
     * @param context コンテキストオブジェクト.
     */
    public ZoneArrayAdapter(Context context)
    {
        super(context, R.layout.list_item_zone, R.id.TextViewZoneName);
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
        ZoneEntity item = this.getItem(position);

        if (item != null)
        {
            TextView txtName = (TextView)result.findViewById(R.id.TextViewZoneName);
            ImageView imgIcon = (ImageView)result.findViewById(R.id.ImageViewZoneIcon);

            // 名前
            txtName.setText(item.getName());

            // 電源状態 (電源状態が変わると一覧が再表示される)
            boolean isPowerOn = AppUtility.getApp().isPowerSupplyInZone(item.getIdAsInt());
            // The power state is read from the application at bind time for the zone's integer ID,
            // so a row shows the state from when it was last bound, not a live value.
            imgIcon.setImageResource(isPowerOn ? R.drawable.ic_power_on : R.drawable.ic_power_off);
        }

        return (result);
    }
}
