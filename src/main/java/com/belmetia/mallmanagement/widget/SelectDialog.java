/*
 * A modal list picker that shows a title above a list of strings, hands the tapped row's string to
 * the subclass through itemClick, and then closes itself. onCreate inflates the layout, sets the
 * title and puts an adapter over the same list the constructor received. The inner adapter reuses
 * recycled rows through a holder kept in each row's tag. Subclasses decide what a selection does
 * by implementing itemClick.
 */
package com.belmetia.mallmanagement.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;

import java.util.ArrayList;

public abstract class SelectDialog extends AlertDialog{

    private ArrayList<String> editStrings;
    private String title;
    private TextView mTextView;
    private ListView mListView;
    private LayoutInflater mInflater;

    /**
     * Stores the caller's list reference, so the adapter and the click handler read the same
     * entries; theme is passed straight on to AlertDialog.
     */
    public SelectDialog(Context context, ArrayList<String> list,String title,int theme) {
        super(context, theme);
        this.editStrings=list;
        this.title=title;
        mInflater=LayoutInflater.from(context);
    }

    /**
     * Sets neither the list nor the title, so both stay null unless set some other way.
     */
    public SelectDialog(Context context) {
        super(context);
        mInflater=LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_carhost_item);

        mTextView=(TextView)findViewById(R.id.txt_tigaseUser);
        mTextView.setText(title);
        mListView=(ListView)findViewById(R.id.list_edit);
        mListView.setAdapter(new EditAdapter(editStrings));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // The position indexes the outer list, which is the one the adapter shows, so it
                // names the tapped row; itemClick runs before dismiss.
                itemClick(editStrings.get(postion));
                dismiss();
            }
        });
    }

    /**
     * Receives the chosen string once per tap, just before the dialog closes.
     */
    public abstract void itemClick(String s);

    class EditAdapter extends BaseAdapter {

        private ArrayList<String> editStrings;

        public EditAdapter(ArrayList<String> editStrings) {
            this.editStrings=editStrings;
        }

        @Override
        public int getCount() {
            return editStrings.size();
        }

        @Override
        public Object getItem(int position) {
            return editStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each row's index is also its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EditHolder editHolder;
            // A new row is inflated once and its TextView cached in the tag; a recycled row gets
            // the cached view back and skips findViewById.
            if (convertView==null){
                editHolder=new EditHolder();
                convertView=mInflater.inflate(R.layout.item_edit_carhost,null);
                editHolder.mTxtEdit=(TextView)convertView.findViewById(R.id.txt_edit);
                convertView.setTag(editHolder);
            }else {
                editHolder=(EditHolder) convertView.getTag();
            }
                // Runs for new and recycled rows alike, so a reused row never shows its old text.
                editHolder.mTxtEdit.setText(editStrings.get(position));
            return convertView;
        }
    }

    class EditHolder{
        TextView mTxtEdit;
    }
}
