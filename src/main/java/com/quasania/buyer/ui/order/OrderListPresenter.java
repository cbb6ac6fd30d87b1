/*
 * Links OrderListActivity to the order HTTP worker: loadOrderList requests one page and routes its
 * single onFinish result to the bound activity's onLoadOk or onLoadFail, while getCache always
 * returns null.
 */
package com.quasania.buyer.ui.order;

import com.quasania.buyer.http.WorkerOrder;
import com.quasania.buyer.model.Order;

import genius.android.BasePresenter;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;

import java.util.List;

class OrderListPresenter extends BasePresenter<OrderListActivity> {

    /**
     * 分页模式
     * 
     * @param pageNow
     */
    public void loadOrderList(final int pageNow) {
        // view is the activity bound through presenter.bind in initListView, so bind must come
        // before any load.
        BaseHttpCallback<List<Order>> callback = new BaseHttpCallback<List<Order>>() {

            public void onFinish(boolean isSuccess, HttpProblem problem,
                                 List<Order> data, String errorInfo) {
                // 状态也有可能下拉，OK，但是返回空数据
                if (isSuccess && null == data) {
                    // A success with a null result is an empty load; a failure goes to onLoadFail.
                    view.onLoadOk(null);
                } else {
                    // Non-null success data goes straight to onLoadOk; each failure goes to
                    // onLoadFail with its problem and message.
                    if (isSuccess) {
                        view.onLoadOk(data);
                    } else {
                        view.onLoadFail(problem, errorInfo);
                    }
                }
            }
        };
        WorkerOrder.getOrderList("订单列表", pageNow, callback);
    }

    public List<Order> getCache() {
        return null;
    }
}
