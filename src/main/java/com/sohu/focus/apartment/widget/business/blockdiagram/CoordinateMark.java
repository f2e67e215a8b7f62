/*
 * Builds the marker view for one building on a block diagram: a number label, a sale-status label
 * and an icon that changes with selection. Callers fill a Builder with the number, status code and
 * selected flag, then call init(), which creates a new mark and styles it once from those values.
 * setBuildSelected restyles an existing mark later and raises it above its siblings.
 */
package com.sohu.focus.apartment.widget.business.blockdiagram;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

public class CoordinateMark extends FrameLayout {
	
	public CoordinateMark(Context context) {
        super(context);
        // Inflated into this FrameLayout, so the findViewById lookups in apply and
        // setBuildSelected find the layout's children.
        LayoutInflater.from(context).inflate(R.layout.item_coordinate_mark_view, this);
    }

    /**
     * Called only from Builder.init. Selection picks the orange background and selected icon,
     * otherwise the red background and unselected icon.
     */
    private void apply(CoordinateParams p) {
    	
    	if (p.isBuildSelected) {
    		findViewById(R.id.bd_building_number_tv).setBackgroundResource(R.drawable.bg_bd_building_coordinate_orange);
    		((ImageView) findViewById(R.id.bd_building_icon_iv)).setImageResource(R.drawable.icon_bd_coordinate_selected);
		} else {
			findViewById(R.id.bd_building_number_tv).setBackgroundResource(R.drawable.bg_bd_building_coordinate_red);
			((ImageView) findViewById(R.id.bd_building_icon_iv)).setImageResource(R.drawable.icon_bd_coordinate_unselected);
		}

    	// An empty or null number leaves whatever text the layout defines.
    	if (!TextUtils.isEmpty(p.buildingNumber)) {
    		((TextView) findViewById(R.id.bd_building_number_tv)).setText(p.buildingNumber);
		}
    	if (!TextUtils.isEmpty(p.buildingStatus)) {
			// Maps the status codes listed on buildingStatus to labels. Any other code, or an
			// empty or null one, clears the label.
			if ("43".equals(p.buildingStatus)) {
				((TextView) findViewById(R.id.bd_building_status_tv)).setText("在售");
			}else if ("42".equals(p.buildingStatus)) {
				((TextView) findViewById(R.id.bd_building_status_tv)).setText("待售");
			}else if ("44".equals(p.buildingStatus)) {
				((TextView) findViewById(R.id.bd_building_status_tv)).setText("售罄");
			}else {
				((TextView) findViewById(R.id.bd_building_status_tv)).setText("");
			}
		}else {
			((TextView) findViewById(R.id.bd_building_status_tv)).setText("");
		}
    }
    /**
     * Uses the same styling as apply. bringToFront lets a selected mark draw over overlapping
     * marks, and invalidate requests a redraw.
     */
    public void setBuildSelected(boolean buildSelected) {
    	if (buildSelected) {
    		findViewById(R.id.bd_building_number_tv).setBackgroundResource(R.drawable.bg_bd_building_coordinate_orange);
    		((ImageView) findViewById(R.id.bd_building_icon_iv)).setImageResource(R.drawable.icon_bd_coordinate_selected);
		} else {
			findViewById(R.id.bd_building_number_tv).setBackgroundResource(R.drawable.bg_bd_building_coordinate_red);
			((ImageView) findViewById(R.id.bd_building_icon_iv)).setImageResource(R.drawable.icon_bd_coordinate_unselected);
		}
    	CoordinateMark.this.bringToFront();
    	invalidate();
    }
    
    /**
     * Value holder filled by Builder; only the context is fixed at construction.
     */
    static class CoordinateParams {
        public final Context mContext;
        /**
         * 楼号
         */
		public String buildingNumber;
		/**
		 * 销售状态
		 * 在售：43
		 *     待售：42
		 *     售罄：44
		 */
		public String buildingStatus;
		public boolean isBuildSelected;

        CoordinateParams(Context context) {
            mContext = context;
        }
    }
    
    public static class Builder{
    	
    	private CoordinateParams coordinateParams;
        public Builder(Context context) {
            coordinateParams = new CoordinateParams(context);
        }
        
        public Builder setBuildSelected(boolean enable) {
        	coordinateParams.isBuildSelected = enable;
            return this;
        }
        
        public Builder setBuildingNumber(String buildingNumber) {
        	coordinateParams.buildingNumber = buildingNumber;
        	return this;
        }
        
        public Builder setBuildingStatus(String buildingStatus) {
        	coordinateParams.buildingStatus = buildingStatus;
        	return this;
        }
        
        /**
         * Each call creates a new mark from the current values. Setters called afterwards affect
         * only later init() calls.
         */
        public CoordinateMark init() {
            final CoordinateMark coordinateMark = new CoordinateMark(coordinateParams.mContext);
            coordinateMark.apply(coordinateParams);
            return coordinateMark;
        }
    }
}
