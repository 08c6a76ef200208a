/*
 * Inflates the subclass's layout, lets the subclass bind its views, and then starts its loading,
 * all inside onCreateView. Requests go through RequestSupport with this fragment as the callback.
 * Each post shows the shared progress dialog, and each answer or failure dismisses it before
 * handing on to the hooks that subclasses can override. The helpers for messages, login state and
 * starting activities forward to RequestSupport together with the host activity.
 */
package com.quanenix.info.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanenix.info.BaseFragmentActivity;
import com.quanenix.info.core.RequestSupport;
import com.quanenix.info.model.LegalComm;
import com.welsatro.andbase.http.AjaxParams;

/**
 * Base of the app's fragments: a layout, its views, its loading, and the same requests and
 * messages as the activities.
 */
public abstract class LegalBaseFragment extends Fragment implements RequestSupport.Callback {

	/**
	 * Kept so that RequestSupport can reuse the same dialog on later posts and so that the answer
	 * can dismiss it.
	 */
	protected ProgressDialog progDialog;

	protected abstract int getLayoutId();

	protected abstract void onCreateComponent(View view);

	protected abstract void onLoading(Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		// Views are bound before onLoading so that a request started there finds them ready when
		// its answer arrives.
		onCreateComponent(view);
		onLoading(savedInstanceState);
		return view;
	}

	public FragmentActivity getFragmentActivity() {
		return getActivity();
	}

	protected void post(String module, String method, AjaxParams params) {
		showProgressDialog();
		RequestSupport.post(getActivity(), module, method, params, this);
	}

	@Override
	public void onAnswer(LegalComm comm) {
		dissmissProgressDialog();
		// An answer may arrive after the fragment has left its activity. In that case the dialog
		// is still dismissed, but the hooks are skipped, since they may touch views or the
		// activity.
		if (getActivity() != null) {
			onRequestSuccess(comm);
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String message) {
		dissmissProgressDialog();
		if (getActivity() != null) {
			onRequestFailure(t, errorNo, message);
		}
	}

	/**
	 * Both hooks are empty by default, so a subclass overrides only the outcomes it handles.
	 */
	protected void onRequestSuccess(LegalComm comm) {
	}

	protected void onRequestFailure(Throwable t, int errorNo, String message) {
	}

	protected void showProgressDialog() {
		progDialog = RequestSupport.showProgressDialog(getActivity(), progDialog);
	}

	protected void dissmissProgressDialog() {
		RequestSupport.dismissProgressDialog(progDialog);
	}

	protected void showMessage(String message) {
		RequestSupport.showMessage(message);
	}

	protected boolean isLogin() {
		return RequestSupport.isLogin();
	}

	protected void showActivity(Class<?> cls, Bundle extras) {
		RequestSupport.showActivity(getActivity(), cls, extras);
	}

	protected void enterActivityAnim(BaseFragmentActivity.ActivityAnim anim) {
		// Only ENTER_UP is passed on as true; every other animation is passed as false.
		RequestSupport.enterActivityAnim(getActivity(), anim == BaseFragmentActivity.ActivityAnim.ENTER_UP);
	}
}
