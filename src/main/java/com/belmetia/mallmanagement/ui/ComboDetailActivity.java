/*
 * Sets the combo_detail layout when created and declares a list adapter whose rows use the
 * combo_list_item layout. findViews looks up the list and the back image. ComboAdapter reports one
 * row per element of comboEntities and keeps each row's three child views in a ViewHolder stored
 * as the row's tag.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.ComboEntity;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import java.util.ArrayList;

public class ComboDetailActivity extends BaseActivity {

    private ImageView mImgBack;
    private ListView mListCombo;
    /**
     * Source of ComboAdapter's row count and of the per-position lookup in getView; it starts
     * empty.
     */
    private ArrayList<ComboEntity> comboEntities = new ArrayList<ComboEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combo_detail);
    }

    private void findViews() {
        mListCombo = (ListView) findViewById(R.id.list_combo);
        mImgBack = (ImageView) findViewById(R.id.ivBack_combo);
    }

    class ComboAdapter extends BaseAdapter {

        /**
         * One image worker per adapter instance, created with the activity as its context; the
         * constructor calls setSaveSD(true) on it.
         */
        private ImageWorkerTN mImTN = new ImageWorkerTN(
                ComboDetailActivity.this);

        public ComboAdapter() {
            mImTN.setSaveSD(true);
        }

        @Override
        public int getCount() {
            return comboEntities.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself as the item, not the entity at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new row is inflated and its holder stored as the tag; a recycled row reuses the
            // holder from its tag and skips the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ComboDetailActivity.this,
                        R.layout.combo_list_item, null);
                viewHolder.mTxtName = (TextView) convertView
                        .findViewById(R.id.txt_combo_name);
                viewHolder.mTxtDetail = (TextView) convertView
                        .findViewById(R.id.txt_combo_detail);
                viewHolder.mImgLogo = (ImageView) convertView
                        .findViewById(R.id.img_combo_logo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ComboEntity entity = comboEntities.get(position);

            return convertView;
        }
    }

    /**
     * Static, so a holder keeps no reference to the enclosing activity.
     */
    public static class ViewHolder {
        public TextView mTxtName;
        public TextView mTxtDetail;
        public ImageView mImgLogo;
    }
}
