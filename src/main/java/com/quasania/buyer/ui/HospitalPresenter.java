/*
 * Loads one page of hospitals for the activity it is bound to and passes the result back through
 * its onLoadOk or onLoadFail. The request runs through Worker.getHospital, and non-empty first
 * pages are saved under the cache key plus the two filter values.
 */
package com.quasania.buyer.ui;

import com.quasania.buyer.http.Worker;
import com.quasania.buyer.model.HospotalInfo;

import genius.android.BasePresenter;
import genius.android.SB;
import genius.android.SBConfig;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;

import java.util.List;

class HospitalPresenter extends BasePresenter<HospitalActivity> {

    //加载医院列表
    public void loadHospitalList(final int page, String conditionSection, String conditionEvaluate) {
        BaseHttpCallback<List<HospotalInfo>> callback = new BaseHttpCallback<List<HospotalInfo>>() {
            @Override
            public void onFinish(boolean isSuccess, HttpProblem problem, List<HospotalInfo> data, String errorInfo) {
                // A success with a null result (an empty page) is the end of the data or an empty
                // list; a failure goes to onLoadFail.
                if (isSuccess && data == null) {
                    view.onLoadOk(null);
                } else if (isSuccess) {
                    view.onLoadOk(data);
                    // Only page 0 is stored, under a key such as key_hospital_list + "2" + "5" =
                    // key_hospital_list25 for region 2 with five-star ratings, so each filter
                    // combination keeps its own first page.
                    if (page == 0 && SB.common.isNotEmpty(data)) {
                        SBConfig.putObject(HospitalActivity.CACHE_KEY + conditionSection + conditionEvaluate, data);
                    }
                } else {
                    view.onLoadFail(problem, errorInfo);
                }
            }
        };
        // The callback runs once the request ends; page is final so the callback can test it
        // there.
        Worker.getHospital("获取医院列表", page, conditionSection, conditionEvaluate, callback);
    }

    public List<HospotalInfo> getCache(String conditionSection, String conditionEvaluate) {
        return null;
    }
}
