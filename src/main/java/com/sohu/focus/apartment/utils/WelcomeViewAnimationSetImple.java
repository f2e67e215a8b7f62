/*
 * Builds and plays the entrance animations of four welcome pages, with one AnimatorSet per page.
 * setAnimationSet picks a builder from the page view's id. Each builder finds the page's images,
 * hides or shrinks them, and stores a set of ObjectAnimators in that page's slot (0 to 3).
 * runAnimationInSet later starts a stored set once and records it in a bit mask, which the
 * builders also read so that a started page is not rebuilt. A page's builder must run before its
 * set can play, because an empty slot makes runAnimationInSet do nothing.
 */
package com.sohu.focus.apartment.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.view.adapter.WelcomePagerAdapter;

/**
 * 设置引导页动画
 * 
 */
public class WelcomeViewAnimationSetImple implements WelcomePagerAdapter.IViewAnimationSet{
	//动画个数
	private static final int KIND_OF_ANIMATIONSET = 4;
	//标志，动画是否开始，用每一位来标志，例如1,2,4,8分别标志第一，第二，第三，第四位
	private int isStratedFlag = 0;
	/**
	 * Default duration passed by the one-argument runAnimationInSet, also used for the cloud
	 * animators on the first page.
	 */
	private static final int DURATION_TIME = 4000;
	private static final int FAST_DURATION_TIME = 2000;
	private static final int SLOW_DURATION_TIME = 6000;
	private static final int ZERO_POINT_TWO_DURATION_TIME = 200;
	/**
	 * Base step for the second page: delays of 500 and 1000+500 ms stagger its pieces.
	 */
	private static final int MOST_FAST_DURATION_TIME = 500;
	/**
	 * One-second step used for the size "pop" animators and for delaying the second element on the
	 * first and fourth pages.
	 */
	private static final int MORE_FAST_DURATION_TIME = 1000;
	
	/**
	 * Read by the builders for dimension resources and by getDisplayWidth, so it must be set
	 * before setAnimationSet is called.
	 */
	private Context context = null;
	//动画数组
	private AnimatorSet[] mAnimatorSetArr = new AnimatorSet[KIND_OF_ANIMATIONSET];
	
	public WelcomeViewAnimationSetImple(Context _context){
		context = _context;
	}

	@Override
	public void setAnimationSet(View view) {
		// Each page layout id maps to one slot index, back_layout1 to 0 through back_layout4 to 3;
		// a view with any other id is ignored.
		if(view.getId()==R.id.back_layout1){
			setFirstViewAnimation(view);
		} else if(view.getId()==R.id.back_layout2){
			setSecondViewAnimation(view);
		} else if(view.getId()==R.id.back_layout3){
			setThirdViewAnimation(view);
		} else if(view.getId()==R.id.back_layout4){
			setFouthViewAnimation(view);
		}
	}
	
	/**
	 * Adapts a View to int getter/setter pairs that ObjectAnimator looks up by property name, e.g.
	 * "paddingLeft" to setPaddingLeft. Every setter also makes the view VISIBLE, so a view hidden
	 * before its animation reappears once its animator writes a value.
	 */
	class ViewWrapper {
		private View view;

		public ViewWrapper(View _view) {
			view = _view;
		}

		public int getPaddingLeft() {
			return view.getPaddingLeft();
		}

		/**
		 * View has no single-side padding setter, so the other three sides are read back and
		 * passed unchanged to setPadding.
		 */
		public void setPaddingLeft(int paddingLeft) {
			int paddingTop = view.getPaddingTop();
			int paddingBottom = view.getPaddingBottom();
			int paddingRight = view.getPaddingRight();
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			view.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);
		}

		public int getPaddingRight() {
			return view.getPaddingRight();
		}

