package com.garnenex.camerasetting.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.garnenex.camerasetting.service.IServiceListener

/**
 * A view model that listens to MediaControlService.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application), IServiceListener
