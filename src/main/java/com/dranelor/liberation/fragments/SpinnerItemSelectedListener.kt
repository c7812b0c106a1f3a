package com.dranelor.liberation.fragments

import android.util.Log
import com.dranelor.liberation.datasources.DropdownItem

 /**
  * Only logs the selected item's title at debug level; a selection triggers no other action.
  */
 class SpinnerItemSelectedListener(): (DropdownItem) -> Unit{
     override fun invoke(selectedItem: DropdownItem) {
        Log.d("ArticleFragment", "Spinner item selected: ${selectedItem.title}")
    }
}
