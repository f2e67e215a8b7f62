/*
 * Lists every feedback record for a subdistrict in a ListView, one row per record showing its
 * first image, type name, reason and feedback time. onActivityCreated finds the ListView and
 * creates the adapter. setFeedbackData hands dataList to the adapter, sets the adapter on the list
 * and installs the click listener, so it must run after onActivityCreated. Tapping a row opens
 * PhotoZoomActivity with a one-element urlList holding that record's first big picture.
 */
package com.sohu.focus.apartment.view.fragment;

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
import com.sohu.focus.apartment.model.build.HouseCommentItemMode;
import com.sohu.focus.apartment.model.inspectbuilds.IBMeFeedbackUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.InspectBuildsFeedbackActivity;
import com.sohu.focus.apartment.view.activity.PhotoZoomActivity;
import com.sohu.focus.apartment.view.adapter.CommonListBaseAdapter;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class IBSubdistrictFeedbackFragment extends IBFeedbackBaseFragment {
    private ListView mListView;
    private SubdistrictFeedbackAdapter mAdapter;

    private InspectBuildsFeedbackActivity mActivity;

    /**
     * Shared by all row taps; each tap clears it and refills it with one entry.
     */
    private ArrayList<HouseCommentItemMode.HouseCommentItemPhotoMode> urlList = new ArrayList<HouseCommentItemMode.HouseCommentItemPhotoMode>(1);

    public IBSubdistrictFeedbackFragment() {
        super();
    }

    public IBSubdistrictFeedbackFragment(InspectBuildsFeedbackActivity activity) {
        super();
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ib_subdistrict_invalid, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mListView = (ListView) getView().findViewById(R.id.ib_subdistrict_invalid_list);
        mAdapter = new SubdistrictFeedbackAdapter(getActivity());
    }

    @Override
    public void setFeedbackData(List<IBMeFeedbackUnit.IBMeFeedbackData> list) {
        super.setFeedbackData(list);
        // Each call rebinds the adapter and replaces the item listener, so a later list fully
        // replaces the earlier one.
        mAdapter.setData(dataList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                urlList.clear();
                HouseCommentItemMode.HouseCommentItemPhotoMode housePhoto = new HouseCommentItemMode.HouseCommentItemPhotoMode();
                // Only the first image of the tapped record is zoomed, which is why the position
                // extra is always 0.
                housePhoto.setB(((IBMeFeedbackUnit.IBMeFeedBackImg) dataList.get(position).getImages().get(0)).getBigPic());
                urlList.add(housePhoto);
                Intent it = new Intent(getActivity(), PhotoZoomActivity.class);
                it.putExtra("urlList", urlList);
                it.putExtra("position", 0);
                it.putExtra("showSaveBtn", false);
                startActivity(it);
            }
        });
    }



    private class SubdistrictFeedbackAdapter extends CommonListBaseAdapter<IBMeFeedbackUnit.IBMeFeedbackData> {
        private Context mContext;

        public SubdistrictFeedbackAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views are looked up once, then kept as the tag
            // so that recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ib_subdistrict_invalid_item, null);

                holder.img = (ImageView) convertView.findViewById(R.id.subdistrict_img);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.reason = (TextView) convertView.findViewById(R.id.reason);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                holder.lastLine = convertView.findViewById(R.id.last_line);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IBMeFeedbackUnit.IBMeFeedbackData itemData = listData.get(position);
            // Row content is written only when the record exists and its first image is non-null.
            // The small picture loads with photo_load_fail as both placeholder and error image.
            if (itemData != null && itemData.getImages().get(0) != null) {
                RequestLoader.getInstance().displayImage(((IBMeFeedbackUnit.IBMeFeedBackImg) itemData.getImages().get(0)).getSmallPic(), holder.img,
                        ImageView.ScaleType.CENTER_CROP, R.drawable.photo_load_fail,
                        R.drawable.photo_load_fail, "FIX_XY", null);

                holder.type.setText(itemData.getTypeName());
                if (CommonUtils.notEmpty(itemData.getInvalidReason())) {
                    holder.reason.setText(itemData.getInvalidReason());

                } else {
                    holder.reason.setText("无");
                }
                holder.time.setText("反馈于：" + CommonUtils.msStampToDateOther(itemData.getApplyTime()));
            }
            // Both lines are set in each branch because rows are recycled. With three records,
            // position 2 shows lastLine and hides dividerLine, and positions 0 and 1 do the
            // reverse.
            if(position == (listData.size() - 1)){
                holder.lastLine.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.GONE);
            }else{
                holder.lastLine.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView img;
            public TextView type;
            public TextView reason;
            public TextView time;

            public View dividerLine;
            public View lastLine;
        }
    }
}
