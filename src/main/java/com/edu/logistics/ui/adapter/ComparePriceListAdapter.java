/*
 * Binds an array of price details to list rows, one row per element. Each row shows the company,
 * destination city, time, discount and price. A null array gives an empty list, and row views are
 * reused through a ViewHolder kept in each row's tag.
 */
package com.edu.logistics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.model.GetPriceListReponse;

public class ComparePriceListAdapter extends BaseAdapter{
	private Context context;
	private GetPriceListReponse.PriceDetail[] prices;

	/**
	 * Keeps the array reference it is given; positions index straight into it.
	 */
	public ComparePriceListAdapter(Context context, GetPriceListReponse.PriceDetail[] prices) {
		this.prices = prices;
		this.context = context;
	}
	
	public void setDataSort() {
		
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so getView is never called for it.
		return prices == null ? 0 : prices.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with the parent but without attaching it applies the parent's layout
			// params; the list attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_compareprice_item, parent, false);
			viewHolder.tv_aging = (TextView) convertView.findViewById(R.id.tv_aging);
			viewHolder.tv_call = (TextView) convertView.findViewById(R.id.tv_call);
			viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
			viewHolder.tv_endcity = (TextView) convertView.findViewById(R.id.tv_endcity);
			viewHolder.tv_plan = (TextView) convertView.findViewById(R.id.tv_plan);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tv_aging.setText(prices[position].getTime());
		// The button's tag holds the row position so its click handler can read which row it
		// belongs to.
		viewHolder.tv_call.setTag(position);
		viewHolder.tv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int tag = (Integer) view.getTag();
			}
		});
		// The discount is wrapped in fixed text; for example, a discount of 8.5 shows as
		// "约官网8.5折".
		viewHolder.tv_discount.setText("约官网" + prices[position].getDiscount() + "折");
		viewHolder.tv_endcity.setText(prices[position].getEndCityName());
		viewHolder.tv_plan.setText(prices[position].getCompanyName());
		// The price is shown with a leading yuan sign, such as "￥12".
		viewHolder.tv_price.setText("￥" + prices[position].getTruePrice());
		return convertView;
	}

	public static class ViewHolder {
		TextView tv_plan;
		TextView tv_price;
		TextView tv_endcity;
		TextView tv_aging;
		TextView tv_discount;
		TextView tv_call;
	}
}
