/*
 * Builds and shows a custom dialog from a layout resource whose views are found by fixed ids.
 * Builder setters fill one DialogParams, and create() makes the dialog. It then calls apply to
 * fill or hide the title, message, icon, progress bar, buttons and close view, and sets the cancel
 * behavior. A button click goes to an inner listener that calls the caller's listener stored by
 * apply and then may dismiss the dialog. The Builder's progress methods reach the bar that apply
 * stored back into DialogParams, so they work only after create().
 */
package com.sohu.focus.apartment.widget.publish;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;

/**
 * 自定义对话框
 * <p>键入参数说明：
 * <p>1、title:对话框标题
 * <p>2、message:对话框文本信息
 * <p>3、icon:对话框图片
 * <p>4、button:对话框底部按钮
 * <p>5、cancelabel:点击Dialog或返回键后是否消失
 *
 */
public class FocusCustomAlertDialog extends Dialog {

	/**
	 * Caller listeners copied from DialogParams at the end of apply and read by
	 * CustomOnclickListener at click time; null means a click only runs the auto-dismiss step.
	 */
	private View.OnClickListener mPositiveOnClickListener;
	private View.OnClickListener mNegativeOnClickListener;
	
	/**
	 * 构造
	 * @param context
	 * @param layoutId
	 */
	protected FocusCustomAlertDialog(Context context, int layoutId) {
		super(context);
		// The no-title feature is requested before any content is set, as Android requires window
		// features before content. A layoutId of 0 leaves the content unset.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(layoutId!=0){
			setContentView(layoutId);
		}
	}

	/**
	 * Fills the content view from the params. Each step runs only when its setting is present, so
	 * unset parts keep the visibility the layout gives them; the title area is the exception and
	 * is always either hidden or shown.
	 */
	private void apply(DialogParams dialogParams) {
		
		//如果没有标题，则隐藏标题
		if(TextUtils.isEmpty(dialogParams.mTitle)){
			findViewById(R.id.title_area).setVisibility(View.GONE);
		}
		//如果底部按钮都没有，则隐藏底部按钮区域
		if(TextUtils.isEmpty(dialogParams.mNegativeButtonText) && TextUtils.isEmpty(dialogParams.mPositiveButtonText)){
			findViewById(R.id.bottom_area).setVisibility(View.GONE);
		}
		
		if(dialogParams.mIconId != 0){
			((ImageView)findViewById(R.id.icon)).setImageResource(dialogParams.mIconId);
		}
		if(!TextUtils.isEmpty(dialogParams.mTitle)){
			findViewById(R.id.title_area).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title)).setText(dialogParams.mTitle);
		}
		if(!TextUtils.isEmpty(dialogParams.mMessage)){
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.message)).setText(dialogParams.mMessage);
		}
		// The text form wins over the count form. progress keeps its default -1 until setProgress
		// is called, so progress 40 with some text uses the first branch, while unset progress
		// with currentNum 3 and total 10 uses the second; total 0 or less shows no bar. The bar
		// found here is kept in dialogParams.progressBar for later updates through the Builder.
		if(dialogParams.progress != -1 && !TextUtils.isEmpty(dialogParams.progressStr)){
			dialogParams.progressBar = (CustomProgressBar) findViewById(R.id.progress_bar);
			dialogParams.progressBar.setVisibility(View.VISIBLE);
			dialogParams.progressBar.setProgressAndText(dialogParams.progress,dialogParams.progressStr);
		}else if(dialogParams.total > 0){
			dialogParams.progressBar = (CustomProgressBar) findViewById(R.id.progress_bar);
			dialogParams.progressBar.setVisibility(View.VISIBLE);
			dialogParams.progressBar.setProgressAndText(dialogParams.currentNum,dialogParams.total);
		}
		
		if(!TextUtils.isEmpty(dialogParams.mNegativeButtonText)){
			((TextView)findViewById(R.id.negative_btn)).setVisibility(View.VISIBLE);;
			((TextView)findViewById(R.id.negative_btn)).setText(dialogParams.mNegativeButtonText);
			// The caller's listener is not attached directly: each button gets a
			// CustomOnclickListener carrying the auto-dismiss flag, which forwards to the fields
			// set at the end of apply.
			findViewById(R.id.negative_btn).setOnClickListener(new CustomOnclickListener(dialogParams.autoDissmissAlertDialog));
		}
		if(!TextUtils.isEmpty(dialogParams.mPositiveButtonText)){
			((TextView)findViewById(R.id.positive_btn)).setVisibility(View.VISIBLE);;
			((TextView)findViewById(R.id.positive_btn)).setText(dialogParams.mPositiveButtonText);
			findViewById(R.id.positive_btn).setOnClickListener(new CustomOnclickListener(dialogParams.autoDissmissAlertDialog));
			//背景色设置
			if(dialogParams.mButtonBackgroundColor != 0){
				findViewById(R.id.positive_btn).setBackgroundResource(dialogParams.mButtonBackgroundColor);
			}
			if(dialogParams.mButtonTextColor != 0){
				((TextView)findViewById(R.id.positive_btn)).setTextColor(getContext().getResources().getColor(dialogParams.mButtonTextColor));
			}
		}
		
		// mImgCloseId names a view inside the layout; that view is made visible and dismisses the
		// dialog without calling either button listener.
		if(dialogParams.mImgCloseId != 0){
			findViewById(dialogParams.mImgCloseId).setVisibility(View.VISIBLE);
			findViewById(dialogParams.mImgCloseId).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}
		
		// Assigned after the buttons get their click handlers, which works because the handler
		// reads these fields only when a click happens.
		mPositiveOnClickListener = dialogParams.mPositiveButtonListener;
		mNegativeOnClickListener = dialogParams.mNegativeButtonListener;
	}
	
	@Override
	public void show() {
		super.show();
		//调整dialog背景大小
		ColorDrawable dw = new ColorDrawable(0x00ff00);
		this.getWindow().setBackgroundDrawable(dw); 
		// Multiplying before dividing keeps precision: a 1080 px screen gives 1080*13/15 = 936 px.
		// The size is set again on every show, after super.show().
		int width = ApartmentApplication.getInstance().getScreenWidth()*13/15;  
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * 自定义dialog的参数
	 */
	static class DialogParams{
		
		//上下文
		public final Context mContext;
		//对话框标题
		public String mTitle;
		//对话框内容
		public String mMessage;
		//icon
		public int mIconId;
		//正向按钮
		public String mPositiveButtonText;
		//正向按钮监听
		public View.OnClickListener mPositiveButtonListener;
		//负向按钮
		public String mNegativeButtonText;
		//负向按钮监听
		public View.OnClickListener mNegativeButtonListener;
		
		//按钮背景的颜色
		public int mButtonBackgroundColor;
		/**
		 * Color resource id for the positive button text; 0 leaves the layout color.
		 */
		public int mButtonTextColor;
		//是否自动dissmiss
		public boolean autoDissmissAlertDialog = true;
		//是否可键盘取消
		public boolean mCancelable;
		//dialog布局
		public int layoutId;
		//关闭的按钮id
		public int mImgCloseId;
		//下载进度
		public int progress = -1;
		//下载进度说明
		public String progressStr;
		//自定义进度条
		public CustomProgressBar progressBar;
		//当前进度数量
		public int currentNum;
		//当前进度总数量
		public int total;
		
		/**
		 * 构造 
		 * @param context
		 * @param layoutId
		 */
		DialogParams(Context context, int layoutId){
			this.mContext = context;
			this.layoutId = layoutId;
		}
	}
	
	/**
	 * 构造
	 */
	public static class Builder{
		
		/**
		 * One params object per Builder; create() hands it to apply, which writes the progress bar
		 * back into it, so the progress methods act on the bar of the dialog created from it.
		 */
		private DialogParams dialogParams;
		/**
		 * 构造
		 */
		public Builder(Context context, int layout){
			dialogParams = new DialogParams(context,layout);
		}
		
		/**
		 * 设置icon资源
		 * @param iconId
		 */
		public Builder setIcon(int iconId){
			dialogParams.mIconId = iconId;
			return this;
		}
		/**
		 * 设置标题
		 * @param title
		 */
		public Builder setTitle(String title){
			dialogParams.mTitle = title;
			return this;
		}
		/**
		 * 设置消息提醒
		 * @param message
		 */
		public Builder setMessage(String message){
			dialogParams.mMessage = message;
			return this;
		}
		/**
		 * 设置下载进度
		 * @param progress
		 */
		public Builder setProgress(int progress){
			// -1 means unset; apply uses the value only together with a non-empty progressStr.
			dialogParams.progress = progress;
			return this;
		}
		/**
		 * 设置下载进度Str
		 * @param progressStr
		 */
		public Builder setProgressStr(String progressStr){
			dialogParams.progressStr = progressStr;
			return this;
		}
		
		/**
		 * Returns void, so it cannot be chained. Only apply reads these values, so call it before
		 * create(); it takes effect only when total > 0 and the text form is not set.
		 */
		public void setProgressNum(int current,int total){
			dialogParams.currentNum = current;
			dialogParams.total = total;
		}
		
		public void addProgress(){
			// Needs create() to have run with a progress setting, since only apply assigns
			// progressBar.
			dialogParams.progressBar.addProgress();
		}
		
		public void setProgressAndText(int progress,String progressStr){
			// Same guard as in apply: -1 or empty text is ignored.
			if(progress != -1 && !TextUtils.isEmpty(progressStr)){
				dialogParams.progressBar.setProgressAndText(progress,progressStr);
			}
		}
		/**
		 * 设置是否自动dissmiss dialog
		 */
		public Builder setAutoDissmissAlert(boolean autoDissmissDialog){
			// false keeps the dialog open after a button click; the caller's listener still runs.
			dialogParams.autoDissmissAlertDialog = autoDissmissDialog;
			return this;
		}
		
		/**
		 * Takes the id of a view inside the dialog layout.
		 */
		public Builder setCloseBtnId(int id){
			dialogParams.mImgCloseId = id;
			return this;
		}
		
		/**
		 * 设置含有监听的按钮
		 * @param stringId
		 * @param listerner
		 */
		public Builder setPositiveButton(int stringId,View.OnClickListener listerner){
			dialogParams.mPositiveButtonListener = listerner;
			// The string resource is resolved right away with the builder's context.
			dialogParams.mPositiveButtonText = dialogParams.mContext.getString(stringId);
			return this;
		}
		
		public Builder setPositiveButton(String string, View.OnClickListener listerner){
			dialogParams.mPositiveButtonText = string;
			dialogParams.mPositiveButtonListener = listerner;
			return this;
		}
		
		public Builder setPositiveButton(String string, View.OnClickListener listerner, int textColor){
			dialogParams.mPositiveButtonText = string;
			dialogParams.mPositiveButtonListener = listerner;
			dialogParams.mButtonTextColor = textColor;
			return this;
		}
		
		public Builder setPositiveButton(String string, View.OnClickListener listerner, int backgroundColor, int textColor){
			dialogParams.mPositiveButtonText = string;
			dialogParams.mPositiveButtonListener = listerner;
			dialogParams.mButtonBackgroundColor = backgroundColor;
			dialogParams.mButtonTextColor = textColor;
			return this;
		}
		
		/**
		 * 设置含有监听的按钮
		 * @param stringId
		 * @param listerner
		 */
		public Builder setNegativeButton(int stringId,View.OnClickListener listerner){
			dialogParams.mNegativeButtonText = dialogParams.mContext.getString(stringId);
			dialogParams.mNegativeButtonListener = listerner;
			return this;
		}
		
		/**
		 * 设置含有监听的按钮
		 * @param string
		 * @param listerner
		 */
		public Builder setNegativeButton(String string,View.OnClickListener listerner){
			dialogParams.mNegativeButtonText = string;
			dialogParams.mNegativeButtonListener = listerner;
			return this;
		}
		
		
		/**
		 * 设置是否可以取消dialog，可取消时点击外部也会取消
		 * @param cancelable
		 */
		public Builder setCancelable(boolean cancelable){
			// Only true also turns on cancel by touching outside, in create().
			dialogParams.mCancelable = cancelable;
			return this;
		}
		
		/**
		 * 最终创建自定义对话框
		 */
		public FocusCustomAlertDialog create(){
			FocusCustomAlertDialog dialog = new FocusCustomAlertDialog(dialogParams.mContext,dialogParams.layoutId);
			// Order matters: the constructor sets the content view, apply then looks up its views,
			// and the cancel flags are set on the finished dialog.
			dialog.apply(dialogParams);
			dialog.setCancelable(dialogParams.mCancelable);
			if(dialogParams.mCancelable){
				dialog.setCanceledOnTouchOutside(true);
			}
			return dialog;
		}
	}
	
	
	//内部封装的方法监听
	class CustomOnclickListener implements android.view.View.OnClickListener{

		/**
		 * Default true, so the no-argument constructor dismisses after every click.
		 */
		boolean autoDissmiss = true;
		public CustomOnclickListener(){}
		public CustomOnclickListener(boolean autoDissmiss){
			this.autoDissmiss = autoDissmiss;
		}
		@Override
		public void onClick(View v) {
			// The clicked view's id picks which stored listener runs; the listener gets the button
			// looked up again by that id.
			switch (v.getId()) {
			case R.id.positive_btn:
				if(mPositiveOnClickListener != null){
					mPositiveOnClickListener.onClick(findViewById(R.id.positive_btn));
				}
				break;

			case R.id.negative_btn:
				if(mNegativeOnClickListener != null){
					mNegativeOnClickListener.onClick(findViewById(R.id.negative_btn));
				}
				break;
			}
			// Dismiss comes after the caller's listener, so the listener runs while the dialog is
			// still showing.
			if(autoDissmiss){
				dismiss();
			}
		}
	}
}
