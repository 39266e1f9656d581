/*
 * Shows a fixed table of reputation levels read from two string-array resources, rp_level_key and
 * rp_level_value. Each row pairs a key with its value. getView colours the value cell by row
 * position, using one of four level backgrounds and gray or white text.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradedex.app.R;

public class RpLevelAdapter extends BaseAdapter {
	    
		private String[] keys;
		private String[] values;
	    private Context context;
	    protected LayoutInflater inflater;
	    
	    public RpLevelAdapter(Context context){
	    	this.context=context;
	        inflater = LayoutInflater.from(context);
	        
	        Resources res = context.getResources();
	        keys = res.getStringArray(R.array.rp_level_key);
	        values = res.getStringArray(R.array.rp_level_value);
	        
	    }

	    @Override
	    public int getCount() {
	        // The row count comes from keys alone. values is checked only when a row is bound.
	        return keys != null ? keys.length : 0;
	    }

	    @Override
	    public Object getItem(int position) {
	        // Returns null for any position past the end of keys.
	        return keys != null && keys.length > position ? keys[position] : null;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	RpLevelViewHolder itemHolder;
			if (convertView == null) {
				itemHolder = new RpLevelViewHolder();
				convertView = inflater.inflate(R.layout.view_rp_level, null);
				itemHolder.keyText = (TextView) convertView
						.findViewById(R.id.txt_rp_key);
				itemHolder.valueText = (TextView) convertView
						.findViewById(R.id.txt_rp_value);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (RpLevelViewHolder) convertView.getTag();
			}
	    	
	        // If the arrays differ in length or are empty, the row is returned without setting
	        // text or style.
	        if(keys == null || values == null || keys.length != values.length || keys.length <= 0){
	        	return convertView;
	        }
	        
	        itemHolder.keyText.setText(keys[position]);
	        itemHolder.valueText.setText(values[position]);
	        
	        // Row 0 gets the rp_level_0 background with gray text, and row 1 gets rp_level_1. Rows
	        // 2 to 4 share rp_level_2, and row 5 gets rp_level_3, all with white text. No other
	        // position changes style here.
	        switch (position) {
			case 0:
				itemHolder.valueText.setBackgroundResource(R.drawable.rp_level_0);
				itemHolder.valueText.setTextColor(context.getResources().getColor(R.color.color_font_gray));
				break;
			case 1:
				itemHolder.valueText.setBackgroundResource(R.drawable.rp_level_1);
				itemHolder.valueText.setTextColor(context.getResources().getColor(R.color.white));
				break;
			case 2:
			case 3:
			case 4:
				itemHolder.valueText.setBackgroundResource(R.drawable.rp_level_2);
				itemHolder.valueText.setTextColor(context.getResources().getColor(R.color.white));
				break;
			case 5:
				itemHolder.valueText.setBackgroundResource(R.drawable.rp_level_3);
				itemHolder.valueText.setTextColor(context.getResources().getColor(R.color.white));
				break;
			}
	        return convertView;
	    }
	    public class RpLevelViewHolder {
			TextView keyText;
			TextView valueText;
		}
}
