/*
 * Feeds a ListView from three parallel string lists, one row per index, with the row count taken
 * from the date list alone. getView inflates the row layout only when no recycled view is given,
 * caches its three TextViews in a ViewHolder stored as the view's tag, and then fills them for the
 * position on both paths. The constructor keeps the caller's list references, so remove and
 * removeAll change the caller's lists and then call notifyDataSetChanged to redraw. All three
 * lists must stay the same length, because each row reads the same index from every one of them.
 */
package com.bs.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bskp.R;

import java.util.List;

public class ChaJianAdapter  extends BaseAdapter {
    LayoutInflater inflater;
    List<String> caozuoleixing;
    List<String> riqi;
    List<String> shuoming;

    public ChaJianAdapter(
            Context context,
            List<String> caozuoleixing,
            List<String> riqi,
            List<String> shuoming) {
        inflater =  LayoutInflater.from(context);
        this.caozuoleixing = caozuoleixing;
        this.riqi = riqi;
        this.shuoming = shuoming;
    }

    @Override
    public int getCount() {
        // If another list is shorter than riqi, getView for a high position throws
        // IndexOutOfBoundsException.
        return this.riqi.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_chajian, null);
            holder.caozuoleixing = (TextView) convertView.findViewById(R.id.chajian_item_01);
            holder.riqi = (TextView) convertView.findViewById(R.id.chajian_item_02);
            holder.shuoming = (TextView) convertView.findViewById(R.id.chajian_item_03);

            // Stored so a recycled view can skip the three findViewById lookups.
            convertView.setTag(holder);
            holder.caozuoleixing.setText(caozuoleixing.get(position));
            holder.riqi.setText(riqi.get(position));
            holder.shuoming.setText(shuoming.get(position));
        }
        else {
            // A recycled view may still show another row, so every field is rebound here.
            holder = (ViewHolder) convertView.getTag();
            holder.caozuoleixing.setText(caozuoleixing.get(position));
            holder.riqi.setText(riqi.get(position));
            holder.shuoming.setText(shuoming.get(position));
        }

        return convertView;
    }

    public void remove(int position) {
        // A negative position is ignored, but a position at or past the size still throws from
        // List.remove.
        if (position < 0) {
            return;
        }
        // Removing the same index from every list keeps the rows aligned.
        caozuoleixing.remove(position);
        riqi.remove(position);
        shuoming.remove(position);
        notifyDataSetChanged();
    }

    public void removeAll() {
        riqi.clear();
        caozuoleixing.clear();
        shuoming.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public  TextView caozuoleixing;
        public  TextView shuoming;
        public  TextView riqi;
    }
}
