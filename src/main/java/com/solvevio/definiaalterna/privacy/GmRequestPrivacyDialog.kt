/*
 * Shows the first, full-window privacy prompt, with links to the user agreement and the privacy
 * policy that open in WebViewActivity. Agreeing dismisses the prompt and runs the stored onAgree.
 * Declining opens GmPrivacyAgainDialog: its agree path behaves like agreeing here, and its reject
 * path dismisses this dialog, runs onReject and finishes the activity stack.
 */
package com.solvevio.definiaalterna.privacy

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.solvevio.definiaalterna.R
import com.solvevio.definiaalterna.webview.WebViewActivity

class GmRequestPrivacyDialog(private val activity: Activity) : Dialog(activity, R.style.GmPrivacyDialogStyle) {

    private var onAgree: (() -> Unit)? = null
    private var onReject: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_dialog_privacy_agreement)
        // Not cancelable, so the only way out is through agree or through the follow-up dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        initBlueStyle()

        findViewById<View>(R.id.agree).setOnClickListener {
            dismiss()
            onAgree?.invoke()
        }
        // This dialog stays visible under the follow-up, and closing the follow-up returns to it.
        findViewById<View>(R.id.disagree).setOnClickListener {
            GmPrivacyAgainDialog(activity).show(
                {
                    dismiss()
                    onAgree?.invoke()
                },
                {
                    dismiss()
                    onReject?.invoke()
                    // finishAffinity is skipped when onReject or the system has already started
                    // closing the activity.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.finishAffinity()
                    }
                }
            )
        }
    }

    /**
     * The callbacks are read at click time; if the plain show() is used, they stay null and the
     * buttons only dismiss.
     */
    @Suppress("unused")
    fun show(onAgree: () -> Unit, onReject: () -> Unit) {
        this.onAgree = onAgree
        this.onReject = onReject
        show()
    }

    @Suppress("unused")
    fun showRunnables(onAgree: Runnable, onReject: Runnable) {
        show({ onAgree.run() }, { onReject.run() })
    }

    /**
     * Sets the texts in code, replacing whatever the layout holds, and wires up the two link
     * views.
     */
    private fun initBlueStyle() {
        findViewById<TextView>(R.id.tv_title).text = "隐私保护提示"
        findViewById<TextView>(R.id.tv_desc).text = "如您同意，请点击“同意”开始接受我们的服务。"
        findViewById<TextView>(R.id.tv_detail_intro).text = DETAIL_INTRO
        findViewById<TextView>(R.id.tv_detail_tail).text = DETAIL_TAIL
        findViewById<TextView>(R.id.tv_link_user_agreement).setOnClickListener {
            openUrl(USER_AGREEMENT_URL, "用户协议")
        }
        findViewById<TextView>(R.id.tv_link_privacy_policy).setOnClickListener {
            openUrl(PRIVACY_POLICY_URL, "隐私政策")
        }
    }

    /**
     * Passes the address under the webUrl extra and the heading under title; the dialog stays open
     * behind the new activity.
     */
    private fun openUrl(url: String, title: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("webUrl", url)
        intent.putExtra("title", title)
        activity.startActivity(intent)
    }

    /**
     * Holds the fixed prompt texts and the agreement addresses; the two addresses differ only in
     * the type query value.
     */
    private companion object {

        const val DETAIL_INTRO = "欢迎来到一键AI写歌！\n为了更好地保护您的权益，在此为您介绍在服务的过程中我们将如何规范安全地收集、存储、保护、使用及对外提供您的信息，请您充分了解："

        const val DETAIL_TAIL = "请您知悉，您同意隐私政策仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。\n\n※相应设备权限并不会默认开启，当涉及重要或敏感的设备权限时，我们会在您使用到相应业务功能时，另行弹窗再次征得您的同意后开启；权限开启后，您还可以随时通过设备设置关闭权限；你不同意开启权限，将不会影响其他非相关业务功能的正常使用。针对个人敏感信息，我们会单独征得您的同意后进行处理。"

        const val USER_AGREEMENT_URL = "http://wx.agreements.example/scenead-frontend/agreement?type=2&prdId=133032&channel=0"

        const val PRIVACY_POLICY_URL = "http://wx.agreements.example/scenead-frontend/agreement?type=1&prdId=133032&channel=0"
    }
}
