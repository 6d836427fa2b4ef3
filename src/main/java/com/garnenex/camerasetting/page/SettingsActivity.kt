/*
 * Shows the activity_settings layout; it binds no variables, observes nothing and extends
 * BaseActivity without Hilt injection.
 */
package com.garnenex.camerasetting.page

import com.garnenex.camerasetting.databinding.ActivitySettingsBinding

class SettingsActivity : BaseActivity() {

    private lateinit var bind: ActivitySettingsBinding

    override fun initViewBinding() {
        bind = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(bind.root)
    }

    override fun observeViewModel() {
    }
}
