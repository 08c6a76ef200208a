package com.quanenix.info.adapter;

public abstract interface DeleteModeChangeListener {

	//删除状态改变
	public abstract void onDeleteModeChange(boolean deleteMode);
	
}
