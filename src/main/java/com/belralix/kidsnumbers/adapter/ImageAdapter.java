/*
 * Feeds a list of drawable resource ids to an adapter view, showing each one in an image row
 * inflated from item_img. Rows are reused, and the ImageView lookup happens once per new row and
 * is kept in a ViewHolder tag.
 */
package com.belralix.kidsnumbers.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belralix.kidsnumbers.R;

import java.util.ArrayList;

public class ImageAdapter extends ArrayAdapter<Integer> {

    Context context;
    ArrayList<Integer> al;

    public ImageAdapter(Context context, int resouceID, int textViewID, ArrayList<Integer> list) {
        super(context, resouceID, textViewID, list);
        this.al = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout_ attributes on the item's root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_img, null);

            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.ima);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list value at this position is used directly as a drawable resource id.
        holder.img.setImageResource(al.get(position));

        return convertView;

    }

    static class ViewHolder {
        ImageView img;

    }

}
