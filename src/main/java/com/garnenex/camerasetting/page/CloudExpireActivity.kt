/*
 * Shows the expired licence through the binding's view model; its button opens
 * CloudBindingActivity with the rebind_service action.
 */
package com.garnenex.camerasetting.page

import android.content.Intent
import androidx.activity.viewModels
import com.garnenex.camerasetting.databinding.ActivityExpireBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * Tells that the licence has expired; the button opens the binding page to bind again.
 */
@AndroidEntryPoint(BaseActivity::class)
class CloudExpireActivity : Hilt_CloudExpireActivity() {

    private lateinit var bind: ActivityExpireBinding
    private val viewModel: CloudExpireViewModel by viewModels()

    override fun initViewBinding() {
        bind = ActivityExpireBinding.inflate(layoutInflater)
        setContentView(bind.root)
        // Setting the model makes the binding fill the expiry tip with its licence.
        bind.viewmodel = viewModel
        bind.rebindBtn.setOnClickListener {
            startActivity(Intent(this, CloudBindingActivity::class.java).setAction("rebind_service"))
            // Finished so Back from the binding page does not return here.
            finish()
        }
    }

    override fun observeViewModel() {
    }
}
