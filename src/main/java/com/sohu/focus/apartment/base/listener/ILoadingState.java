package com.sohu.focus.apartment.base.listener;

/**
 * 加载状态标识
 * 成功、刷新中、失败
 * 设置成功、刷新失败的布局
 * 
 */
public interface ILoadingState {
	
	/**
	 * 成功视图
	 *
	 * @param layoutResID the layout res id
	 */
	void setSucceedView(int layoutResID);
	
	/**
	 * 自定义失败视图
	 *
	 * @param layoutResID the layout res id
	 */
	void setCustomFailedView(int layoutResID);
	
	/**
	 * 刷新中视图
	 *
	 * @param layoutResID the layout res id
	 */
	void setRefreshView(int layoutResID);

	/**
	 * 常规失败视图
	 *
	 * @param layoutResID the layout res id
	 */
	void setCommonFailedView(int layoutResID);
	
	/**
	 * 网络失败视图
	 *
	 * @param layoutResID the layout res id
	 */
	void setNetErrorView(int layoutResID);
	
	/**
	 * Load status : custom failed
	 * 自定义错误状态，自己设置layout
	 */
	void onCustomFailed();
	
	/**
	 * Load status : failed<br/>
	 * 只是一般提示。适用于操作类的请求
	 *
	 */
	void onCommonFailed();
	
	/**
	 * Load status : succeeded
	 * 加载成功
	 */
	void onSucceed();

	/**
	 * Load status : refreshing
	 * 刷新中
	 */
	void onRefresh();
	
	/**
	 * Load status : net error
	 * 网络错误
	 */
	void onNetError();

	/**
	 * 加载状态：空
	 *
	 * @param imgResId the img res id
	 * @param tipsTitleId the tips res id
	 * @param tipsContentId the tips content id
	 */
	void onLoadEmpty(int imgResId,int tipsTitleId,int tipsContentId);

	/**
	 * 常规错误点击重新加载，重新加载监听
	 */
	interface onReloadListener {

		/**
		 * 刷新.
		 */
		void onReload();
	}

	/**
	 *
	 * @param onReloadListener 绑定常规错误
	 */
	void onCommonFailed(onReloadListener onReloadListener);

	/**
	 *
	 * @param onReloadListener 绑定网络错误
	 */
	void onNetError(onReloadListener onReloadListener);
}
