package com.garnenex.camerasetting.page

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the pages: the view binding is set up first, then the view model is observed.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewBinding()
        observeViewModel()
    }

    abstract fun initViewBinding()

    abstract fun observeViewModel()
}