		public void setPaddingRight(int paddingRight) {
			int paddingTop = view.getPaddingTop();
			int paddingBottom = view.getPaddingBottom();
			int paddingLeft = view.getPaddingLeft();
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			view.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);
		}

		public int getPaddingTop() {
			return view.getPaddingTop();
		}

		public void setPaddingTop(int paddingTop) {
			int paddingRight = view.getPaddingRight();
			int paddingBottom = view.getPaddingBottom();
			int paddingLeft = view.getPaddingLeft();
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			view.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);
		}
		
		/**
		 * Requires the view's layout params to be MarginLayoutParams; otherwise the cast throws
		 * ClassCastException.
		 */
		public int getMarginBottom() {
			return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
		}

		public void setMarginBottom(int marginBottom) {
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			int marginTop = param.topMargin;
			int marginLeft = param.leftMargin;
			int marginRight = param.rightMargin;
			// The existing params object is changed in place, and setLayoutParams is still called
			// so that the change requests a new layout.
			param.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			view.setLayoutParams(param);
		}
		

		public int getMarginLeft() {
			return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
		}

		public void setMarginLeft(int marginLeft) {
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			int marginTop = param.topMargin;
			int marginBottom = param.bottomMargin;
			int marginRight = param.rightMargin;
			param.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			view.setLayoutParams(param);
		}
		

		/**
		 * Writes the width into the layout params instead of resizing directly; the new size takes
		 * effect on the next layout pass.
		 */
		public void setExpandWidth(int expandWidth) {
			ViewGroup.LayoutParams param = view.getLayoutParams();
			param.width = expandWidth;
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			view.setLayoutParams(param);
		}

		/**
		 * Returns the laid-out width, which can differ from the layout-param width the setter
		 * writes until the next layout.
		 */
		public int getExpandWidth() {
			return view.getWidth();
		}

		public void setExpandHeight(int expandHeight) {
			ViewGroup.LayoutParams param = view.getLayoutParams();
			param.height = expandHeight;
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			view.setLayoutParams(param);
		}

		public int getExpandHeight() {
			return view.getHeight();
		}
	}
	
	/**
	 * 设置第一个高级页面的动画集合
	 * @param view
	 */
	private void setFirstViewAnimation(View view) {
		// Built only once: after slot 0 has been started, later calls for this page leave the
		// running or finished set untouched.
		if(!isStarted(0)){
			View yun1 = view.findViewById(R.id.welcome_page_four_hourse_yun1_image);
			View yun2 = view.findViewById(R.id.welcome_page_four_hourse_yun2_image);
			View yun3 = view.findViewById(R.id.welcome_page_four_hourse_yun3_image);
			View fun = view.findViewById(R.id.welcome_page_one_loupan_image);
	        View girl = view.findViewById(R.id.welcome_page_one_girl_image);
			// The girl image starts GONE and becomes visible again when its delayed size animators
			// first set a width.
			girl.setVisibility(View.GONE);
	        
			Animator yun1Animator = ObjectAnimator.ofInt(new ViewWrapper(yun1), "paddingLeft", 0, (int)context.getResources().getDimension(R.dimen.welcome_page1_yun1_paddingLeft));
			yun1Animator.setDuration(DURATION_TIME);
			Animator yun2Animator = ObjectAnimator.ofInt(new ViewWrapper(yun2), "paddingLeft", 0, (int)context.getResources().getDimension(R.dimen.welcome_page1_yun2_paddingLeft));
			yun2Animator.setDuration(DURATION_TIME);
			// This cloud slides in from the right: its right padding starts at half the screen
			// width and shrinks to the dimension resource.
			Animator yun3Animator = ObjectAnimator.ofInt(new ViewWrapper(yun3), "paddingRight", getDisplayWidth()/2, (int)context.getResources().getDimension(R.dimen.welcome_page1_yun3_paddingRight));
			yun3Animator.setDuration(DURATION_TIME);
			
			// measure(0, 0) passes UNSPECIFIED specs, so the measured size is the image's natural
			// size rather than its laid-out size.
			fun.measure(0,0);
			int funWidth = fun.getMeasuredWidth();
			int funHeight = fun.getMeasuredHeight();
			// Pop effect over 1000 ms: width goes to 80%, 102%, then 100% of the natural size; for
			// a 200 px image that is 160, 204, 200, because the int casts truncate.
			Animator fangWidthAnimator = ObjectAnimator.ofInt(new ViewWrapper(fun), "expandWidth", (int)(funWidth*0.8), (int)(funWidth*1.02), funWidth);
			fangWidthAnimator.setDuration(MORE_FAST_DURATION_TIME);
			Animator fangHeightAnimator = ObjectAnimator.ofInt(new ViewWrapper(fun), "expandHeight", (int)(funHeight*0.8), (int)(funHeight*1.02), funHeight);
			fangHeightAnimator.setDuration(MORE_FAST_DURATION_TIME);
			
			girl.measure(0,0);
			int girlWidth = girl.getMeasuredWidth();
			int girlHeight = girl.getMeasuredHeight();
			// Grows from zero to 120% and settles at 100%, starting after a 1000 ms delay so it
			// follows the building's pop.
			Animator girlWidthAnimator = ObjectAnimator.ofInt(new ViewWrapper(girl), "expandWidth",0, (int)(girlWidth*1.2), girlWidth);
			girlWidthAnimator.setDuration(MORE_FAST_DURATION_TIME);
			girlWidthAnimator.setStartDelay(MORE_FAST_DURATION_TIME);
			Animator girlHeightAnimator = ObjectAnimator.ofInt(new ViewWrapper(girl), "expandHeight", 0, (int)(girlHeight*1.2), girlHeight);
			girlHeightAnimator.setDuration(MORE_FAST_DURATION_TIME);
			girlHeightAnimator.setStartDelay(MORE_FAST_DURATION_TIME);

			// The seven animators are only stored here; runAnimationInSet starts them together,
			// and their start delays produce the sequence.
			mAnimatorSetArr[0] = new AnimatorSet();
			mAnimatorSetArr[0].playTogether(yun1Animator, yun2Animator, yun3Animator, fangWidthAnimator, fangHeightAnimator, girlWidthAnimator, girlHeightAnimator);
		}
	}
	
	
	/**
	 * 设置第二个新页面的动画集合
	 * @param view
	 */
	@SuppressLint("NewApi")
	private void setSecondViewAnimation(View view) {
		if(!isStarted(1)){
			View mapImage = view.findViewById(R.id.welcome_page_two_map_image);
			View tuijianImage = view.findViewById(R.id.welcome_page_two_tuijian_image);
			View jiaotongImage = view.findViewById(R.id.welcome_page_two_jiaotong_image);
			View girlImage = view.findViewById(R.id.welcome_page_two_girl_image);
			
			// View.setAlpha exists only from API 11, hence the runtime check and the NewApi lint
			// suppression; below 11 these images are not faded out first.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				mapImage.setAlpha(0f);
			}
			// Hidden until their padding animators write a value, which makes them VISIBLE again
			// after the 500 ms delay.
			tuijianImage.setVisibility(View.INVISIBLE);
			jiaotongImage.setVisibility(View.INVISIBLE);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				girlImage.setAlpha(0f);
			}
			
			Animator mapAnimator = ObjectAnimator.ofFloat(mapImage, "alpha", 0f, 0.5f, 1f);
			mapAnimator.setDuration(MOST_FAST_DURATION_TIME);
			
			
			// Drops in by growing top padding from 0 to the dimension, starting once the map has
			// faded in.
			Animator tuijianAnimator = ObjectAnimator.ofInt(new ViewWrapper(tuijianImage), "paddingTop", 0, (int)context.getResources().getDimension(R.dimen.welcome_page2_tuijian_paddingTop));
			tuijianAnimator.setDuration(MOST_FAST_DURATION_TIME);
			tuijianAnimator.setStartDelay(MOST_FAST_DURATION_TIME);
			Animator jiaotongAnimator = ObjectAnimator.ofInt(new ViewWrapper(jiaotongImage), "paddingTop", 0, (int)context.getResources().getDimension(R.dimen.welcome_page2_jiaotong_paddingTop));
			jiaotongAnimator.setDuration(MOST_FAST_DURATION_TIME);
			jiaotongAnimator.setStartDelay(MOST_FAST_DURATION_TIME);
			
			Animator girlAlphaAnimation = ObjectAnimator.ofFloat(girlImage, "alpha",0f,1f);
			// The girl appears last, at 1000+500 = 1500 ms, fading in while shrinking from 120% to
			// 100% of her natural size.
			girlAlphaAnimation.setStartDelay(1000+MOST_FAST_DURATION_TIME);
			girlAlphaAnimation.setDuration(MOST_FAST_DURATION_TIME);

			girlImage.measure(0, 0);
			int girlWidth = girlImage.getMeasuredWidth();
			int girlHeight = girlImage.getMeasuredHeight();
			Animator girlWidthAnimator = ObjectAnimator.ofInt(new ViewWrapper(girlImage), "expandWidth", (int)(girlWidth*1.2), girlWidth);
			girlWidthAnimator.setStartDelay(1000+MOST_FAST_DURATION_TIME);
			girlWidthAnimator.setDuration(MORE_FAST_DURATION_TIME);
			Animator girlHeightAnimator = ObjectAnimator.ofInt(new ViewWrapper(girlImage), "expandHeight", (int)(girlHeight*1.2), girlHeight);
			girlHeightAnimator.setStartDelay(1000+MOST_FAST_DURATION_TIME);
			girlHeightAnimator.setDuration(MORE_FAST_DURATION_TIME);

			mAnimatorSetArr[1] = new AnimatorSet();
			mAnimatorSetArr[1].playTogether(mapAnimator,tuijianAnimator,jiaotongAnimator,girlAlphaAnimation,girlWidthAnimator,girlHeightAnimator);
		}
		
	}
	
	
	/**
	 * Unlike the other pages, this one still does work after its set has started: the people image
	 * is then set straight to 120% of its natural size with no animation, e.g. 100×150 becomes
	 * 120×180.
	 */
	private void setThirdViewAnimation(View view) {
		ImageView peopleImage = (ImageView) view.findViewById(R.id.welcome_page_three_people_image);
		peopleImage.measure(0, 0);
		int width =  peopleImage.getMeasuredWidth();
		int height = peopleImage.getMeasuredHeight();

		if(isStarted(2)){
			ViewWrapper view3 = new ViewWrapper(peopleImage);
			view3.setExpandWidth((int)(width*1.2));
			view3.setExpandHeight((int)(height*1.2));
		}else {
			int marginBottom = (int)context.getResources().getDimension(R.dimen.welcome_page3_people_marginBottom);
			// Rises into place: the bottom margin starts at 140% of the dimension and eases down
			// to it, e.g. 50 px goes from 70 to 50.
			Animator peopleMoveAnimator = ObjectAnimator.ofInt(new ViewWrapper(peopleImage), "marginBottom", (int)(marginBottom*1.4), marginBottom);
			peopleMoveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			// Grows from 90% to 110% of the natural size with no settle step, so the image ends
			// slightly enlarged.
			Animator peopleExpandWidthAnimator = ObjectAnimator.ofInt(new ViewWrapper(peopleImage), "expandWidth", (int)(width*0.9), (int)(width*1.1));
			peopleExpandWidthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			Animator peopleExpandHeightAnimator = ObjectAnimator.ofInt(new ViewWrapper(peopleImage), "expandHeight", (int)(height*0.9), (int)(height*1.1));
			peopleExpandHeightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			
			mAnimatorSetArr[2] = new AnimatorSet();
			mAnimatorSetArr[2].playTogether(peopleMoveAnimator, peopleExpandWidthAnimator, peopleExpandHeightAnimator);
			// Sets 1500 ms on all three children; a positive duration passed to runAnimationInSet
			// later replaces it.
			mAnimatorSetArr[2].setDuration(1000+MOST_FAST_DURATION_TIME);
		}
	}
	
	
	@SuppressLint("NewApi")
	private void setFouthViewAnimation(View view) {
		if(!isStarted(3)){
			// Both images start fully transparent on API 11 and above; the house fades in and pops
			// first, then the handle does the same.
			View hourseImage = view.findViewById(R.id.welcome_page_four_hourse_id);
			View handleImage = view.findViewById(R.id.welcome_page_four_handle_image);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				hourseImage.setAlpha(0f);
			}
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				handleImage.setAlpha(0f);
			}
	
	        
			
			hourseImage.measure(0, 0);
			int hourseWidth = hourseImage.getMeasuredWidth();
			int hourseHeight = hourseImage.getMeasuredHeight();
			Animator hourseWidthAnimator = ObjectAnimator.ofInt(new ViewWrapper(hourseImage), "expandWidth",(int)(hourseWidth*1.2), hourseWidth);
			hourseWidthAnimator.setDuration(MORE_FAST_DURATION_TIME);
			Animator hourseHeightAnimator = ObjectAnimator.ofInt(new ViewWrapper(hourseImage), "expandHeight", (int)(hourseHeight*1.2), hourseHeight);
			hourseHeightAnimator.setDuration(MORE_FAST_DURATION_TIME);
			Animator hourseAlphaAnimator = ObjectAnimator.ofFloat(hourseImage, "alpha", 0f, 1f);
			hourseAlphaAnimator.setDuration(MORE_FAST_DURATION_TIME);
			
			handleImage.measure(0, 0);
			int handleWidth = handleImage.getMeasuredWidth();
			int handleHeight = handleImage.getMeasuredHeight();
			Animator handleWidthAnimator = ObjectAnimator.ofInt(new ViewWrapper(handleImage), "expandWidth",(int)(handleWidth*1.2), handleWidth);
			handleWidthAnimator.setDuration(MORE_FAST_DURATION_TIME);
			// This delay places the handle's pop right after the house's, which also lasts 1000
			// ms.
			handleWidthAnimator.setStartDelay(MORE_FAST_DURATION_TIME);
			Animator handleHeightAnimator = ObjectAnimator.ofInt(new ViewWrapper(handleImage), "expandHeight", (int)(handleHeight*1.2), handleHeight);
			handleHeightAnimator.setDuration(MORE_FAST_DURATION_TIME);
			handleHeightAnimator.setStartDelay(MORE_FAST_DURATION_TIME);
			Animator handleAlphaAnimator = ObjectAnimator.ofFloat(handleImage, "alpha", 0f, 1f);
			handleAlphaAnimator.setDuration(MORE_FAST_DURATION_TIME);
			handleAlphaAnimator.setStartDelay(MORE_FAST_DURATION_TIME);
			
			mAnimatorSetArr[3] = new AnimatorSet();
			mAnimatorSetArr[3].playTogether(hourseWidthAnimator, hourseHeightAnimator, hourseAlphaAnimator,handleWidthAnimator, handleHeightAnimator, handleAlphaAnimator);
		}
	}
	
	
	/**
	 * 执行动画集合中对应位置的动画
	 * @param index  所在集合的位置
	 */
	public void runAnimationInSet(int index, long duration){
		// Indexes outside 0..3 and slots whose builder has not run yet are ignored.
		if((index>=0)&&(index<=mAnimatorSetArr.length-1)){
			AnimatorSet mAnimatorSet = mAnimatorSetArr[index];
			if(mAnimatorSet!=null){
				if(duration>0){
					// AnimatorSet.setDuration applies to every child animator, replacing the
					// per-animator durations chosen by the builders; start delays are kept.
					mAnimatorSet.setDuration(duration);
				}
				//判断动画是否开启了，没有则开启
				if(!isStarted(index)){
					// Started at most once per slot; later calls for the same index do nothing,
					// even after the set has ended.
					mAnimatorSet.start();
					//设置第index个动画已经开启的标志位
					int flag = (int) Math.pow(2, index);
					isStratedFlag |= flag;
				}
			}
		}
	}
	
	/**
	 * 执行动画集合中对应位置的动画
	 * @param index  所在集合的位置
	 */
	public void runAnimationInSet(int index){
		// Passes DURATION_TIME, so every child of the set runs for 4000 ms.
		this.runAnimationInSet(index,DURATION_TIME);
	}
	
	/**
	 * 判断第i个动画是否开启了
	 * @param i
	 * @return
	 */
	private boolean isStarted(int i){
		boolean isStrated = false;
		// Converts the index to its bit: 0→1, 1→2, 2→4, 3→8. With a flag of 5 (binary 101), index
		// 2 gives 5 & 4 = 4, so it counts as started.
		i = (int) Math.pow(2, i);
		if((isStratedFlag&i)==i){
			isStrated = true;
		}
		return isStrated;
	}
	
	/**
	 * 获取设备屏幕的像素宽度
	 * @return
	 */
	private int getDisplayWidth(){
		// Width of the current display in pixels, used as the start value of the third cloud's
		// right padding.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
