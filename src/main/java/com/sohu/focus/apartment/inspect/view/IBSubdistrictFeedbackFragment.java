/*
 * Shows neighbourhood feedback as a list, one row per entry: the first image's thumbnail, the type
 * name, the invalid reason (or "无") and the apply time. initView, called from onActivityCreated,
 * finds the ListView and builds the adapter. setFeedbackData stores the list through the base
 * class, gives it to the adapter and attaches both the adapter and a row click listener. A row tap
 * opens PhotoZoomActivity with that entry's first large image only. Because mAdapter and mListView
 * are set in initView, setFeedbackData has to be called after onActivityCreated.
 */
package com.sohu.focus.apartment.inspect.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.model.PhotoZoomImgModel;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.inspect.model.IBMeFeedbackUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.upload.photozoom.PhotoZoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区页面
 */
@SuppressLint("ValidFragment")
public class IBSubdistrictFeedbackFragment extends IBFeedbackBaseFragment {

	private ListView mListView;
	private SubdistrictFeedbackAdapter mAdapter;
	/**
	 * Rebuilt on each row tap so that it holds exactly one model, which is why its capacity is 1.
	 */
	private ArrayList<PhotoZoomImgModel> urlList = new ArrayList<PhotoZoomImgModel>(1);
    private InspectBuildsFeedbackActivity mActivity;

    /**
     * Android uses the public no-argument constructor when it recreates the fragment; mActivity is
     * then left null.
     */
    public IBSubdistrictFeedbackFragment() {
    }

    public IBSubdistrictFeedbackFragment(InspectBuildsFeedbackActivity activity) {
        mActivity = activity;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ib_subdistrict_invalid, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}


	private void initView() {
		mListView = (ListView) getView().findViewById(R.id.ib_subdistrict_invalid_list);
		// The adapter is only created here; it is attached to the list in setFeedbackData.
		mAdapter = new SubdistrictFeedbackAdapter(getActivity());
	}

    /**
     * 接受反馈的数据
     * @param data
     */
    @Override
    public void setFeedbackData(List<IBMeFeedbackUnit.IBMeFeedbackData> data) {
        super.setFeedbackData(data);
		// The same dataList goes to the adapter and is read by the click listener, so a row's
		// position indexes the matching entry.
		mAdapter.setData(super.dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				urlList.clear();
				PhotoZoomImgModel img = new PhotoZoomImgModel();
				// Uses the first image of the clicked entry. An entry with an empty image list
				// opens nothing.
				if (dataList.get(position).getImages().isEmpty()) {
					return;
				}
				// Only the big picture of the first image is sent, even when the entry has more
				// than one.
				img.setImgUrl(dataList.get(position).getImages().get(0).getBigPic());
				urlList.add(img);
				Intent intent = new Intent(getActivity(), PhotoZoomActivity.class);
				intent.putExtra("urlList", urlList);
				// 0 is the only valid index, because urlList holds one model.
				intent.putExtra("position", 0);
				intent.putExtra("showSaveBtn", false);
				startActivity(intent);
			}
		});
    }

	private class SubdistrictFeedbackAdapter extends CommonListBaseAdapter<IBMeFeedbackUnit.IBMeFeedbackData>{

        private Context mContext;

		public SubdistrictFeedbackAdapter(Context context) {
            super(context);
            mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ib_subdistrict_invalid_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.subdistrict_img);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.reason = (TextView) convertView.findViewById(R.id.reason);
				holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                holder.lastLine = convertView.findViewById(R.id.last_line);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

            IBMeFeedbackUnit.IBMeFeedbackData itemData = listData.get(position);
            // The image and all three texts are set only for a non-null entry whose first image
            // exists and is not null.
            if (itemData != null) {
                if (!itemData.getImages().isEmpty() && itemData.getImages().get(0) != null) {
                    // photo_load_fail is given for both drawable arguments, with the tag "FIX_XY".
                    RequestLoader.getInstance().displayImage(itemData.getImages().get(0).getSmallPic(), holder.img,
                            ImageView.ScaleType.CENTER_CROP, R.drawable.photo_load_fail,
                            R.drawable.photo_load_fail, "FIX_XY", null);
                    holder.type.setText(itemData.getTypeName());
                    if (CommonUtils.notEmpty(itemData.getInvalidReason())) {
                        holder.reason.setText(itemData.getInvalidReason());
                    }else {
                        holder.reason.setText("无");
                    }
                    // msStampToDateOther formats the apply time from a millisecond stamp.
                    holder.time.setText("反馈于："+ DateUtil.msStampToDateOther(itemData.getApplyTime()));
                }
            }


            // Both lines are set on every call because rows are recycled: with three entries, rows
            // 0 and 1 show dividerLine and row 2 shows lastLine.
            if (position == (listData.size()-1)){
                holder.lastLine.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.GONE);
            }else {
                holder.lastLine.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
			return convertView;
		}

		/**
		 * Caches a row's child views so getView does not search for them again on reuse.
		 */
		public class ViewHolder{
			public ImageView img;
			public TextView type,reason,time;
            public View dividerLine,lastLine;
		}
	}

}
