/*
 * Lists the agreements handed over by Launcher.startAction and opens the tapped one in
 * WebViewActivity. The list travels as a parcelable extra under the key "agreement". initView
 * reads it and creates the adapter, and initContent attaches that adapter to the RecyclerView. The
 * adapter is an inner class, so it reads the activity's list directly rather than keeping its own
 * copy.
 */
package com.priberix.dms.ui.activity.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priberix.dms.R
import com.priberix.dms.model.dto.AgreementResponse
import com.priberix.dms.ui.base.BaseActivity
import java.util.ArrayList

class AgreementActivity : BaseActivity() {
    private var agreementResponses: ArrayList<AgreementResponse>? = null
    private var adapter: AgreementAdapter? = null

    override fun createBodyView(): View =
        View.inflate(activity, R.layout.activity_agreement_list, null)

    override fun setupToolbar(toolbar: Toolbar) {
    }

    override fun initView() {
        // The key must match the one used in startAction. If the activity is started without this
        // extra, the list is null.
        agreementResponses = intent.getParcelableArrayListExtra("agreement")
        adapter =  AgreementAdapter()
    }

    override fun initContent() {
        val rv = findViewById<RecyclerView>(R.id.rv_agreement_list)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.itemAnimator = DefaultItemAnimator()
        rv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun onRetry(i: Int) {

    }


    /**
     * Inner, so rows are bound from the activity's agreementResponses field.
     */
    inner class AgreementAdapter: RecyclerView.Adapter<AgreementAdapter.AgreementViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgreementViewHolder {
            val itemView = View.inflate(activity, R.layout.item_agreement, null)
            return AgreementViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: AgreementViewHolder, position: Int) {
            // Each row shows only the agreement's name, and the whole object is passed on when the
            // row is tapped.
            holder.tv_item_am.text = agreementResponses!![position].agreementName
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // position is the value captured when the row was bound.
                    WebViewActivity.startAction(activity, agreementResponses!![position])
                }
            })
        }

        /**
         * The row count equals the list size, so there is one row per agreement.
         */
        override fun getItemCount(): Int  = agreementResponses!!.size


        inner class AgreementViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val tv_item_am: TextView = itemView.findViewById(R.id.tv_item_am)
        }
    }


    companion object Launcher {
        /**
         * The list is written under "agreement", the key that initView reads back.
         */
        fun startAction(ctx: Context, agreementResponses: ArrayList<AgreementResponse>) {
            val intent = Intent(ctx, AgreementActivity::class.java)
            intent.putParcelableArrayListExtra("agreement", agreementResponses)
            ctx.startActivity(intent)
        }
    }


}
