/*
 * Shows a loading dialog and, 700 ms later, fills four image views with one of two sets of guide
 * images chosen by the text in contentS. newInstance stores two strings in the arguments, onCreate
 * copies them into contentS and idS, and onCreateView inflates the layout and registers the host
 * activity with ManagerActivity. onViewCreated then posts the delayed image swap on a Handler
 * owned by the fragment. onDestroyView clears that Handler, so a pending swap never runs against a
 * view that has been destroyed.
 */
package com.dravizo.lighting.view.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.dravizo.lighting.R
import com.dravizo.lighting.base.WorkApplication
import com.dravizo.lighting.util.ManagerActivity
import com.kongzue.dialog.v3.WaitDialog

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [OperGuideFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OperGuideFragment : Fragment() {
    /**
     * Set from ARG_PARAM1; its content decides which image set onViewCreated shows.
     */
    private var contentS: String = ""
    private var idS: String = ""
    /**
     * Bound to the Looper of the thread that constructs the fragment. Every delayed image update
     * goes through this one instance, so onDestroyView can cancel them all with a single call.
     */
    private val handler = Handler()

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
    ): View?
    {
        val view = inflater.inflate(R.layout.fragment_operation_guide, container, false)
        ManagerActivity.getInstance().addActivity(activity)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A substring match: when contentS contains that text, only iv1 gets an image and iv2
        // through iv4 are hidden; otherwise all four get images.
        if (contentS.contains("闪电宝")){
            // The cast throws ClassCastException if the host is not an AppCompatActivity; the
            // dialog stays up until the posted callback dismisses it.
            WaitDialog.show(activity as AppCompatActivity, "数据加载中，请稍等...")
            handler.postDelayed({
                WaitDialog.dismiss()
                // Resolved when the callback runs; onDestroyView removes the callback, so the view
                // is still there.
                this@OperGuideFragment.view!!.findViewById<ImageView>(R.id.iv1).setImageDrawable(ContextCompat.getDrawable(
                    WorkApplication.mInstance,
                    R.drawable.oper_shan1
                ))
                // GONE rather than INVISIBLE, so the hidden images take up no layout space and iv1
                // is shown alone.
                this@OperGuideFragment.view!!.findViewById<ImageView>(R.id.iv2).visibility = View.GONE
                this@OperGuideFragment.view!!.findViewById<ImageView>(R.id.iv3).visibility = View.GONE
                this@OperGuideFragment.view!!.findViewById<ImageView>(R.id.iv4).visibility = View.GONE
            },700)
        }else{
            WaitDialog.show(activity as AppCompatActivity, "数据加载中，请稍等...")
            // Same 700 ms delay and dialog text as the other branch; only the images differ.
            handler.postDelayed({
                WaitDialog.dismiss()
                // Drawables are loaded through the application context held by WorkApplication
                // rather than the fragment's activity.
                this@OperGuideFragment.view!!.findViewById<ImageView>(R.id.iv1).setImageDrawable(ContextCompat.getDrawable(
                    WorkApplication.mInstance,
                    R.drawable.oper_hui1
                ))
                this@OperGuideFragment.view!!.findViewById<ImageView>(R.id.iv2).setImageDrawable(ContextCompat.getDrawable(
                    WorkApplication.mInstance,
                    R.drawable.oper_hui2
                ))
                this@OperGuideFragment.view!!.findViewById<ImageView>(R.id.iv3).setImageDrawable(ContextCompat.getDrawable(
                    WorkApplication.mInstance,
                    R.drawable.oper_hui3
                ))
                this@OperGuideFragment.view!!.findViewById<ImageView>(R.id.iv4).setImageDrawable(ContextCompat.getDrawable(
                    WorkApplication.mInstance,
                    R.drawable.oper_hui4
                ))
            },700)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view posts its images again in onViewCreated.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            OperGuideFragment().apply {
                // param1 is read back in onCreate as contentS and param2 as idS, keyed by the same
                // constants.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
