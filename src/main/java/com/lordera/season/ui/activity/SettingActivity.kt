/*
 * Settings screen that mirrors values held in SaveUtil onto switches and list dialogs, and writes
 * user changes back. initView sets each switch's checked state from SaveUtil, then executeClick
 * colors each switch and attaches listeners that recolor it and store the new value. The countdown
 * row and the camera switch also post on LiveEventBus so other screens can react. The countdown,
 * video quality, frame rate and orientation rows each open a CenterDialog whose picked position is
 * turned into a stored value.
 */
package com.lordera.season.ui.activity

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.top.click
import com.lordera.season.ui.view.CenterDialog
import com.lordera.season.utils.SaveUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kyleduo.switchbutton.SwitchButton

class SettingActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        setTop("设置")
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        // Back is wired twice, once here with setOnClickListener and again through click below;
        // both handlers finish the activity.
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setOnClickListener {
            this.finish()
        }
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        this.findViewById<ImageButton>(R.id.toolbar_left_image_back).click { this.finish() }

        // Checked states are assigned here before executeClick attaches the change listeners, so
        // these assignments neither write back to SaveUtil nor post any event.
        findViewById<SwitchButton>(R.id.ivWindow).isChecked=SaveUtil.getFloatWindow()
        findViewById<SwitchButton>(R.id.ivLock).isChecked=SaveUtil.getLockContinue()
        findViewById<SwitchButton>(R.id.ivShake).isChecked=SaveUtil.getShakeStop()
        findViewById<SwitchButton>(R.id.ivCamera).isChecked=SaveUtil.getCamera()
        findViewById<SwitchButton>(R.id.ivAudio).isChecked=SaveUtil.getAudio()
        executeClick()

    }

    /**
     * Wires every clickable row and switch on the screen; it is called once from initView after
     * the switches already hold their saved states.
     */
    private fun executeClick() {

        // Opens the countdown picker; the four labels become positions 0 to 3 in the dialog.
        findViewById<LinearLayout>(R.id.tvCountDown) click{
            val list:MutableList<String> = ArrayList()
            list.add("关闭")
            list.add("3秒")
            list.add("5秒")
            list.add("9秒")
            CenterDialog(this@SettingActivity).builder(list)
                .setOnClickItemListener(object :CenterDialog.OnClickItemListener{
                    override fun onItemClick( pos: Int,string: String) {
                        // Positions map to seconds: 0 stores 0 (off), 1 stores 3, 2 stores 5, 3
                        // stores 9; any other position stores nothing.
                        when (pos) {
                            0 -> {
                                SaveUtil.setDelayTime(0)
                            }
                            1 -> {
                                SaveUtil.setDelayTime(3)
                            }
                            2 -> {
                                SaveUtil.setDelayTime(5)
                            }
                            3 -> {
                                SaveUtil.setDelayTime(9)
                            }
                        }
                        // Posted after every pick, even one that matched no branch, so observers
                        // of the anim key always get an empty payload after a choice.
                        LiveEventBus.get<String>("anim").post("")
                    }
                }).show()
            
        }

        // The starting track color comes from the stored value, matching the checked state
        // assigned in initView; switch_color marks on and color_switch_bg marks off.
        if(SaveUtil.getFloatWindow()){
            findViewById<SwitchButton>(R.id.ivWindow).setBackColorRes(R.color.switch_color)
        }else{
            findViewById<SwitchButton>(R.id.ivWindow).setBackColorRes(R.color.color_switch_bg)
        }
        // Each toggle recolors the track first and then stores the new state; the lock, shake,
        // camera and audio switches below repeat this pattern.
        findViewById<SwitchButton>(R.id.ivWindow).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                findViewById<SwitchButton>(R.id.ivWindow).setBackColorRes(R.color.switch_color)
            }else{
                findViewById<SwitchButton>(R.id.ivWindow).setBackColorRes(R.color.color_switch_bg)
            }
            SaveUtil.setFloatWindow(isChecked)

        }
        if(SaveUtil.getLockContinue()){
            findViewById<SwitchButton>(R.id.ivLock).setBackColorRes(R.color.switch_color)
        }else{
            findViewById<SwitchButton>(R.id.ivLock).setBackColorRes(R.color.color_switch_bg)
        }
        findViewById<SwitchButton>(R.id.ivLock).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                findViewById<SwitchButton>(R.id.ivLock).setBackColorRes(R.color.switch_color)
            }else{
                findViewById<SwitchButton>(R.id.ivLock).setBackColorRes(R.color.color_switch_bg)
            }
            SaveUtil.setLockContinue(isChecked)

        }
        if(SaveUtil.getShakeStop()){
            findViewById<SwitchButton>(R.id.ivShake).setBackColorRes(R.color.switch_color)
        }else{
            findViewById<SwitchButton>(R.id.ivShake).setBackColorRes(R.color.color_switch_bg)
        }
        findViewById<SwitchButton>(R.id.ivShake).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                findViewById<SwitchButton>(R.id.ivShake).setBackColorRes(R.color.switch_color)
            }else{
                findViewById<SwitchButton>(R.id.ivShake).setBackColorRes(R.color.color_switch_bg)
            }
            SaveUtil.setShakeStop(isChecked)

        }

        if(SaveUtil.getCamera()){
            findViewById<SwitchButton>(R.id.ivCamera).setBackColorRes(R.color.switch_color)
        }else{
            findViewById<SwitchButton>(R.id.ivCamera).setBackColorRes(R.color.color_switch_bg)
        }
        findViewById<SwitchButton>(R.id.ivCamera).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                findViewById<SwitchButton>(R.id.ivCamera).setBackColorRes(R.color.switch_color)
            }else{
                findViewById<SwitchButton>(R.id.ivCamera).setBackColorRes(R.color.color_switch_bg)
            }
            SaveUtil.setCamera(isChecked)
            // Among the switches only the camera one notifies other code, posting an empty string
            // on the functionLayout3 key after the value is stored.
            LiveEventBus.get<String>("functionLayout3").post("")
        }

        if(SaveUtil.getAudio()){
            findViewById<SwitchButton>(R.id.ivAudio).setBackColorRes(R.color.switch_color)
        }else{
            findViewById<SwitchButton>(R.id.ivAudio).setBackColorRes(R.color.color_switch_bg)
        }
        findViewById<SwitchButton>(R.id.ivAudio).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                findViewById<SwitchButton>(R.id.ivAudio).setBackColorRes(R.color.switch_color)
            }else{
                findViewById<SwitchButton>(R.id.ivAudio).setBackColorRes(R.color.color_switch_bg)
            }
            SaveUtil.setAudio(isChecked)
        }

        // Opens the video quality picker; the order of these labels defines the numbers stored
        // below.
        findViewById<LinearLayout>(R.id.tvVideo).click{
            val list:MutableList<String> = ArrayList()
            list.add("自动")
            list.add("低画质")
            list.add("标准画质")
            list.add("高清画质")

            CenterDialog(this@SettingActivity)
                .builder(list)
                .setOnClickItemListener(object :CenterDialog.OnClickItemListener{
                    override fun onItemClick(pos: Int,string:String) {
                        // The picked position is stored unchanged: 0 auto, 1 low, 2 standard, 3
                        // high, following the label order above.
                        SaveUtil.setVideo(pos)
                    }

                })
                .show()
        }
        // Opens the frame rate picker with six entries whose positions are translated to rates
        // below.
        findViewById<LinearLayout>(R.id.tvFrame).click{
            val list:MutableList<String> = ArrayList()
            list.add("自动")
            list.add("20帧")
            list.add("30帧")
            list.add("40帧")
            list.add("50帧")
            list.add("60帧")

            CenterDialog(this@SettingActivity)
                .builder(list)
                .setOnClickItemListener(object :CenterDialog.OnClickItemListener{
                    override fun onItemClick( pos: Int,string: String,) {
                        // Positions map to frames per second: 1 to 5 store 20, 30, 40, 50 and 60,
                        // and 0 (auto) also stores 60, so auto and the last entry save the same
                        // number.
                        when (pos) {
                            0 -> {
                                SaveUtil.setFrames(60)
                            }
                            1 -> {
                                SaveUtil.setFrames(20)
                            }
                            2 -> {
                                SaveUtil.setFrames(30)
                            }
                            3 -> {
                                SaveUtil.setFrames(40)
                            }
                            4 -> {
                                SaveUtil.setFrames(50)
                            }
                            5 -> {
                                SaveUtil.setFrames(60)
                            }
                        }
                    }
                }).show()
        }

        // Opens the orientation picker with three entries.
        findViewById<LinearLayout>(R.id.tvOrientation).click{
            val list:MutableList<String> = ArrayList()
            list.add("自动")
            list.add("横屏模式")
            list.add("竖屏模式")
            CenterDialog(this@SettingActivity)
                .builder(list)
                .setOnClickItemListener(object :CenterDialog.OnClickItemListener{
                    override fun onItemClick( pos: Int,string: String) {
                   // Stores the raw position, 0 auto, 1 landscape, 2 portrait; unlike the
                   // countdown choice, no event is posted.
                   SaveUtil.setOrientation(pos)
                    }
                }).show()
        }
    }


    override fun initData() {
    }

    override fun start() {
    }
}
