package com.lordera.season.mvvm.repository

import com.lordera.season.base.BaseRepository

/**
 *
 * Description This is CommonRepository
 */
open class CommonRepository : BaseRepository() {


}
