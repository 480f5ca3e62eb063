/*
 * Shows the user's usable points and a paged list of point records, loaded 20 per request through
 * ApiService.myPoints. initViews sets up infinite scroll and pull-to-refresh and fires the first
 * request; every request goes through loadPoints, whose observer replaces the list on page 1,
 * appends on later pages, and switches mPageContainer between states. pageIndex, isLoading and
 * myPointList are shared between the scroll listener and the observer: the listener sets isLoading
 * and advances pageIndex, and the observer clears isLoading and rolls pageIndex back on failure.
 */
package com.priberix.dms.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View

import com.priberix.dms.R
import com.priberix.dms.common.BaseContainerActivity
import com.priberix.dms.common.util.Logger
import com.priberix.dms.model.MyPointListResponse
import com.priberix.dms.network.api.ApiService
import com.priberix.dms.network.callback.ResponseObserver
import com.priberix.dms.network.client.RetrofitClient
import com.priberix.dms.network.params.BaseParams

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_my_point_list.*
import kotlinx.android.synthetic.main.activity_my_point_total.*

class MPointActivity : BaseContainerActivity() {
  // One-based page last requested; incremented before a scroll load and decremented again if that
  // load fails.
  var pageIndex = 1
  // Holds only the most recent page, so the scroll listener judges whether more data exists from
  // that page alone.
  var myPointList: MyPointListResponse.Data? = null
  val pointAdapter = PointAdapter()
  // Cleared in onAError and onComplete, not in onANext.
  var isLoading: Boolean = false

  /**
   * 加载积分明细
   * @param pageNum 页号
   */
  private fun loadPoints(pageNum: Int) {

    val baseParams = BaseParams()
    baseParams.pageNum = pageNum.toString()
    baseParams.pageSize = 20.toString()
    val retrofit = RetrofitClient.getInstance()
    val service = retrofit.create(ApiService::class.java)
    // Subscribed on an IO thread and delivered on the main thread, so the callbacks below may
    // touch views.
    val observable = service.myPoints(baseParams.toJson(baseParams))

    val responseObserver: ResponseObserver<MyPointListResponse.Data> = object : ResponseObserver<MyPointListResponse.Data>(MyPointListResponse.Data::class.java) {

      override fun onANext(data: MyPointListResponse.Data?, result: String) {
        Logger.e(MPointActivity.TAG, data.toString())
        myPointList = data
        tvPoint.text = "${data?.usablePoints}"
        pointAdapter.setTotal(data?.totalNum)
        // A refresh resets pageIndex to 1, so the new page replaces the old rows; page 3 is
        // appended after pages 1 and 2.
        if (pageIndex == 1) {
          pointAdapter.setData(data?.pointsList)
        } else {
          pointAdapter.addData(data?.pointsList)
        }

        if (pointAdapter.itemCount == 0) {
          mPageContainer.setState(5, true)
        } else {
          mPageContainer.setState(99, true)
        }
      }

      override fun onAError(msg: String, code: String) {
        swipeRefreshLayout.isRefreshing = false
        isLoading = false
        when (code) {
          "9999" -> {
            showToastSafe("网络异常，请检查网络", 0)
          }
          else -> {
            showToastSafe(msg, 0)
          }
        }

        //如果是第一页 则显示错误页面
        if (pageIndex == 1) {
          mPageContainer.setState(3, false)
          mPageContainer.findViewById<View>(R.id.btn_reload).setOnClickListener {
            mPageContainer.setState(1, false)
            loadPoints(pageIndex)
          }
        }

        // Undoes the increment from the scroll listener so the next scroll to the bottom requests
        // the same page again; e.g. a failed page 3 leaves pageIndex at 2.
        if (pageIndex != 1) {
          pageIndex--
        }

      }

      override fun onComplete() {
        swipeRefreshLayout.isRefreshing = false
        isLoading = false
      }
    }

    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(responseObserver)

  }

  override fun setupToolbar(toolbar: Toolbar?) {
    toolbar?.title = "我的积分"
  }

  override fun initToolbar(): View {
    return View.inflate(ctx, R.layout.activity_my_point_list, null)
  }

  override fun createHeaderView(): View {
    return View.inflate(ctx, R.layout.activity_my_point_total, null)
  }

  override fun initData() {

  }

  override fun loadData(currentPosition: Int) {

  }

  override fun registerObservers() {

  }

  override fun initViews() {

    val layoutManager = LinearLayoutManager(ctx)
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = pointAdapter

    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (isLoading) {
          return
        }
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount
        Logger.e(TAG, "lastPosition = $lastPosition totalItemCount = $totalItemCount")
        // Fires only while scrolling down with the final item visible; a full last page of 20
        // records triggers the next page, while a shorter one, e.g. 13 records, shows the
        // end-of-list toast instead.
        if (dy > 0 && lastPosition >= totalItemCount - 1) {
          //判断是否有更多数据
          if (myPointList?.pointsList!!.size >= 20) {
            isLoading = true
            loadPoints(++pageIndex)
          } else {
            showToastSafe("已经滑到底啦", 0)
          }
        }
      }
    })

    swipeRefreshLayout.setColorSchemeResources(R.color.green)
    swipeRefreshLayout.setOnRefreshListener {
      Logger.e(TAG, "refresh")
      pageIndex = 1
      loadPoints(pageIndex)
    }

    loadPoints(pageIndex)

    // Set after the request is subscribed, but the result is delivered later on the main thread,
    // so this state shows until onANext or onAError replaces it.
    mPageContainer.setState(1, true)
  }


  companion object {
    val TAG: String = MPointActivity::class.java.simpleName

    fun startAction(ctx: Context) {
      ctx.startActivity(Intent(ctx, MPointActivity::class.java))
    }
  }
}
