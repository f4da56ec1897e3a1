package com.dravizo.lighting.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dravizo.lighting.R
import com.dravizo.lighting.base.WorkApplication
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.ManagerActivity
import com.dravizo.lighting.view.activity.pos_type.POSSubmitActivity
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_pos_content.view.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Shows a single card for one type. The arguments supply a label (contentS) and a type id (idS).
 * Once the view exists, the fragment fetches the items of that type and picks the card image by
 * which marker contentS contains. A click on the card then opens POSSubmitActivity with the title,
 * id and deposit price taken from the response.
 */
class POSContentFragmentMore : Fragment() {

    /**
     * Label read from ARG_PARAM1; it is only tested with contains() to choose the image and is
     * never shown as text.
     */
    private var contentS: String = ""
    /**
     * Type id read from ARG_PARAM2 and sent as the "type" query parameter.
     */
    private var idS: String = ""

    /**
     * Reads both strings from the arguments set by newInstance; when there are no arguments, both
     * fields keep their initial values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            contentS = it.getString(ARG_PARAM1)
            idS = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val view: View? = inflater.inflate(R.layout.fragment_pos_content, container, false)
        // Registers the host activity with ManagerActivity each time a view is created, so a
        // re-created view registers it again.
        ManagerActivity.getInstance().addActivity(activity)
        return view
    }

    /**
     * Loading starts here rather than in onCreateView so that the callback's view!! lookups of iv
     * and cardView find the view that was already returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        typelist()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callbacks write to this view, so a request still open goes with it; a new view loads
        // again in onViewCreated.
        OkGo.getInstance().cancelTag(this)
    }

    /**
     * Shows a wait dialog, then sends the request; the callback later binds the card and closes
     * the dialog. The try covers only building and sending the request, not the callback code,
     * which runs afterwards.
     */
    private fun typelist() {

        try {

            // The cast throws if the host is not an AppCompatActivity; the catch below then logs
            // it, and no request is sent.
            WaitDialog.show(activity as AppCompatActivity, "数据加载中，请稍等..")

            // A single request for page 1 with up to 50 items of type idS. tag(this) lets
            // onDestroyView cancel it.
            OkGo.get<ServerResponse<Any>>(Common.listByType)
                    .tag(this)
                    .params("currentPage", 1)
                    .params("pageSize", 50)
                    .params("type", idS)
                    .execute(object : JsonCallback<ServerResponse<Any>>() {

                        // Runs once the body has been parsed. An error_code of 0 leads to binding
                        // the card, while any other code only closes the dialog and leaves the
                        // card unbound.
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                if (response.body().error_code == 0) {
                                    // result arrives typed as Any and is cast to a list with one
                                    // key-value map per item.
                                    val results: MutableList<Map<String, Any>> = response.body().result as MutableList<Map<String, Any>>
                                    if (results != null) {
                                        if (results.isNotEmpty()) {

                                            // These hold their defaults until a matching key is
                                            // seen. price starts again at 0.0 for each item, so an
                                            // item without "depositPrice" never sends another's.
                                            var title = ""
                                            var posId = ""
                                            var price = 0.0

                                            // the last item's values win
                                            for (i in results.indices) {
                                                price = 0.0
                                                val item = linkedMapOf<String, String>()
                                                val result = results[i]
                                                // Each field is compared against the three keys; for
                                                // example,
                                                // {"title":"A","id":"7","depositPrice":"99.5"} sets
                                                // title to "A", posId to "7" and price to 99.5.
                                                for (entry in result) {
                                                    val key = entry.key
                                                    val value = entry.value
                                                    item[key] = value.toString()

                                                    if (key == "title") {
                                                        title = value.toString()
                                                    }
                                                    if (key == "id") {
                                                        posId = value.toString()
                                                    }
                                                    if (key == "depositPrice") {
                                                        price = value.toString().toDouble()
                                                    }
                                                }
                                            }
                                            // The markers are checked in order: the first match
                                            // wins, then the second, otherwise the default image
                                            // is used. All three branches attach the same click
                                            // action and differ only in the drawable.
                                            if (contentS.contains("闪电宝")) {
                                                // The application instance in
                                                // WorkApplication.mInstance supplies the context
                                                // used to load the drawable.
                                                view!!.iv.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance!!, R.drawable.shandianbao_1))
                                                view!!.cardView.setOnClickListener(object : View.OnClickListener {
                                                    // The listener reads title, posId and price as they
                                                    // stood after the loop, so every click sends the
                                                    // same values, with price passed as a Double extra.
                                                    override fun onClick(v: View?) {
                                                        val intent = Intent(activity, POSSubmitActivity::class.java)
                                                        intent.putExtra("title", title)
                                                        intent.putExtra("posId", posId)
                                                        intent.putExtra("price", price)
                                                        startActivity(intent)
                                                    }
                                                })
                                            } else if (contentS.contains("汇开店plus")) {
                                                view!!.iv.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance!!, R.drawable.huikaidian_1))
                                                view!!.cardView.setOnClickListener(object : View.OnClickListener {
                                                    override fun onClick(v: View?) {
                                                        val intent = Intent(activity, POSSubmitActivity::class.java)
                                                        intent.putExtra("title", title)
                                                        intent.putExtra("posId", posId)
                                                        intent.putExtra("price", price)
                                                        startActivity(intent)
                                                    }
                                                })
                                            } else {
                                                view!!.iv.setImageDrawable(ContextCompat.getDrawable(WorkApplication.mInstance!!, R.drawable.huikaidian_3))
                                                view!!.cardView.setOnClickListener(object : View.OnClickListener {
                                                    override fun onClick(v: View?) {
                                                        val intent = Intent(activity, POSSubmitActivity::class.java)
                                                        intent.putExtra("title", title)
                                                        intent.putExtra("posId", posId)
                                                        intent.putExtra("price", price)
                                                        startActivity(intent)
                                                    }
                                                })
                                            }


                                        }
                                    }
                                    // Closes the dialog on success even when the list is empty, in
                                    // which case the card keeps its layout image and gets no click
                                    // action.
                                    WaitDialog.dismiss()

                                } else {
                                    WaitDialog.dismiss()
                                }
                            }
                        }

                        // Shows the exception message as an error tip, then closes the wait
                        // dialog.
                        override fun onError(response: Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                TipDialog.show(activity as AppCompatActivity, response.exception.message, TipDialog.TYPE.ERROR)
                                WaitDialog.dismiss()
                            }
                        }

                    })
        } catch (e: Exception) {
            // Exceptions thrown while setting up the request are only printed.
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * JvmStatic lets Java callers use newInstance directly on the class.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                POSContentFragmentMore().apply {
                    // Values are passed through arguments, which the fragment keeps when it is
                    // re-created, so onCreate always reads them back from there.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
