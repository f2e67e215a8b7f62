/*
 * Binds order items to recycled rows through a ViewHolder. Each row shows the order id, a status
 * label from HomeCardUtil's status map, the project name, the activity description, the price with
 * a suffix, the creation time and a picture. The numeric order status decides the action button: 1
 * offers payment, 3 or 4 offer a refund, and any other value hides it. Button taps go to the
 * ClickListener, which must be set beforehand. setData replaces the list contents and addData
 * appends to them.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.HomeCardListUnit;
import com.sohu.focus.apartment.utils.HomeCardUtil;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeCardItemAdapter extends BaseAdapter {
	
    private Context mContext;
    
    /**
     * Never null. setData clears it and copies the given items in, so the caller's list is not
     * shared.
     */
    private List<HomeCardListUnit.HomeCardListItem> mList = new ArrayList<HomeCardListUnit.HomeCardListItem>(); //listItem数据
    private HomeCardListUnit.HomeCardListItem mData =  new HomeCardListUnit.HomeCardListItem();
    private String mOrderId;
	/**
	 * The status map is fetched once, when the adapter is created.
	 */
	private Map<String, String> mStatusDes = HomeCardUtil.getStatusMap();
	//点击事件
    private ClickListener listener;
    
	 public HomeCardItemAdapter(Context context) {
	        this.mContext = context;
	    }
	 
	 public void setClickListener(ClickListener listener){
	     this.listener = listener;
	 }
	    
	 public ClickListener getClickListener(){
	     return listener;
	 }
	 
	 public void setData(ArrayList<HomeCardListUnit.HomeCardListItem> mDataList){
		 if (mList != null && mList.size()>0){
			 mList.clear();
		 }
		 // A null argument throws at addAll.
		 mList.addAll(mDataList);
	 }
	 
	 public void addData(ArrayList<HomeCardListUnit.HomeCardListItem> mDataList){
		 mList.addAll(mDataList);
	 }
	
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The ViewHolder is stored as the tag only on views inflated here, so a recycled
		// convertView must come from this adapter.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_house_card, null);
			viewHolder.mOrderNum = (TextView) convertView.findViewById(R.id.order_number);
			viewHolder.mOrderStatus = (TextView) convertView.findViewById(R.id.order_status);
			viewHolder.mBuildingName = (TextView) convertView.findViewById(R.id.home_card_item_building);
			viewHolder.mFavor = (TextView) convertView.findViewById(R.id.favor);
			viewHolder.mPayCount = (TextView) convertView.findViewById(R.id.pay_count);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
			viewHolder.mOperate = (TextView) convertView.findViewById(R.id.operate);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.home_card_item_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final int location = position;
		final HomeCardListUnit.HomeCardListItem data = mList.get(position);
		//填充TextView 内容
		viewHolder.mOrderNum.setText(mList.get(position).getOrderId());
		// Appending "" turns a status with no map entry into the text "null".
		viewHolder.mOrderStatus.setText(mStatusDes.get(mList.get(position).getOrderStatus())+"");
		
		viewHolder.mBuildingName.setText(mList.get(position).getProjName()+"");
		viewHolder.mFavor.setText(mList.get(position).getActivityDesc()+"");
		viewHolder.mPayCount.setText(mList.get(position).getPrice()+ "元");
		viewHolder.mTime.setText(mList.get(position).getCreateTime()+"");
				
		// A non-numeric order status throws NumberFormatException here.
		int status = Integer.parseInt(mList.get(position).getOrderStatus());
		
		//根据订单状态显示按钮的文字描述  
		LogUtils.i("item", "position " + position + "status " + status);
		// Each visible branch sets the text and a fresh listener because the button keeps its
		// state across recycled rows; the last branch only hides it.
		if (status == 1) {
			viewHolder.mOperate.setVisibility(View.VISIBLE);
			viewHolder.mOperate.setText("去付款");
			viewHolder.mOperate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					LogUtils.i("item", "payClick");
					// listener is called without a null check, so setClickListener must be called
					// before a button can be tapped.
					listener.payClick(mList.get(location).getOrderId(),data);
					LogUtils.i("HomeCardItem", String.valueOf(mList.get(location).getOrderId()));
				}
			});
		} else if (status == 3 || status == 4){
			viewHolder.mOperate.setVisibility(View.VISIBLE);
			viewHolder.mOperate.setText("申请退款");
			viewHolder.mOperate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					LogUtils.i("HomeCardItem", String.valueOf(mList.get(location).getOrderId()));
					// The refund callback receives the raw price string, without the suffix added
					// for display.
					listener.refundClick(mList.get(location).getOrderId(),mList.get(location).getPrice() );
					
				}
			});
		} else {
			viewHolder.mOperate.setVisibility(View.GONE);
		}
		
		RequestLoader.getInstance().displayImage(mList.get(position).getPic(), viewHolder.mImg
				, ImageView.ScaleType.CENTER_CROP, R.drawable.logo_default, R.drawable.note_no_photo,"HomeCardItem",null);
		return convertView;
	}
	
	/**
	 * Created once for each inflated row and kept as that row's tag, so rebinding a recycled row
	 * skips the findViewById lookups.
	 */
	public class ViewHolder {
		private TextView mOrderNum;
		private TextView mOrderStatus;
		private TextView mBuildingName;
	    private TextView mFavor;
	    private TextView mPayCount;
	    private TextView mTime;
	    private TextView mOperate;
	    private ImageView mImg;
	}
	
	public interface ClickListener {
		public void payClick(String orderId, HomeCardListUnit.HomeCardListItem data);
		public void refundClick(String orderId, String price);
	}
}
