/*
 * Shows a list of agreements passed in through the launching intent, one row per entry showing its
 * agreementName, and opens WebViewActivity for the tapped entry. startAction stores the list under
 * the "agreement" key, registerObservers reads it back and builds the adapter, and initViews
 * attaches that adapter to the RecyclerView. The adapter reads the activity's list directly rather
 * than holding its own copy.
 */
package com.priberix.dms.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.priberix.dms.R
import com.priberix.dms.common.BaseActivity
import com.priberix.dms.model.dto.AgreementResponse

class AgreementActivity : BaseActivity() {

  /**
   * Filled only in registerObservers; the adapter's !! reads throw if the intent carried no list
   * under "agreement".
   */
  private var mAgreementResponses: ArrayList<AgreementResponse>? = null

  private var adapter: AgreementAdapter? = null

  override fun initViews() {
    val rv = this.findViewById<RecyclerView>(R.id.rv)
    val linearLayoutManager = LinearLayoutManager(ctx)
    rv.layoutManager = linearLayoutManager
    rv.itemAnimator = DefaultItemAnimator()
    // Attaches whatever adapter exists at this moment, so registerObservers must already have run
    // for any rows to appear.
    rv.adapter = adapter
  }

  override fun createContentView(): View {
    return View.inflate(ctx, R.layout.activity_agreement_list, null)
  }

  override fun setupToolbar(toolbar: Toolbar) {

  }

  override fun initData() {

  }

  override fun loadData(currentPosition: Int) {

  }

  override fun registerObservers() {
    mAgreementResponses = intent.getParcelableArrayListExtra("agreement")
    adapter = AgreementAdapter()
  }


  inner class AgreementAdapter : RecyclerView.Adapter<AgreementAdapter.AgreementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgreementViewHolder {
      return AgreementViewHolder(View.inflate(ctx, R.layout.item_agreement, null))
    }

    override fun getItemCount(): Int {
      return mAgreementResponses!!.size
    }

    override fun onBindViewHolder(holder: AgreementViewHolder, position: Int) {
      val tvItemAm = holder.tv_item_am
      tvItemAm.text = mAgreementResponses!![position].agreementName
      // The listener captures this bind's position, so a tap opens WebViewActivity with the entry
      // at that index.
      holder.itemView.setOnClickListener { WebViewActivity.startAction(ctx, mAgreementResponses!![position]) }
    }

    inner class AgreementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val tv_item_am: TextView = itemView.findViewById(R.id.tv_item_am)
    }
  }

  companion object {

    fun startAction(ctx: Context, agreementResponses: ArrayList<AgreementResponse>) {
      val intent = Intent(ctx, AgreementActivity::class.java)
      // The key must match the one read back in registerObservers.
      intent.putParcelableArrayListExtra("agreement", agreementResponses)
      ctx.startActivity(intent)
    }
  }

}
