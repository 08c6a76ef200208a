/*
 * Callback that receives the new delete-mode flag whenever it is switched.
 */
package com.quanenix.info.adapter;

public interface DeleteModeChangeListener {

	//删除状态改变
	public void onDeleteModeChange(boolean deleteMode);
	
}
