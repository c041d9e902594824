/*
 * Shows each shop of a groupon detail as one list row holding just its name, reusing row views by
 * keeping a ViewHolder in each view's tag; the item list and the inflater come from
 * AdapterBaseCommon.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.domain.GrouponDetailInnerShop;

public class AdapterGrouponInnerShop<T> extends AdapterBaseCommon<T> {

    public AdapterGrouponInnerShop(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.adapter_search_category_sub, null);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_summary);

            convertView.setTag(holder);
        }

        // The holder is always read back from the tag, so new and recycled rows take the same path
        // below.
        holder = (ViewHolder) convertView.getTag();

        // Every item must be a GrouponDetailInnerShop whatever T is, or this cast throws
        // ClassCastException.
        GrouponDetailInnerShop innerShop =  (GrouponDetailInnerShop) getDomain(pos);
        holder.tv_shop_name.setText(innerShop.getName());
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_shop_name; // 店铺名称
    }
}
