/*
 * Shows a second, full-window confirmation after the first privacy prompt is declined, giving one
 * more chance to agree or to exit. The callbacks stored by show(onAgree, onReject) run after the
 * dialog dismisses itself, while the close control only dismisses it.
 */
package com.solvevio.definiaalterna.privacy

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.solvevio.definiaalterna.R

class GmPrivacyAgainDialog(private val activity: Activity) : Dialog(activity, R.style.GmPrivacyDialogStyle) {

    private var onAgree: (() -> Unit)? = null
    private var onReject: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_dialog_privacy_agreement_again)
        // Back presses and outside taps cannot close it, so only the three controls end the
        // dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        findViewById<TextView>(R.id.tv_title).text = "温馨提示"
        findViewById<TextView>(R.id.tv_desc).text = "根据国家规定，需同意协议内容方可进入应用，您可以通过阅读完整版《用户协议》和《隐私政策》了解详细信息。\n如您同意，请点击“同意”开始接受我们的服务。"

        findViewById<TextView>(R.id.disagree).text = "不同意，退出App"

        findViewById<TextView>(R.id.agree).setOnClickListener {
            dismiss()
            onAgree?.invoke()
        }
        findViewById<TextView>(R.id.disagree).setOnClickListener {
            dismiss()
            onReject?.invoke()
        }
        // Runs neither callback, so the caller's dialog is left on screen.
        findViewById<TextView>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    fun show(
        onAgree: () -> Unit,
        onReject: () -> Unit
    ) {
        this.onAgree = onAgree
        this.onReject = onReject
        show()
    }
}
