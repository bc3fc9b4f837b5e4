package com.lordera.season.ui.activity.home

import android.content.Intent
import android.hardware.Camera
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.finalteam.okhttpfinal.FileDownloadCallback

import com.jeremyliao.liveeventbus.LiveEventBus
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.base.BaseViewModelFragment
import com.lordera.season.bean.VideoListResponse
import com.lordera.season.bean.VideoListResponse.DataBean.ListBean
import com.lordera.season.mvvm.view_model.TestViewModel
import com.lordera.season.top.click
import com.lordera.season.ui.activity.GuidanceActivity
import com.lordera.season.ui.activity.HelpShowActivity
import com.lordera.season.ui.activity.VideoActions
import com.lordera.season.ui.activity.VideoScreen
import com.lordera.season.ui.activity.VideoListActivity
import com.lordera.season.ui.adapter.VideoListAdapter
import com.lordera.season.ui.view.ActionConfirmEditTextDialog
import com.lordera.season.ui.view.CustomPopWindow
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.SaveUtil
import com.yhao.floatwindow.FloatWindow

import kotlinx.android.synthetic.main.layout_home_1.*

import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 录屏 tab: the record area, the entries to the guide, the help and the full video list, the
 * newest day of the user's videos with the same actions as VideoListActivity (logic in
 * VideoActions), and the floating camera preview that follows the camera setting.
 */
class Home1Fragment : BaseViewModelFragment<TestViewModel>(), VideoScreen {

    private val adapter = VideoListAdapter().apply { isPublish = true }

    override val actions: VideoActions = object : VideoActions() {
        override val host: BaseActivity? get() = activity as? BaseActivity
        override fun showList(groups: List<VideoListResponse.DataBean>) = adapter.setList(groups.take(1))
        override fun downloadAction(bean: ListBean): (TextView) -> Unit = ShowDialogClickAction(bean, this@Home1Fragment)
        override fun renameListener(bean: ListBean): ActionConfirmEditTextDialog.OnClickListener =
            RenameClickListener(this@Home1Fragment, bean)
        override fun downloadCallback(file: File): FileDownloadCallback = DownloadCallback(this@Home1Fragment, file)
        override fun orderListCallback(payCode: String, id: Int, money: String): OkHttpUtils.HttpCallBack =
            OrderListCallBack(payCode, this@Home1Fragment, id, money)
        override fun payItemCallback(code: String, mode: Int): OkHttpUtils.HttpCallBack =
            PayItemCallBack(code, this@Home1Fragment, mode)
        override fun popButtonAction(popWindow: CustomPopWindow, id: Int, code: String, mode: Ref.IntRef): (Button) -> Unit =
            PopListViewClickAction(popWindow, this@Home1Fragment, id, code, mode)
    }

    fun bgAlpha(alpha: Float) { (activity as? BaseActivity)?.bgAlpha(alpha) }
    fun hideLoading() { (activity as? BaseActivity)?.hideLoading() }

    /** The floating camera: its view, the open camera and the window's place, kept across rebuilds. */
    lateinit var view3: View
    var camera: Camera? = null
    var floatCameraX = 0
    var floatCameraY = 300

    override fun layoutId(): Int = R.layout.layout_home_1

    override fun initData() {
    }

    override fun initView() {
        function1Layout.click(InitFunction1ViewLayoutAction)
        tvGuide.click { startActivity(Intent(activity, GuidanceActivity::class.java)) }
        tvHelp.click { startActivity(Intent(activity, HelpShowActivity::class.java)) }
        tvAll.click { startActivity(Intent(activity, VideoListActivity::class.java)) }
        rvRecent.layoutManager = LinearLayoutManager(context)
        rvRecent.adapter = adapter
        actions.bind(adapter)
        actions.attach()
        // SettingActivity posts here whenever the camera switch changes.
        LiveEventBus.get("functionLayout3", String::class.java).observe(this) { cameraSetting() }
    }

    override fun start() {
        cameraSetting()
    }

    /** Membership and the recent videos are fetched again on every resume. */
    override fun onResume() {
        super.onResume()
        actions.load()
    }

    override fun onDestroy() {
        closeView3()
        super.onDestroy()
    }

    /** Opens the floating camera when the camera setting is on, and closes it when off. */
    private fun cameraSetting() {
        closeView3()
        if (SaveUtil.getCamera()) createView3(CAMERA_WIDTH, CAMERA_HEIGHT, false)
    }

    /**
     * Shows the camera preview in the "functionView3" float window, width x height pixels at
     * floatCameraX/Y. Nothing happens without the overlay permission or a camera. Dragging the
     * handle (CameraSizeTouchListener) releases the camera, destroys the window and calls this again
     * with the new size.
     */
    fun createView3(width: Int, height: Int, flag: Boolean) {
        camera = null // an earlier camera was released by closeView3 or CameraSizeTouchListener
        val ctx = context ?: return
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(ctx)) return
        val cam = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        } ?: return
        camera = cam
        val w = width.coerceAtLeast(CAMERA_MIN)
        val h = height.coerceAtLeast(CAMERA_MIN)
        view3 = LayoutInflater.from(ctx).inflate(R.layout.layout_float_camera, null)
        view3.findViewById<SurfaceView>(R.id.cameraPreview).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {
                    cam.setDisplayOrientation(90)
                    cam.setPreviewDisplay(holder)
                    cam.startPreview()
                } catch (e: Exception) {
                    Logger.d("camera", "preview failed: $e")
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {}
        })
        view3.findViewById<View>(R.id.cameraSize).setOnTouchListener(
            CameraSizeTouchListener(Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), this, w, h)
        )
        FloatWindow.with(ctx.applicationContext).setView(view3).setWidth(w).setHeight(h)
            .setX(floatCameraX).setY(floatCameraY).setTag("functionView3")
            .setViewStateListener(FloatWindowStateListener()).setDesktopShow(true).build()
    }

    /** Destroys the float window and stops and releases the camera. */
    private fun closeView3() {
        FloatWindow.destroy("functionView3")
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    companion object {
        /** Float camera size in pixels: the first size, and the least a resize keeps. */
        private const val CAMERA_WIDTH = 300
        private const val CAMERA_HEIGHT = 400
        private const val CAMERA_MIN = 120

        fun newInstance() = Home1Fragment()
    }

    override fun providerVMClass() = TestViewModel::class.java
}
