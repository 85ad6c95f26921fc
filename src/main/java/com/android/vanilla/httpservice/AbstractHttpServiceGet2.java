package com.android.vanilla.httpservice;

/**
 * A GET task whose network errors and timeouts go to doOnPostExecuteTimeout with the cached reply
 * ("" when none), so the caller can offer a retry or show the cached page.
 */
public abstract class AbstractHttpServiceGet2 extends AbstractHttpServiceGet {

	protected abstract void doOnPostExecuteTimeout(String result);

	@Override
	protected void onPostExecute(String result) {
		if (networkError != null) {
			doOnPostExecuteTimeout(result != null ? result : "");
			return;
		}
		super.onPostExecute(result);
	}
}
