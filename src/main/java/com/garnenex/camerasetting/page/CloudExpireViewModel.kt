/*
 * Holds the stored licence, read once when the model is created; empty when DataRepo has none.
 */
package com.garnenex.camerasetting.page

import androidx.lifecycle.ViewModel
import com.garnenex.camerasetting.repo.DataRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CloudExpireViewModel @Inject constructor() : ViewModel() {
    /** The licence that has expired. */
    val license: String = DataRepo.liveLicense ?: ""
}
