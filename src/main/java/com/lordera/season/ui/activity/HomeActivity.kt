package com.lordera.season.ui.activity

import android.widget.TextView

import androidx.fragment.app.Fragment

import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.top.click
import com.lordera.season.ui.activity.home.Home1Fragment
import com.lordera.season.ui.activity.home.Home2Fragment
import com.lordera.season.ui.activity.home.Home3Fragment
import com.lordera.season.ui.activity.home.Home4Fragment

/**
 * The main screen: four tabs (录屏 / 广场 / 记录 / 我的) over Home1Fragment..Home4Fragment. A tab's
 * fragment is added on its first selection and then only shown or hidden, so each keeps its state;
 * fragments are found by tag, so those restored by the system are reused.
 */
class HomeActivity : BaseActivity() {

    private lateinit var tabs: List<TextView>

    override fun layoutId(): Int = R.layout.activity_home

    override fun initData() {
    }

    override fun initView() {
        tabs = listOf(R.id.tabRecord, R.id.tabSquare, R.id.tabRecords, R.id.tabMine).map { findViewById<TextView>(it) }
        tabs.forEachIndexed { index, tab -> tab.click { select(index) } }
        select(0)
    }

    override fun start() {
    }

    /** Shows the fragment of tab index (adding it the first time) and hides the others. */
    private fun select(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in tabs.indices) {
            val fragment = supportFragmentManager.findFragmentByTag("home$i")
            if (i == index) {
                if (fragment == null) transaction.add(R.id.homeContainer, newTab(i), "home$i") else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
            tabs[i].isSelected = i == index
        }
        transaction.commitNow()
    }

    private fun newTab(index: Int): Fragment = when (index) {
        0 -> Home1Fragment.newInstance()
        1 -> Home2Fragment.newInstance()
        2 -> Home3Fragment.newInstance()
        else -> Home4Fragment.newInstance()
    }
}
