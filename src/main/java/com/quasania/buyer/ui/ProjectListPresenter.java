/*
 * Loads the collected projects through Worker.getMyCollectedProjects and reports back to the
 * attached MyCollectionsActivity: onLoadOk gets the list, or null, on success, and onLoadFail gets
 * the HttpProblem and error text on failure.
 */
package com.quasania.buyer.ui;

import com.quasania.buyer.http.Worker;
import com.quasania.buyer.model.ProjectInfo;

import genius.android.BasePresenter;
import genius.android.SB;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;

import java.util.List;

class ProjectListPresenter extends BasePresenter<MyCollectionsActivity>
{
	public void loadData(final int page)
	{
		BaseHttpCallback<List<ProjectInfo>> callback = new BaseHttpCallback<List<ProjectInfo>>() {

			@Override
			public void onFinish(boolean isSuccess, HttpProblem problem, List<ProjectInfo> data, String errorInfo) {
				// A success with a null result is a load of nothing; a failure goes to onLoadFail.
				if(isSuccess && data == null){
					view.onLoadOk(null);
				} else{
					if (isSuccess) {
						view.onLoadOk(data);
						if(page == 0)
						{
							if(SB.common.isNotEmpty(data))
							{
								
							}
						}
					} else
						view.onLoadFail(problem, errorInfo);
				}
			}
		};

		Worker.getMyCollectedProjects("获取收藏项目列表", callback);
	}

	/**
	 * Always returns null, so a caller has no cached list to show before loadData reports back.
	 */
	public List<ProjectInfo> getCache()
	{
		return null;
	}

}
